/*
 * Live share reply: header carries the server message, and body wraps the ShareData used for
 * sharing.
 */
package com.v1.vr.entity;

/**
 * 类描述：直播分享信息
 */
public class LiveShareData {

    private Header header;
    private Body body;

    public Header getHeader() {
        return header;
    }

    public Body getBody() {
        return body;
    }

    public static class Header {
        private String message;

        public String getMessage() {
            return message;
        }
    }

    public static class Body {
        private ShareData sharedata;

        public ShareData getSharedata() {
            return sharedata;
        }
    }
}
