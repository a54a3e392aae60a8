package com.v1.vr.activity;

import com.v1.vr.entity.PayOrderEntity;
import com.v1.vr.httpmanager.ApiRequest;

/**
 * 类描述：商品的下单结果：支付宝订单交给支付线程
 */
public class PayResultCallback implements ApiRequest.DataListener<PayOrderEntity.OrderInfo> {

	private final Vr_pay activity;
	private final String payType;

	public PayResultCallback(Vr_pay activity, String payType) {
		this.activity = activity;
		this.payType = payType;
	}

	@Override
	public void onSuccess(PayOrderEntity.OrderInfo order) {
		// 102：支付宝；101（微信）没有支付接口，只关闭进度框
		if ("102".equals(payType)) {
			activity.runAsync(order.getOrderinfo(), order.getOrderid());
		} else {
			activity.dismissProgress();
		}
	}

	@Override
	public void onFailure(String code, String message) {
		activity.dismissProgress();
		activity.showToast(message);
	}
}
