/*
 * Lists the tasks that the server returns for the lid and markid passed in the starting Intent,
 * with pull-to-refresh. initData starts a refresh, and each refresh checks connectivity and then
 * either posts the request or shows the no-network layout. The POST carries lid, markid as uid and
 * the stored token, and its URL is built from the shared product code and device id. A body code
 * of "1" with a non-empty task list fills the adapter; any other outcome shows the empty layout.
 * Tapping lay_result in the title bar finishes with RESULT_OK.
 */
package com.v1.vr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.adapter.TaskWallAdapter;
import com.v1.vr.entity.TaskWallEntity;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.PreferencesUtils;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.pulltorefresh.PullToRefreshBase;
import com.v1.vr.view.pulltorefresh.PullToRefreshListView;

public class TaskWallActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView mrefreshlistview;
    private ListView mlistview;
    private TaskWallAdapter mAdapter;
    /**
     * Both stay null when the Intent lacks the extras, and are then sent as null parameter values.
     */
    private String lid, markid;
    private RelativeLayout mnotcontent;//暂无任务
    private RelativeLayout notnet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_wall);
        if (getIntent() != null) {
            lid = getIntent().getStringExtra("lid");
            markid = getIntent().getStringExtra("markid");
        }
    }

    @Override
    protected void initView() {
        // The title view and lay_result are looked up inside the task_title view, so these ids
        // resolve to this screen's title bar.
        TextView task_title = (TextView) findViewById(R.id.task_title).findViewById(R.id.tv_title);
        task_title.setText(getTitle());
        findViewById(R.id.task_title).findViewById(R.id.lay_result).setOnClickListener(this);
        mnotcontent = (RelativeLayout) findViewById(R.id.rl_notask);
        notnet = (RelativeLayout) findViewById(R.id.rl_notnet_task);
        mrefreshlistview = (PullToRefreshListView) findViewById(R.id.mytasklistview);
        mlistview = mrefreshlistview.getRefreshableView();
        mrefreshlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

    }

    @Override
    protected void initData() {
        mAdapter = new TaskWallAdapter(this);
        mlistview.setAdapter(mAdapter);
        if (mrefreshlistview != null) {
            // The request itself is made by the refresh listener registered in setListener.
            mrefreshlistview.doPullRefreshing(100);
        }
    }

    @Override
    protected void setListener() {
        mrefreshlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (Utils.checkConnection(TaskWallActivity.this)) {
                    notnet.setVisibility(View.GONE);
                    requestData();
                } else {
                    notnet.setVisibility(View.VISIBLE);
                    // Even with no request sent, the refresh is completed after 100 ms so the list
                    // does not stay in the refreshing state.
                    mrefreshlistview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mrefreshlistview != null) {
                                mrefreshlistview.onRefreshComplete();
                            }
                        }
                    }, 100);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (Utils.checkConnection(TaskWallActivity.this)) {
                    notnet.setVisibility(View.GONE);
                    requestData();
                } else {
                    notnet.setVisibility(View.VISIBLE);
                    if (mrefreshlistview != null) {
                        mrefreshlistview.onRefreshComplete();
                    }
                }
            }
        });
    }

    private void requestData() {
        // The format takes the product code first, then the device id; SplashActivity sets both in
        // Constant after its permission grant.
        String url = String.format(Constant.LIVE_TASK, Constant.PRODUCT_CODE, Constant.DEVICEID);
        ParamList params = new ParamList();
        params.add(new ParamList.Parameter("lid", lid));
        params.add(new ParamList.Parameter("uid", markid));
        // With no stored token an empty string is sent.
        params.add(new ParamList.Parameter("token", PreferencesUtils.getInstance(TaskWallActivity.this).getString("token", "")));
        RequestManager.getInstance().postRequest(this, url, params, TaskWallEntity.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String msg) {
                if (mrefreshlistview != null) {
                    // The refresh is completed before the result is checked, so the indicator
                    // stops whatever the data holds.
                    mrefreshlistview.onRefreshComplete();
                }
                TaskWallEntity taskEntity = (TaskWallEntity) object;
                // Only body code "1" counts as success. A null entity, a missing body or any other
                // code shows the empty layout, just as an empty task list does.
                if (taskEntity != null && taskEntity.getBody() != null && taskEntity.getBody().getCode().equals("1")) {
                    if (taskEntity.getBody().getTask() != null && taskEntity.getBody().getTask().size() > 0) {
                        mnotcontent.setVisibility(View.GONE);
                        mrefreshlistview.setVisibility(View.VISIBLE);
                        if (mAdapter != null)
                            mAdapter.setLstData(taskEntity.getBody().getTask());
                    } else {
                        mrefreshlistview.setVisibility(View.GONE);
                        mnotcontent.setVisibility(View.VISIBLE);
                    }
                } else {
                    mrefreshlistview.setVisibility(View.GONE);
                    mnotcontent.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onFailure(int code, String message) {
                // The list's visibility is left unchanged here, so whatever it showed before stays
                // on screen.
                if (mrefreshlistview != null) {
                    mrefreshlistview.onRefreshComplete();
                }
                // The failure message is shown as the toast text.
                showToast(message);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_result:
                Intent intent = new Intent();
                // The result carries RESULT_OK with an empty intent, so the caller learns only
                // that the user left this way.
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without calling setResult, so the caller gets the default RESULT_CANCELED,
        // unlike with lay_result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }
}
