package com.v1.vr.downloadtask;

import android.content.Context;

/**
 * 类描述：缓存管理
 */
public class DownloadManager {

    private static DownloadManager instance;

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public DownloadTask getTask(String videoId) {
        return null;
    }
}
