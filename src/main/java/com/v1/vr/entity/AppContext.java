/*
 * Holds the current avatar bitmap in a static field, so it stays referenced for the life of the
 * process.
 */
package com.v1.vr.entity;

import android.graphics.Bitmap;

/**
 * 类描述：应用内共享的数据：当前头像图片
 */
public class AppContext {

    private static Bitmap headBitmap;

    public static void setHeadBitmap(Bitmap bitmap) {
        headBitmap = bitmap;
    }
}
