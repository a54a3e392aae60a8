/*
 * Shared registry of ForceOfflineWatcher objects: add and delete maintain the list, and
 * notifyWatchers calls each registered watcher once, in registration order.
 */
package com.v1.vr.observerle;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：强制下线通知，主页收到下线广播后通知所有观察者
 */
public class ForceOfflineManager {

    private static ForceOfflineManager instance;
    private final List<ForceOfflineWatcher> watchers = new ArrayList<>();

    public static synchronized ForceOfflineManager getInstance() {
        if (instance == null) {
            instance = new ForceOfflineManager();
        }
        return instance;
    }

    public void add(ForceOfflineWatcher watcher) {
        // Equal watchers are kept only once, so registering twice still gives a single callback.
        if (!watchers.contains(watcher)) {
            watchers.add(watcher);
        }
    }

    public void delete(ForceOfflineWatcher watcher) {
        watchers.remove(watcher);
    }

    public void notifyWatchers() {
        // Iterating a copy lets a watcher remove itself during its callback without a
        // ConcurrentModificationException.
        for (ForceOfflineWatcher watcher : new ArrayList<>(watchers)) {
            watcher.notifyForceOffline();
        }
    }
}
