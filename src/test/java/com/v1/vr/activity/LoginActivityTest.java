/*
 * Drives the login screen with Robolectric by filling the username and password fields and
 * clicking the login button. The success case checks several effects of one login. The activity
 * finishes with a result, and the stored token matches the one in the returned body. The shared
 * VrLogininfo singleton is marked logged in, the main screen's user label changes, and the IM SDK
 * ends up logged in as the same uid. The failure cases check the toasts, and check that the screen
 * stays open with nobody logged in.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.tencent.TIMManager;
import com.v1.vr.R;
import com.v1.vr.TestSupport;
import com.v1.vr.entity.RequestData2;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    /**
     * Built before the login screen and kept so its user label can be read after the login; the
     * test never clicks anything on it.
     */
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        // Called before either activity is built; this class does not need the returned backend.
        TestSupport.backend();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void submit(String username, String password) {
        ((EditText) activity.findViewById(R.id.et_username)).setText(username);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        // Only the click is simulated; whether the request is sent or rejected locally is decided
        // by the activity from the two field values.
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void loginSavesUserAndTokenAndReturnsUserinfo() throws Exception {
        submit("lisi", "ls654321");
        // The login finishes asynchronously, so the test polls until the activity finishes instead
        // of asserting right after the click.
        TestSupport.waitUntil(activity::isFinishing);

        assertEquals(3, shadowOf(activity).getResultCode());
        RequestData2 userinfo = (RequestData2) shadowOf(activity).getResultIntent().getSerializableExtra("userinfo");
        String token = PreferencesUtils.getInstance(activity).getString("token", "");
        assertEquals(userinfo.getBody().getToken(), token);
        assertTrue(VrLogininfo.getInstance().isLogin());
        assertEquals("10002", VrLogininfo.getInstance().getUid());
        assertEquals("lisi", ((TextView) home.findViewById(R.id.tv_user)).getText().toString());
        // The IM login is awaited by polling instead of asserted, since it may complete after the
        // activity has already finished.
        TestSupport.waitUntil(() -> "10002".equals(TIMManager.getInstance().getLoginUser()));
    }

    @Test
    public void wrongPasswordOrEmptyFieldShowsMessageAndStays() throws Exception {
        // An empty password is rejected without waiting, so the toast is asserted right after the
        // click; the wrong password needs a backend round trip and is polled.
        submit("zhangsan", "");
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
        submit("zhangsan", "wrong");
        TestSupport.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(VrLogininfo.getInstance().isLogin());
    }
}
