/*
 * Recharge screen reply: body gives the result code, the message, the current balance as a string
 * and the amounts to choose from as VrGoods.DataGood items.
 */
package com.v1.vr.entity;

import java.util.List;

/**
 * 类描述：充值页：余额与可选金额
 */
public class RechargeEntity {

    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        //1：成功
        private String code;
        private String message;
        private String balance;
        private List<VrGoods.DataGood> list;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getBalance() {
            return balance;
        }

        public List<VrGoods.DataGood> getList() {
            return list;
        }
    }
}
