/*
 * Task for a worker thread that runs the Alipay PayTask with the order string and posts the
 * returned result string as message what 1 to the screen's handler. Each public constructor takes
 * its screen's own handler.
 */
package com.v1.vr.activity;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

/**
 * 类描述：在后台线程调用支付宝支付，结果发给界面的handler
 */
public class PayRunnable implements Runnable {

	private final Activity activity;
	private final Handler handler;
	private final String orderInfo;

	public PayRunnable(LivePayActivity activity, String paytype, String orderInfo) {
		// The handler is read from the activity at construction, so it must already exist then.
		this(activity, activity.handler, orderInfo);
	}

	public PayRunnable(Bill_vip_info activity, String orderInfo, String orderId) {
		this(activity, activity.handler, orderInfo);
	}

	public PayRunnable(Vr_pay activity, String orderInfo, String orderId) {
		this(activity, activity.handler, orderInfo);
	}

	private PayRunnable(Activity activity, Handler handler, String orderInfo) {
		this.activity = activity;
		this.handler = handler;
		this.orderInfo = orderInfo;
	}

	@Override
	public void run() {
		// PayTask.pay blocks until the payment flow ends, so this must not run on the main thread;
		// true lets the SDK show its loading view.
		String result = new PayTask(activity).pay(orderInfo, true);
		handler.obtainMessage(1, result).sendToTarget();
	}
}
