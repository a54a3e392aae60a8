/*
 * Lists the live broadcasts the logged-in user has bought. initView finds the views and, only when
 * connected, calls initData, which sends a GET request whose reply goes to SaleListListener.
 * SaleGoodsAdapter draws each entry of saleList through a SaleViewHolder. The label, colour and
 * icon of each row depend on its livestate value.
 */
package com.v1.vr.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v1.vr.R;
import com.v1.vr.entity.BuyVideo;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.util.HashUtil;
import com.v1.vr.utils.Utils;

import java.util.List;

public class My_sale_goods extends BaseActivity implements View.OnClickListener {

	ListView listView;
	/**
	 * Has no initial value, and getCount reads its size, so it must be assigned before
	 * SaleGoodsAdapter is used.
	 */
	List<BuyVideo.VideoInfo> saleList;
	RelativeLayout notFoundLayout;
	private RelativeLayout notNetLayout;
	private String baseUrl="http://app.api.example/vrapp/dynamic.php?";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_sale_goods);
	}

	@Override
	protected void initView() {
		((TextView)findViewById(R.id.mysale).findViewById(R.id.tv_title)).setText(getTitle());
		findViewById(R.id.mysale).findViewById(R.id.lay_result).setOnClickListener(this);
		notFoundLayout=(RelativeLayout) findViewById(R.id.rl_notfound);
		listView=(ListView) findViewById(R.id.my_sale_lv);
		notNetLayout = (RelativeLayout) findViewById(R.id.rl_notnet_s);
		// The request is sent from initView itself, before the no-network layout is hidden; when
		// offline, only that layout is shown.
		if(Utils.checkConnection(this)){
			initData();
			notNetLayout.setVisibility(View.GONE);
		} else {
			notNetLayout.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	protected void initData() {
		String uid = VrLogininfo.getInstance().getUid();
		// Same key scheme as the other list screens: the hash of the device id, the uid and a
		// fixed suffix joined by underscores.
		String key=HashUtil.hash(Constant.DEVICEID+"_"+uid+"_YOUR_API_SECRET");
		// act=myBuyLive selects the purchased live list; the reply is parsed into BuyVideo.
		String url="http://dynamic.api.example/vrapp/dynamic.php?mod=live&ctl=live&act=myBuyLive&uid="+uid+"&key="+key+"&pcode=100110000&version="+Constant.PRODUCT_VERSION+"&devid="+Constant.DEVICEID;
		RequestManager.getInstance().getRequest(this, url, BuyVideo.class, new SaleListListener(this));
	}
	
	class SaleGoodsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return saleList.size();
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
			SaleViewHolder viewHolder;
			// Views are looked up once per inflated row and kept in the tag, so recycled rows skip
			// findViewById.
			if (convertView==null) {
				viewHolder=new SaleViewHolder();
				convertView=View.inflate(My_sale_goods.this, R.layout.my_sale_item, null);
				viewHolder.stateImage=(ImageView) convertView.findViewById(R.id.gou_img);
				viewHolder.stateText=(TextView) convertView.findViewById(R.id.gou_state);
				viewHolder.titleText=(TextView) convertView.findViewById(R.id.sale_video_name);
				viewHolder.imageLayout=(FrameLayout) convertView.findViewById(R.id.gou_imgview_rl);
				viewHolder.coverImage=(ImageView) convertView.findViewById(R.id.imgback);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(SaleViewHolder) convertView.getTag();
			}
			// State mapping: "0" is 未开始 with the end icon in grey, "1" is 正在直播 with the live icon
			// in white, "2" is 已结束 in grey, and "3" is 回看 in white. A null or other value updates
			// nothing, so a recycled row keeps the text and image of its last item.
			if (saleList.get(position).getLivestate()!=null) {
				if (saleList.get(position).getLivestate().equals("0")) {
					viewHolder.stateImage.setBackgroundResource(R.mipmap.end);
					viewHolder.stateText.setText("未开始");
					viewHolder.stateText.setTextColor(Color.parseColor("#cccccc"));
					// Every state shows the forecast picture at 16:9 and the title; only the icon,
					// label and colour differ.
					ImageLoader.getInstance().displayImage(saleList.get(position).getForecastpic(), viewHolder.coverImage,
							Constant.IMAGE_OPTIONS_FOR_16_9);
					viewHolder.titleText.setText(saleList.get(position).getTitle());
				}else if(saleList.get(position).getLivestate().equals("1")){
					viewHolder.stateImage.setBackgroundResource(R.mipmap.living);
					viewHolder.stateText.setText("正在直播");
					viewHolder.stateText.setTextColor(Color.parseColor("#ffffff"));
					ImageLoader.getInstance().displayImage(saleList.get(position).getForecastpic(), viewHolder.coverImage,
							Constant.IMAGE_OPTIONS_FOR_16_9);
					viewHolder.titleText.setText(saleList.get(position).getTitle());
				}else if(saleList.get(position).getLivestate().equals("2")){
					viewHolder.stateImage.setBackgroundResource(R.mipmap.end);
					viewHolder.stateText.setText("已结束");
					viewHolder.stateText.setTextColor(Color.parseColor("#cccccc"));
					ImageLoader.getInstance().displayImage(saleList.get(position).getForecastpic(), viewHolder.coverImage,
							Constant.IMAGE_OPTIONS_FOR_16_9);
					viewHolder.titleText.setText(saleList.get(position).getTitle());
				}else if(saleList.get(position).getLivestate().equals("3")){
					viewHolder.stateImage.setBackgroundResource(R.mipmap.living);
					viewHolder.stateText.setText("回看");
					viewHolder.stateText.setTextColor(Color.parseColor("#ffffff"));
					ImageLoader.getInstance().displayImage(saleList.get(position).getForecastpic(), viewHolder.coverImage,
							Constant.IMAGE_OPTIONS_FOR_16_9);
					viewHolder.titleText.setText(saleList.get(position).getTitle());
				}
			}
			return convertView;
		}
		
	}
	/**
	 * Holds the views of one row so they are found only once when the row is first inflated.
	 */
	class SaleViewHolder{
		ImageView coverImage;
		FrameLayout imageLayout;
		TextView titleText;
		TextView stateText;
		ImageView stateImage;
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
