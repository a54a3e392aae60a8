/*
 * Reply for the open-VIP screen: body holds the membership plans and a single viewing ticket.
 * Live_tikt extends Vipinfo, so a ticket carries the same id, name, des, price and valid days as a
 * plan. Both are Serializable, so either can be put into an Intent or Bundle.
 */
package com.v1.vr.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述：会员套餐列表与观影券
 */
public class OpenVipInfo {

    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private List<Vipinfo> vipinfo;
        private Live_tikt live_tikt;

        public List<Vipinfo> getVipinfo() {
            return vipinfo;
        }

        public Live_tikt getLive_tikt() {
            return live_tikt;
        }
    }

    /**
     * 会员套餐
     */
    public static class Vipinfo implements Serializable {
        private String id;
        private String name;
        private String des;
        private String price;
        //有效天数
        private String expiretime;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDes() {
            return des;
        }

        public String getPrice() {
            return price;
        }

        public String getExpiretime() {
            return expiretime;
        }
    }

    /**
     * 观影券（单张）
     */
    public static class Live_tikt extends Vipinfo {
    }
}
