/*
 * Handles orders for Vr_pay. Both hooks are overridden, so Alipay order info and id go to that
 * screen's runAsync and its own progress indicator is closed.
 */
package com.v1.vr.activity;

import com.v1.vr.entity.PayOrderEntity;

/**
 * 类描述：商品的下单结果
 */
public class PayResultCallback extends PayOrderCallback {

	private final Vr_pay activity;

	public PayResultCallback(Vr_pay activity, String payType) {
		super(activity, payType);
		this.activity = activity;
	}

	@Override
	void pay(PayOrderEntity.OrderInfo order) {
		activity.runAsync(order.getOrderinfo(), order.getOrderid());
	}

	@Override
	void dismiss() {
		activity.dismissProgress();
	}
}
