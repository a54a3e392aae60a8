/*
 * Checkout screen for one commodity: it reads the name, price, ids and optional delivery details
 * from the launching intent, and it shows the WeChat or Alipay options that the intent allows.
 * When a logged-in user confirms, it shows a progress dialog and asks the server for a pay order,
 * sending code "101" for WeChat or "102" for Alipay. The server reply goes to a PayOrderCallback
 * built with this activity. startPayThread and dismissProgress are not private, so helper objects
 * holding this activity can start the payment on a worker thread and close the dialog.
 */
package com.v1.vr.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.v1.vr.R;
import com.v1.vr.pay.callback.PayResultListener;
import com.v1.vr.utils.Logger;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ApiRequest;
import com.v1.vr.httpmanager.ParamList;

public class LivePayActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private TextView nameView;
	private TextView moneyView;

    IWXAPI wxApi;

	String productName;
	String money;
	private String commodityId;
	private String commodityType;
	private String mobile;
	private String contacts;
	private String address;
	private View wxLayout;
	private View alipayLayout;

	private ProgressDialog progressDialog;

	CheckBox alipayCheckBox;

	CheckBox wxpayCheckBox;

	String detail;

    /**
     * One listener serves both check boxes, and it can tell them apart by the tags 1 and 2 that
     * initView sets.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener=new PayMethodCheckListener(this);

    PayResultListener payCallback = new PayCallback(this);

    /**
     * Built during construction on the UI thread, so the handler posts to the main looper.
     */
    Handler handler = new PayHandler(this);

    /**
     * Each call starts a separate thread that runs PayRunnable with the given pay type and order
     * string.
     */
    final void startPayThread(final String paytype, final String orderInfo) {
        new Thread(new PayRunnable(this, paytype, orderInfo)).start();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_livepay);
	}

    private void requestPayOrder(final String paytype) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在支付订单...");
        progressDialog.show();

        // The uid goes into the parameter list and is also passed to getPayOrder as its own
        // argument.
        final String uid = VrLogininfo.getInstance().getUid();
        ParamList paramList = new ParamList();
        paramList.add(new ParamList.Parameter("uid", uid));
        paramList.add(new ParamList.Parameter("commodityid", commodityId));
        // The quantity is always one.
        paramList.add(new ParamList.Parameter("commodityNum", "1"));
        paramList.add(new ParamList.Parameter("commodityType", commodityType));
        // Optional fields are sent only when non-empty, and contacts is sent under the key
        // "username".
        if (!TextUtils.isEmpty(address)) {
            paramList.add(new ParamList.Parameter("address", address));
        }

        if (!TextUtils.isEmpty(mobile)) {
            paramList.add(new ParamList.Parameter("mobile", mobile));
        }

        if (!TextUtils.isEmpty(contacts)) {
            paramList.add(new ParamList.Parameter("username", contacts));
        }
        Logger.d(TAG, "getPayOrder---lid=" + commodityId);
        final ApiRequest apiRequest = new ApiRequest();
        // The pay type goes both to the request and to its callback.
        apiRequest.getPayOrder(this, uid, commodityId, paytype, paramList, new PayOrderCallback(this, paytype));
    }

    private boolean isWxPayAvailable() {
        return wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
    }

    private boolean isWxApiSupported() {
        // Compares the API level that the installed WeChat supports with a fixed minimum; below
        // it, confirming shows the install prompt.
        return wxApi.getWXAppSupportAPI() >= 570425345;
    }

    /**
     * After the first call the field is null, so later calls do nothing.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

	@Override
	protected void initData() {
		Intent intent = getIntent();

		productName = intent.getStringExtra("name");
		money = intent.getStringExtra("money");
		commodityId = intent.getStringExtra("commodityid");
		detail=intent.getStringExtra("detail");
		commodityType=intent.getStringExtra("commodityType");
		address=intent.getStringExtra("address");
		mobile=intent.getStringExtra("mobile");
		contacts=intent.getStringExtra("contacts");
		// "1" shows the WeChat option, "2" the Alipay option
		String paymentString=intent.getStringExtra("paymethod");
		// This is a containment test, not an exact match. For example, "1,2" shows both rows and
		// "2" shows only Alipay. A missing value, or one with neither digit, leaves both rows as
		// the layout defines them.
		if(!TextUtils.isEmpty(paymentString)){
			if(paymentString.contains("1") && paymentString.contains("2")){
				wxLayout.setVisibility(View.VISIBLE);
				alipayLayout.setVisibility(View.VISIBLE);
			}else if(paymentString.contains("1")){
				wxLayout.setVisibility(View.VISIBLE);
				alipayLayout.setVisibility(View.GONE);
			}else if(paymentString.contains("2")){
				wxLayout.setVisibility(View.GONE);
				alipayLayout.setVisibility(View.VISIBLE);
			}
		}

        // wxApi exists only after this line, so the WeChat checks in onClick rely on initData
        // having run.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        titleView.setText("订单详情");

		if (!TextUtils.isEmpty(productName)) {
			nameView.setText(productName);
		} else {
			nameView.setText("");
		}

		// For example, money "9.9" shows as ￥9.9, and a missing amount shows only the symbol.
		if (!TextUtils.isEmpty(money)) {
			moneyView.setText("￥" + money);
		} else {
			moneyView.setText("￥");
		}
	}

	@Override
	protected void initView() {
		titleView = (TextView) findViewById(R.id.tv_title);
		nameView = (TextView) findViewById(R.id.tv_name);
		moneyView = (TextView) findViewById(R.id.tv_money);
		alipayCheckBox = (CheckBox) findViewById(R.id.rbn_alipay);
		wxpayCheckBox = (CheckBox) findViewById(R.id.rbn_wxpay);

		wxLayout = findViewById(R.id.lay_wxpay);
		alipayLayout = findViewById(R.id.lay_alipay);

		wxpayCheckBox.setTag(1);
		alipayCheckBox.setTag(2);
		// WeChat starts out as the selected method.
		wxpayCheckBox.setChecked(true);
	}

	@Override
	protected void setListener() {
		// Uses the layouts and check boxes from initView, so this must run after it.
		findViewById(R.id.lay_result).setOnClickListener(this);
		alipayLayout.setOnClickListener(this);
		wxLayout.setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		alipayCheckBox.setOnCheckedChangeListener(checkedListener);
		wxpayCheckBox.setOnCheckedChangeListener(checkedListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_result:
			finish();
			break;
		case R.id.lay_wxpay:
			wxpayCheckBox.setChecked(true);
			break;
		case R.id.lay_alipay:
			alipayCheckBox.setChecked(true);
			break;
		case R.id.btn_ok:
			// If the user is not logged in, confirming does nothing and shows no message.
			if (VrLogininfo.getInstance().isLogin()) {
				if (!alipayCheckBox.isChecked()
						&& !wxpayCheckBox.isChecked()) {
					showToast("请选择支付方式");
					return;
				}

				// If both boxes are checked, Alipay wins. If the commodity id or the money is
				// missing, the tap is silently ignored for either method.
				if (alipayCheckBox.isChecked()) {
					if (!TextUtils.isEmpty(commodityId)
							&& !TextUtils.isEmpty(money)) {
                        requestPayOrder("102");
					}
				} else if (wxpayCheckBox.isChecked()) {
					// WeChat must be installed, report API support, and meet the minimum level
					// before an order is requested.
					if (isWxPayAvailable() && isWxApiSupported()) {
						if (!TextUtils.isEmpty(commodityId)
								&& !TextUtils.isEmpty(money)) {
                            requestPayOrder("101");
						}
					} else {
						showToast("请安装最新版微信!");
					}
				}
			}
			break;
		default:
			break;
		}
	}

}
