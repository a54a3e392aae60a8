/*
 * Robolectric tests of the Android side of the Unity player. Methods called on the activity show
 * an input overlay and a toast, send typed text, share a live and pass voice-recognition results
 * on. UnityPlayer.SENT is static and records the messages sent back to Unity, so each test clears
 * it first. sent(name), borrowed from ImmerseLivePlayerActivityTest, reads the message sent under
 * that name.
 */
package com.v1.vr.activity;

import static com.v1.vr.activity.ImmerseLivePlayerActivityTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.unity3d.player.UnityPlayer;
import com.v1.vr.R;
import com.v1.vr.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    @Test
    public void inputOverlaySendsTextAndShareShowsDialog() throws Exception {
        TestSupport.login(TestSupport.backend(), "10002");
        UnityPlayer.SENT.clear();
        // Prepares a share target with this package for the share dialog opened later.
        ImmerseLivePlayerActivityTest.shareApp("com.example.mail");
        UnityPlayerActivity a = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        View send = a.findViewById(R.id.input_send);
        // The Unity-facing calls run on a separate thread. Joining it and then idling the main
        // looper lets the UI work they posted finish before the checks.
        Thread unity = new Thread(() -> {
            a.Unity_ShowKeyboardView();
            a.Unity_ShowAlertTitleMessage("直播开始");
        });
        unity.start();
        unity.join();
        shadowOf(a.getMainLooper()).idle();
        assertTrue(send.isShown());
        assertEquals("直播开始", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.input_edit)).setText("今晚的球赛真精彩");
        send.performClick();
        assertEquals("今晚的球赛真精彩", sent("Receive_InputMessage"));
        // Sending hides the input overlay again.
        assertFalse(send.isShown());

        a.Unity_ShareTheLive("3002");
        TestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().size() == 1);
        // Cancelling the share dialog gives a cancel toast once the main looper has run.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(a.getMainLooper()).idle();
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledVoiceLeavesNoTextForTheNextResult() throws Exception {
        UnityPlayer.SENT.clear();
        UnityPlayerActivity a = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The recognizer listener is private, so it is read by reflection to feed results in
        // directly.
        RecognizerListener recognizer = ReflectionHelpers.getField(a, "mRecognizerListener");
        a.ArIFlyMscStartHandler();
        // A partial result (not last) is held back. The cancel must drop it, so only '你好' is sent
        // after the restart.
        recognizer.onResult(new RecognizerResult("{'ws':[{'cw':[{'w':'早先的'}]}]}"), false);
        a.ArIFlyMscCancelHandler();
        a.ArIFlyMscStartHandler();
        recognizer.onResult(new RecognizerResult("{'ls':true,'ws':[{'cw':[{'w':'你好'}]}]}"), true);
        assertEquals("你好", sent("ArIFlyMscOnResults"));
    }
}
