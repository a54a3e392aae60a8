package com.v1.vr.utils;

import android.content.Context;
import android.content.Intent;

import com.v1.vr.activity.WebViewActivity;

/**
 * 类描述：界面跳转
 */
public class TransferUtils {

    private static TransferUtils instance;

    public static synchronized TransferUtils getInstance() {
        if (instance == null) {
            instance = new TransferUtils();
        }
        return instance;
    }

    /**
     * 打开网页
     */
    public void transferWebView(Context context, String url, String title, String content) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }
}
