/*
 * Place-order reply; body holds the result code and message, together with the order id and the
 * order string used to start payment.
 */
package com.v1.vr.entity;

/**
 * 类描述：下单结果（订单号与支付参数）
 */
public class PayOrderEntity {

    private OrderInfo body;

    public OrderInfo getBody() {
        return body;
    }

    public static class OrderInfo {
        //1：成功
        private String code;
        private String message;
        private String orderid;
        //交给支付宝的订单信息
        private String orderinfo;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getOrderid() {
            return orderid;
        }

        public String getOrderinfo() {
            return orderinfo;
        }
    }
}
