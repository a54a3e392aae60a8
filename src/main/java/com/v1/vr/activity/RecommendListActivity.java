/*
 * Lists the related videos for the vid passed in the intent. It fetches the video detail, takes
 * its related list and shows the titles. A click passes the chosen item's video id, getAt value,
 * title and url to TransferUtils.transferActivity.
 */
package com.v1.vr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.entity.VideoDetailEntity;
import com.v1.vr.entity.VideoRecommendInfo;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.TransferUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：视频（vid）的全部相关推荐，点击打开该项
 */
public class RecommendListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView mListView;
    /**
     * Filled only after the detail request succeeds. The click handler indexes into it, and its
     * positions match the title list.
     */
    private List<VideoRecommendInfo> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommendlist);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("相关推荐");
        mListView = (ListView) findViewById(R.id.lv_list);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.lay_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // The format's first slot gets the vid extra and the second gets the client parameter; a
        // missing vid extra becomes "null" in the URL.
        String url = String.format(Constant.VIDEO_DETAIL_URL, getIntent().getStringExtra("vid"), Constant.CLIENT_PARAM);
        RequestManager.getInstance().getRequest(this, url, VideoDetailEntity.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String msg) {
                VideoDetailEntity entity = (VideoDetailEntity) object;
                // The request can succeed at transport level but report failure in the body; then
                // the server message is shown and no list is bound.
                if (!entity.isSuccess()) {
                    showToast(entity.getMsg());
                    return;
                }
                mList = entity.getData().getRelatedVideoDetails();
                // Titles are copied in order; e.g. three related videos give rows 0 to 2, each
                // mapping to the same index in mList.
                List<String> titles = new ArrayList<String>();
                for (VideoRecommendInfo info : mList) {
                    titles.add(info.getTitle());
                }
                mListView.setAdapter(new ArrayAdapter<String>(RecommendListActivity.this, android.R.layout.simple_list_item_1, titles));
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoRecommendInfo info = mList.get(position);
        TransferUtils.getInstance().transferActivity(this, info.getVideoId(), info.getAt(), info.getTitle(), info.getUrl());
    }
}
