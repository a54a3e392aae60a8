/*
 * Screen for redeeming a membership code. The trimmed code and the logged-in uid go to
 * exchangeCode. On success the local login record is updated and saved, then the screen closes
 * with RESULT_OK so the caller can react.
 */
package com.v1.vr.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.entity.ResultEntity;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ApiRequest;

/**
 * 类描述：兑换会员。兑换码提交后台，成功后成为会员并返回RESULT_OK
 */
public class ExchangeCodeActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchangecode);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("兑换会员");
        mEtCode = (EditText) findViewById(R.id.et_code);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.lay_result).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back area only closes the screen; any other click, meaning the OK button, submits
        // the code.
        if (v.getId() == R.id.lay_result) {
            finish();
            return;
        }
        String code = mEtCode.getText().toString().trim();
        // Blank or whitespace-only input is rejected locally because the text was trimmed above.
        if (TextUtils.isEmpty(code)) {
            showToast("请输入兑换码");
            return;
        }
        new ApiRequest().exchangeCode(this, VrLogininfo.getInstance().getUid(), code, new ApiRequest.DataListener<ResultEntity>() {
            @Override
            public void onSuccess(ResultEntity data) {
                VrLogininfo info = VrLogininfo.getInstance();
                // Only the middle value changes, to 1; buy and balance are passed back unchanged.
                info.setUserDynamic(info.getBuy(), 1, info.getBalance());
                // Saved before finish, so the caller sees the updated record when it gets
                // RESULT_OK.
                info.saveInstance(ExchangeCodeActivity.this);
                showToast(data.getMsg());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String code, String message) {
                showToast(message);
            }
        });
    }
}
