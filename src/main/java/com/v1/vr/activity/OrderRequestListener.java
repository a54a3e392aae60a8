/*
 * Handles order results for Bill_vip_info. The base class picks the branch by payment type, and
 * these overrides send the order info and id to that screen's pay thread and close its progress
 * dialog.
 */
package com.v1.vr.activity;

import com.v1.vr.entity.PayOrderEntity;

/**
 * 类描述：会员、观影券的下单结果
 */
public class OrderRequestListener extends PayOrderCallback {

	private final Bill_vip_info activity;

	public OrderRequestListener(Bill_vip_info activity, String payType) {
		super(activity, payType);
		this.activity = activity;
	}

	@Override
	void pay(PayOrderEntity.OrderInfo order) {
		activity.startPayThread(order.getOrderinfo(), order.getOrderid());
	}

	@Override
	void dismiss() {
		activity.dismissProgressDialog();
	}
}
