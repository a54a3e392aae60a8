/*
 * Drives the app under Robolectric as a JUnit test. An observer on the main looper prints the
 * current screen's visible texts whenever they change. Meanwhile the launch loop advances looper
 * time in 100 ms steps and follows each activity that the current screen starts. The static fields
 * screen and shown are the state that the loop and the observer share.
 */
package com.v1.vr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the app as a user would: `mvn -q test -Dtest=AppLauncher`. Starts the backend
 * replacement, grants the permissions, opens the manifest's launcher activity, runs its timers
 * and prints each screen reached with its texts whenever they change. It starts the app twice:
 * the first start shows the guide (whose button it taps), the later one the launch ad that the
 * first start cached.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /**
     * The activity now on show; the observer reads it on every run.
     */
    private static Activity screen;
    /**
     * Texts last printed for screen; show resets it to null so each new screen prints at least
     * once.
     */
    private static String shown;

    @Test
    public void launch() throws Exception {
        TestSupport.backend();
        final Handler handler = new Handler(Looper.getMainLooper());
        // Runs on the main looper and re-posts itself every 100 ms, so it fires only as the loop
        // idles the looper forward.
        handler.post(new Runnable() {
            @Override
            public void run() {
                String texts = screen == null ? "" : texts(screen);
                if (screen != null && !texts.equals(shown)) {
                    System.out.println(String.format("%6d ms [%s]%s", SystemClock.uptimeMillis(),
                            screen.getClass().getSimpleName(), texts));
                    shown = texts;
                }
                handler.postDelayed(this, 100);
            }
        });
        for (int start = 1; start <= 2; start++) {
            System.out.println("=== start " + start + " ===");
            show(launcher(), null);
            while (screen != null) {
                Intent next = null;
                // At most 100 steps of 100 ms, which is 10 s of looper time per screen; the 20 ms
                // sleep gives background threads real time to answer.
                for (int i = 0; i < 100 && next == null; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(20);
                    View enter = screen.findViewById(R.id.btn_enter);
                    // The enter button is tapped once, at the 21st step, after 2.1 s of looper
                    // time.
                    if (enter != null && i == 20) {
                        System.out.println("tap: " + ((TextView) enter).getText());
                        enter.performClick();
                    }
                    next = shadowOf(screen).getNextStartedActivity();
                }
                // A screen that starts nothing within 10 s ends this start.
                if (next == null) {
                    break;
                }
                show(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            }
        }
    }

    /** Opens the screen; the observer above prints it from its first frame on. */
    private static void show(Class<? extends Activity> cls, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        screen = controller.get();
        shown = null;
        controller.setup();
    }

    private static Class<? extends Activity> launcher() throws ClassNotFoundException {
        // The manifest's launcher activity for this package; the first match is used.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        return Class.forName(info.activityInfo.name).asSubclass(Activity.class);
    }

    private static String texts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        if (activity.getWindow() == null) {
            return "";
        }
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts are gathered depth first, each non-empty one prefixed with " | ".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
