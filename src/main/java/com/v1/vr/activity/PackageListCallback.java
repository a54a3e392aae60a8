/*
 * Handles both the OpenVip package request and clicks on the list it fills. onSuccess stores the
 * VIP packages and the ticket offer in the activity, binds the adapter, registers itself as click
 * listener, fills in the ticket text and reveals the hidden layout. A click opens Bill_vip_info
 * for request 1002 with the chosen package.
 */
package com.v1.vr.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.v1.vr.entity.OpenVipInfo;
import com.v1.vr.httpmanager.RequestManager;

/**
 * 类描述：会员套餐列表与观影券；点套餐打开订单页（type 10001，type1 套餐，positon 位置）
 */
public class PackageListCallback implements RequestManager.OnResponseListener, AdapterView.OnItemClickListener {

	private final OpenVip activity;

	public PackageListCallback(OpenVip activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object object, int code, String msg) {
		OpenVipInfo.Body body = ((OpenVipInfo) object).getBody();
		activity.vipInfos = body.getVipinfo();
		activity.listView.setAdapter(activity.new VipAdapter());
		// The click listener is attached only after vipInfos is set, so a click can index into it.
		activity.listView.setOnItemClickListener(this);
		activity.liveTicket = body.getLive_tikt();
		activity.rightsView.setText(activity.liveTicket.getName());
		activity.infoView.setText(activity.liveTicket.getDes());
		// E.g. a price of 2 is shown as ¥2/张.
		activity.priceView.setText("¥" + activity.liveTicket.getPrice() + "/张");
		activity.vipLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFailure(int code, String message) {
		activity.showToast(message);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, Bill_vip_info.class);
		intent.putExtra("type", 10001);
		intent.putExtra("type1", activity.vipInfos.get(position));
		intent.putExtra("positon", position);
		activity.startActivityForResult(intent, 1002);
	}
}
