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

    /** The user's orders with their live's or commodity's title and picture: the paid lives, or all as bills. */
    private static JsonArray orders(Backend b, String uid, boolean paidLives) {
        JsonArray list = new JsonArray();
        for (var e : b.data.getAsJsonObject("orders").entrySet()) {
            JsonObject order = e.getValue().getAsJsonObject();
            boolean paid = order.get("status").getAsString().equals("1");
            if (!order.get("uid").getAsString().equals(uid) || paidLives && !(paid && order.has("lid"))) {
                continue;
            }
            JsonObject live = order.has("lid") ? b.data.getAsJsonObject("lives").getAsJsonObject(order.get("lid").getAsString()) : null;
            if (paidLives) {
                list.add(live);
            } else {
                JsonObject commodity = live != null ? null
                        : b.data.getAsJsonObject("commodities").getAsJsonObject(order.get("commodityid").getAsString());
                JsonObject bill = order.deepCopy();
                bill.add("title", live != null ? live.get("title") : commodity.get("name"));
                bill.add("pic", live != null ? live.get("forecastpic") : commodity.get("pic"));
                list.add(bill);
            }
        }
        return list;
    }
}
