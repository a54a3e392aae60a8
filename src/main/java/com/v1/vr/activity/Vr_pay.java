/*
 * Checkout for a single good. initView reads the good from the "Vrgood" extra and fills the image,
 * name and prices. initData loads the saved receiver details and creates the WeChat API handle.
 * Tapping the receiver row opens Receiver_address, whose result code 1357 replaces those details.
 * The pay button checks the address, login and payment method. submitOrder then shows a progress
 * dialog and sends the order through ApiRequest, and PayResultCallback takes the reply. runAsync
 * and dismissProgress are not private, so other code in the package can start the payment thread
 * and close the dialog.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.v1.vr.R;
import com.v1.vr.entity.VrGoods;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.ApiRequest;
import com.v1.vr.pay.callback.PayResultListener;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.PreferencesUtils;

public class Vr_pay extends BaseActivity implements View.OnClickListener {

	private RelativeLayout receiveGoodLayout;
	private ImageView goodImageView;
	private TextView goodNameView;
    private TextView numsView;
	private TextView unitPriceView;
	private TextView totalPriceView;

	private TextView addressView;

	CheckBox wechatCheck;
	CheckBox alipayCheck;
    CheckBox invoiceCheck;

	EditText companyEdit;
	
	private Button payButton;
	private ProgressDialog progressDialog;
	private String goodId;
	String goodDesc;
	String goodName;
	String goodPrice;
	private String userName;
	private String userAddress;
	private String userPhone;

	IWXAPI wxApi;
	PayResultListener payListener = new VrPayCallback(this);
	Handler handler = new PayHandler(this);

	/**
	 * Runs the payment task on a background thread.
	 */
    final void runAsync(final String orderInfo, final String orderId) {
        // Each call starts a new, unmanaged thread that runs PayRunnable with the order string and
        // id. Views cannot be touched directly from that thread.
        new Thread(new PayRunnable(this, orderInfo, orderId)).start();
    }

    //check if the mobile has installed Wechat
    private boolean isWxPayAvailable(){
        // Both conditions must hold. Failing either one shows the same update-WeChat prompt as the
        // version check.
        return wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
    }

    //check if the version of Wechat on user's mobile supports Wxapi
    private boolean isWxApiSupported(){
        return wxApi.getWXAppSupportAPI() >= 570425345;
    }

    //dismiss progressDialog which is for order submission
    final void dismissProgress(){
        // Can be called more than once. Resetting the field to null makes later calls do nothing,
        // and isShowing avoids dismissing a dialog that is no longer on screen.
        if(progressDialog != null){
            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vr_pay);
	}

	@Override
	protected void initView() {

		((TextView)findViewById(R.id.vip_bill).findViewById(R.id.tv_title)).setText(getTitle());
		findViewById(R.id.vip_bill).findViewById(R.id.lay_result).setOnClickListener(this);
		
		receiveGoodLayout = (RelativeLayout) findViewById(R.id.receive_good);

		addressView = (TextView) findViewById(R.id.receiveaddress);
		
		goodImageView = (ImageView) findViewById(R.id.img_bill_pic);
		goodNameView = (TextView) findViewById(R.id.bill_name);
        numsView = (TextView) findViewById(R.id.nums);
		unitPriceView = (TextView) findViewById(R.id.nowprice1);
		totalPriceView = (TextView) findViewById(R.id.zongprice);
		wechatCheck = (CheckBox) findViewById(R.id.payway1);
		alipayCheck = (CheckBox) findViewById(R.id.payway2);
        companyEdit = (EditText) findViewById(R.id.company_name);
        invoiceCheck = (CheckBox) findViewById(R.id.isfapiao);
        payButton = (Button) findViewById(R.id.button_pay);

        payButton.setOnClickListener(this);
        wechatCheck.setOnCheckedChangeListener(new WechatCheckListener(this));
        alipayCheck.setOnCheckedChangeListener(new AlipayCheckListener(this));
        invoiceCheck.setOnCheckedChangeListener(new InvoiceCheckListener(this));

        Intent intent = getIntent();
		//get goodinfo
        VrGoods.DataGood dataGood = (VrGoods.DataGood) intent.getSerializableExtra("Vrgood");
        // Requires the "Vrgood" extra as a VrGoods.DataGood; it is read without a null check.
        ImageLoader.getInstance().displayImage(dataGood.getPic(), goodImageView, Constant.IMAGE_OPTIONS_FOR_16_9);

        unitPriceView.setText(dataGood.getPrice());
        // The total equals the unit price because each order is for quantity one (see
        // commodityNum). For example, price "199" shows as "¥199(包邮)".
        totalPriceView.setText("¥" + dataGood.getPrice() + "(包邮)");
        goodNameView.setText(dataGood.getName());
        goodId = dataGood.getId();

        goodDesc = dataGood.getDes();
        goodName = dataGood.getName();
        goodPrice = dataGood.getPrice();

	}

    //submit the order
    public void submitOrder(String payType){


        // A new dialog replaces the field on each submit, so dismissProgress closes only the
        // latest one.
        progressDialog = new ProgressDialog(Vr_pay.this);
        progressDialog.setMessage("正在支付订单...");
        progressDialog.show();

        ParamList params = new ParamList();
        params.add(new ParamList.Parameter("uid", VrLogininfo.getInstance().getUid()));
        params.add(new ParamList.Parameter("commodityid", goodId));
        // Every order from this screen sends fixed values: type "2" and quantity "1".
        params.add(new ParamList.Parameter("commodityType", "2"));
        params.add(new ParamList.Parameter("commodityNum", "1"));
        params.add(new ParamList.Parameter("username", userName));
        params.add(new ParamList.Parameter("mobile", userPhone));
        // The company name is sent as the invoice title only when the invoice box is ticked.
        // Otherwise an empty string is sent.
        params.add(new ParamList.Parameter("invoiceTitle", invoiceCheck.isChecked() ? companyEdit.getText().toString().trim() : ""));
        params.add(new ParamList.Parameter("address", userAddress));

        ApiRequest request = new ApiRequest();
        request.getPayOrder(this, VrLogininfo.getInstance().getUid(), goodId ,payType, params, new PayResultCallback(Vr_pay.this, payType));

    }

    @Override
	protected void setListener() {
		
		receiveGoodLayout.setOnClickListener(this);

		
	}

	@Override
	protected void initData() {
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		userName = PreferencesUtils.getInstance(this).getString("name", "");
		userAddress = PreferencesUtils.getInstance(this).getString("address", "");
		userPhone = PreferencesUtils.getInstance(this).getString("phone", "");
			
		
		// The parts are joined with no separator and default to empty strings. The view stays
		// empty until details are saved, and the pay button checks for that.
		addressView.setText(userName + userAddress + userPhone);
		addressView.setEms(8);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1357 comes from Receiver_address. Only the fields and the view change here,
		// because that screen already wrote the preferences.
		if (resultCode == 1357) {

			userName = data.getStringExtra("name");
			userAddress = data.getStringExtra("address");
			userPhone = data.getStringExtra("phone");

			addressView.setText(userName + userAddress + userPhone);

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_result:

			finish();

			break;

		case R.id.receive_good:

			// Request code 1 is not checked on return; onActivityResult matches on result code
			// 1357 instead.
			startActivityForResult(new Intent(Vr_pay.this, Receiver_address.class), 1);

			break;

		case R.id.button_pay:

			// Checks run in this order: address, login, payment method, then WeChat availability.
			if (TextUtils.isEmpty(addressView.getText())) {
				showToast("请输入收货地址");
                break;
			}

		    if(VrLogininfo.getInstance().isLogin()){

                if (!wechatCheck.isChecked() && !alipayCheck.isChecked()) {
                    showToast("请选择支付方式");
                    break;
                }
                // If both boxes are ticked, Alipay takes precedence: "102" is submitted and the
                // WeChat checks never run.
                if (alipayCheck.isChecked()) {
                    if (!TextUtils.isEmpty(goodId) && !TextUtils.isEmpty(totalPriceView.getText())) {
                        submitOrder("102");
                    }
                } else if (wechatCheck.isChecked()) {
                    // The WeChat path ("101") needs the app installed, its API supported, and an
                    // API level at or above the isWxApiSupported threshold.
                    if(!isWxPayAvailable()){
                        showToast("请安装最新版微信!");
                        break;
                    } else if(!isWxApiSupported()){
                        showToast("请安装最新版微信!");
                        break;
                    }

                    if (!TextUtils.isEmpty(goodId) && !TextUtils.isEmpty(totalPriceView.getText())) {
                        submitOrder("101");
                    }

                }

            } else{
                showToast("请先登录");
            }

			break;

		default:
			break;
		}

	}

}
