/*
 * Checks the forced-offline path. User 10002 is logged into the IM through
 * InitBusinessHelper.refreshSig, and a counting watcher is registered with ForceOfflineManager.
 * TIMManager.forceOffline must then notify the watcher once and leave the app logged out. It must
 * also leave an empty token and the home screen's user label reading 未登录.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.tencent.TIMManager;
import com.v1.vr.R;
import com.v1.vr.TestSupport;
import com.v1.vr.cloldsdk.InitBusinessHelper;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.observerle.ForceOfflineManager;
import com.v1.vr.observerle.ForceOfflineWatcher;
import com.v1.vr.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ForceOfflineTest {

    @Test
    public void loggedInElsewhereClearsLoginAndTellsWatchers() throws Exception {
        TestSupport.login(TestSupport.backend(), "10002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PreferencesUtils prefs = PreferencesUtils.getInstance(main);
        InitBusinessHelper.refreshSig(main, "10002", prefs.getString("token", ""));
        // refreshSig logs in asynchronously, so the looper is idled until the IM login user
        // matches.
        TestSupport.waitUntil(() -> "10002".equals(TIMManager.getInstance().getLoginUser()));
        AtomicInteger notified = new AtomicInteger();
        ForceOfflineWatcher watcher = notified::incrementAndGet;
        ForceOfflineManager.getInstance().add(watcher);
        TIMManager.getInstance().forceOffline();
        TestSupport.waitUntil(() -> notified.get() == 1);
        // Unregistered once it has fired, so it counts no later notifications.
        ForceOfflineManager.getInstance().delete(watcher);
        assertFalse(VrLogininfo.getInstance().isLogin());
        // The null default tells an empty stored token apart from a missing one.
        assertEquals("", prefs.getString("token", null));
        assertEquals("未登录", ((TextView) main.findViewById(R.id.tv_user)).getText().toString());
    }
}
