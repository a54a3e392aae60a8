/*
 * Like reply holding the video's new like count and the user's message count and reputation, all
 * as ints.
 */
package com.v1.vr.entity;

/**
 * 类描述：点赞结果：视频的赞数，用户的消息数与声望
 */
public class PraiseInfo {

    private int praise;
    private int news;
    private int reputation;

    public int getPraise() {
        return praise;
    }

    public int getNews() {
        return news;
    }

    public int getReputation() {
        return reputation;
    }
}
