/*
 * Main-thread handler that receives the raw Alipay result string from PayRunnable, closes the
 * sending screen's progress indicator and calls that screen's pay listener. It identifies the
 * screen by type: LivePayActivity, Bill_vip_info, or otherwise Vr_pay.
 */
package com.v1.vr.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.v1.vr.pay.callback.PayResultListener;

/**
 * 类描述：接收PayRunnable发来的支付宝结果：关闭进度框，再通知界面的支付监听（9000为成功）
 */
public class PayHandler extends Handler {

	private final BaseActivity activity;

	public PayHandler(BaseActivity activity) {
		// Bound to the main looper, so the UI calls run on the UI thread even though the message
		// is sent from a worker thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		final PayResultListener listener;
		if (activity instanceof LivePayActivity) {
			((LivePayActivity) activity).dismissProgress();
			listener = ((LivePayActivity) activity).payCallback;
		} else if (activity instanceof Bill_vip_info) {
			((Bill_vip_info) activity).dismissProgressDialog();
			listener = ((Bill_vip_info) activity).payCallback;
		} else {
			((Vr_pay) activity).dismissProgress();
			listener = ((Vr_pay) activity).payListener;
		}
		// 9000：支付成功
		if (((String) msg.obj).startsWith("resultStatus={9000}")) {
			listener.onPaySuccess();
		} else {
			listener.onPayFailure();
		}
	}
}
