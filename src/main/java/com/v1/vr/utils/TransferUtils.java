/*
 * Starts screens from a context: a web page screen given url, title and content extras, or a video
 * detail screen given the id as the vid extra.
 */
package com.v1.vr.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.v1.vr.activity.VideoDetail2Activity;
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

    /**
     * 打开一项：视频（at为1或没有地址）进详情页，其他带地址的项打开网页
     */
    public void transferActivity(Context context, String id, int at, String title, String url) {
        // Examples: at 2 with a url opens the web page with empty content; at 1, or any at with an
        // empty or null url, opens the video detail screen with id.
        if (at != 1 && !TextUtils.isEmpty(url)) {
            transferWebView(context, url, title, "");
            return;
        }
        Intent intent = new Intent(context, VideoDetail2Activity.class);
        intent.putExtra("vid", id);
        context.startActivity(intent);
    }
}
