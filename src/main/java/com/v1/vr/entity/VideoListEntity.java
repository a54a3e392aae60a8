/*
 * Gson tree for one list page: body.videolist holds the Video entries, and body.pageNum is an int
 * that stays 0 when absent.
 */
package com.v1.vr.entity;

import java.util.List;

/**
 * 类描述：VIP视频列表的一页，pageNum为总页数
 */
public class VideoListEntity {

    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private List<Video> videolist;
        private int pageNum;

        public List<Video> getVideolist() {
            return videolist;
        }

        public int getPageNum() {
            return pageNum;
        }
    }
}
