/*
 * Handles the result of order creation. Only paytype "102" goes on to pay; other types just close
 * the progress indicator, and failures close it and show the message. pay and dismiss are
 * package-private hooks whose base versions cast to LivePayActivity, so subclasses for other
 * screens override both.
 */
package com.v1.vr.activity;

import com.v1.vr.entity.PayOrderEntity;
import com.v1.vr.httpmanager.ApiRequest;

/**
 * 类描述：订单详情页的下单结果：支付宝订单交给支付线程，失败时提示；会员、商品页的子类换用各自的支付线程与进度框
 */
public class PayOrderCallback implements ApiRequest.DataListener<PayOrderEntity.OrderInfo> {

	private final BaseActivity activity;
	private final String paytype;

	public PayOrderCallback(LivePayActivity activity, String paytype) {
		this((BaseActivity) activity, paytype);
	}

	PayOrderCallback(BaseActivity activity, String paytype) {
		this.activity = activity;
		this.paytype = paytype;
	}

	@Override
	public void onSuccess(PayOrderEntity.OrderInfo order) {
		// 102：支付宝；101（微信）没有支付接口，只关闭进度框
		if ("102".equals(paytype)) {
			pay(order);
		} else {
			dismiss();
		}
	}

	@Override
	public void onFailure(String code, String message) {
		dismiss();
		activity.showToast(message);
	}

	void pay(PayOrderEntity.OrderInfo order) {
		((LivePayActivity) activity).startPayThread(paytype, order.getOrderinfo());
	}

	void dismiss() {
		((LivePayActivity) activity).dismissProgress();
	}
}
