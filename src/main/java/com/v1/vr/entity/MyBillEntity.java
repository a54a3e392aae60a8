/*
 * The user's bills, each with a status, commodity number, pay time, picture and title, all held as
 * strings. On a failed check only message is set. list is initialized to an empty list, so it is
 * never null unless it is replaced.
 */
package com.v1.vr.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：我的账单；校验失败时只有message
 */
public class MyBillEntity {

    private String message;
    private List<MyBillInfo> list = new ArrayList<MyBillInfo>();

    public String getMessage() {
        return message;
    }

    public List<MyBillInfo> getList() {
        return list;
    }

    public static class MyBillInfo {
        //1已支付
        private String status;
        private String commodityNum;
        private String pay_time;
        private String pic;
        private String title;

        public String getStatus() {
            return status;
        }

        public String getCommodityNum() {
            return commodityNum;
        }

        public String getPay_time() {
            return pay_time;
        }

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }
    }
}
