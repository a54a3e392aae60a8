/*
 * Title, url and image strings fixed once by the constructor; Serializable, so a ShareData can be
 * written with Java object serialization.
 */
package com.v1.vr.entity;

import java.io.Serializable;

/**
 * 类描述：分享内容
 */
public class ShareData implements Serializable {

    private String title;
    private String url;
    private String img;

    public ShareData(String title, String url, String img) {
        this.title = title;
        this.url = url;
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
