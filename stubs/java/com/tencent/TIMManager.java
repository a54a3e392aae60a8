// Stand-in for Tencent IM's manager: login state and group chat kept in memory, no service.
// forceOffline() plays the service's "logged in elsewhere" event.
package com.tencent;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unlike the real SDK, init and disableBeaconReport do nothing here, and no call in this class
 * reaches Tencent's service.
 */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private String loginUser;
    private TIMUserStatusListener statusListener;
    private final Set<String> joinedGroups = new LinkedHashSet<>();
    private final Map<String, List<String>> groupMessages = new HashMap<>();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void disableBeaconReport() {
    }

    public void init(Context context) {
    }

    /**
     * Any non-empty signature is accepted and the callback runs before login returns, whereas the
     * real login has the server verify the signature first.
     */
    public synchronized void login(int sdkAppId, TIMUser user, String userSig, TIMCallBack cb) {
        if (userSig == null || userSig.isEmpty()) {
            cb.onError(70001, "no user signature");
            return;
        }
        if (user == null || user.getIdentifier() == null || user.getIdentifier().isEmpty()) {
            cb.onError(70002, "no user identifier");
            return;
        }
        loginUser = user.getIdentifier();
        cb.onSuccess();
    }

    public synchronized void setUserStatusListener(TIMUserStatusListener listener) {
        statusListener = listener;
    }

    public synchronized void logout() {
        loginUser = null;
        joinedGroups.clear();
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    public void forceOffline() {
        TIMUserStatusListener listener;
        synchronized (this) {
            logout();
            listener = statusListener;
        }
        if (listener != null) {
            listener.onForceOffline();
        }
    }

    public synchronized boolean joinGroup(String groupId) {
        if (loginUser == null || groupId == null) {
            return false;
        }
        joinedGroups.add(groupId);
        return true;
    }

    public synchronized boolean quitGroup(String groupId) {
        if (loginUser == null) {
            return false;
        }
        return joinedGroups.remove(groupId);
    }

    public synchronized boolean sendGroupMessage(String groupId, String text) {
        if (loginUser == null || !joinedGroups.contains(groupId)) {
            return false;
        }
        List<String> messages = groupMessages.get(groupId);
        if (messages == null) {
            messages = new ArrayList<>();
            groupMessages.put(groupId, messages);
        }
        messages.add(text);
        return true;
    }

    public synchronized List<String> getGroupMessages(String groupId) {
        List<String> messages = groupMessages.get(groupId);
        return messages == null ? new ArrayList<String>() : new ArrayList<>(messages);
    }

    public synchronized Set<String> getJoinedGroups() {
        return new LinkedHashSet<>(joinedGroups);
    }
}
