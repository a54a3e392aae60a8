/*
 * Process-wide registry of opened screens, created lazily under the class lock. Each activity is
 * held through a WeakReference, so recording it does not keep a finished screen in memory.
 */
package com.v1.vr.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：记录打开的VR界面
 */
public class VRActivityManager {
    private static VRActivityManager instance;
    /**
     * Nothing here removes entries; a cleared reference just returns null from get().
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized VRActivityManager getInstance() {
        if (instance == null) {
            instance = new VRActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }
}
