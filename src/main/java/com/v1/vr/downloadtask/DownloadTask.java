package com.v1.vr.downloadtask;

/**
 * 类描述：缓存任务
 */
public class DownloadTask {

    public DownloadState getState() {
        return null;
    }
}
