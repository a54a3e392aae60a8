// Stand-in for JPush's lifecycle hooks: nothing to report to, so they do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
