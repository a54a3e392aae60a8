/*
 * Shows the company name field on Vr_pay only while the invoice box is checked. GONE is used
 * rather than INVISIBLE, so the layout closes the gap while the field is hidden.
 */
package com.v1.vr.activity;

import android.view.View;
import android.widget.CompoundButton;

/**
 * 类描述：需要发票时显示单位名称
 */
public class InvoiceCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final Vr_pay activity;

	public InvoiceCheckListener(Vr_pay activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.companyEdit.setVisibility(isChecked ? View.VISIBLE : View.GONE);
	}
}
