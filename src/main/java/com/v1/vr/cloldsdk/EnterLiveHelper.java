package com.v1.vr.cloldsdk;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.TIMManager;
import com.unity3d.player.UnityPlayer;
import com.v1.vr.utils.Logger;

/**
 * 类描述：直播聊天室。加入、退出IM群组，在当前群组发送聊天消息。
 */
public class EnterLiveHelper {
    private static final String TAG = "EnterLiveHelper";
    private static EnterLiveHelper instance;
    private String roomId;

    public static synchronized EnterLiveHelper getInstance() {
        if (instance == null) {
            instance = new EnterLiveHelper();
        }
        return instance;
    }

    public void joinIMChatRoom(UnityPlayer player, String roomId) {
        boolean ok = TIMManager.getInstance().joinGroup(roomId);
        if (ok) {
            this.roomId = roomId;
        }
        Logger.i(TAG, "joinIMChatRoom " + roomId + " : " + ok);
    }

    /**
     * @param isExit 是否同时退出直播（此处只退出聊天室）
     */
    public void quiteIMChatRoom(UnityPlayer player, boolean isExit, String roomId) {
        Logger.i(TAG, "quiteIMChatRoom " + roomId + " : " + TIMManager.getInstance().quitGroup(roomId));
        if (roomId != null && roomId.equals(this.roomId)) {
            this.roomId = null;
        }
    }

    public void sendChatMessage(Activity activity, String msg) {
        if (!TIMManager.getInstance().sendGroupMessage(roomId, msg)) {
            Toast.makeText(activity, "消息发送失败", Toast.LENGTH_SHORT).show();
        }
    }
}
