package com.v1.vr.entity;

/**
 * 类描述：详情页轮播图的一项（视频或网页）
 */
public class Carousel {

    private String vid;
    private String title;
    private String pic;
    private int at;
    private String url;

    public String getVid() {
        return vid;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public int getAt() {
        return at;
    }

    public String getUrl() {
        return url;
    }
}
