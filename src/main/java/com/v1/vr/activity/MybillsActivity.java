/*
 * Shows the purchase history of the logged-in user. initData asks for the bills only when the
 * device is online, and BillListListener receives the parsed MyBillEntity. BillAdapter draws each
 * entry of bills with a recycled BillViewHolder, showing state, quantity, pay time, picture and
 * title.
 */
package com.v1.vr.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.vr.R;
import com.v1.vr.entity.MyBillEntity;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.util.HashUtil;
import com.v1.vr.utils.Utils;

import java.util.List;

/**
 * 我的账单。
 */
public class MybillsActivity extends BaseActivity implements View.OnClickListener {

	ListView listView;
	RelativeLayout noBillsLayout;
	private RelativeLayout notNetLayout;
	/**
	 * Has no initial value, and BillAdapter.getCount reads its size, so it must be assigned before
	 * the adapter is used.
	 */
	List<MyBillEntity.MyBillInfo> bills;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybills);
	}

	@Override
	protected void initView() {
		((TextView)findViewById(R.id.bills_title).findViewById(R.id.tv_title)).setText(getTitle());
		findViewById(R.id.bills_title).findViewById(R.id.lay_result).setOnClickListener(this);
		listView=(ListView) findViewById(R.id.mybills);
		noBillsLayout=(RelativeLayout) findViewById(R.id.rl_nobills);
		notNetLayout = (RelativeLayout) findViewById(R.id.rl_notnetbill);
	}

	@Override
	protected void initData() {
		// Offline, only the no-network layout is shown and loadBills is skipped.
		if(Utils.checkConnection(this)){
			notNetLayout.setVisibility(View.GONE);
			loadBills();
		} else {
			notNetLayout.setVisibility(View.VISIBLE);
		}
	}

	public void loadBills(){
		String uid=VrLogininfo.getInstance().getUid();
		// The key is the hash of the device id, the uid and a fixed suffix, matching the uid and
		// devid sent in the query.
		String key=HashUtil.hash(Constant.DEVICEID+"_"+uid+"_YOUR_API_SECRET");
		// act=getUserBuyInfoByUid returns this user's purchases, which are parsed into
		// MyBillEntity.
		String url="http://app.api.example/vrapp/dynamic.php?mod=user&ctl=user&act=getUserBuyInfoByUid&uid="+uid+"&key="+key+"&pcode=100110000&version="+Constant.PRODUCT_VERSION+"&devid="+Constant.DEVICEID;
		RequestManager.getInstance().getRequest(this, url, MyBillEntity.class, new BillListListener(this));
	}
	class BillAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return bills.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BillViewHolder viewHolder;
			// A new row is inflated only when there is no convertView; otherwise the holder stored
			// in its tag is reused.
			if (convertView==null) {
				viewHolder=new BillViewHolder();
				convertView=View.inflate(MybillsActivity.this, R.layout.vr_bills_layout, null);
				viewHolder.picView=(ImageView) convertView.findViewById(R.id.img_pic);
				viewHolder.dateText=(TextView) convertView.findViewById(R.id.date1);
				viewHolder.originalPriceText=(TextView) convertView.findViewById(R.id.yuanpri);
				viewHolder.priceText=(TextView) convertView.findViewById(R.id.xianpri);
				viewHolder.nameText=(TextView) convertView.findViewById(R.id.vr_billname);
				viewHolder.typeText=(TextView) convertView.findViewById(R.id.vr_type);
				viewHolder.numText=(TextView) convertView.findViewById(R.id.num);
				viewHolder.stateText=(TextView) convertView.findViewById(R.id.deal_state);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(BillViewHolder) convertView.getTag();
			}
			// status is compared by equals, so it must be non-null; "1" shows 交易成功 and any other
			// value shows 未购买.
			if (bills.get(position).getStatus().equals("1")) {
				viewHolder.stateText.setText("交易成功");
			}else{
				viewHolder.stateText.setText("未购买");
			}
			// The quantity is prefixed with "X", for example commodityNum 2 shows "X2".
			viewHolder.numText.setText("X"+bills.get(position).getCommodityNum());
			viewHolder.dateText.setText(bills.get(position).getPay_time());
			ImageLoader.getInstance().displayImage(bills.get(position).getPic(), viewHolder.picView,
					Constant.IMAGE_OPTIONS_FOR_16_9);
			viewHolder.nameText.setText(bills.get(position).getTitle());
			return convertView;
		}
		
	}
	/**
	 * Caches the row's views, which are found once when the row is inflated and then reused
	 * through the tag.
	 */
	class BillViewHolder{
		ImageView picView;
		TextView dateText;
		TextView priceText;
		TextView nameText;
		TextView typeText;
		TextView originalPriceText;
		TextView stateText;
		TextView numText;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_result:
			finish();
			break;
		default:
			break;
		}
	}

}
