/*
 * Keeps the two payment choices exclusive: checking the WeChat box unchecks Vr_pay's alipayCheck.
 * Unchecking does nothing, so both boxes can end up cleared.
 */
package com.v1.vr.activity;

import android.widget.CompoundButton;

/**
 * 类描述：微信支付选中时取消支付宝
 */
public class WechatCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final Vr_pay activity;

	public WechatCheckListener(Vr_pay activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.alipayCheck.setChecked(false);
		}
	}
}
