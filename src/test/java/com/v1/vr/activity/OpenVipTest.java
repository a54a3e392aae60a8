/*
 * Tests the VIP purchase screen, which fills listView asynchronously with the packages and shows
 * the ticket price and the ticket button. With the vip extra set to 1 the ticket button is hidden,
 * and without a network only a toast appears. A package tap opens Bill_vip_info. A ticket purchase
 * opens the bill when logged in and the login screen otherwise. Once the login result comes back,
 * the user info is fetched again from the backend. Started activities are built by hand from the
 * recorded intents, because Robolectric does not launch them.
 */
package com.v1.vr.activity;

import static com.v1.vr.activity.PayTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.TestSupport;
import com.v1.vr.backend.Backend;
import com.v1.vr.entity.VrLogininfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OpenVipTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
    }

    /**
     * Passes the vip extra and waits for the adapter, since the list is filled only after the
     * package request returns.
     */
    private OpenVip open(int vip) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenVip.class).putExtra("vip", vip);
        OpenVip activity = Robolectric.buildActivity(OpenVip.class, intent).setup().get();
        TestSupport.waitUntil(() -> activity.listView.getAdapter() != null);
        return activity;
    }

    /**
     * The ticket button opens a dialog of counts; the count is chosen by its visible label, such
     * as 5张.
     */
    private void buyTickets(OpenVip vip, String count) {
        vip.findViewById(R.id.tao3).performClick();
        ArrayList<View> items = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(items, count, View.FIND_VIEWS_WITH_TEXT);
        items.get(0).performClick();
    }

    @Test
    public void listShowsPackagesAndTicketVipExtraHidesTicketButton() throws Exception {
        OpenVip vip = open(0);
        assertEquals(2, vip.listView.getAdapter().getCount());
        View row = vip.listView.getAdapter().getView(1, null, vip.listView);
        assertEquals("年度会员", ((TextView) row.findViewById(R.id.type)).getText().toString());
        assertEquals("¥168", ((TextView) row.findViewById(R.id.type_price)).getText().toString());
        assertEquals("直播观影券", text(vip, R.id.guanyingquan));
        assertEquals("¥5/张", text(vip, R.id.guanquanprice));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.tao3).getVisibility());

        // Opening with vip 1 hides the ticket button.
        assertEquals(View.GONE, open(1).findViewById(R.id.tao3).getVisibility());
    }

    @Test
    public void noNetworkShowsToast() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen shows its toast during setup and never sets an
        // adapter.
        shadowOf(cm).setActiveNetworkInfo(null);
        OpenVip vip = Robolectric.buildActivity(OpenVip.class).setup().get();
        assertTrue(ShadowToast.showedToast("当前没网络！"));
        assertNull(vip.listView.getAdapter());
    }

    @Test
    public void tapOnPackageOpensItsBill() throws Exception {
        OpenVip vip = open(0);
        shadowOf(vip.listView).performItemClick(0);
        Bill_vip_info bill = TestSupport.next(vip);
        assertEquals("月度会员", text(bill, R.id.type_taocan));
        assertEquals("¥15", text(bill, R.id.pricenum));
        // The monthly package at position 0 hides the address row; the yearly one at position 1
        // shows it.
        assertEquals(View.GONE, bill.findViewById(R.id.rl_address).getVisibility());

        shadowOf(vip.listView).performItemClick(1);
        bill = TestSupport.next(vip);
        assertEquals("年度会员", text(bill, R.id.type_taocan));
        assertEquals("365天", text(bill, R.id.timedate));
        assertEquals(View.VISIBLE, bill.findViewById(R.id.rl_address).getVisibility());
    }

    @Test
    public void ticketCountOpensBillWhenLoggedIn() throws Exception {
        TestSupport.login(backend, "10001");
        OpenVip vip = open(0);
        buyTickets(vip, "5张");
        Bill_vip_info bill = TestSupport.next(vip);
        assertEquals("直播观影券", text(bill, R.id.type_taocan));
        // Five tickets at ¥5 each give ¥25.0, shown in floating-point form.
        assertEquals("¥25.0", text(bill, R.id.pricenum));
    }

    @Test
    public void ticketsLoggedOutOpenLoginThenUserInfoIsRefreshed() throws Exception {
        OpenVip vip = open(0);
        buyTickets(vip, "3张");
        Intent login = shadowOf(vip).getNextStartedActivity();
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginActivity.findViewById(R.id.et_username)).setText("zhangsan");
        ((EditText) loginActivity.findViewById(R.id.et_password)).setText("zs123456");
        loginActivity.findViewById(R.id.btn_login).performClick();
        TestSupport.waitUntil(loginActivity::isFinishing);

        // The ticket count is changed on the backend after the login but before the result is
        // delivered, so seeing 9 proves that the result triggers a new fetch.
        backend.user("10001").addProperty("liveticket", "9");
        shadowOf(vip).receiveResult(login, shadowOf(loginActivity).getResultCode(), shadowOf(loginActivity).getResultIntent());
        TestSupport.waitUntil(() -> "9".equals(VrLogininfo.getInstance().getLiveTicket()));
        // No log message written during this flow may contain a token= parameter.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("token=")));
    }
}
