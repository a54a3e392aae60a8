/*
 * A FrameLayout that sets its own background when constructed, from a bitmap decoded from the live
 * player background drawable.
 */
package com.v1.vr.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.v1.vr.R;

/**
 * 类描述：沉浸式播放器的根布局，背景为自己解码的位图（退出时回收）。
 */
public class CustomFrameLayout extends FrameLayout {

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each instance decodes its own bitmap, so two layouts hold two copies.
        setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.live_player_bg)));
    }

    public void setPopupWindow(LiveCommentPopupWindow popupWindow) {
    }
}
