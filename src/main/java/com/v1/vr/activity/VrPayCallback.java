package com.v1.vr.activity;

import android.app.Activity;

import com.v1.vr.pay.callback.PayResultListener;

/**
 * 类描述：商品的支付结果：成功后返回RESULT_OK
 */
public class VrPayCallback implements PayResultListener {

	private final Vr_pay activity;

	public VrPayCallback(Vr_pay activity) {
		this.activity = activity;
	}

	@Override
	public void onPaySuccess() {
		activity.showToast("支付成功");
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	@Override
	public void onPayFailure() {
		activity.showToast("支付失败");
	}
}
