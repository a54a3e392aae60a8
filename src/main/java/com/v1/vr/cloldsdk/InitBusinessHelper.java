/*
 * Connects the app to the Tencent IM SDK. initApp disables beacon reporting and initializes
 * TIMManager. If a VrLogininfo instance exists, it reads the saved token and calls reLoginIM,
 * which posts uid and token to the USER_SIG URL. When the reply's body code is "1", the returned
 * user signature goes to tlsLogin. tlsLogin calls TIMManager login and registers a status
 * listener; on a forced offline, that listener clears the login info and the saved token and
 * broadcasts an action. refreshSig repeats the signature path for a given identifier, and
 * logoutTls logs out and nulls both static helper fields.
 */
package com.v1.vr.cloldsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.TIMUserStatusListener;
import com.v1.vr.entity.RequestData6;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.PreferencesUtils;

import tencent.tls.platform.TLSAccountHelper;
import tencent.tls.platform.TLSLoginHelper;

public class InitBusinessHelper {
	private static String TAG = "InitBusinessHelper";

    private static TLSLoginHelper mLoginHelper;
    private static TLSAccountHelper mAccountHelper;

    private InitBusinessHelper() {

    }

    public static void initApp(final Context context) {
        TIMManager.getInstance().disableBeaconReport();

        // Initialization happens before reLoginIM below, so the login later issued from tlsLogin
        // runs on an initialized manager.
        TIMManager.getInstance().init(context);

        if (VrLogininfo.getInstance() != null){
            PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(context);
            // The default is an empty string when no token is saved, and that empty token is still
            // posted to the server.
            String token = preferencesUtils.getString("token", "");
            reLoginIM(context, VrLogininfo.getInstance().getUid(), token);
        }
    }


    private static void reLoginIM(final Context context, final String uid, String token) {
        Logger.i(TAG, "reLoginIM uid ：" + uid);

        ParamList paramList = new ParamList();
        ParamList.Parameter uidParam = new ParamList.Parameter("uid", uid);
        ParamList.Parameter tokenParam = new ParamList.Parameter("token", token);
        paramList.add(uidParam);
        paramList.add(tokenParam);

        // Product code and device id are filled into the USER_SIG template, while uid and token
        // travel as POST parameters.
        String url = String.format(Constant.USER_SIG, Constant.PRODUCT_CODE, Constant.DEVICEID);
        RequestManager.getInstance().postRequest(context, url, paramList, RequestData6.class,
                new RequestManager.OnResponseListener() {
                    @Override
                    public void onSuccess(Object object, int code, String msg) {
                        Logger.i(TAG, "Registload--" + object.toString());
                        RequestData6 sigResult = (RequestData6) object;

                        // Only the string code "1" counts as success; any other code just logs the
                        // server message, with no retry and no login.
                        if (sigResult.getBody().getCode().equals("1")) {
                            tlsLogin(context, uid, sigResult.getBody().getUserSig());
                        } else {
                            Logger.i(TAG, "Registload--error = " + sigResult.getBody().getMessage());
                        }
                    }


                    @Override
                    public void onFailure(int code, String error) {
                        Logger.i(TAG, "Registload--error = " + error);
                    }
                });
    }


    private static void tlsLogin(final Context context, String uid, String userSig) {
        TIMUser user = new TIMUser();
        user.setIdentifier(uid);
        user.setAppIdAt3rd("YOUR_SDK_APP_ID");
        user.setAccountType("YOUR_ACCOUNT_TYPE");

        // The login result is only logged; the status listener below is registered right after
        // this call, whether or not the login later succeeds.
        TIMManager.getInstance().login(1400025239, user, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.e(TAG, "reLoginIM fail ：" + code + "|" + desc);
            }

            @Override
            public void onSuccess() {
                Logger.i(TAG, "reLoginIM IMLogin succ !");
            }
        });

        TIMUserStatusListener listener = new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                Logger.e(TAG, "onForceOffline->entered!");

                // 向主页发广播，进行强制退出操作
                VrLogininfo.getInstance().clear(context);

                // 清空preference中的登录token
                PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(context);
                preferencesUtils.putString("token", "");

                // The Bundle is empty, so receivers can act on the action string alone.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                intent.setAction("com.v1.vr.cn.forceoffline");
                context.sendBroadcast(intent);
            }

            @Override
            public void onUserSigExpired() {
            }
        };
        // A listener is registered on every tlsLogin call, that is, after each successful
        // signature reply.
        TIMManager.getInstance().setUserStatusListener(listener);
    }

    public static void refreshSig(Context context, String identifier, String token) {
        // A null or empty identifier stops here before any network request; the token is not
        // checked and may be empty.
        if (TextUtils.isEmpty(identifier)) {
            Logger.w(TAG, "refreshSig->with empty identifier");
            return;
        }

        reLoginIM(context, identifier, token);
    }

    public static void logoutTls() {
        TIMManager.getInstance().logout();
        // Both helpers are nulled after logout so that the static fields hold nothing from the old
        // session.
        mLoginHelper = null;
        mAccountHelper = null;
    }
}
