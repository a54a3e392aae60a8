/*
 * Response handler for the purchased-live list on My_sale_goods. It stores the returned list in
 * the activity, rebuilds the adapter and toggles the not-found placeholder.
 */
package com.v1.vr.activity;

import android.view.View;
import android.widget.Toast;

import com.v1.vr.entity.BuyVideo;
import com.v1.vr.httpmanager.RequestManager;

/**
 * 类描述：已购直播列表回调：填充列表，没有时显示空页面，校验失败时提示
 */
public class SaleListListener implements RequestManager.OnResponseListener {

	private final My_sale_goods activity;

	public SaleListListener(My_sale_goods activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object object, int code, String msg) {
		BuyVideo entity = (BuyVideo) object;
		activity.saleList = entity.getList();
		activity.listView.setAdapter(activity.new SaleGoodsAdapter());
		activity.notFoundLayout.setVisibility(activity.saleList.isEmpty() ? View.VISIBLE : View.GONE);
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
