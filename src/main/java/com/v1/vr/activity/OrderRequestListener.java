package com.v1.vr.activity;

import com.v1.vr.entity.PayOrderEntity;
import com.v1.vr.httpmanager.ApiRequest;

/**
 * 类描述：会员、观影券的下单结果：支付宝订单交给支付线程
 */
public class OrderRequestListener implements ApiRequest.DataListener<PayOrderEntity.OrderInfo> {

	private final Bill_vip_info activity;
	private final String payType;

	public OrderRequestListener(Bill_vip_info activity, String payType) {
		this.activity = activity;
		this.payType = payType;
	}

	@Override
	public void onSuccess(PayOrderEntity.OrderInfo order) {
		// 102：支付宝；101（微信）没有支付接口，只关闭进度框
		if ("102".equals(payType)) {
			activity.startPayThread(order.getOrderinfo(), order.getOrderid());
		} else {
			activity.dismissProgressDialog();
		}
	}

	@Override
	public void onFailure(String code, String message) {
		activity.dismissProgressDialog();
		activity.showToast(message);
	}
}
