/*
 * Shares a title and link as plain text. It finds every activity that accepts a text send intent,
 * lists their labels in a dialog, and starts the chosen one directly. The listener hears failure
 * when no app can receive the text or the launch fails, success once the chosen activity has
 * started, or cancel when the dialog is closed by back or an outside touch.
 */
package com.v1.vr.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.v1.vr.entity.ShareData;

import java.util.List;

/**
 * 类描述：分享。列出可分享的应用，选中后通过系统分享发出标题和链接。
 */
public class ShareUtils {

    public interface OnShareListener {
        void onSuccess();

        void onFailure(int errCode, String errMsg);

        void onCancel();
    }

    private static ShareUtils instance;

    /**
     * The context is not used; every caller shares the one instance, which keeps no state between
     * calls.
     */
    public static synchronized ShareUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ShareUtils();
        }
        return instance;
    }

    public void showShareDialog(final Activity activity, ShareData shareData, final OnShareListener listener) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareData.getTitle());
        // The text is the title, a space, then the link.
        intent.putExtra(Intent.EXTRA_TEXT, shareData.getTitle() + " " + shareData.getUrl());
        final PackageManager pm = activity.getPackageManager();
        final List<ResolveInfo> targets = pm.queryIntentActivities(intent, 0);
        // With no receiving app, the failure callback fires and no dialog is shown.
        if (targets.isEmpty()) {
            listener.onFailure(-1, "没有可分享的应用");
            return;
        }
        // Labels are built in the same order as targets, so the index the dialog reports picks the
        // matching activity.
        String[] names = new String[targets.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(targets.get(i).loadLabel(pm));
        }
        new AlertDialog.Builder(activity).setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ResolveInfo target = targets.get(which);
                        // Pinning the component sends the intent straight to the picked app
                        // instead of showing the system chooser.
                        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
                        try {
                            activity.startActivity(intent);
                            // Success means the target activity was started, not that the user
                            // finished sharing there.
                            listener.onSuccess();
                        } catch (ActivityNotFoundException e) {
                            listener.onFailure(-1, e.getMessage());
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                }).show();
    }
}
