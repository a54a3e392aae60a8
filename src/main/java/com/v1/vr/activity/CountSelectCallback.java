/*
 * Action-sheet callback on OpenVip. It dismisses the chooser, then strips the 张 suffix from the
 * chosen label and buys that many; e.g. "5张" gives buyVip(5).
 */
package com.v1.vr.activity;

import com.v1.vr.view.CustomDialog;

/**
 * 类描述：选择观影券张数（"3张"…"25张"）后购买
 */
public class CountSelectCallback implements CustomDialog.OnActionSheetItemClick {

	private final OpenVip activity;

	public CountSelectCallback(OpenVip activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(int index, String actionName) {
		activity.choiceDialog.dismiss();
		activity.buyVip(Integer.parseInt(actionName.replace("张", "")));
	}
}
