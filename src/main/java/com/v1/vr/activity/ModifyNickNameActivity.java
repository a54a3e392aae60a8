/*
 * Edits the user's nickname. The field is prefilled from the stored login info, the text is
 * validated for length and characters, and it is posted with the token as form parameters. On a
 * success status the new name is stored locally, a refresh message goes to the application's flush
 * handler, and the screen closes with RESULT_OK for its caller.
 */
package com.v1.vr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.v1.vr.R;
import com.v1.vr.VrApplication;
import com.v1.vr.entity.RequestData2;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyNickNameActivity extends BaseActivity implements View.OnClickListener{
	private TextView mTvTitle;
	private EditText mEtNickName;
	private Button mBtnOk;
	private ProgressDialog mPd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifynickname);
	}
	
	@Override
	protected void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mEtNickName = (EditText) findViewById(R.id.et_nickname);
		mBtnOk = (Button) findViewById(R.id.btn_ok);
	}
	
	@Override
	protected void setListener() {
		findViewById(R.id.lay_result).setOnClickListener(this);
		mBtnOk.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		mTvTitle.setText("修改昵称");
		// Same fallback as the profile screen: the nickname if present, otherwise the username,
		// otherwise the field stays empty.
		if(!TextUtils.isEmpty(VrLogininfo.getInstance().getNickname())){
			mEtNickName.setText(VrLogininfo.getInstance().getNickname());
		}else if(!TextUtils.isEmpty(VrLogininfo.getInstance().getUsername())){
			mEtNickName.setText(VrLogininfo.getInstance().getUsername());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_result:
			finish();
			break;
		case R.id.btn_ok:
			submitServer();
			break;
		default:
			break;
		}
	}
	/**
	 * 提交服务器
	 */
	private void submitServer(){
		try{
		// This check runs on the untrimmed text. Whitespace-only input passes it, trims to an
		// empty string, and is then rejected by the pattern, because + needs at least one
		// character.
		if (StringUtils.isEmpty(mEtNickName.getText().toString())) {
			showToast("昵称太短,长度（1-10）个字！");
			return;
		}
		String nameStr = mEtNickName.getText().toString().trim();
		// The length is counted after trimming, so "  abcdefghij  " (10 characters inside) is
		// accepted, while 11 characters are rejected.
		if(nameStr.length() > 10){
			showToast("昵称太长,长度（1-10）个字！");
			return;
		}
		// Allows ASCII letters, digits, underscore and the CJK range 4e00 to 9fa5, and the
		// lookaheads forbid a leading or trailing underscore: "ab_c" passes, "_abc", "abc_" and "a
		// b" fail.
		Pattern pattern = Pattern.compile("^(?!_)(?!.*?_$)[a-zA-Z0-9_\u4e00-\u9fa5]+$");	           
        Matcher matcher =pattern.matcher(nameStr);
        if(!matcher.matches()){
        	showToast("昵称格式错误");
        	return;
        }
		String token = Utils.getUserToken(this);
		// The URL carries only the product code and device id; the token travels as a POST
		// parameter with the nickname.
		String url = String.format(Constant.MODIFY_USERNICKNAME, Constant.PRODUCT_CODE,Constant.DEVICEID);
		Logger.i(TAG, "修改昵称url=="+url);
		ParamList params = new ParamList();
		params.add(new ParamList.Parameter("nickname",nameStr));
		params.add(new ParamList.Parameter("token",token));
		mPd = new ProgressDialog(this);
		mPd.setMessage("修改中...");
		mPd.setCancelable(false);
		mPd.setCanceledOnTouchOutside(false);
		mPd.show();
		RequestManager.getInstance().postRequest(this, url, params,  RequestData2.class, new RequestManager.OnResponseListener() {
			@Override
			public void onSuccess(Object object, int code , String nullData) {
				try {
					mPd.dismiss();
					mPd = null;
					if (object != null) {
						RequestData2 entity = (RequestData2) object;
						// Only status "1" counts as success; the trimmed nameStr is stored, not
						// the raw field text.
						if (entity != null && entity.getBody()!=null && "1".equals(entity.getBody().getStatus())) {
							showToast(entity.getBody().getMessage());
							VrLogininfo.getInstance().setIsLogin(true);
							VrLogininfo.getInstance().setNickname(nameStr);
							VrLogininfo.getInstance().saveInstance(ModifyNickNameActivity.this);
							Message msg = Message.obtain();
							msg.arg1 = 1000;
							if(VrApplication.getFlushHandler() != null){
								VrApplication.getFlushHandler().sendMessage(msg);
							}
							setResult(Activity.RESULT_OK);
							finish();
						} else if(entity != null && entity.getBody()!=null && !TextUtils.isEmpty(entity.getBody().getMessage())){
							showToast(entity.getBody().getMessage());
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int code, String errorMessage) {
				mPd.dismiss();
				mPd = null;
			}
		});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
