/*
 * Download states; the ordinal is what gets stored, so the order of the constants must not change.
 */
package com.v1.vr.downloadtask;

/**
 * 类描述：缓存状态（序号存入DownloadVideo的downloadstate）
 */
public enum DownloadState {
    WAITING, DOWNLOADING, FINISHED, FAILED
}
