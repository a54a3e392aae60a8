/*
 * Process-wide record of the current user: getInstance loads it once from preferences as JSON,
 * setUserInfo and the setters change it in memory, and saveInstance writes it back. A change
 * survives a restart only if saveInstance runs after it.
 */
package com.v1.vr.entity;

import android.content.Context;

import com.google.gson.Gson;
import com.v1.vr.VrApplication;
import com.v1.vr.utils.PreferencesUtils;

/**
 * 类描述：当前登录用户，保存在配置中
 */
public class VrLogininfo {

    private static final String KEY = "logininfo";
    /**
     * Created lazily in getInstance; Gson skips static fields, so neither this nor KEY ends up in
     * the saved JSON.
     */
    private static VrLogininfo instance;

    /**
     * A fresh instance starts with an empty uid, not null.
     */
    private String uid = "";
    private String username;
    private String nickname;
    private String picture;
    //0：本站账号
    private String userType;
    private int vip;
    private int buy;
    private float balance;
    //观影券张数
    private String liveTicket;
    private boolean isLogin;

    public static synchronized VrLogininfo getInstance() {
        if (instance == null) {
            String json = PreferencesUtils.getInstance(VrApplication.getInstance()).getString(KEY, null);
            // Without saved JSON a logged-out default is used; otherwise the stored copy comes
            // back with the values it had when saved.
            instance = json == null ? new VrLogininfo() : new Gson().fromJson(json, VrLogininfo.class);
        }
        return instance;
    }

    /**
     * 登录或刷新用户信息后写入
     */
    public void setUserInfo(RequestData2.Body body) {
        uid = body.uid;
        username = body.username;
        nickname = body.nickname;
        picture = body.picture;
        userType = body.usertype;
        vip = body.vip;
        balance = body.balance;
        liveTicket = body.liveticket;
        // Any call marks the user as logged in; buy is not taken from the body and keeps its
        // earlier value.
        isLogin = true;
    }

    public void saveInstance(Context context) {
        PreferencesUtils.getInstance(context).putString(KEY, new Gson().toJson(this));
    }

    public void clear(Context context) {
        // Swaps the shared instance for a logged-out one; references fetched earlier from
        // getInstance still hold the old values.
        instance = new VrLogininfo();
        PreferencesUtils.getInstance(context).putString(KEY, null);
    }

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isLogin(Context context) {
        // Ignores context and reads the shared instance, which after clear can differ from this
        // object.
        return getInstance().isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public void setUserDynamic(int isBuy, int isVip, float balance) {
        this.buy = isBuy;
        this.vip = isVip;
        this.balance = balance;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getUserType() {
        return userType;
    }

    public int getVip() {
        return vip;
    }

    public int getBuy() {
        return buy;
    }

    public float getBalance() {
        return balance;
    }

    public String getLiveTicket() {
        return liveTicket;
    }
}
