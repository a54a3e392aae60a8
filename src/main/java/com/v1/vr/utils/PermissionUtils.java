/*
 * Handles runtime permissions through small integer request codes that each map to a single
 * permission, and reports the outcome through PermissionGrant. requestPermission checks the
 * permission and asks for it. The activity's permission-result callback is expected to pass its
 * arguments on to requestPermissionsResult, which reports the user's answer through the same
 * interface.
 */
package com.v1.vr.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * 类描述：运行时权限。请求码：2 读取手机状态，4 相机，8 存储。
 */
public class PermissionUtils {

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);

        void onPermissionDenyed(int requestCode);
    }

    private static String getPermission(int requestCode) {
        switch (requestCode) {
            case 2:
                return Manifest.permission.READ_PHONE_STATE;
            case 4:
                return Manifest.permission.CAMERA;
            case 8:
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            default:
                // An unknown code yields null, and both public methods then return without calling
                // the listener at all.
                return null;
        }
    }

    /**
     * 已授权时直接回调；未授权时request为true则向用户申请，否则按拒绝回调
     */
    public static void requestPermission(Activity activity, int requestCode, PermissionGrant grant, boolean request) {
        String permission = getPermission(requestCode);
        if (permission == null) {
            return;
        }
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted(requestCode);
        } else if (request) {
            // The user's answer arrives later through the activity's result callback, not here.
            activity.requestPermissions(new String[]{permission}, requestCode);
        } else {
            grant.onPermissionDenyed(requestCode);
        }
    }

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant) {
        if (getPermission(requestCode) == null) {
            return;
        }
        // Only the first result is read, since each request asks for one permission; an empty
        // array, as when the request is interrupted, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted(requestCode);
        } else {
            grant.onPermissionDenyed(requestCode);
        }
    }
}
