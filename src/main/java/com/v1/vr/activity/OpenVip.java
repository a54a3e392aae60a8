/*
 * Presents the VIP purchase screen. initData requests the package list, which PackageListCallback
 * handles, and builds the ticket-count choices offered when the buy button is tapped. A count
 * picked in CustomDialog goes through CountSelectCallback. buyVip then opens either the bill page
 * or the login page. Results returned with code 3 or 1000 lead to fetchUserInfo, which posts the
 * token to the user-info endpoint. VipAdapter renders vipInfos.
 */
package com.v1.vr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.entity.OpenVipInfo;
import com.v1.vr.entity.RequestData2;
import com.v1.vr.entity.VideoType;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.PreferencesUtils;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.CustomDialog;
import com.v1.vr.view.autoview.MylistView;

import java.util.ArrayList;
import java.util.List;

public class OpenVip extends BaseActivity implements View.OnClickListener {

	MylistView listView;

	/**
	 * Rows for VipAdapter. getCount reads its size directly, so the list must be non-null whenever
	 * the adapter is in use.
	 */
	List<OpenVipInfo.Vipinfo> vipInfos;
	private RelativeLayout vipButton;
	private RelativeLayout container;

	private String token;

	private List<VideoType> videoTypes;
	CustomDialog choiceDialog;

    /**
     * Passed as the "type2" extra in buyVip. This class never assigns it, so the bill page gets
     * whatever value it holds at tap time, including null.
     */
    OpenVipInfo.Live_tikt liveTicket;

	TextView rightsView;
	TextView infoView;
	TextView priceView;

	RelativeLayout vipLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_vip);
	}

	@Override
	protected void initView() {

		((TextView)findViewById(R.id.openvip_title).findViewById(R.id.tv_title))
				.setText(getTitle());
		findViewById(R.id.openvip_title).findViewById(R.id.lay_result).setOnClickListener(this);

		listView = (MylistView) findViewById(R.id.lv);
		container = (RelativeLayout) findViewById(R.id.rl);
		vipLayout = (RelativeLayout) findViewById(R.id.rl_vip);
		vipButton = (RelativeLayout) findViewById(R.id.tao3);
		rightsView = (TextView) findViewById(R.id.guanyingquan);
		infoView = (TextView) findViewById(R.id.guanyinginfo);
		priceView = (TextView) findViewById(R.id.guanquanprice);


		//if there's no internet connection, tell the user
		if (!Utils.checkConnection(OpenVip.this)) {
			showToast("当前没网络！");
		}

	}

    @Override
    protected void setListener() {
        vipButton.setOnClickListener(this);
    }

    @Override
	protected void initData() {

        // A "vip" extra of 1 hides the buy button. A missing extra reads as 0 and leaves the
        // button visible.
        if(getIntent().getIntExtra("vip",0)==1){
            vipButton.setVisibility(View.GONE);
        }

		//fetch packages
		RequestManager
				.getInstance()
				.getRequest(OpenVip.this,"http://dynamic.app.vrclient.example/vrapp/dynamic.php?mod=mob&ctl=package&act=getpackageList&pcode=100110000&version="
                        + Constant.PRODUCT_VERSION + "&devid="
						+ Constant.DEVICEID,
						OpenVipInfo.class, new PackageListCallback(this));
		// 选张数参数
		videoTypes = new ArrayList<VideoType>();
		// Only each option's name is set. The list order 3, 5, 15, 25 is the order handed to
		// CustomDialog in onClick.
		VideoType threeTickets = new VideoType();
		threeTickets.setName("3张");
		VideoType fiveTickets = new VideoType();
		fiveTickets.setName("5张");
		VideoType fifteenTickets = new VideoType();
		fifteenTickets.setName("15张");
		VideoType twentyFiveTickets = new VideoType();
		twentyFiveTickets.setName("25张");
		videoTypes.add(threeTickets);
		videoTypes.add(fiveTickets);
		videoTypes.add(fifteenTickets);
		videoTypes.add(twentyFiveTickets);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Both branches test resultCode only, not requestCode, so a result from the login launch
		// (1234) or the bill launch (1002) can land here. Code 3 expects data to carry a
		// RequestData2 under "userinfo" and takes the new token from its body.
		if (resultCode == 3) {
			token = ((RequestData2) data.getSerializableExtra("userinfo")).getBody().getToken();

            //fetch the user info with the new token
            fetchUserInfo(token);
		}

		if (resultCode == 1000) {

			// Code 1000 carries no token in the intent, so the stored one is used. If none was
			// saved, an empty string is sent.
			token = PreferencesUtils.getInstance(OpenVip.this).getString("token", "");
            fetchUserInfo(token);
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_result:

			finish();

			break;

		case R.id.tao3:

			// A new dialog is built on each tap over the shared videoTypes list, and
			// CountSelectCallback receives the choice.
			choiceDialog = new CustomDialog(OpenVip.this, "选择购买张数", 1, videoTypes, new CountSelectCallback(OpenVip.this));

			choiceDialog.show();

			break;

		default:
			break;
		}

	}

	class VipAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return vipInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A row view is inflated once and its three TextViews are cached in the tag, so
			// recycled views skip the lookups.
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(OpenVip.this, R.layout.taocan_style_item, null);
				holder = new ViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.type);
				holder.infoText = (TextView) convertView.findViewById(R.id.type_info);
				holder.priceText = (TextView) convertView.findViewById(R.id.type_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameText.setText(vipInfos.get(position).getName());
			holder.infoText.setText(vipInfos.get(position).getDes());
			holder.priceText.setText("¥" + vipInfos.get(position).getPrice());

			return convertView;
		}

		class ViewHolder {

			TextView nameText;
			TextView infoText;
			TextView priceText;

		}

	}

    //open the vip bill page, or the login page when not logged in
	void buyVip(int count) {
		// Login is checked at tap time. The count goes to the bill page as "num" with the fixed
		// type 10002.
		if (VrLogininfo.getInstance().isLogin()) {
            Intent intent = new Intent(OpenVip.this, Bill_vip_info.class);
			intent.putExtra("type", 10002);
            intent.putExtra("type2", liveTicket);
			intent.putExtra("num", count);
			startActivityForResult(intent, 1002);
		} else {
            // 检测登录
            startActivityForResult(new Intent(OpenVip.this, LoginActivity.class), 1234);
        }
	}

    private void fetchUserInfo(String token) {
        // The token travels in the POST body, while the device id, platform and product version go
        // in the query string.
        ParamList params = new ParamList();
        params.add(new ParamList.Parameter("token", token));
        RequestManager.getInstance().postRequest(this,
                "http://api.sso.vrclient.example/www/dynamic.php?mod=mob&ctl=vruser&act=getUserInfoByTk&devid=" + Constant.DEVICEID + "&plat=1001" +
                        "&pcode=100110000&version=" + Constant.PRODUCT_VERSION,
                params, RequestData2.class, new UserInfoCallback(this));
    }

}
