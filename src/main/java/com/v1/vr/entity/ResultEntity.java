/*
 * Outcome of an action request: a code, a message and two counters that stay 0 when the JSON omits
 * them.
 */
package com.v1.vr.entity;

/**
 * 类描述：操作结果（播放记录、分享、评论、兑换），带用户的消息数与声望
 */
public class ResultEntity {

    //1：成功
    private String code;
    private String msg;
    private int news;
    private int reputation;

    /**
     * Only the exact string "1" counts as success; a missing code is null and reads as failure.
     */
    public boolean isSuccess() {
        return "1".equals(code);
    }

    public String getMsg() {
        return msg;
    }

    public int getNews() {
        return news;
    }

    public int getReputation() {
        return reputation;
    }
}
