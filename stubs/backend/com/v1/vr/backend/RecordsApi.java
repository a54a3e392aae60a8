// Backend replacement (see Backend): the user's records — live tickets, bought lives and bills.
package com.v1.vr.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Function;

class RecordsApi {

    static void register(Backend b) {
        b.load("records.json");
        b.route("live/live/myLiveTicket", r -> list(r, uid -> tickets(b, uid)));
        b.route("live/live/myBuyLive", r -> list(r, uid -> orders(b, uid, true)));
        b.route("user/user/getUserBuyInfoByUid", r -> list(r, uid -> orders(b, uid, false)));
    }

    /** {"list": [...]} of the user, or a refusal when the key isn't the one of this device and user. */
    private static JsonObject list(Backend.Request r, Function<String, JsonArray> of) {
        JsonObject answer = new JsonObject();
        if (!Backend.keyMatches(r)) {
            answer.addProperty("message", "校验失败，请重新登录");
        } else {
            answer.add("list", of.apply(r.param("uid")));
        }
        return answer;
    }

    private static JsonArray tickets(Backend b, String uid) {
        JsonArray list = new JsonArray();
        for (JsonElement e : b.data.getAsJsonArray("tickets")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                list.add(e);
            }
        }
        return list;
    }

    /** The user's orders with their live's title and picture: the paid ones as lives, or all as bills. */
    private static JsonArray orders(Backend b, String uid, boolean paidLives) {
        JsonArray list = new JsonArray();
        for (JsonElement e : b.data.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            boolean paid = order.get("status").getAsString().equals("1");
            if (!order.get("uid").getAsString().equals(uid) || paidLives && !paid) {
                continue;
            }
            JsonObject live = b.data.getAsJsonObject("lives").getAsJsonObject(order.get("lid").getAsString());
            if (paidLives) {
                list.add(live);
            } else {
                JsonObject bill = order.deepCopy();
                bill.add("title", live.get("title"));
                bill.add("pic", live.get("forecastpic"));
                list.add(bill);
            }
        }
        return list;
    }
}
