/*
 * User-info reply shared by login, token lookup and nickname change. Both it and its body are
 * Serializable, so the whole object can be stored or passed between screens. Only status, message
 * and token have getters here; the other body fields are package-private and can be read only from
 * within com.v1.vr.entity.
 */
package com.v1.vr.entity;

import java.io.Serializable;

/**
 * 类描述：用户信息（登录、按token取用户信息、修改昵称）
 */
public class RequestData2 implements Serializable {

    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body implements Serializable {
        //1：成功
        private String status;
        private String message;
        private String token;
        String uid;
        String username;
        String nickname;
        String picture;
        String usertype;
        int vip;
        float balance;
        String liveticket;

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public String getToken() {
            return token;
        }
    }
}
