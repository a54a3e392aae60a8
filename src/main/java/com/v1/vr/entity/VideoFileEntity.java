/*
 * ApiRequest.getVideoFile maps the whole response onto VideoFileInfo, so url comes from the
 * top-level url key.
 */
package com.v1.vr.entity;

/**
 * 类描述：视频某码流的播放地址
 */
public class VideoFileEntity {

    public static class VideoFileInfo {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
