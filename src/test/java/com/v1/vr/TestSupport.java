package com.v1.vr;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.tencent.TIMManager;
import com.google.gson.JsonObject;
import com.v1.vr.backend.Backend;
import com.v1.vr.entity.RequestData2;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.utils.PreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Shared steps of the tests: a fresh backend replacement, waiting for answers, the next screen. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts (once) and resets the backend replacement; grants the permissions a user would. */
    public static Backend backend() throws Exception {
        Backend backend = Backend.start();
        backend.reset();
        VrLogininfo.getInstance().clear(RuntimeEnvironment.getApplication());
        TIMManager.getInstance().logout();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return backend;
    }

    /** Logs the user in as LoginActivity would have: login info and a token that the backend knows. */
    public static void login(Backend backend, String uid) {
        JsonObject user = backend.user(uid);
        RequestData2.Body body = new Gson().fromJson(user, RequestData2.Body.class);
        VrLogininfo.getInstance().setUserInfo(body);
        VrLogininfo.getInstance().saveInstance(RuntimeEnvironment.getApplication());
        PreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).putString("token", backend.issueToken(uid));
    }

    /** Runs the main looper until the condition holds (requests answer on background threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** Creates and shows the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
