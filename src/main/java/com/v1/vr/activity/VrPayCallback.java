/*
 * Pay-result handler for Vr_pay that reports success with Activity.RESULT_OK.
 */
package com.v1.vr.activity;

import android.app.Activity;

/**
 * 类描述：商品的支付结果：成功后返回RESULT_OK
 */
public class VrPayCallback extends PayCallback {

	public VrPayCallback(Vr_pay activity) {
		super(activity, Activity.RESULT_OK);
	}
}
