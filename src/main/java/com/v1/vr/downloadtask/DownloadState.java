package com.v1.vr.downloadtask;

/**
 * 类描述：缓存状态
 */
public enum DownloadState {
    DOWNLOADING
}
