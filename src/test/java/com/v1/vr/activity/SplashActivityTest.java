/*
 * Robolectric tests of the splash start-up paths: a first start that goes through the guide, a
 * later start that shows the cached ad, and a denied phone-state permission. The choice of path
 * rests on the isFrist preference and the AdCache.txt file, both kept in the application across
 * activity builds within a test. The ad test therefore primes them with one splash run before
 * building the splash it checks.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.v1.vr.R;
import com.v1.vr.TestSupport;
import com.v1.vr.utils.PreferencesUtils;
import com.v1.vr.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        // Sets up the backend before every test; the handle it returns is not needed here.
        TestSupport.backend();
    }

    @Test
    public void firstStartShowsGuideWhichOpensMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GuideActivity guide = TestSupport.next(splash);
        // The splash finishes itself once it has handed over to the guide.
        assertTrue(splash.isFinishing());

        guide.findViewById(R.id.btn_enter).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Entering from the guide stores isFrist as false, so the default of true given here is
        // not what comes back.
        assertFalse(PreferencesUtils.getInstance(guide).getBoolean("isFrist", true));
    }

    @Test
    public void laterStartShowsCachedAdWhoseSkipOpensMainOnceAndTapOpensItsPage() throws Exception {
        // A first splash run writes AdCache.txt, and the wait polls until that file exists.
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.waitUntil(() -> Utils.ReadCacheFile(RuntimeEnvironment.getApplication(), "AdCache.txt") != null);
        // Marking the app as started before switches the next splash from the guide to the ad.
        // Clearing the recorded starts drops the intents of the first run, so
        // getNextStartedActivity below sees only the second run.
        PreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).putBoolean("isFrist", false);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // The ad shows from 2 s to 7 s after the start; 跳过 is tapped at 3.5 s.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        AtomicBoolean skipped = new AtomicBoolean();
        // Posted before setup(), so the tap lands 3.5 s in, inside the ad window. skipped records
        // whether the tap finished the splash at once.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            controller.get().findViewById(R.id.ad_jump).performClick();
            skipped.set(controller.get().isFinishing());
        }, 3500);
        SplashActivity splash = controller.setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ad_layout).getVisibility());
        assertNotNull(((android.widget.ImageView) splash.findViewById(R.id.iv_ad)).getDrawable());
        assertTrue(skipped.get());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second read gives null, so after the skip MainActivity is started exactly once, even
        // though the ad window runs on to 7 s.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The ad image still takes a click on the finished splash and opens WebViewActivity with
        // the ad page in the url extra.
        splash.findViewById(R.id.iv_ad).performClick();
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.vrclient.example/activity/newfilm.html", page.getStringExtra("url"));
    }

    @Test
    public void deniedPhonePermissionFinishesSplash() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With READ_PHONE_STATE denied, setup asks for it through a permission-request intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        // The denial is delivered by hand with request code 2. The splash then finishes and starts
        // nothing.
        splash.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
