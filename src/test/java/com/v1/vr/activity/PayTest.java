/*
 * Tests payment flows in Bill_vip_info, Vr_pay, LivePayActivity and MyRechargeActivity against the
 * backend's commodities, orders and users data. PayTask.setPaidForTest decides whether the payment
 * SDK reports success. The static helpers build bill and goods-pay screens from commodity JSON,
 * and other test classes reuse them. In these tests an unpaid order keeps status 0 and a paid one
 * has status 1. The backend holds four orders before a test adds any, so the first new order is
 * VR100005 and the next is VR100006.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.v1.vr.R;
import com.v1.vr.TestSupport;
import com.v1.vr.backend.Backend;
import com.v1.vr.entity.OpenVipInfo;
import com.v1.vr.entity.VrGoods;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
    }

    @After
    public void tearDown() {
        // The paid flag is static and outlives a test, so it is reset after each one.
        PayTask.setPaidForTest(false);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Deserializes the commodity with the given id from the backend's commodities object into the
     * requested entity class with Gson.
     */
    static <T> T commodity(Backend b, String id, Class<T> cls) {
        return new Gson().fromJson(b.data.getAsJsonObject("commodities").get(id), cls);
    }

    /**
     * Builds a VIP-package bill with type 10001, the list position and the commodity as a Vipinfo,
     * under the extra keys written here.
     */
    static Bill_vip_info vipBill(Backend b, String id, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Bill_vip_info.class).putExtra("type", 10001)
                .putExtra("positon", position).putExtra("type1", commodity(b, id, OpenVipInfo.Vipinfo.class));
        return Robolectric.buildActivity(Bill_vip_info.class, intent).setup().get();
    }

    /**
     * Builds the goods payment screen with the commodity passed as a DataGood under Vrgood.
     */
    static Vr_pay goodsPay(Backend b, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Vr_pay.class)
                .putExtra("Vrgood", commodity(b, id, VrGoods.DataGood.class));
        return Robolectric.buildActivity(Vr_pay.class, intent).setup().get();
    }

    private JsonObject order(String id) {
        return backend.data.getAsJsonObject("orders").getAsJsonObject(id);
    }

    /**
     * Saves the name, phone and address preferences, which the bill and goods-pay screens read as
     * the shipping address.
     */
    private void saveAddress() {
        PreferencesUtils prefs = PreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("name", "王五");
        prefs.putString("phone", "13800000000");
        prefs.putString("address", "北京市海淀区1号");
    }

    @Test
    public void ticketOrderNotPaidShowsFailure() throws Exception {
        TestSupport.login(backend, "10001");
        // A ticket bill uses type 10002, a count of 3 and commodity 201 as a Live_tikt.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Bill_vip_info.class).putExtra("type", 10002)
                .putExtra("num", 3).putExtra("type2", commodity(backend, "201", OpenVipInfo.Live_tikt.class));
        Bill_vip_info bill = Robolectric.buildActivity(Bill_vip_info.class, intent).setup().get();
        bill.wechatCheck.setChecked(true);
        bill.alipayCheck.setChecked(true);
        // The two payment checkboxes exclude each other, so checking Alipay clears WeChat.
        assertFalse(bill.wechatCheck.isChecked());
        bill.findViewById(R.id.button_pay_1).performClick();

        TestSupport.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("201", order("VR100005").get("commodityid").getAsString());
        // Three tickets at 5 each give a total of 15.0; the order is created but stays unpaid, so
        // the user keeps their 2 tickets.
        assertEquals("15.0", order("VR100005").get("total").getAsString());
        assertEquals("0", order("VR100005").get("status").getAsString());
        assertEquals("2", backend.user("10001").get("liveticket").getAsString());
        assertFalse(bill.isFinishing());
    }

    @Test
    public void paidOrdersTakeEffectAndFinish() throws Exception {
        TestSupport.login(backend, "10001");
        saveAddress();
        PayTask.setPaidForTest(true);
        OpenVip vip = Robolectric.buildActivity(OpenVip.class).setup().get();
        TestSupport.waitUntil(() -> vip.listView.getAdapter() != null);
        // Position 1 is the yearly package, whose bill has the address row; saveAddress supplied
        // that address beforehand.
        shadowOf(vip.listView).performItemClick(1);
        Intent billIntent = shadowOf(vip).getNextStartedActivity();
        Bill_vip_info bill = Robolectric.buildActivity(Bill_vip_info.class, billIntent).setup().get();
        bill.alipayCheck.setChecked(true);
        bill.findViewById(R.id.button_pay_1).performClick();
        TestSupport.waitUntil(bill::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.user("10001").get("vip").getAsInt());
        // The backend has already set vip to 1, and delivering the bill's result makes the VIP
        // screen reload the user so the singleton catches up.
        shadowOf(vip).receiveResult(billIntent, shadowOf(bill).getResultCode(), null);
        TestSupport.waitUntil(() -> VrLogininfo.getInstance().getVip() == 1);

        Vr_pay pay = goodsPay(backend, "301");
        pay.invoiceCheck.setChecked(true);
        // Checking the invoice box reveals the company title field.
        assertEquals(View.VISIBLE, pay.companyEdit.getVisibility());
        pay.companyEdit.setText("某某科技公司");
        pay.alipayCheck.setChecked(true);
        pay.findViewById(R.id.button_pay).performClick();
        TestSupport.waitUntil(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("1", order("VR100006").get("status").getAsString());
        assertEquals("某某科技公司", order("VR100006").get("invoiceTitle").getAsString());
        // The paid goods order records both the invoice title and the saved address.
        assertEquals("北京市海淀区1号", order("VR100006").get("address").getAsString());
    }

    @Test
    public void wechatMissingNotLoggedInAndNoWayChosen() throws Exception {
        Bill_vip_info bill = vipBill(backend, "101", 0);
        bill.alipayCheck.setChecked(true);
        bill.findViewById(R.id.button_pay_1).performClick();
        // Login state is read at click time, so after logging in below the same screen goes on to
        // the WeChat check.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        TestSupport.login(backend, "10001");
        bill.wechatCheck.setChecked(true);
        bill.findViewById(R.id.button_pay_1).performClick();
        assertEquals("请安装最新版微信!", ShadowToast.getTextOfLatestToast());

        saveAddress();
        goodsPay(backend, "302").findViewById(R.id.button_pay).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        // None of the three refused attempts created an order; the count is still the four seeded
        // ones.
        assertEquals(4, backend.data.getAsJsonObject("orders").size());
    }

    @Test
    public void topUpPaidReturnsNewBalance() throws Exception {
        TestSupport.login(backend, "10001");
        MyRechargeActivity recharge = Robolectric.buildActivity(MyRechargeActivity.class).setup().get();
        // The starting balance of 20.0 arrives asynchronously; list item 1 is the 30 yuan top-up.
        TestSupport.waitUntil(() -> "余额：20.0元".equals(text(recharge, R.id.tv_balance)));
        shadowOf((ListView) recharge.findViewById(R.id.lv_recharge)).performItemClick(1);
        Intent payIntent = shadowOf(recharge).getNextStartedActivity();
        LivePayActivity pay = Robolectric.buildActivity(LivePayActivity.class, payIntent).setup().get();
        assertEquals("充值30元", text(pay, R.id.tv_name));
        assertEquals("￥30", text(pay, R.id.tv_money));

        PayTask.setPaidForTest(true);
        pay.findViewById(R.id.lay_alipay).performClick();
        // Tapping the Alipay row clears the WeChat checkbox.
        assertFalse(((CheckBox) pay.findViewById(R.id.rbn_wxpay)).isChecked());
        pay.findViewById(R.id.btn_ok).performClick();
        TestSupport.waitUntil(pay::isFinishing);
        shadowOf(recharge).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        TestSupport.waitUntil(recharge::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        // After the paid top-up the balance is 20.0 + 30 = 50.0, returned as the money extra and
        // stored on the backend.
        assertEquals("50.0", shadowOf(recharge).getResultIntent().getStringExtra("money"));
        assertEquals(50.0, backend.user("10001").get("balance").getAsDouble(), 0);
    }
}
