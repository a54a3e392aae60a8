/*
 * A full-width popup holding a text field and a send button. Tapping send hands the current text
 * to the registered listener, and the caller decides when to empty or close the popup through
 * clear.
 */
package com.v1.vr.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.v1.vr.R;

/**
 * 类描述：直播评论输入框，输入文字后点发送交给SendCommentListener。
 */
public class LiveCommentPopupWindow extends PopupWindow {

    public interface SendCommentListener {
        void sendComment(String message);
    }

    private final EditText editText;
    private SendCommentListener listener;

    public LiveCommentPopupWindow(Context context) {
        // Inflating with no parent drops the root's layout params, so the size comes from the
        // width and height passed here.
        super(LayoutInflater.from(context).inflate(R.layout.unity_live_input_layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editText = (EditText) getContentView().findViewById(R.id.input_edit);
        getContentView().findViewById(R.id.input_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed as typed, untrimmed and possibly empty, and is not cleared
                // here; a listener must be set before the button is tapped.
                listener.sendComment(editText.getText().toString());
            }
        });
    }

    public void setSendCommentListener(SendCommentListener listener) {
        this.listener = listener;
    }

    /**
     * 清空输入内容
     * @param dismiss 发送后同时关闭输入框
     */
    public void clear(boolean dismiss) {
        editText.setText("");
        if (dismiss) {
            dismiss();
        }
    }
}
