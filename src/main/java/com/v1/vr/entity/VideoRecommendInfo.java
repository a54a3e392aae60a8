/*
 * One related-video entry, as held in VideoDetailData.relatedVideoDetails; the nested
 * VideoRecommendData is a separate shape that ApiRequest.getRelated maps the whole response onto.
 */
package com.v1.vr.entity;

import java.util.List;

/**
 * 类描述：相关推荐视频；VideoRecommendData为轮播推荐
 */
public class VideoRecommendInfo {

    private String videoId;
    private String title;
    private String imgUrl;
    private int isvip;
    private int at;
    private String url;

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIsvip() {
        return isvip;
    }

    public int getAt() {
        return at;
    }

    public String getUrl() {
        return url;
    }

    public static class VideoRecommendData {
        /**
         * Gson matches by field name, so the JSON key must be spelled recommandsInfos exactly; any
         * other spelling leaves the list null.
         */
        private List<Carousel> recommandsInfos;

        public List<Carousel> getRecommandsInfos() {
            return recommandsInfos;
        }
    }
}
