/*
 * Callback interface with one method, called by ForceOfflineManager.notifyWatchers on each
 * registered watcher.
 */
package com.v1.vr.observerle;

/**
 * 类描述：账号在别处登录时的观察者
 */
public interface ForceOfflineWatcher {
    void notifyForceOffline();
}
