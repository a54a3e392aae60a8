/*
 * Login screen. It checks the input, then posts the username and password to the login URL built
 * from the product code and device id. On status "1" it stores the returned body as the current
 * user, saves the token in preferences, refreshes the IM signature with the uid and token, and
 * asks the main screen's handler to redraw the user name. It then closes with result code 3,
 * carrying the whole response under userinfo. Any other status shows the server's message and
 * keeps the screen open.
 */
package com.v1.vr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.VrApplication;
import com.v1.vr.cloldsdk.InitBusinessHelper;
import com.v1.vr.entity.RequestData2;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.PreferencesUtils;

/**
 * 类描述：登录。成功后保存登录信息与token，重新登录IM，通知主页刷新，返回结果码3和userinfo。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtUsername;
    private EditText mEtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("登录");
        mEtUsername = (EditText) findViewById(R.id.et_username);
        mEtPassword = (EditText) findViewById(R.id.et_password);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.lay_result).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_result:
                finish();
                break;
            case R.id.btn_login:
                login();
                break;
        }
    }

    private void login() {
        String username = mEtUsername.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces are sent as typed.
        String password = mEtPassword.getText().toString();
        // Both fields must be non-empty; a username made only of spaces fails after trimming.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            showToast("请输入用户名和密码");
            return;
        }
        ParamList params = new ParamList();
        params.add(new ParamList.Parameter("username", username));
        params.add(new ParamList.Parameter("password", password));
        String url = String.format(Constant.LOGIN, Constant.PRODUCT_CODE, Constant.DEVICEID);
        RequestManager.getInstance().postRequest(this, url, params, RequestData2.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String msg) {
                RequestData2 entity = (RequestData2) object;
                // A transport success can still be a rejected login. Only status "1" counts, and a
                // null status also takes the rejection path.
                if (!"1".equals(entity.getBody().getStatus())) {
                    showToast(entity.getBody().getMessage());
                    return;
                }
                VrLogininfo info = VrLogininfo.getInstance();
                // The login record must be filled before getUid is read for the signature refresh
                // below.
                info.setUserInfo(entity.getBody());
                info.saveInstance(LoginActivity.this);
                PreferencesUtils.getInstance(LoginActivity.this).putString("token", entity.getBody().getToken());
                InitBusinessHelper.refreshSig(getApplicationContext(), info.getUid(), entity.getBody().getToken());
                Message message = Message.obtain();
                message.arg1 = 1000;
                // The handler is null when no main screen has registered one; in that case no
                // refresh is sent.
                if (VrApplication.getFlushHandler() != null) {
                    VrApplication.getFlushHandler().sendMessage(message);
                }
                Intent intent = new Intent();
                intent.putExtra("userinfo", entity);
                setResult(3, intent);
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }
        });
    }
}
