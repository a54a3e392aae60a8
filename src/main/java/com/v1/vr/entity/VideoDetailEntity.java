/*
 * Response for one video's details: code and msg at the top level, then data holding one
 * VideoDetailInfo and a list of VideoRecommendInfo. When the JSON has no data key, getData returns
 * null, so a caller checks that as well as isSuccess.
 */
package com.v1.vr.entity;

import java.util.List;

/**
 * 类描述：视频详情与相关推荐
 */
public class VideoDetailEntity {

    //1：成功
    private String code;
    private String msg;
    private VideoDetailData data;

    /**
     * Same rule as ResultEntity: success only for the exact string "1", and a missing code means
     * failure.
     */
    public boolean isSuccess() {
        return "1".equals(code);
    }

    public String getMsg() {
        return msg;
    }

    public VideoDetailData getData() {
        return data;
    }

    public static class VideoDetailData {
        private VideoDetailInfo videoDetail;
        /**
         * Null, not an empty list, when the response has no related list; entries keep their JSON
         * order.
         */
        private List<VideoRecommendInfo> relatedVideoDetails;

        public VideoDetailInfo getVideoDetail() {
            return videoDetail;
        }

        public List<VideoRecommendInfo> getRelatedVideoDetails() {
            return relatedVideoDetails;
        }
    }

    /**
     * All counters and flags here are ints, so a missing key reads as 0 and a missing string as
     * null.
     */
    public static class VideoDetailInfo {
        private String imgUrl;
        private String title;
        private String detail;
        private int playNum;
        private int praise;
        private int forward;
        private int isdownload;
        private int isvip;
        private String shareurl;
        /**
         * Each VideoType supplies an id and a name; the list keeps the JSON order and is null when
         * the key is absent.
         */
        private List<VideoType> videotype;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }

        public int getPlayNum() {
            return playNum;
        }

        public int getPraise() {
            return praise;
        }

        public int getForward() {
            return forward;
        }

        public int getIsdownload() {
            return isdownload;
        }

        public int getIsvip() {
            return isvip;
        }

        public String getShareurl() {
            return shareurl;
        }

        public List<VideoType> getVideotype() {
            return videotype;
        }
    }
}
