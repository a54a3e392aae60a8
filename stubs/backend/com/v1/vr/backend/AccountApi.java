// Backend replacement (see Backend): account endpoints.
package com.v1.vr.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

class AccountApi {

    static void register(Backend b) {
        b.route("mob/vruser/login", r -> login(b, r));
        b.load("account.json");
        b.route("mob/vruser/modifyNickname", r -> modifyNickname(b, r));
        b.route("mob/vruser/modifyPicture", r -> modifyPicture(b, r));
        b.route("/files", r -> {
            String name = r.path.substring("/files/".length());
            JsonObject uploads = b.data.getAsJsonObject("uploads");
            return uploads.has(name) ? Base64.getDecoder().decode(uploads.get(name).getAsString()) : StartApi.file(b, name);
        });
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

    /** Stores the nickname of the user whose token is posted. */
    private static Object modifyNickname(Backend b, Backend.Request r) {
        JsonObject user = b.userByToken(r.param("token"));
        if (user == null) {
            return Backend.body("status", "0", "message", "token无效，请重新登录");
        }
        user.addProperty("nickname", r.param("nickname"));
        return Backend.body("status", "1", "message", "昵称修改成功");
    }

    /** Keeps the uploaded image (multipart part with a filename) as a file under /files/ and makes it
     *  the picture of the user whose token is in the URL; answers its URL. */
    private static Object modifyPicture(Backend b, Backend.Request r) {
        JsonObject user = b.userByToken(r.query.get("token"));
        if (user == null) {
            return Backend.body("status", "0", "message", "头像上传失败");
        }
        String text = new String(r.body, StandardCharsets.ISO_8859_1);
        String boundary = r.contentType.substring(r.contentType.indexOf("boundary=") + "boundary=".length());
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
        byte[] image = Arrays.copyOfRange(r.body, start, text.indexOf("\r\n--" + boundary, start));
        JsonObject uploads = b.data.getAsJsonObject("uploads");
        String name = "head_" + user.get("uid").getAsString() + "_" + (uploads.size() + 1) + ".jpg";
        uploads.addProperty(name, Base64.getEncoder().encodeToString(image));
        String url = "http://img.api.example/files/" + name;
        user.addProperty("picture", url);
        return Backend.body("status", "1", "message", "头像修改成功", "picture", url);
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
