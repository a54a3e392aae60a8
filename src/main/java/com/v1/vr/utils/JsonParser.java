/*
 * Turns one dictation result in JSON into plain text by joining the first candidate word of every
 * entry in its ws array.
 */
package com.v1.vr.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：讯飞听写结果解析，取每个词（ws）的首选结果（cw[0].w）拼成文字。
 */
public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            Logger.e("JsonParser", "parseIatResult: " + e);
        }
        return text.toString();
    }
}
