/*
 * Shows a pull-to-refresh grid of VIP videos for the category id passed in the intent, with the
 * "name" extra as the title. initData depends on the views set up in initView: it attaches the
 * adapter and starts the first refresh. Pulling down resets to page 0 and replaces the adapter
 * data, while pulling up requests page mCurIndex and appends it. A success advances mCurIndex only
 * while more pages remain, and switches pull-up on or off to match.
 */
package com.v1.vr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.adapter.VideoVipListAdapter;
import com.v1.vr.entity.VideoListEntity;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.pulltorefresh.PullToRefreshBase;
import com.v1.vr.view.pulltorefresh.PullToRefreshGridView;

/**
 * VIP会员专区二级列表 Activity
 */
public class VideoVipListActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView mTvTitle;
    private PullToRefreshGridView mRefreshGridView;
    private GridView mGridView;
    private VideoVipListAdapter mAdapter;
    /**
     * Zero-based index of the next page to request; it is reset to 0 on pull-down and advanced
     * only after a successful response.
     */
    private int mCurIndex = 0;
    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoviplist);
    }

    @Override
    protected void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gv_gridview);
        mGridView = mRefreshGridView.getRefreshableView();
        mRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.lay_result).setOnClickListener(this);
        mRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                if (Utils.checkConnection(VideoVipListActivity.this)) {
                    // Resetting to page 0 makes the response replace the list instead of appending
                    // to it.
                    mCurIndex = 0;
                    getServerData();
                } else {
                    if (mRefreshGridView != null) {
                        mRefreshGridView.onRefreshComplete();
                    }
                    // With no connection, the refresh indicator is stopped first so it does not
                    // spin forever.
                    showToast(R.string.net_nonetwork);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (Utils.checkConnection(VideoVipListActivity.this)) {
                    getServerData();
                } else {
                    if (mRefreshGridView != null) {
                        mRefreshGridView.onRefreshComplete();
                    }
                    showToast(R.string.net_nonetwork);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_result:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        mId = intent.getStringExtra("id");
        // A missing or empty name gives an empty title, not the layout default.
        if (!TextUtils.isEmpty(name)) {
            mTvTitle.setText(name);
        } else {
            mTvTitle.setText("");
        }
        mAdapter = new VideoVipListAdapter(VideoVipListActivity.this);
        mGridView.setAdapter(mAdapter);
        if (mRefreshGridView != null) {
            // The first refresh starts only after the adapter is attached, so the first page has
            // somewhere to go.
            mRefreshGridView.doPullRefreshing(100);
        }
    }

    /**
     * 获取VIP分类列表
     */
    private void getServerData() {
        // The category id and current page index fill the URL, together with the product code and
        // device id.
        String url = String.format(Constant.VIDEOLIST_VIP_LIST, mId,
                mCurIndex, Constant.PRODUCT_CODE,
                Constant.DEVICEID);
        Logger.i(TAG, "VIP分类列表url=" + url);
        RequestManager.getInstance().getRequest(VideoVipListActivity.this, url,
                VideoListEntity.class,
                new RequestManager.OnResponseListener() {

                    @Override
                    public void onSuccess(Object dataObject, int code,
                                          String msg) {
                        // The refresh indicator is stopped before the body is checked, so it ends
                        // even when the response carries no data.
                        if (mRefreshGridView != null) {
                            mRefreshGridView.onRefreshComplete();
                        }
                        if (dataObject != null) {
                            VideoListEntity entity = (VideoListEntity) dataObject;
                            if (entity != null && entity.getBody() != null) {
                                if (mAdapter != null) {
                                    // Page 0 replaces the list and any later page is appended,
                                    // which keeps a pull-down from duplicating items.
                                    if (mCurIndex == 0) {
                                        mAdapter.setLstData(entity.getBody()
                                                .getVideolist());
                                    } else {
                                        mAdapter.setAddLstData(entity.getBody()
                                                .getVideolist());
                                    }
                                }
                                // With pageNum 3: after page 0 the index becomes 1 and pull-up is
                                // enabled; after page 1 it becomes 2; after page 2, 3 < 3 fails,
                                // the index stays at 2 and only pull-down stays available.
                                if (mCurIndex + 1 < entity.getBody()
                                        .getPageNum()) {
                                    mCurIndex++;
                                    if (mRefreshGridView != null) {
                                        mRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                } else {
                                    // 没有更多页了.
                                    if (mRefreshGridView != null) {
                                        mRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String failure) {
                        // mCurIndex is left unchanged on failure, so the next pull-up asks for the
                        // same page again.
                        if (mRefreshGridView != null) {
                            mRefreshGridView.onRefreshComplete();
                        }
                        showToast(failure);
                    }
                });
    }

}
