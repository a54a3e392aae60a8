/*
 * Robolectric tests for the ticket, bought-live and bill lists, and for a device key the backend
 * refuses, all run against the backend from TestSupport. Each list test checks a user with
 * records, then a user with none, then no network, in that order, because offline stays in force
 * for the rest of the test. open logs a uid in and then builds the activity. List rows are read by
 * building one row from the adapter and reading one TextView. Constant.DEVICEID is a static shared
 * by every screen, so it is reset after each test.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.TestSupport;
import com.v1.vr.backend.Backend;
import com.v1.vr.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordsActivitiesTest {

    /**
     * A fresh backend is made in each setUp, and open logs users into it.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
    }

    @After
    public void tearDown() {
        // DEVICEID is static, so a key set by refusedKeyShowsEmptyStateAndMessage could otherwise
        // carry into later tests.
        Constant.DEVICEID = "";
    }

    /**
     * Logs uid in before the build, so the screen's first load during setup() already sees that
     * user.
     */
    private <T extends Activity> T open(Class<T> cls, String uid) {
        TestSupport.login(backend, uid);
        return Robolectric.buildActivity(cls).setup().get();
    }

    /**
     * Waits for an adapter first, since the list gets one only after its data arrives. Builds the
     * row at position with no recycled view and reads the TextView with the given id.
     */
    private static String text(ListView list, int position, int id) throws Exception {
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Clearing the active network info makes the shadow ConnectivityManager report no connection.
     * Nothing restores it within the test, so callers open their offline screen last.
     */
    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void ticketsOfUserNoneAndNoNetwork() throws Exception {
        // User 10001 has two tickets and 10002 has none. The count in the title must agree with
        // the adapter count.
        Live_ticket screen = open(Live_ticket.class, "10001");
        assertEquals("编号：GY20170301002", text(screen.listView, 1, R.id.my_youhui_number));
        assertEquals("使用时间：2017-06-30 23:59", text(screen.listView, 1, R.id.my_youhui_time));
        assertEquals(2, screen.listView.getAdapter().getCount());
        assertEquals("我的观影券(2)", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        Live_ticket none = open(Live_ticket.class, "10002");
        // An empty result is checked only by notFoundLayout becoming visible.
        TestSupport.waitUntil(() -> none.notFoundLayout.getVisibility() == View.VISIBLE);

        offline();
        Live_ticket noNet = open(Live_ticket.class, "10001");
        assertEquals(View.VISIBLE, noNet.findViewById(R.id.rl_notnet).getVisibility());
        // Offline, the screen shows its no-network view and never sets an adapter, so getAdapter()
        // stays null.
        assertNull(noNet.listView.getAdapter());
    }

    @Test
    public void boughtLivesOfUserNoneAndNoNetwork() throws Exception {
        // Here the users are swapped: 10002 has three bought lives and 10001 has none. Rows 0 and
        // 2 carry different states.
        My_sale_goods screen = open(My_sale_goods.class, "10002");
        assertEquals("正在直播", text(screen.listView, 0, R.id.gou_state));
        assertEquals("周末音乐节现场", text(screen.listView, 0, R.id.sale_video_name));
        assertEquals("回看", text(screen.listView, 2, R.id.gou_state));
        assertEquals(3, screen.listView.getAdapter().getCount());

        My_sale_goods none = open(My_sale_goods.class, "10001");
        TestSupport.waitUntil(() -> none.notFoundLayout.getVisibility() == View.VISIBLE);

        offline();
        My_sale_goods noNet = open(My_sale_goods.class, "10002");
        assertEquals(View.VISIBLE, noNet.findViewById(R.id.rl_notnet_s).getVisibility());
        assertNull(noNet.listView.getAdapter());
    }

    @Test
    public void billsOfUserNoneAndNoNetwork() throws Exception {
        // 10002 has four bills, and row 3 shows a different deal state from row 1.
        MybillsActivity screen = open(MybillsActivity.class, "10002");
        assertEquals("交易成功", text(screen.listView, 1, R.id.deal_state));
        assertEquals("X2", text(screen.listView, 1, R.id.num));
        assertEquals("VR足球联赛", text(screen.listView, 1, R.id.vr_billname));
        assertEquals("2017-03-05 19:40", text(screen.listView, 1, R.id.date1));
        assertEquals("未购买", text(screen.listView, 3, R.id.deal_state));
        assertEquals(4, screen.listView.getAdapter().getCount());

        MybillsActivity none = open(MybillsActivity.class, "10001");
        TestSupport.waitUntil(() -> none.noBillsLayout.getVisibility() == View.VISIBLE);

        offline();
        MybillsActivity noNet = open(MybillsActivity.class, "10002");
        assertEquals(View.VISIBLE, noNet.findViewById(R.id.rl_notnetbill).getVisibility());
        assertNull(noNet.listView.getAdapter());
    }

    @Test
    public void refusedKeyShowsEmptyStateAndMessage() throws Exception {
        Constant.DEVICEID = "8600+01"; // the URL carries '+' as ' ': the backend's key differs
        Live_ticket screen = open(Live_ticket.class, "10001");
        TestSupport.waitUntil(() -> screen.notFoundLayout.getVisibility() == View.VISIBLE);
        // Unlike the offline case, a refused key still leaves an adapter, though it is empty
        // (count 0), together with the error toast.
        assertEquals(0, screen.listView.getAdapter().getCount());
        assertEquals("校验失败，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
