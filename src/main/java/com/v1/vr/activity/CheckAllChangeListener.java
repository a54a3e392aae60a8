/*
 * Passes the select-all box state to the download list adapter's checkAll. Toggling before the
 * adapter exists has no effect.
 */
package com.v1.vr.activity;

import android.widget.CompoundButton;

/**
 * 类描述：缓存列表的全选框，勾选全选、取消全不选
 */
public class CheckAllChangeListener implements CompoundButton.OnCheckedChangeListener {

	private final DownLoadlistActivity activity;

	public CheckAllChangeListener(DownLoadlistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (activity.adapter != null) {
			activity.adapter.checkAll(isChecked);
		}
	}
}
