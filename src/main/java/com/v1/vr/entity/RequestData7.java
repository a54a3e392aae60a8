/*
 * Parsed response whose body holds code and str, filled by Gson from keys of the same names; keys
 * missing from the JSON leave their fields null.
 */
package com.v1.vr.entity;

/**
 * 类描述：敏感词过滤结果
 */
public class RequestData7 {

    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private String code;
        private String str;

        public String getCode() {
            return code;
        }

        public String getStr() {
            return str;
        }
    }
}
