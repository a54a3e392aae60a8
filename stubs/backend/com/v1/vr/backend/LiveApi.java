// Backend replacement (see Backend): the live's dirty-word filter, share data and task wall.
package com.v1.vr.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class LiveApi {

    static void register(Backend b) {
        b.load("live.json");
        b.route("live/filter/filterWord", r -> Backend.body("code", "1", "str", filter(b, r.param("str"))));
        b.route("live/share/liveShare", r -> share(b, r));
        b.route("live/task/liveTask", r -> tasks(b, r));
    }

    /** Every word of the list is masked with one '*' per character. */
    private static String filter(Backend b, String text) {
        for (JsonElement w : b.data.getAsJsonArray("dirtyWords")) {
            text = text.replace(w.getAsString(), "*".repeat(w.getAsString().length()));
        }
        return text;
    }

    /** The live's share data for the user whose token this is; the live's id comes as liveId or lid. */
    private static Object share(Backend b, Backend.Request r) {
        JsonObject user = b.userByToken(r.param("token"));
        JsonObject live = live(b, r.param("liveId") != null ? r.param("liveId") : r.param("lid"));
        if (user == null || !user.get("uid").getAsString().equals(r.param("uid"))) {
            return refusal("登录已失效，请重新登录");
        }
        if (live == null) {
            return refusal("直播不存在");
        }
        JsonObject data = new JsonObject();
        for (String k : new String[]{"title", "url", "img"}) {
            data.add(k, live.get(k));
        }
        return Backend.body("code", "1", "sharedata", data);
    }

    /** The live's tasks with the user's progress in this round (the markid the app posts as uid) and its three best users. */
    private static Object tasks(Backend b, Backend.Request r) {
        JsonObject user = b.userByToken(r.param("token"));
        JsonObject live = live(b, r.param("lid"));
        if (user == null || live == null) {
            return Backend.body("code", "0");
        }
        JsonObject marks = b.data.getAsJsonObject("taskMarks");
        JsonObject mark = marks.has(r.param("uid")) ? marks.getAsJsonObject(r.param("uid")) : new JsonObject();
        JsonArray tasks = new JsonArray();
        for (JsonElement e : live.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject counts = mark.has(t.get("id").getAsString()) ? mark.getAsJsonObject(t.get("id").getAsString()) : new JsonObject();
            int done = counts.has(user.get("uid").getAsString()) ? counts.get(user.get("uid").getAsString()).getAsInt() : 0;
            List<Map.Entry<String, JsonElement>> ranked = new ArrayList<>(counts.entrySet());
            ranked.sort((x, y) -> y.getValue().getAsInt() - x.getValue().getAsInt());
            JsonArray users = new JsonArray();
            for (Map.Entry<String, JsonElement> c : ranked.subList(0, Math.min(3, ranked.size()))) {
                JsonObject u = b.user(c.getKey());
                JsonObject row = new JsonObject();
                row.add("headpic", u.get("picture"));
                row.add("nickname", u.get(u.get("nickname").getAsString().isEmpty() ? "username" : "nickname"));
                row.addProperty("count", c.getValue().getAsString());
                users.add(row);
            }
            JsonObject item = new JsonObject();
            for (String k : new String[]{"giftLogo", "taskName", "taskBrief"}) {
                item.add(k, t.get(k));
            }
            item.addProperty("taskValue", t.get("taskValue").getAsString());
            item.addProperty("completeValue", String.valueOf(done));
            item.addProperty("isCompleted", done >= t.get("taskValue").getAsInt() ? "1" : "0");
            item.add("userList", users);
            tasks.add(item);
        }
        return Backend.body("code", "1", "task", tasks);
    }

    private static JsonObject live(Backend b, String lid) {
        JsonObject lives = b.data.getAsJsonObject("lives");
        return lid != null && lives.has(lid) ? lives.getAsJsonObject(lid) : null;
    }

    /** LiveShareData's refusal: the reason in the header. */
    private static JsonObject refusal(String message) {
        JsonObject answer = Backend.body("code", "0");
        JsonObject header = new JsonObject();
        header.addProperty("message", message);
        answer.add("header", header);
        return answer;
    }
}
