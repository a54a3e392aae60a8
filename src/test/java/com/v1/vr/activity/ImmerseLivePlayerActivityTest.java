/*
 * Tests ImmerseLivePlayerActivity by calling its Unity_ methods as the Unity side would.
 * UnityPlayer.SENT records what the activity sends back, and the tests read it through sent. Each
 * test goes through start, which resets the backend, optionally logs a user in and clears SENT. It
 * then builds the activity from the intent that the launch helper starts. The checks cover the
 * init payload, the HUD, back and volume, forced offline, voice input, the comment popup, the chat
 * room, sharing, recharge and the task list.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.unity3d.player.UnityPlayer;
import com.v1.vr.R;
import com.v1.vr.TestSupport;
import com.v1.vr.backend.Backend;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.observerle.ForceOfflineManager;
import com.v1.vr.utils.PreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ImmerseLivePlayerActivityTest {

    /**
     * Returns the argument of the last recorded message to the given method, or null if there is
     * none; element 1 of each entry is the method name and element 2 its argument.
     */
    static String sent(String method) {
        String arg = null;
        for (String[] m : UnityPlayer.SENT.toArray(new String[0][])) {
            if (m[1].equals(method)) arg = m[2];
        }
        return arg;
    }

    static void shareApp(String pkg) {
        // A text/plain ACTION_SEND target labelled with its package name, so the share chooser has
        // an app to offer.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = pkg;
        app.activityInfo.name = pkg + ".Share";
        app.nonLocalizedLabel = pkg;
        shadowOf(getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
    }

    private ImmerseLivePlayerActivity start(String uid, String lid) throws Exception {
        Backend backend = TestSupport.backend();
        if (uid != null) TestSupport.login(backend, uid);
        UnityPlayer.SENT.clear();
        // The launch helper starts the activity from the application context; the started intent
        // is taken from the application's shadow and built into the activity.
        ImmerseLivePlayerActivity.launchImmerseLivePlayerActivity(getApplication(), ImmerseLivePlayerActivity.TYPE_LIVE, lid);
        ImmerseLivePlayerActivity a = Robolectric.buildActivity(ImmerseLivePlayerActivity.class,
                shadowOf(getApplication()).getNextStartedActivity()).setup().get();
        // Runs work that the activity posted during setup, such as the init message.
        shadowOf(a.getMainLooper()).idle();
        return a;
    }

    @Test
    public void homeEntryOpensPlayerAsMenuWithoutLid() throws Exception {
        TestSupport.backend();
        UnityPlayer.SENT.clear();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) home.findViewById(R.id.lv_entries)).performItemClick(null, 3, 3);
        assertEquals(ImmerseLivePlayerActivity.TYPE_MENU, shadowOf(home).peekNextStartedActivity().getIntExtra("type", 0));
        TestSupport.next(home);
        JSONObject init = new JSONObject(sent("Receive_playerInit"));
        assertEquals(ImmerseLivePlayerActivity.TYPE_MENU, init.getInt("type"));
        // In menu mode the init payload carries no lid.
        assertFalse(init.getJSONObject("value").has("lid"));
    }

    @Test
    public void startSendsInitPayloadHudVolumeAndBackFinishes() throws Exception {
        ImmerseLivePlayerActivity a = start("10001", "3001");
        JSONObject init = new JSONObject(sent("Receive_playerInit"));
        // A live start sends type 2 with the user's uid and the lid.
        assertEquals(2, init.getInt("type"));
        assertEquals("10001", init.getJSONObject("value").getString("useruid"));
        assertEquals("3001", init.getJSONObject("value").getString("lid"));

        a.Unity_ShowHUD("正在加载");
        ProgressDialog hud = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        a.Unity_DismissHUD();
        assertFalse(hud.isShowing());

        a.Unity_ShowBackBtn();
        a.findViewById(R.id.back_view).performClick();
        // The back view, once shown, reports a click to Unity as "0".
        assertEquals("0", sent("ClickBackButton"));
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Volume up sends the current stream volume as text.
        assertEquals(String.valueOf(a.getStreamVolume()), sent("SetPlayerVolume"));

        // The background bitmap is taken before back so the test can check that finishing recycles
        // it.
        BitmapDrawable bg = (BitmapDrawable) ((View) a.findViewById(R.id.contain_view).getParent()).getBackground();
        a.onBackPressed();
        shadowOf(a.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertTrue(bg.getBitmap().isRecycled());
        // These calls after finishing have no assertions; they must simply not throw.
        a.onBackPressed();
        a.Unity_ShowKeyboardView();
        a.Unity_DissmisVRShowController();
        shadowOf(a.getMainLooper()).idle();
    }

    @Test
    public void forceOfflineDialogReloginsOrLogsOutAndCloses() throws Exception {
        ImmerseLivePlayerActivity a = start("10002", "3002");
        // Raises the forced-offline sheet as the manager's watchers see it.
        ForceOfflineManager.getInstance().notifyWatchers();
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);

        // Child 2 opens LoginActivity for a result and closes the sheet.
        sheet.getChildAt(2).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Child 1 logs out: the login is cleared, the token is stored as an empty string (the "x"
        // default shows it is not just missing) and the activity finishes.
        sheet.getChildAt(1).performClick();
        shadowOf(a.getMainLooper()).idle();
        assertFalse(VrLogininfo.getInstance().isLogin());
        assertEquals("", PreferencesUtils.getInstance(a).getString("token", "x"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void voiceReportsNoSpeechAndSendsFilteredResult() throws Exception {
        ImmerseLivePlayerActivity a = start(null, "3001");
        RecognizerListener recognizer = ReflectionHelpers.getField(a, "mRecognizerListener");
        // Starts recognition; the listener is read from its private field so results can be fed in
        // by hand.
        a.ArIFlyMscStartHandler();
        recognizer.onResult(new RecognizerResult("{'ws':[{'cw':[{'w':'早先的'}]}]}"), false);
        shadowOf(a.getMainLooper()).idle();
        // After a single partial result and an idle, the activity reports error "1" to Unity,
        // which the test name treats as no speech.
        assertEquals("1", sent("ArIFlyMscOnError"));

        // The first candidate of each group is joined: "你真是" + "笨蛋" + "。", and the filtered word
        // comes back as "**".
        recognizer.onResult(new RecognizerResult("{'ws':[{'cw':[{'w':'你真是'}]},{'cw':[{'w':'笨蛋'},{'w':'笨'}]}]}"), false);
        recognizer.onResult(new RecognizerResult("{'ls':true,'ws':[{'cw':[{'w':'。'}]}]}"), true);
        TestSupport.waitUntil(() -> sent("ArIFlyMscOnResults") != null);
        assertEquals("你真是**。", sent("ArIFlyMscOnResults"));
    }

    @Test
    public void commentPopupSendsFilteredTextButNotEmpty() throws Exception {
        ImmerseLivePlayerActivity a = start(null, "3001");
        a.Unity_ShowKeyboardView();
        shadowOf(a.getMainLooper()).idle();
        PopupWindow popup = shadowOf(getApplication()).getLatestPopupWindow();
        View send = popup.getContentView().findViewById(R.id.input_send);

        // An empty send sends nothing and leaves the popup open; only the second send reaches
        // Unity, as the count of 1 below checks.
        send.performClick();
        ((EditText) popup.getContentView().findViewById(R.id.input_edit)).setText("这球踢得像垃圾");
        send.performClick();
        assertFalse(popup.isShowing());
        TestSupport.waitUntil(() -> sent("Receive_InputMessage") != null);
        // The filtered ending of the text is replaced by "**".
        assertEquals("这球踢得像**", sent("Receive_InputMessage"));
        assertEquals(1, UnityPlayer.SENT.stream().filter(m -> m[1].equals("Receive_InputMessage")).count());

        a.Unity_ShowKeyboardView();
        shadowOf(a.getMainLooper()).idle();
        // Back with the popup open closes the popup, not the activity.
        a.onBackPressed();
        assertFalse(popup.isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void chatRoomJoinSendQuitOnIm() throws Exception {
        ImmerseLivePlayerActivity a = start(null, "3001");
        TIMUser user = new TIMUser();
        user.setIdentifier("10001");
        TIMManager im = TIMManager.getInstance();
        // The IM login needs only an identifier here; both callbacks are ignored.
        im.login(1400025239, user, "sig", new TIMCallBack() { public void onError(int c, String d) { } public void onSuccess() { } });
        a.Unity_SendUserGroup("room_3001");
        a.Unity_SendMessage("大家好");
        // Messages sent while in the group are recorded for that group.
        assertEquals(Collections.singletonList("大家好"), im.getGroupMessages("room_3001"));
        a.Unity_QuitUserGroup("room_3001");
        assertTrue(im.getJoinedGroups().isEmpty());
        im.logout();
    }

    @Test
    public void shareShowsDialogDropsQuickRepeatAndRefusesBadToken() throws Exception {
        shareApp("com.example.chat");
        ImmerseLivePlayerActivity a = start("10001", "3001");
        a.Unity_ShareTheLive("3001");
        // A second share right after the first is dropped, so only one dialog is shown.
        a.Unity_ShareTheLive("3001");
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Item 0 is the app registered by shareApp; choosing it shows a success toast and starts a
        // send intent whose text names the live show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("VR演唱会直播"));

        // A second start with user 10002, storing an invalid token after the launch.
        a = start("10002", "3002");
        PreferencesUtils.getInstance(a).putString("token", "expired");
        a.Unity_ShareTheLive("3002");
        // The share request is refused and a toast asks the user to log in again.
        TestSupport.waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rechargeForwardsAmountAndTaskListGetsLidAndMarkid() throws Exception {
        ImmerseLivePlayerActivity a = start(null, "3001");
        a.Unity_ShowPayController();
        Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MyRechargeActivity.class.getName(), pay.getComponent().getClassName());
        // The money extra of the recharge result is forwarded unchanged to Unity as the account
        // amount.
        shadowOf(a).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("money", "68.00"));
        assertEquals("68.00", sent("Receive_AccountAmount"));

        // The argument is split at "&=" into the lid and markid extras.
        a.Unity_ShowTastListController("3001&=m1");
        Intent tasks = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(TaskWallActivity.class.getName(), tasks.getComponent().getClassName());
        assertEquals("3001", tasks.getStringExtra("lid"));
        assertEquals("m1", tasks.getStringExtra("markid"));
    }
}
