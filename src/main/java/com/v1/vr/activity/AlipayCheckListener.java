/*
 * Keeps the two payment choices on Vr_pay exclusive: checking Alipay unchecks the WeChat box,
 * while unchecking does nothing, so both may end up unchecked.
 */
package com.v1.vr.activity;

import android.widget.CompoundButton;

/**
 * 类描述：支付宝选中时取消微信支付
 */
public class AlipayCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final Vr_pay activity;

	public AlipayCheckListener(Vr_pay activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.wechatCheck.setChecked(false);
		}
	}
}
