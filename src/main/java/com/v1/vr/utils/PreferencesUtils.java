/*
 * Reads and writes string and boolean settings in the private preferences file vr_config.
 */
package com.v1.vr.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类描述：应用配置（登录token、首次启动等）。
 */
public class PreferencesUtils {

    private final SharedPreferences preferences;

    private PreferencesUtils(Context context) {
        // The application context is used so the preferences object holds no reference to an
        // activity.
        preferences = context.getApplicationContext().getSharedPreferences("vr_config", Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper, but all of them read and write the same vr_config file.
     */
    public static PreferencesUtils getInstance(Context context) {
        return new PreferencesUtils(context);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply saves in the background, so the value is readable at once in this process but may
        // not be on disk yet.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
