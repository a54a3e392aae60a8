/*
 * A bottom dialog for writing a comment or a reply. The three-argument show records which comment
 * and content type the text targets and sets the hint. The publish button sends the trimmed text
 * through ApiRequest.addComment, with the target id read from the hosting activity's intent. On
 * success the text is cleared, the dialog closes and the listener hears success; on failure the
 * listener is told and the dialog stays as it was.
 */
package com.v1.vr.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.v1.vr.R;
import com.v1.vr.entity.ResultEntity;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ApiRequest;

/**
 * 类描述：评论输入框。发表评论，或回复commentId那条评论；内容为空时不发送
 */
public class CommentEditFragment extends Dialog implements View.OnClickListener {

    public interface OnCommentPublishListener {
        void onPublishSuccess();

        void onPublishFailure();
    }

    private Activity mActivity;
    private OnCommentPublishListener mListener;
    private EditText mEtContent;
    private String mCommentId;
    private String mVideoType;

    public CommentEditFragment(Activity activity, OnCommentPublishListener listener) {
        super(activity);
        mActivity = activity;
        mListener = listener;
        setContentView(R.layout.view_comment_edit);
        getWindow().setGravity(Gravity.BOTTOM);
        mEtContent = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.btn_publish).setOnClickListener(this);
    }

    /**
     * @param videoType 1 评论视频（vid），3 评论列表（lid）
     */
    public void show(String commentId, String commentBy, String videoType) {
        mCommentId = commentId;
        mVideoType = videoType;
        // An empty commentBy means a new comment; otherwise the hint names the person being
        // replied to.
        mEtContent.setHint(TextUtils.isEmpty(commentBy) ? "说点什么..." : "回复 " + commentBy);
        show();
    }

    @Override
    public void onClick(View v) {
        String content = mEtContent.getText().toString().trim();
        // Whitespace alone counts as empty, since the text was trimmed.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mActivity, "请输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // The hosting activity must carry the id in its intent: the lid extra when videoType is 3,
        // and vid for anything else, including null.
        String videoId = mActivity.getIntent().getStringExtra("3".equals(mVideoType) ? "lid" : "vid");
        // The user id comes from the login singleton, and the comment id and type set by the last
        // show call are sent as they are.
        new ApiRequest().addComment(mActivity, VrLogininfo.getInstance().getUid(), videoId, mVideoType, mCommentId, content,
                new ApiRequest.DataListener<ResultEntity>() {
                    @Override
                    public void onSuccess(ResultEntity data) {
                        mEtContent.setText("");
                        dismiss();
                        mListener.onPublishSuccess();
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // The dialog stays open and the typed text is kept, so the user can send
                        // again.
                        mListener.onPublishFailure();
                    }
                });
    }
}
