package com.v1.vr.activity;

import com.v1.vr.pay.callback.PayResultListener;

/**
 * 类描述：会员、观影券的支付结果：成功后返回1000，开通会员页据此刷新用户信息
 */
public class VipPayCallback implements PayResultListener {

	private final Bill_vip_info activity;

	public VipPayCallback(Bill_vip_info activity) {
		this.activity = activity;
	}

	@Override
	public void onPaySuccess() {
		activity.showToast("支付成功");
		activity.setResult(1000);
		activity.finish();
	}

	@Override
	public void onPayFailure() {
		activity.showToast("支付失败");
	}
}
