// Backend replacement (see Backend): VIP packages and live tickets, user info by token, orders,
// the pay results that Alipay posts to the orders' notify address, and the top-up page (balance and amounts).
package com.v1.vr.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ShopApi {

    /** commodity type: 2 goods, 3 top-up, 4 VIP package, 5 live ticket. */
    static void register(Backend b) {
        b.load("shop.json");
        b.route("mob/package/getpackageList", r -> packages(b));
        b.route("mob/vruser/getUserInfoByTk", r -> {
            JsonObject user = b.userByToken(r.param("token"));
            return user == null ? Backend.body("status", "0", "message", "token无效，请重新登录")
                    : AccountApi.userInfo(user, r.param("token"), "获取成功");
        });
        b.route("mob/pay/getPayOrder", r -> order(b, r));
        b.route("/alipay", r -> payResult(b, r));
        b.route("mob/vruser/getRechargeInfo", r -> recharge(b, r));
    }

    private static JsonArray ofType(Backend b, String type) {
        JsonArray list = new JsonArray();
        for (var e : b.data.getAsJsonObject("commodities").entrySet()) {
            if (e.getValue().getAsJsonObject().get("type").getAsString().equals(type)) {
                list.add(e.getValue());
            }
        }
        return list;
    }

    private static Object packages(Backend b) {
        return Backend.body("code", "1", "vipinfo", ofType(b, "4"), "live_tikt", ofType(b, "5").get(0));
    }

    /** Creates an unpaid order of the commodity for the user; answers the order info for Alipay,
     *  whose notify address is this server's /alipay/notify. */
    private static Object order(Backend b, Backend.Request r) {
        JsonObject commodities = b.data.getAsJsonObject("commodities");
        if (b.user(r.param("uid")) == null) {
            return Backend.body("code", "0", "message", "用户不存在");
        }
        if (!commodities.has(r.param("commodityid"))) {
            return Backend.body("code", "0", "message", "商品不存在");
        }
        JsonObject commodity = commodities.getAsJsonObject(r.param("commodityid"));
        JsonObject orders = b.data.getAsJsonObject("orders");
        String id = "VR" + (100001 + orders.size());
        int num = Integer.parseInt(r.param("commodityNum"));
        String total = String.valueOf(Double.parseDouble(commodity.get("price").getAsString()) * num);
        String info = "out_trade_no=\"" + id + "\"&subject=\"" + commodity.get("name").getAsString()
                + "\"&total_fee=\"" + total + "\"&payment_type=\"1\"&notify_url=\"" + b.address() + "/alipay/notify\"";
        JsonObject order = new JsonObject();
        for (String key : new String[]{"uid", "commodityid", "commodityNum", "paytype", "username", "mobile", "address", "invoiceTitle"}) {
            order.addProperty(key, r.param(key));
        }
        order.addProperty("total", total);
        order.addProperty("orderinfo", info);
        order.addProperty("status", "0");
        orders.add(id, order);
        return Backend.body("code", "1", "orderid", id, "orderinfo", info);
    }

    /** Alipay's answer "resultStatus={9000};memo={..};result={orderinfo}" for an unpaid order:
     *  the order is paid and takes effect for its user (VIP, tickets, balance). */
    private static Object payResult(Backend b, Backend.Request r) {
        Matcher m = Pattern.compile("resultStatus=\\{9000\\};memo=\\{.*\\};result=\\{(.*out_trade_no=\"(\\w+)\".*)\\}")
                .matcher(r.param("result"));
        JsonObject order = m.matches() ? b.data.getAsJsonObject("orders").getAsJsonObject(m.group(2)) : null;
        if (order == null || !order.get("orderinfo").getAsString().equals(m.group(1)) || !order.get("status").getAsString().equals("0")) {
            return Backend.body("code", "0", "message", "支付结果校验失败");
        }
        JsonObject user = b.user(order.get("uid").getAsString());
        order.addProperty("status", "1");
        order.addProperty("pay_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        JsonObject commodity = b.data.getAsJsonObject("commodities").getAsJsonObject(order.get("commodityid").getAsString());
        String type = commodity.get("type").getAsString();
        if (type.equals("4")) {
            user.addProperty("vip", 1);
        } else if (type.equals("5")) {
            int num = order.get("commodityNum").getAsInt();
            user.addProperty("liveticket", String.valueOf(user.get("liveticket").getAsInt() + num));
            // the bought tickets, as the user's ticket list shows them
            for (int i = 0; i < num; i++) {
                JsonObject ticket = new JsonObject();
                ticket.addProperty("uid", order.get("uid").getAsString());
                ticket.addProperty("id", m.group(2) + "-" + (i + 1));
                ticket.addProperty("endtime", java.time.LocalDate.now().plusDays(commodity.get("expiretime").getAsInt()) + " 23:59");
                b.data.getAsJsonArray("tickets").add(ticket);
            }
        } else if (type.equals("3")) {
            user.addProperty("balance", user.get("balance").getAsDouble() + order.get("total").getAsDouble());
        }
        return Backend.body("code", "1", "orderid", m.group(2));
    }

    /** The user's balance and the top-up amounts; refused when uid and token don't match. */
    private static Object recharge(Backend b, Backend.Request r) {
        JsonObject user = b.userByToken(r.param("token"));
        if (user == null || !user.get("uid").getAsString().equals(r.param("uid"))) {
            return Backend.body("code", "0", "message", "token无效，请重新登录");
        }
        return Backend.body("code", "1", "balance", user.get("balance").getAsString(), "list", ofType(b, "3"));
    }
}
