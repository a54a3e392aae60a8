/*
 * Robolectric tests of the video detail screen. They cover the header with its texts, counts,
 * recommendations and carousel, and the member shade with its login, membership and exchange-code
 * paths. They also cover stream choice and playback, likes, shares, comments and replies, and the
 * related list. Each test gets a fresh backend, whose data JSON is both what the screen reads and
 * where tests check what it wrote. build opens the screen for a vid. open also waits for
 * videoDetail. header builds the first list row, where the texts and counts live.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.v1.vr.R;
import com.v1.vr.TestSupport;
import com.v1.vr.backend.Backend;
import com.v1.vr.entity.Comment;
import com.v1.vr.view.viewflow.ViewFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoDetail2ActivityTest {

    /**
     * Tests read and edit this backend's data directly.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
    }

    private static VideoDetail2Activity build(String vid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetail2Activity.class).putExtra("vid", vid);
        // setup() takes the activity through create, start and resume with the vid extra.
        return Robolectric.buildActivity(VideoDetail2Activity.class, intent).setup().get();
    }

    private static VideoDetail2Activity open(String vid) throws Exception {
        VideoDetail2Activity a = build(vid);
        // The detail arrives after the build, so tests that read the header wait for it here
        // first.
        TestSupport.waitUntil(() -> a.videoDetail != null);
        return a;
    }

    /** The list header holding the texts, counts and recommendations. */
    private static View header(VideoDetail2Activity a) {
        // Tests keep the returned view and read it again after later updates, as in
        // freeVideoShowsDetailCountsAndTwoRecommendations.
        return a.refreshListView.getRefreshableView().getAdapter().getView(0, null, null);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    private JsonObject video(String vid) {
        // Play and forward counts are stored under videos.<vid>.
        return backend.data.getAsJsonObject("videos").getAsJsonObject(vid);
    }

    @Test
    public void freeVideoShowsDetailCountsAndTwoRecommendations() throws Exception {
        VideoDetail2Activity a = open("v1001");
        View h = header(a);
        assertEquals("雪山滑翔", text(h, R.id.tv_title));
        // v1001 is free. The four texts are joined with spaces so that one assertion checks them
        // all.
        assertEquals("120播放 8赞 3分享 标清", text(h, R.id.tv_playnum) + " " + text(h, R.id.tv_likenum) + " "
                + text(h, R.id.tv_sharenum) + " " + text(h, R.id.tv_stream));
        assertEquals(View.VISIBLE, shown(h, R.id.lay_cache));
        // A free video shows no member shade.
        assertEquals(View.GONE, shown(a.getWindow().getDecorView(), R.id.lay_shade));
        assertEquals("深海探秘|城市夜景", text(h, R.id.tv_recommend_title) + "|" + text(h, R.id.tv_recommend_title2));
        // Only the first recommendation shows its state mark. With two recommendations the more
        // link shows; recommendationsHideByCount covers one and none.
        assertEquals(View.VISIBLE, shown(h, R.id.tv_recommend_state));
        assertEquals(View.GONE, shown(h, R.id.tv_recommend_state2));
        assertEquals(View.VISIBLE, shown(h, R.id.tv_recommend_more));
        // The comment count and the carousel load apart from the detail, so both are awaited.
        TestSupport.waitUntil(() -> "2".equals(text(h, R.id.tv_comment)) && shown(h, R.id.lay_viewflow) == View.VISIBLE);
        ViewFlow flow = h.findViewById(R.id.vf_viewflow);
        int item = flow.getSelectedItemPosition();
        // Ten seconds of main-looper time move the carousel on by exactly one item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(item + 1, flow.getSelectedItemPosition());
        JsonObject carousels = backend.data.getAsJsonObject("carousels");
        // v1001 is given the carousel of v1002, and a pull down from y 10 to 400 refreshes the
        // screen. The carousel then holds one item and list child 0 is GONE again.
        carousels.add("v1001", carousels.get("v1002"));
        VideoVipListActivityTest.drag(a.refreshListView, 10, 400);
        TestSupport.waitUntil(() -> flow.getAdapter().getCount() == 1 && a.refreshListView.getChildAt(0).getVisibility() == View.GONE);
        // The description starts clipped to 3 lines, and its more link lifts the limit to 100.
        assertEquals(3, ((TextView) h.findViewById(R.id.tv_description)).getMaxLines());
        h.findViewById(R.id.tv_description_more).performClick();
        assertEquals(100, ((TextView) h.findViewById(R.id.tv_description)).getMaxLines());
    }

    @Test
    public void unknownVideoShowsBackendMessageAndNoNetworkItsToast() throws Exception {
        build("v9999");
        // v9999 is unknown, and the backend's message is shown as a toast.
        TestSupport.waitUntil(() -> "视频不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The network is cleared only after the first build, so the second build toasts
        // net_nonetwork at once, with no wait.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        build("v1001");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_nonetwork), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recommendationsHideByCount() throws Exception {
        // v1002 has one recommendation: the block shows, but the second slot, its divider and the
        // more link are gone.
        View one = header(open("v1002"));
        assertEquals(View.VISIBLE, shown(one, R.id.lay_recommend_all));
        assertEquals("雪山滑翔", text(one, R.id.tv_recommend_title));
        for (int id : new int[]{R.id.tv_recommend_more, R.id.v_recommend_divider, R.id.lay_recommend2}) {
            assertEquals(View.GONE, shown(one, id));
        }
        // v1003 has no recommendations and hides the whole block.
        assertEquals(View.GONE, shown(header(open("v1003")), R.id.lay_recommend_all));
    }

    @Test
    public void vipVideoShadeLeadsToLoginVipOrExchangeCode() throws Exception {
        VideoDetail2Activity a = open("v1002");
        View root = a.getWindow().getDecorView();
        // When no one is logged in, the shade offers login and hides the exchange-code link.
        assertEquals(View.VISIBLE, shown(root, R.id.lay_shade));
        assertEquals("本视频仅供会员观看 立即登录", text(root, R.id.tv_tip) + " " + text(root, R.id.tv_pay));
        assertEquals(View.GONE, shown(root, R.id.tv_convertibility));
        root.findViewById(R.id.tv_pay).performClick();
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        // Login is started for a result with request code 101; class name and code are joined to
        // check both.
        assertEquals(LoginActivity.class.getName() + " 101", login.intent.getComponent().getClassName() + " " + login.requestCode);

        // 10001 is not a member (vip 0). After reopening, the pay button opens membership with
        // request code 100 and vip extra 1, and the exchange-code link shows.
        TestSupport.login(backend, "10001");
        VideoDetail2Activity b = open("v1002");
        View root2 = b.getWindow().getDecorView();
        assertEquals("开通会员", text(root2, R.id.tv_pay));
        root2.findViewById(R.id.tv_pay).performClick();
        ShadowActivity.IntentForResult vip = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(OpenVip.class.getName() + " 100 1", vip.intent.getComponent().getClassName() + " " + vip.requestCode
                + " " + vip.intent.getIntExtra("vip", 0));
        root2.findViewById(R.id.tv_convertibility).performClick();
        ExchangeCodeActivity exchange = TestSupport.next(b);
        // An empty code is turned down at once with a toast.
        exchange.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
        ((EditText) exchange.findViewById(R.id.et_code)).setText("VIP2024");
        exchange.findViewById(R.id.btn_ok).performClick();
        TestSupport.waitUntil(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(exchange.isFinishing());
        assertEquals(0, backend.user("10001").get("vip").getAsInt());
        assertEquals(View.VISIBLE, shown(root2, R.id.lay_shade));
        ((EditText) exchange.findViewById(R.id.et_code)).setText("VR8A3K27");
        // A valid code finishes the exchange screen and sets vip to 1 in the backend.
        exchange.findViewById(R.id.btn_ok).performClick();
        TestSupport.waitUntil(exchange::isFinishing);
        assertEquals(1, backend.user("10001").get("vip").getAsInt());
        // The result is handed back by hand as RESULT_OK, and the detail screen then drops its
        // shade.
        shadowOf(b).receiveResult(new Intent(b, ExchangeCodeActivity.class), Activity.RESULT_OK, null);
        assertEquals(View.GONE, shown(root2, R.id.lay_shade));
    }

    /**
     * Taps the cover, takes the player it started, and returns the URI of the VideoView that is
     * the first child of the player's content view.
     */
    private static String play(VideoDetail2Activity a) throws Exception {
        a.findViewById(R.id.iv_content).performClick();
        UtoVRActivity player = TestSupport.next(a);
        VideoView view = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(view).getVideoURIString();
    }

    @Test
    public void coverPlaysStreamAddressAndAnotherStreamChangesIt() throws Exception {
        TestSupport.login(backend, "10002");
        // User 10002 can play v1002, and the default stream is the SD file.
        VideoDetail2Activity vip = open("v1002");
        TestSupport.waitUntil(() -> vip.videoFileInfo != null);
        assertEquals("http://video.api.example/files/v1002_sd.mp4", play(vip));
        // Playing also raises playNum for v1002 in the backend, to 57.
        TestSupport.waitUntil(() -> video("v1002").get("playNum").getAsInt() == 57);

        VideoDetail2Activity free = open("v1001");
        // The stream label opens a sheet. Child 2 switches the label to 高清, and the file info
        // reloads, which is awaited until its URL ends with hd.mp4.
        header(free).findViewById(R.id.tv_stream).performClick();
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        sheet.getChildAt(2).performClick();
        assertEquals("高清", text(header(free), R.id.tv_stream));
        TestSupport.waitUntil(() -> free.videoFileInfo != null && free.videoFileInfo.getUrl().endsWith("hd.mp4"));
        assertEquals("http://video.api.example/files/v1001_hd.mp4", play(free));
    }

    @Test
    public void likeAndShareShowAndRaiseBackendCounts() throws Exception {
        VideoDetail2Activity a = open("v1001");
        View h = header(a);
        h.findViewById(R.id.tv_likenum).performClick();
        // A like raises the count from 8 to 9.
        TestSupport.waitUntil(() -> "9点赞".equals(text(h, R.id.tv_likenum)));

        // A fake chat app that accepts text/plain ACTION_SEND, so the share list has one entry to
        // pick.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.chat";
        app.activityInfo.name = "com.example.chat.ShareActivity";
        app.nonLocalizedLabel = "聊天";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
        a.findViewById(R.id.lay_share).performClick();
        // Picking entry 0 sends text holding the video page URL, and the backend's forward count
        // goes from 3 to 4.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.vrclient.example/video/v1001.html"));
        TestSupport.waitUntil(() -> video("v1001").get("forward").getAsInt() == 4);
    }

    @Test
    public void commentAndReplyShowInListEmptyIsNotSent() throws Exception {
        TestSupport.login(backend, "10001");
        VideoDetail2Activity a = open("v1001");
        // v1001 has two comments before anything is posted.
        TestSupport.waitUntil(() -> a.listAdapter.getCount() == 2);
        header(a).findViewById(R.id.et_comment).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // Publishing empty content only toasts, and the backend still holds 2 comments.
        edit.findViewById(R.id.btn_publish).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertEquals(2, backend.data.getAsJsonObject("comments").getAsJsonArray("v1001").size());

        ((EditText) edit.findViewById(R.id.et_content)).setText("想去现场");
        edit.findViewById(R.id.btn_publish).performClick();
        TestSupport.waitUntil(() -> a.listAdapter.getCount() == 3);
        // A new comment goes to the top of the list, at item 0.
        assertEquals("想去现场", ((Comment) a.listAdapter.getItem(0)).getContent());

        ListView list = a.refreshListView.getRefreshableView();
        // Tapping row 1, lisi's comment, reuses the same edit dialog as a reply. The reply then
        // shows first, prefixed with the name it answers.
        a.listAdapter.getView(1, null, list).performClick();
        ((EditText) edit.findViewById(R.id.et_content)).setText("同感");
        edit.findViewById(R.id.btn_publish).performClick();
        TestSupport.waitUntil(() -> a.listAdapter.getCount() == 4);
        TextView row = a.listAdapter.getView(0, null, list).findViewById(R.id.tv_content);
        assertEquals("回复 lisi：同感", row.getText().toString());
    }

    @Test
    public void moreOpensRelatedListWhoseTapOpensTheVideo() throws Exception {
        VideoDetail2Activity a = open("v1001");
        header(a).findViewById(R.id.tv_recommend_more).performClick();
        // More opens a related list of three titles.
        RecommendListActivity more = TestSupport.next(a);
        ListView list = more.findViewById(R.id.lv_list);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("极光之夜", list.getAdapter().getItem(2));
        // The click is fired with no view at position 2, id 2, and opens the detail for v1004.
        list.performItemClick(null, 2, 2);
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(VideoDetail2Activity.class.getName() + " v1004", next.getComponent().getClassName() + " " + next.getStringExtra("vid"));
    }
}
