/*
 * Purchased live shows; each entry has a live state, a forecast picture and a title. On a failed
 * check only message is set; list is initialized to an empty list.
 */
package com.v1.vr.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：已购直播；校验失败时只有message
 */
public class BuyVideo {

    private String message;
    private List<VideoInfo> list = new ArrayList<VideoInfo>();

    public String getMessage() {
        return message;
    }

    public List<VideoInfo> getList() {
        return list;
    }

    public static class VideoInfo {
        //0未开始 1直播中 2已结束 3回看
        private String livestate;
        private String forecastpic;
        private String title;

        public String getLivestate() {
            return livestate;
        }

        public String getForecastpic() {
            return forecastpic;
        }

        public String getTitle() {
            return title;
        }
    }
}
