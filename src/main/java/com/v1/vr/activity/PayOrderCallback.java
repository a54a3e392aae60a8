package com.v1.vr.activity;

import com.v1.vr.entity.PayOrderEntity;
import com.v1.vr.httpmanager.ApiRequest;

/**
 * 类描述：订单详情页的下单结果：支付宝订单交给支付线程
 */
public class PayOrderCallback implements ApiRequest.DataListener<PayOrderEntity.OrderInfo> {

	private final LivePayActivity activity;
	private final String paytype;

	public PayOrderCallback(LivePayActivity activity, String paytype) {
		this.activity = activity;
		this.paytype = paytype;
	}

	@Override
	public void onSuccess(PayOrderEntity.OrderInfo order) {
		// 102：支付宝；101（微信）没有支付接口，只关闭进度框
		if ("102".equals(paytype)) {
			activity.startPayThread(paytype, order.getOrderinfo());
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
