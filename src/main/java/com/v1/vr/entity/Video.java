/*
 * One entry of VideoListEntity.Body.videolist, filled by Gson from keys named like the fields;
 * strings missing from the JSON stay null and the int at stays 0.
 */
package com.v1.vr.entity;

/**
 * 类描述：VIP列表中的视频（视频或网页）
 */
public class Video {

    private String vid;
    private String title;
    private String mark;
    private String pic;
    private int at;
    private String url;

    public String getVid() {
        return vid;
    }

    public String getTitle() {
        return title;
    }

    public String getMark() {
        return mark;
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
