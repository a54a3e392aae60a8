/*
 * Response handler for the bill list request on MybillsActivity. It stores the returned list in
 * the activity, rebuilds the adapter and toggles the empty placeholder.
 */
package com.v1.vr.activity;

import android.view.View;
import android.widget.Toast;

import com.v1.vr.entity.MyBillEntity;
import com.v1.vr.httpmanager.RequestManager;

/**
 * 类描述：账单列表回调：填充列表，没有时显示空页面，校验失败时提示
 */
public class BillListListener implements RequestManager.OnResponseListener {

	private final MybillsActivity activity;

	public BillListListener(MybillsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object object, int code, String msg) {
		MyBillEntity entity = (MyBillEntity) object;
		activity.bills = entity.getList();
		activity.listView.setAdapter(activity.new BillAdapter());
		activity.noBillsLayout.setVisibility(activity.bills.isEmpty() ? View.VISIBLE : View.GONE);
		// A non-null message is shown as a toast even after the list is filled, by reusing
		// onFailure with the same code.
		if (entity.getMessage() != null) {
			onFailure(code, entity.getMessage());
		}
	}

	@Override
	public void onFailure(int code, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
