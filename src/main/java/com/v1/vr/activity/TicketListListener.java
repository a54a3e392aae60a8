/*
 * Response handler for the ticket list on Live_ticket. It stores the returned tickets in the
 * activity, rebuilds the adapter and toggles the not-found placeholder.
 */
package com.v1.vr.activity;

import android.view.View;
import android.widget.Toast;

import com.v1.vr.entity.Live_ticket_Item;
import com.v1.vr.httpmanager.RequestManager;

/**
 * 类描述：观影券列表回调：填充列表，没有时显示空页面，校验失败时提示
 */
public class TicketListListener implements RequestManager.OnResponseListener {

	private final Live_ticket activity;

	public TicketListListener(Live_ticket activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object object, int code, String msg) {
		Live_ticket_Item entity = (Live_ticket_Item) object;
		activity.tickets = entity.getList();
		activity.listView.setAdapter(activity.new TicketAdapter());
		activity.notFoundLayout.setVisibility(activity.tickets.isEmpty() ? View.VISIBLE : View.GONE);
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
