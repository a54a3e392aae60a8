/*
 * Payment choice on Bill_vip_info: checking Alipay unchecks WeChat, and unchecking does nothing.
 * PayWayOneCheckListener handles the reverse direction.
 */
package com.v1.vr.activity;

import android.widget.CompoundButton;

/**
 * 类描述：支付宝选中时取消微信支付
 */
public class PayWayTwoCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final Bill_vip_info activity;

	public PayWayTwoCheckListener(Bill_vip_info activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.wechatCheck.setChecked(false);
		}
	}
}
