/*
 * A bottom dialog built from a vertical list of text rows and buttons. The list constructor adds a
 * title and one button per item, numbered from 0. The short constructor leaves the list empty, and
 * show then fills in the fixed signed-in-elsewhere prompt with buttons 7 and 8 and makes the
 * dialog non-cancelable. Every button closes the dialog before passing its number and label to the
 * listener.
 */
package com.v1.vr.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.v1.vr.entity.VideoType;

import java.util.List;

/**
 * 类描述：底部选择框。列表项点击后关闭并回调序号和名称；下线提示框：7 退出，8 重新登录。
 */
public class CustomDialog extends Dialog {

    public interface OnActionSheetItemClick {
        void onClick(int index, String actionName);
    }

    private final LinearLayout content;
    private final OnActionSheetItemClick listener;

    /**
     * @param type 选择框样式
     */
    public CustomDialog(Context context, String title, int type, List<VideoType> items, OnActionSheetItemClick listener) {
        // Reuses the window setup; since the title is added here, show never adds the prompt to a
        // list dialog.
        this(context, listener);
        addText(title);
        for (int i = 0; i < items.size(); i++) {
            // Indices follow list order, so three items give 0, 1 and 2.
            addItem(i, items.get(i).getName());
        }
    }

    /**
     * 账号在其他设备登录的提示
     */
    public CustomDialog(Context context, OnActionSheetItemClick listener) {
        super(context);
        this.listener = listener;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        setContentView(content);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void show() {
        // Only an empty dialog gets the prompt, so repeated show calls do not add it twice.
        if (content.getChildCount() == 0) {
            // Back and outside touches cannot close the prompt, so one of its two buttons must be
            // chosen.
            setCancelable(false);
            addText("您的账号已在其他设备登录");
            addItem(7, "退出");
            addItem(8, "重新登录");
        }
        super.show();
    }

    private void addText(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        // The 30 pixels above and below are raw pixels, not scaled by density.
        textView.setPadding(0, 30, 0, 30);
        content.addView(textView);
    }

    private void addItem(final int index, final String name) {
        Button button = new Button(getContext());
        button.setText(name);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener runs.
                dismiss();
                listener.onClick(index, name);
            }
        });
        content.addView(button);
    }
}
