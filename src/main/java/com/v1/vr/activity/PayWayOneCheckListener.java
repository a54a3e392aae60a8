/*
 * Payment choice on Bill_vip_info: checking WeChat unchecks Alipay, and unchecking does nothing.
 * PayWayTwoCheckListener handles the reverse direction.
 */
package com.v1.vr.activity;

import android.widget.CompoundButton;

/**
 * 类描述：微信支付选中时取消支付宝
 */
public class PayWayOneCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final Bill_vip_info activity;

	public PayWayOneCheckListener(Bill_vip_info activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.alipayCheck.setChecked(false);
		}
	}
}
