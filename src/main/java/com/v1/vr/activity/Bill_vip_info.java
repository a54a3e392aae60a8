/*
 * Shows a checkout screen for either a VIP package or a number of live tickets, chosen by the
 * "type" intent extra, and then asks the server for a pay order. initData reads the intent, fills
 * the views and sets commodityId, name, des, price and payType. The pay button's onClick checks
 * login and the chosen pay way, then calls pay. pay opens a progress dialog and passes the order
 * parameters to ApiRequest.getPayOrder with an OrderRequestListener. The receiver's name, address
 * and phone come back from the address screen through onActivityResult, and pay sends them only
 * when all three are set.
 */
package com.v1.vr.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.v1.vr.R;
import com.v1.vr.pay.callback.PayResultListener;
import com.v1.vr.entity.OpenVipInfo;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.ApiRequest;

public class Bill_vip_info extends BaseActivity implements View.OnClickListener {


	private Button payButton;
	CheckBox wechatCheck;
	CheckBox alipayCheck;
	private TextView countNameView;
	private TextView priceView;
	private TextView typeView;
	private TextView timeView;
	private TextView descView;
	/**
	 * Set to vipType or liveTicketType by initData; stays 0 when the intent type matches neither.
	 */
	private int payType;
	/**
	 * These two codes are compared with the "type" intent extra and copied into payType; pay sends
	 * commodityType "4" for vipType and "5" for any other value.
	 */
	private int vipType=10001;
	private int liveTicketType=10002;
	private RelativeLayout addressLayout;
	private TextView addressView;
	/**
	 * username, address and mobile stay null until onActivityResult receives result code 1357.
	 */
	private String username;
	private String address;
	private String mobile;
	private ProgressDialog progressDialog;
	private String commodityId;
	/**
	 * Read from the "num" extra, which defaults to 0; it multiplies the ticket price and becomes
	 * commodityNum.
	 */
	private int ticketNum;
	Handler handler=new PayHandler(this);
	IWXAPI wxApi;
	String price;
	String des;
	String name;
	PayResultListener payCallback=new VipPayCallback(this);




