/*
 * Shows a full-screen launch screen, then opens the guide or main screen, with a cached ad in
 * between when one exists. First it parses ad JSON from the cache file AdCache.txt and asks
 * PermissionUtils for request code 2. On a grant it stores the device id and product code in
 * Constant, initialises the business helper and waits two seconds. Then initAd either shows the
 * cached ad for five seconds while mHandler counts down on adJumpText, or goes straight on. Both
 * paths end in gotoHome, and a denied request only closes the activity.
 */
package com.v1.vr.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.v1.vr.R;
import com.v1.vr.VrApplication;
import com.v1.vr.cloldsdk.InitBusinessHelper;
import com.v1.vr.entity.AdEntity;
import com.v1.vr.httpmanager.RequestEngine;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.PermissionUtils;
import com.v1.vr.utils.PreferencesUtils;
import com.v1.vr.utils.TransferUtils;
import com.v1.vr.utils.Utils;

/**
 * 类描述：启动页
 */
public class SplashActivity extends BaseActivity {

    //广告页面图片
    private ImageView mIvAd;
    //背景
    private ImageView mIvLoading;
    //广告停留时间
    private int AD_TIME = 4;
    /**
     * The message code is the only one mHandler handles; gotoHome removes pending messages with
     * this code.
     */
    private static final int AD_JUMP = 1;
    private TextView adJumpText;
    private RelativeLayout adLayout;
    //广告对象
    private AdEntity.AdInfo mAd;


    /**
     * Each AD_JUMP message shows the current AD_TIME, schedules the next message one second later,
     * then decrements. Starting at 4, the messages at 0, 1, 2 and 3 seconds show 4, 3, 2 and 1.
     * The message at 4 seconds finds 0 and hides the text, one second before the five-second ad
     * timer ends.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AD_JUMP:
                    if (AD_TIME == 0) {
                        adJumpText.setVisibility(View.GONE);
                    } else {
                        adJumpText.setText(getResources().getString(R.string.ad_text, AD_TIME + ""));
                        mHandler.sendEmptyMessageDelayed(AD_JUMP, 1000);
                        AD_TIME--;
                    }
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws, so these two
        // calls stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void initView() {
        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        mIvLoading = (ImageView) findViewById(R.id.iv_loading);
        mIvAd = (ImageView) findViewById(R.id.iv_ad);
        adJumpText = (TextView) findViewById(R.id.ad_jump);
    }

    @Override
    protected void initData() {
        // The cache is parsed before the permission request, so mAd is already set when initAd
        // runs after a grant.
        loadCachedData();
        // Nothing else starts until permissionGrant gets request code 2, granted or denied; the
        // number must match the cases below.
        PermissionUtils.requestPermission(this, 2, permissionGrant, true);
    }

    /**
     * Runs when the two-second loading timer ends. The ad is shown only for a cached ad whose path
     * is non-empty; otherwise the app moves straight on.
     */
    private void initAd() {
        //加载缓存广告
        if (mAd != null && !TextUtils.isEmpty(mAd.getPath())) {
            // If the file is missing or cannot be decoded, decodeFile returns null and the ad area
            // shows empty while the timer still runs.
            Bitmap bitmap = BitmapFactory.decodeFile(mAd.getPath());
            mIvAd.setImageBitmap(bitmap);
            adLayout.setVisibility(View.VISIBLE);
            mIvLoading.setVisibility(View.GONE);
            // Only jumptype "1" makes the image open a web view with jumpto and title; any other
            // value leaves it unclickable.
            if ("1".equals(mAd.getJumptype())) {
                mIvAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TransferUtils.getInstance().transferWebView(SplashActivity.this, mAd.getJumpto(), mAd.getTitle(), "");
                    }
                });
            }

            // An alpha from 1.0 to 1.0 changes nothing visible, so the animation only acts as a
            // five-second timer whose end calls gotoHome.
            final AlphaAnimation animAlpha = new AlphaAnimation(1.0F, 1.0F);
            animAlpha.setDuration(5000);
            animAlpha.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    gotoHome();
                }
            });
            mIvAd.startAnimation(animAlpha);
            // The first message is sent at once, so the countdown starts at 4 in step with the
            // timer.
            mHandler.sendEmptyMessage(AD_JUMP);
            adJumpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel() runs onAnimationEnd, which opens the next screen.
                    animAlpha.cancel();
                }
            });
        } else {
            gotoHome();
        }
    }

    private void gotoHome() {
        if (mHandler != null) {
            // Clearing queued messages stops the countdown from touching adJumpText once the
            // screen is being left.
            mHandler.removeMessages(AD_JUMP);
        }
        // The flag defaults to true, so the guide screen opens until false is stored under
        // isFrist.
        boolean isFirst = PreferencesUtils.getInstance(this).getBoolean("isFrist", true);
        Intent intent = new Intent();
        if (isFirst) {
            intent.setClass(SplashActivity.this, GuideActivity.class);
        } else {
            intent.setClass(SplashActivity.this, MainActivity.class);
        }
        startActivity(intent);
        // Finishing keeps the splash out of the back stack, so Back from the next screen does not
        // return here.
        finish();
    }


    /**
     * mAd stays null when the cache is empty, which sends initAd straight to gotoHome.
     */
    private void loadCachedData() {
        String cache = Utils.ReadCacheFile(this, "AdCache.txt");
        if (!TextUtils.isEmpty(cache)) {
            Gson gson = new Gson();
            mAd = gson.fromJson(cache, AdEntity.AdInfo.class);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one in onPageStart so the two calls pair up.
        MobclickAgent.onPageEnd("启动页");
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("启动页");
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    private void enterApp() {
        // The same unchanging alpha serves as a two-second timer on the loading image whose end
        // calls initAd; the startup request is sent right after the timer starts.
        final AlphaAnimation loadingAlpha = new AlphaAnimation(1.0F, 1.0F);
        loadingAlpha.setDuration(2000);
        loadingAlpha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                initAd();
            }
        });
        mIvLoading.startAnimation(loadingAlpha);
        RequestEngine engine = new RequestEngine();
        engine.startingUpToServer(SplashActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded so PermissionUtils can report them through permissionGrant.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, permissionGrant);
    }

    private PermissionUtils.PermissionGrant permissionGrant = new PermissionUtils.PermissionGrant() {

        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 2:
                    // These shared values are set before enterApp; TaskWallActivity builds its
                    // request URL from them.
                    Constant.DEVICEID = Utils.getDeviceId(SplashActivity.this);
                    Constant.PRODUCT_CODE = Utils.getProducted(SplashActivity.this);
                    InitBusinessHelper.initApp(VrApplication.getInstance());
                    enterApp();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPermissionDenyed(int requestCode) {
            switch (requestCode) {
                case 2:
                    // On denial the activity closes without opening another screen.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
