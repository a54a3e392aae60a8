/*
 * Alipay outcome handler held by pay screens. Success shows a toast, sets the configured result
 * code and finishes; failure only shows a toast and leaves the screen open for another try.
 */
package com.v1.vr.activity;

import android.app.Activity;

import com.v1.vr.pay.callback.PayResultListener;

/**
 * 类描述：支付结果：成功后带结果码关闭页面（订单详情页为RESULT_OK），失败时提示
 */
public class PayCallback implements PayResultListener {

	private final BaseActivity activity;
	private final int resultCode;

	/**
	 * The public form, used for LivePayActivity, fixes RESULT_OK; the package-private form lets
	 * other screens choose the code.
	 */
	public PayCallback(LivePayActivity activity) {
		this(activity, Activity.RESULT_OK);
	}

	PayCallback(BaseActivity activity, int resultCode) {
		this.activity = activity;
		this.resultCode = resultCode;
	}

	@Override
	public void onPaySuccess() {
		activity.showToast("支付成功");
		activity.setResult(resultCode);
		activity.finish();
	}

	@Override
	public void onPayFailure() {
		activity.showToast("支付失败");
	}
}
