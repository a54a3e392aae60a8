// Backend replacement (see Backend): videos — detail, carousel, user state, plays, praise, shares,
// play addresses, comments, the VIP list and exchange codes.
package com.v1.vr.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class VideoApi {

    private static final int PAGE_SIZE = 2;

    static void register(Backend b) {
        b.load("video.json");
        b.route("video/video/detail", r -> detail(b, r.param("vid")));
        b.route("video/video/related", r -> related(b, r.param("sourceId")));
        b.route("video/user/state", r -> state(b, r));
        b.route("video/video/play", r -> raise(b, r, "playNum"));
        b.route("video/video/praise", r -> raise(b, r, "praise"));
        b.route("video/video/share", r -> raise(b, r, "forward"));
        b.route("video/video/file", r -> file(b, r));
        b.route("video/comment/list", r -> ok("comments", comments(b, r.param("videoId"))));
        b.route("video/comment/add", r -> addComment(b, r));
        b.route("video/video/vipList", r -> vipList(b, r.param("id"), Integer.parseInt(r.param("page"))));
        b.route("video/vip/exchange", r -> exchange(b, r));
    }

    /** {key: value, ...} of the pairs; an int, string or JSON value each. */
    static JsonObject json(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof JsonElement) o.add((String) pairs[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) pairs[i], (Number) v);
            else o.addProperty((String) pairs[i], String.valueOf(v));
        }
        return o;
    }

    /** A success answer: code "1" and the pairs. */
    static JsonObject ok(Object... pairs) {
        JsonObject answer = json(pairs);
        answer.addProperty("code", "1");
        return answer;
    }

    static JsonObject fail(String msg) {
        return json("code", "0", "msg", msg);
    }

    /** data[map][key], or null. */
    private static JsonElement obj(Backend b, String map, String key) {
        return key == null ? null : b.data.getAsJsonObject(map).get(key);
    }

    private static JsonObject video(Backend b, String vid) {
        return (JsonObject) obj(b, "videos", vid);
    }

    /** The user whose token came with the request when it is the uid's; null otherwise. */
    private static JsonObject user(Backend b, Backend.Request r) {
        JsonObject user = b.userByToken(r.param("token"));
        return user != null && user.get("uid").getAsString().equals(r.param("uid")) ? user : null;
    }

    private static final JsonObject BAD_TOKEN = fail("token无效，请重新登录");

    private static Object detail(Backend b, String vid) {
        JsonObject v = video(b, vid);
        if (v == null) {
            return fail("视频不存在");
        }
        JsonArray related = new JsonArray();
        JsonElement ids = obj(b, "related", vid);
        for (JsonElement id : ids == null ? new JsonArray() : ids.getAsJsonArray()) {
            JsonObject r = video(b, id.getAsString());
            related.add(json("videoId", id.getAsString(), "title", r.get("title"), "imgUrl", r.get("imgUrl"),
                    "isvip", r.get("isvip"), "at", 1));
        }
        JsonObject data = new JsonObject();
        data.add("videoDetail", v);
        data.add("relatedVideoDetails", related);
        return ok("data", data);
    }

    /** The user's VIP flag and balance (none when logged out), and the video's comment count. */
    private static Object state(Backend b, Backend.Request r) {
        JsonObject user = user(b, r);
        if (user == null && !r.param("uid").isEmpty()) {
            return BAD_TOKEN;
        }
        return ok("isVip", user == null ? 0 : user.get("vip").getAsInt(),
                "balance", user == null ? 0 : user.get("balance").getAsFloat(), "comment", comments(b, r.param("videoId")).size());
    }

    private static Object related(Backend b, String vid) {
        JsonElement carousel = obj(b, "carousels", vid);
        return carousel == null ? fail("没有推荐") : ok("recommandsInfos", carousel);
    }

    /** Raises the video's counter by one and answers it; a given uid must come with its token
     *  (the share report names no uid and sends no token). */
    private static Object raise(Backend b, Backend.Request r, String counter) {
        JsonObject v = video(b, r.param("videoId"));
        String uid = r.param("uid");
        if (v == null) {
            return fail("视频不存在");
        }
        if (uid != null && !uid.isEmpty() && user(b, r) == null) {
            return BAD_TOKEN;
        }
        v.addProperty(counter, v.get(counter).getAsInt() + 1);
        return ok(counter, v.get(counter));
    }

    /** The stream's address; a VIP video's only for a VIP user. */
    private static Object file(Backend b, Backend.Request r) {
        JsonObject v = video(b, r.param("videoId"));
        JsonElement streams = obj(b, "streams", r.param("videoId"));
        if (v == null || streams == null || !streams.getAsJsonObject().has(r.param("videoType"))) {
            return fail("视频不存在");
        }
        JsonObject user = user(b, r);
        if (v.get("isvip").getAsInt() == 1 && (user == null || user.get("vip").getAsInt() != 1)) {
            return fail("本视频仅供会员观看");
        }
        return ok("url", streams.getAsJsonObject().get(r.param("videoType")));
    }

    private static JsonArray comments(Backend b, String vid) {
        JsonElement list = obj(b, "comments", vid);
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    /** A logged-in user's comment, or reply to commentId, first in the video's list. */
    private static Object addComment(Backend b, Backend.Request r) {
        JsonObject user = user(b, r);
        if (user == null) {
            return fail("请先登录");
        }
        if (video(b, r.param("videoId")) == null) {
            return fail("评论失败");
        }
        JsonArray list = comments(b, r.param("videoId"));
        JsonObject replied = null;
        for (JsonElement c : list) {
            if (c.getAsJsonObject().get("id").getAsString().equals(r.param("commentId"))) {
                replied = c.getAsJsonObject();
            }
        }
        String nickname = user.get("nickname").getAsString();
        int count = 1;
        for (var e : b.data.getAsJsonObject("comments").entrySet()) {
            count += e.getValue().getAsJsonArray().size();
        }
        JsonObject comment = json("id", "c" + count,
                "nickname", nickname.isEmpty() ? user.get("username").getAsString() : nickname,
                "content", r.param("content"), "replyName", replied == null ? "" : replied.get("nickname"));
        JsonArray updated = new JsonArray();
        updated.add(comment);
        updated.addAll(list);
        b.data.getAsJsonObject("comments").add(r.param("videoId"), updated);
        return ok("msg", "评论成功");
    }

    /** One page of the category's videos; pageNum is the page count. */
    private static Object vipList(Backend b, String id, int page) {
        JsonElement ids = obj(b, "vipLists", id);
        JsonArray all = ids == null ? new JsonArray() : ids.getAsJsonArray();
        JsonArray videos = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(all.size(), (page + 1) * PAGE_SIZE); i++) {
            String vid = all.get(i).getAsString();
            JsonObject v = video(b, vid);
            videos.add(json("vid", vid, "title", v.get("title"), "pic", v.get("imgUrl"),
                    "mark", v.get("isvip").getAsInt() == 1 ? "会员" : "", "at", 1));
        }
        return Backend.body("code", "1", "videolist", videos, "pageNum", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    /** A code of the data makes the logged-in user a VIP, once. */
    private static Object exchange(Backend b, Backend.Request r) {
        JsonObject user = user(b, r);
        if (user == null) {
            return BAD_TOKEN;
        }
        JsonObject codes = b.data.getAsJsonObject("codes");
        String code = r.param("code");
        if (codes.remove(code) == null) {
            return fail("兑换码无效");
        }
        user.addProperty("vip", 1);
        return ok("msg", "兑换成功");
    }
}
