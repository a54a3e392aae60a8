/*
 * Tests nickname editing against the backend's user records. The editor is opened from the
 * profile, shows the current name, saves a new one and finishes with RESULT_OK, and the profile
 * then shows that name. Local rules on length and format reject input with a toast before any
 * request. A refused token leaves the editor open and the stored name unchanged.
 */
package com.v1.vr.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.TestSupport;
import com.v1.vr.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyNickNameActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
    }

    private static void submit(ModifyNickNameActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.et_nickname)).setText(name);
        activity.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void nicknameChangeIsSavedAndShownOnProfile() throws Exception {
        TestSupport.login(backend, "10002");
        MessageActivity profile = Robolectric.buildActivity(MessageActivity.class).setup().get();
        profile.findViewById(R.id.update_nickname).performClick();
        // TestSupport.next builds the activity that the profile started from the click.
        ModifyNickNameActivity edit = TestSupport.next(profile);
        assertEquals("lisi", ((EditText) edit.findViewById(R.id.et_nickname)).getText().toString());

        submit(edit, "李四_2");
        TestSupport.waitUntil(edit::isFinishing);
        assertEquals("李四_2", backend.user("10002").get("nickname").getAsString());

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Robolectric does not deliver the editor's result on its own, so the test feeds the
        // started intent back with RESULT_OK. The data is null, so the new name the profile shows
        // cannot come from the result data.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("李四_2", ((TextView) profile.findViewById(R.id.nickname)).getText().toString());
    }

    @Test
    public void nicknameRulesAndRefusedTokenKeepTheOldName() throws Exception {
        TestSupport.login(backend, "10001");
        ModifyNickNameActivity edit = Robolectric.buildActivity(ModifyNickNameActivity.class).setup().get();
        // Each rule is checked in turn without waiting, so every toast appears right after its
        // click. An empty name is too short, eleven characters are over the limit of ten, and a
        // leading underscore breaks the format.
        submit(edit, "");
        assertEquals("昵称太短,长度（1-10）个字！", ShadowToast.getTextOfLatestToast());
        submit(edit, "一二三四五六七八九十甲");
        assertEquals("昵称太长,长度（1-10）个字！", ShadowToast.getTextOfLatestToast());
        submit(edit, "_zhang");
        assertEquals("昵称格式错误", ShadowToast.getTextOfLatestToast());

        // With the token set cleared the server refuses the change, so the editor stays open and
        // the stored nickname keeps its seeded value.
        backend.tokens.clear();
        submit(edit, "张三丰");
        TestSupport.waitUntil(() -> "token无效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        assertEquals("张三", backend.user("10001").get("nickname").getAsString());
    }
}
