/*
 * A single shared helper around the TIMManager group calls for a live room. joinIMChatRoom keeps
 * the room id only when the join succeeds, and sendChatMessage sends to that kept id, so a
 * successful join has to come first. Quitting uses the id passed in, and the kept id is left
 * unchanged.
 */
package com.v1.vr.cloldsdk;

import android.app.Activity;

import com.tencent.TIMManager;
import com.unity3d.player.UnityPlayer;

/**
 * 类描述：直播聊天室。加入、退出IM群组，在当前群组发送聊天消息。
 */
public class EnterLiveHelper {
    private static EnterLiveHelper instance;
    private String roomId;

    public static synchronized EnterLiveHelper getInstance() {
        if (instance == null) {
            instance = new EnterLiveHelper();
        }
        return instance;
    }

    public void joinIMChatRoom(UnityPlayer player, String roomId) {
        if (TIMManager.getInstance().joinGroup(roomId)) {
            this.roomId = roomId;
        }
    }

    /**
     * @param isExit 是否同时退出直播（此处只退出聊天室）
     */
    public void quiteIMChatRoom(UnityPlayer player, boolean isExit, String roomId) {
        TIMManager.getInstance().quitGroup(roomId);
    }

    public void sendChatMessage(Activity activity, String msg) {
        TIMManager.getInstance().sendGroupMessage(roomId, msg);
    }
}
