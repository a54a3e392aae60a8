/*
 * Reply to a download-address request; body.url is missing when the download is refused.
 */
package com.v1.vr.entity;

/**
 * 类描述：缓存地址，拒绝时没有url
 */
public class DownloadUrlEntity {

    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