	@Override
	   protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_vip_info);
	}
		
	/**
	 * Each call starts a fresh thread that runs a PayRunnable with the given order info and order
	 * id.
	 */
	void startPayThread(String orderInfo, String orderId) {
	            new Thread(new PayRunnable(this, orderInfo, orderId)).start();
	}

	//微信支付
	private boolean isWXAppInstalledAndSupported() {
			return wxApi.isWXAppInstalled()
	                    && wxApi.isWXAppSupportAPI();
	}
	        
	//微信支付
	private boolean isWXPaySupported() {
			// WeChat pay is allowed only when the installed app reports an API level at or above
			// this fixed minimum.
			return wxApi.getWXAppSupportAPI() >= 570425345;
	}

	/**
	 * Closes the dialog opened by pay only if it is still showing, then drops the reference, so a
	 * second call does nothing.
	 */
	final void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}
	        
	@Override
	    protected void initView() {
	    	((TextView)findViewById(R.id.vip_bill).findViewById(R.id.tv_title)).setText(getTitle());
	    	findViewById(R.id.vip_bill).findViewById(R.id.lay_result).setOnClickListener(this); 
	    	countNameView=(TextView) findViewById(R.id.countname);
			wechatCheck=(CheckBox) this.findViewById(R.id.paywayone);
			alipayCheck=(CheckBox) this.findViewById(R.id.payway2);
			payButton=(Button) this.findViewById(R.id.button_pay_1);
			priceView=(TextView) this.findViewById(R.id.pricenum);
			typeView=(TextView) this.findViewById(R.id.type_taocan);
			timeView=(TextView) this.findViewById(R.id.timedate);
			descView=(TextView) this.findViewById(R.id.vipdes);
			addressLayout=(RelativeLayout) this.findViewById(R.id.rl_address);
			addressView=(TextView) this.findViewById(R.id.vr_address);
			addressLayout.setOnClickListener(this);
			wechatCheck.setOnCheckedChangeListener(new PayWayOneCheckListener(this));
			alipayCheck.setOnCheckedChangeListener(new PayWayTwoCheckListener(this));
			payButton.setOnClickListener(this);
	    }

	    @Override
	    protected void initData() {
	        // wxApi is created only here, and both WeChat checks in onClick use it, so initData
	        // must run before the pay button can be used.
	        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			
	        countNameView.setText(VrLogininfo.getInstance().getUsername());
			Intent intent=getIntent();
			int type=intent.getIntExtra("type", 0);
			// If the type matches neither code, commodityId and price stay null and the empty
			// checks in onClick stop any payment.
			if (type==vipType) {
				// The extra key is read as "positon"; a value of 0 hides the address row and any
				// other value shows it.
				int position=intent.getIntExtra("positon", 0);
				if (position==0) {
					addressLayout.setVisibility(View.GONE);
				}
				else {
					addressLayout.setVisibility(View.VISIBLE);
				}
				OpenVipInfo.Vipinfo vipinfo=(OpenVipInfo.Vipinfo) intent.getSerializableExtra("type1");
				priceView.setText("¥"+vipinfo.getPrice());
				typeView.setText(vipinfo.getName());
				timeView.setText(vipinfo.getExpiretime()+"天");
				descView.setText(vipinfo.getDes());
				commodityId=vipinfo.getId();
				name=vipinfo.getName();
				des=vipinfo.getDes();
				// The price string is kept as received; in this file it is only checked for
				// emptiness before paying.
				price=vipinfo.getPrice();
				payType=vipType;
			}
			if (type==liveTicketType) {
				addressLayout.setVisibility(View.GONE);
				OpenVipInfo.Live_tikt tikt=(OpenVipInfo.Live_tikt) intent.getSerializableExtra("type2");
				ticketNum=intent.getIntExtra("num", 0);
				// The total is a double printed with Java's default formatting, for example price
				// "10" and num 3 give "¥30.0".
				priceView.setText("¥"+Double.valueOf(tikt.getPrice())*ticketNum);
				typeView.setText(tikt.getName());
				timeView.setText(tikt.getExpiretime()+"天");
				descView.setText("使用此商品支持观看付费直播");
				commodityId=tikt.getId();
				name=tikt.getName();
				des=tikt.getDes();
				price=ticketNum*Double.valueOf(tikt.getPrice())+"";
				payType=liveTicketType;
			}
	    }



		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only result code 1357 is handled; the request code 1234 used when opening the
			// address screen is not checked.
			if (resultCode==1357) {
				username=data.getStringExtra("name");
				address=data.getStringExtra("address");
				mobile=data.getStringExtra("phone");
				addressView.setText(username+address+mobile);
			}
		}
		
		public void pay(String payWay,int type){
			// The dialog is created and shown here, and a new one replaces the old reference on
			// every call; dismissProgressDialog closes it.
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在支付订单...");
			progressDialog.show();
			String uid=VrLogininfo.getInstance().getUid();
			ParamList params=new ParamList();
			params.add(new ParamList.Parameter("uid", uid));
			params.add(new ParamList.Parameter("commodityid", commodityId));
			// A VIP always buys one unit, while tickets send ticketNum, so a ticket order with no
			// "num" extra sends "0".
			if (type==vipType) {
				params.add(new ParamList.Parameter("commodityType", "4"));
				params.add(new ParamList.Parameter("commodityNum", "1"));
			}else {
				params.add(new ParamList.Parameter("commodityType", "5"));
				params.add(new ParamList.Parameter("commodityNum", "" + ticketNum));
			}
			// The address fields are sent only as a set, that is, after the address screen has
			// returned all three values.
			if (username!=null&&mobile!=null&&address!=null) {
				params.add(new ParamList.Parameter("username", username));
				params.add(new ParamList.Parameter("mobile", mobile));
				params.add(new ParamList.Parameter("address", address));
			}
			ApiRequest payRequest=new ApiRequest();
			// uid and commodityId are passed both as arguments and inside params; payWay is "102"
			// for Alipay or "101" for WeChat.
			payRequest.getPayOrder(Bill_vip_info.this, VrLogininfo.getInstance().getUid(), commodityId, payWay, params, new OrderRequestListener(this, payWay));
			
		}

		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_result:
				finish();
				break;
			case R.id.rl_address:{
				Intent intent=new Intent(Bill_vip_info.this, Receiver_address.class);
				startActivityForResult(intent, 1234);
				break;
			}
			case R.id.button_pay_1:
				// Checks run in order: login, then at least one pay way; if both boxes are ticked,
				// Alipay is used.
				if (VrLogininfo.getInstance().isLogin()) {
					if (wechatCheck.isChecked()==true||alipayCheck.isChecked()==true) {
						if (alipayCheck.isChecked()==true) {
							if (!TextUtils.isEmpty(commodityId)&&!TextUtils.isEmpty(price)) {
								pay("102",payType);
							}
						}else if(wechatCheck.isChecked()==true) {
							// WeChat needs the app to be installed, to report API support and to
							// meet the minimum API level, or a toast asks the user to update.
							if (isWXAppInstalledAndSupported() && isWXPaySupported()) {
								if (!TextUtils.isEmpty(commodityId)&&!TextUtils.isEmpty(price)) {
									pay("101",payType);
								}
							} else {
								showToast("请安装最新版微信!");
							}
						}
					}else {
						showToast("请选择支付方式");
					}
				}else {
					showToast("请先登录");
				}
				break;
			default:
				break;
			}
		}

}
