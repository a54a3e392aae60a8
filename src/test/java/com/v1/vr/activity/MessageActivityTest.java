/*
 * Exercises the profile screen for users logged in through TestSupport.login. It covers the
 * profile text and avatar, an avatar change through a bottom sheet, gallery-pick and crop results,
 * and logout through a yes/no sheet. Outcomes are compared with the backend's stored user record,
 * the VrLogininfo singleton, saved preferences, the cached head image and the IM SDK's current
 * login user. Work that needs the backend is awaited with TestSupport.waitUntil, while checks that
 * need no round trip are asserted right after the click.
 */
package com.v1.vr.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.TIMManager;
import com.v1.vr.R;
import com.v1.vr.TestSupport;
import com.v1.vr.backend.Backend;
import com.v1.vr.cloldsdk.InitBusinessHelper;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
    }

    /**
     * Logs in before the activity is built, so the screen sees that user during setup; each call
     * builds a new activity.
     */
    private MessageActivity open(String uid) {
        TestSupport.login(backend, uid);
        return Robolectric.buildActivity(MessageActivity.class).setup().get();
    }

    private static String text(MessageActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Searches the decor view of the most recently shown dialog for views whose text matches the
     * label and clicks the first. get(0) throws IndexOutOfBoundsException if the sheet is not
     * showing or has no such entry.
     */
    private static void tapSheet(String label) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void profileShowsNicknameOrUsernameAvatarAndSignRow() throws Exception {
        MessageActivity zhang = open("10001");
        assertEquals("张三", text(zhang, R.id.nickname));
        assertEquals("zhangsan", text(zhang, R.id.sign_name));
        assertEquals(View.VISIBLE, zhang.findViewById(R.id.update_sign).getVisibility());
        // With no picture set, the avatar keeps the default mipmap resource.
        assertEquals(R.mipmap.icon_common_default, shadowOf(((ImageView) zhang.findViewById(R.id.img_info)).getDrawable()).getCreatedFromResId());

        // Adding a picture URL before opening makes the screen load a remote image; the test then
        // waits until the drawable is no longer the default resource.
        backend.user("10002").addProperty("picture", "http://img.api.example/files/ad_launch.png");
        MessageActivity li = open("10002");
        assertEquals("lisi", text(li, R.id.nickname));
        assertEquals(View.GONE, li.findViewById(R.id.update_sign).getVisibility());
        ImageView avatar = (ImageView) li.findViewById(R.id.img_info);
        TestSupport.waitUntil(() -> avatar.getDrawable() != null
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.mipmap.icon_common_default);
    }

    /**
     * Clicks upload, picks the gallery entry and answers the pick with a content URI and result -1
     * (Activity.RESULT_OK). The crop request is only started after that answer, so the steps must
     * run in this order. When cropped is false, the crop result carries no data bitmap.
     */
    private void changeAvatar(MessageActivity activity, boolean cropped) {
        activity.findViewById(R.id.uploadimg).performClick();
        tapSheet("从图片库选择");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, -1, new Intent().setData(Uri.parse("content://media/7")));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent result = new Intent();
        // A 320 by 320 ARGB bitmap stands in for the cropped image returned under the data extra.
        if (cropped) result.putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(crop, -1, result);
    }

    @Test
    public void avatarChangeUploadsAndSavesPictureUrl() throws Exception {
        MessageActivity activity = open("10001");
        changeAvatar(activity, true);
        TestSupport.waitUntil(() -> "头像设置成功".equals(ShadowToast.getTextOfLatestToast()));

        String url = VrLogininfo.getInstance().getPicture();
        assertEquals(url, backend.user("10001").get("picture").getAsString());
        File saved = new File(activity.getFilesDir(), "ImgCach/head.jpg");
        // The cached head.jpg under the files dir must hold exactly the bytes that the saved URL
        // serves, so the upload and the local cache agree.
        assertArrayEquals(Files.readAllBytes(saved.toPath()), RequestManager.load(url, null));
    }

    @Test
    public void avatarMissingOrRefusedShowsFailure() throws Exception {
        MessageActivity activity = open("10002");
        changeAvatar(activity, false);
        // A crop result without a bitmap is rejected at once, with no upload, so the toast is
        // asserted immediately.
        assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());
        // Clearing the backend's tokens makes it refuse the stored token, so the upload fails and
        // the saved picture stays empty.
        backend.tokens.clear();
        changeAvatar(activity, true);
        TestSupport.waitUntil(() -> "头像设置失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", VrLogininfo.getInstance().getPicture());
    }

    @Test
    public void logoutThroughSheetClearsLoginTokenAndIm() throws Exception {
        MessageActivity activity = open("10001");
        // Starts the IM login with the stored token and waits for it, so the later null check on
        // the IM user proves that logout ended it.
        InitBusinessHelper.refreshSig(activity, "10001", PreferencesUtils.getInstance(activity).getString("token", ""));
        TestSupport.waitUntil(() -> "10001".equals(TIMManager.getInstance().getLoginUser()));

        activity.findViewById(R.id.button1).performClick();
        // Answering no only closes the sheet; the user stays logged in.
        tapSheet("否");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(VrLogininfo.getInstance().isLogin());

        activity.findViewById(R.id.button1).performClick();
        tapSheet("是");
        assertTrue(activity.isFinishing());
        assertFalse(VrLogininfo.getInstance().isLogin());
        // The default of null here shows the token is stored as an empty string, not removed.
        assertEquals("", PreferencesUtils.getInstance(activity).getString("token", null));
        assertNull(TIMManager.getInstance().getLoginUser());
        // The signSwitch preference is written later than the other logout effects, so it is
        // polled.
        TestSupport.waitUntil(() -> "1".equals(PreferencesUtils.getInstance(activity).getString("signSwitch", null)));
    }
}
