/*
 * Outer shell for UserDynamicInfo, the type ApiRequest.getUserState maps the whole response onto;
 * its isBuy, isVip and balance match the arguments of VrLogininfo.setUserDynamic.
 */
package com.v1.vr.entity;

/**
 * 类描述：用户对某视频的状态：是否购买、是否会员、余额，及视频的评论数
 */
public class UserDynamicState {

    public static class UserDynamicInfo {
        private int isBuy;
        private int isVip;
        private float balance;
        private int comment;

        public int getIsBuy() {
            return isBuy;
        }

        public int getIsVip() {
            return isVip;
        }

        public float getBalance() {
            return balance;
        }

        public int getComment() {
            return comment;
        }
    }
}
