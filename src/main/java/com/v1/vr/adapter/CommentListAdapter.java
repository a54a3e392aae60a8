/*
 * Loads and shows comments for the detail screen. refresh asks ApiRequest for the comments of the
 * "lid" extra with type "3" when that extra is non-empty, otherwise of the "vid" extra with type
 * "1", passing the last id given at construction. A success replaces the list and redraws it,
 * while a failure keeps the old list. Tapping a row hands its id and nickname to the activity's
 * openComment.
 */
package com.v1.vr.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.activity.VideoDetail2Activity;
import com.v1.vr.entity.Comment;
import com.v1.vr.httpmanager.ApiRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：详情页的评论列表（视频vid或列表lid），点击一条回复它
 */
public class CommentListAdapter extends BaseAdapter {
    private VideoDetail2Activity mActivity;
    private String mLastId;
    /**
     * Starts empty so the list can be drawn before the first reply arrives.
     */
    private List<Comment> mData = new ArrayList<Comment>();

    public CommentListAdapter(VideoDetail2Activity activity, String lastId) {
        mActivity = activity;
        mLastId = lastId;
        // The first load starts inside the constructor, so the activity's intent must already hold
        // the extras.
        refresh();
    }

    public void refresh() {
        String listId = mActivity.getIntent().getStringExtra("lid");
        boolean list = !TextUtils.isEmpty(listId);
        new ApiRequest().getComments(mActivity, list ? listId : mActivity.getIntent().getStringExtra("vid"), list ? "3" : "1",
                mLastId, new ApiRequest.DataListener<Comment.CommentList>() {
                    @Override
                    public void onSuccess(Comment.CommentList data) {
                        // The reply replaces the list; nothing is merged with earlier results.
                        mData = data.getComments();
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String code, String message) {
                    }
                });
    }

    public int getCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_comment, parent, false);
        }
        // A comment with a reply name is shown as "回复 name：content"; for example, replyName "A"
        // and content "hi" give "回复 A：hi".
        final Comment info = mData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_nickname)).setText(info.getNickname());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(TextUtils.isEmpty(info.getReplyName())
                ? info.getContent() : "回复 " + info.getReplyName() + "：" + info.getContent());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.openComment(info.getId(), info.getNickname());
            }
        });
        return convertView;
    }
}
