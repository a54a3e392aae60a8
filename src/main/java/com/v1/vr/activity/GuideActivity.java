/*
 * First-launch guide screen. The enter button stores false under isFrist, opens MainActivity and
 * finishes this screen, so pressing back does not return to it.
 */
package com.v1.vr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.v1.vr.R;
import com.v1.vr.utils.PreferencesUtils;

/**
 * 类描述：首次启动引导页
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtils.getInstance(GuideActivity.this).putBoolean("isFrist", false);
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
