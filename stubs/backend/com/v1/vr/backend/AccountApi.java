// Backend replacement (see Backend): account endpoints.
package com.v1.vr.backend;

import com.google.gson.JsonObject;

class AccountApi {

    static void register(Backend b) {
        b.route("mob/vruser/login", r -> login(b, r));
    }

    /** Checks the password and issues a token; the answer carries the user's info. */
    private static Object login(Backend b, Backend.Request r) {
        for (var e : b.data.getAsJsonObject("users").entrySet()) {
            JsonObject user = e.getValue().getAsJsonObject();
            if (user.get("username").getAsString().equals(r.param("username"))) {
                if (!user.get("password").getAsString().equals(r.param("password"))) {
                    break;
                }
                return userInfo(user, b.issueToken(user.get("uid").getAsString()), "登录成功");
            }
        }
        return Backend.body("status", "0", "message", "用户名或密码错误");
    }

    /** The user's info as RequestData2's body, without the password. */
    static JsonObject userInfo(JsonObject user, String token, String message) {
        JsonObject answer = Backend.body("status", "1", "message", message, "token", token);
        for (var e : user.entrySet()) {
            if (!e.getKey().equals("password")) {
                answer.getAsJsonObject("body").add(e.getKey(), e.getValue());
            }
        }
        return answer;
    }
}
