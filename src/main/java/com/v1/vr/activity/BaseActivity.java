/*
 * Base for the app's screens. Overriding setContentView runs the three hooks right after
 * inflation, so subclasses can call findViewById in initView and rely on bound views in
 * setListener and initData.
 */
package com.v1.vr.activity;

import android.app.Activity;
import android.widget.Toast;

/**
 * 类描述：界面基类。setContentView之后依次调用initView、setListener、initData。
 */
public class BaseActivity extends Activity {

    /**
     * Simple name of the concrete subclass, e.g. "LoginActivity", for log tags.
     */
    protected final String TAG = getClass().getSimpleName();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
        setListener();
        initData();
    }

    protected void initView() {
    }

    protected void setListener() {
    }

    protected void initData() {
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
