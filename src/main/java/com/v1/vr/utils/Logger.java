/*
 * Thin wrappers over android.util.Log for the info, debug, error and warning levels; each writes
 * only while Constant.isDebug is true and otherwise drops the message.
 */
package com.v1.vr.utils;

import android.util.Log;

/**
 * 类描述：日志，仅调试时输出。
 */
public class Logger {

    public static void i(String tag, String msg) {
        if (Constant.isDebug) Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (Constant.isDebug) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (Constant.isDebug) Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (Constant.isDebug) Log.w(tag, msg);
    }
}
