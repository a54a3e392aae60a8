/*
 * Holds a parsed response whose body carries code, userSig and message; Gson fills the private
 * fields by name, and a key missing from the JSON leaves its field null.
 */
package com.v1.vr.entity;

/**
 * 类描述：用户签名
 */
public class RequestData6 {

    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private String code;
        private String userSig;
        private String message;

        public String getCode() {
            return code;
        }

        public String getUserSig() {
            return userSig;
        }

        public String getMessage() {
            return message;
        }
    }
}
