/*
 * Shared by both payment boxes on LivePayActivity, which are told apart by their Integer tag.
 * Unchecking a box leaves the other alone, so neither may be selected.
 */
package com.v1.vr.activity;

import android.widget.CompoundButton;

/**
 * 类描述：支付方式只能选一个
 */
public class PayMethodCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final LivePayActivity activity;

	public PayMethodCheckListener(LivePayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 标签：1 微信，2 支付宝；选中一个时取消另一个
		if (isChecked) {
			((Integer) buttonView.getTag() == 1 ? activity.alipayCheckBox : activity.wxpayCheckBox).setChecked(false);
		}
	}
}
