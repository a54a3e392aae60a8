/*
 * Tests the receiver address form opened from a VIP bill's address row. The form refuses to finish
 * until name, phone and address are all filled. It then saves them to preferences and finishes
 * with result code 1357. The bill shows the three values joined together, and a goods payment
 * screen built afterwards shows the same text from the saved preferences.
 */
package com.v1.vr.activity;

import static com.v1.vr.activity.PayTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.v1.vr.R;
import com.v1.vr.TestSupport;
import com.v1.vr.backend.Backend;
import com.v1.vr.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReceiverAddressTest {

    private static void fill(Receiver_address a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void allFieldsRequiredThenSavedAndShownByBillAndGoodsPay() throws Exception {
        Backend backend = TestSupport.backend();
        // Commodity 102 at position 1 gives a bill whose address row opens the form.
        Bill_vip_info bill = PayTest.vipBill(backend, "102", 1);
        bill.findViewById(R.id.rl_address).performClick();
        Intent request = shadowOf(bill).getNextStartedActivity();
        Receiver_address address = Robolectric.buildActivity(Receiver_address.class, request).setup().get();
        fill(address, R.id.concact_name, "王五");
        fill(address, R.id.concactnum, "13800000000");
        address.findViewById(R.id.button1).performClick();
        assertEquals("为确保能收到货物，请填写所有信息!", ShadowToast.getTextOfLatestToast());
        // With the address field still empty, the form shows its toast and stays open.
        assertFalse(address.isFinishing());

        fill(address, R.id.concactaddress, "北京市海淀区1号");
        address.findViewById(R.id.button1).performClick();
        assertEquals(1357, shadowOf(address).getResultCode());
        assertEquals("13800000000", PreferencesUtils.getInstance(address).getString("phone", ""));
        // The form's result code and intent are passed back to the bill unchanged, because
        // Robolectric does not deliver them.
        shadowOf(bill).receiveResult(request, 1357, shadowOf(address).getResultIntent());
        assertEquals("王五北京市海淀区1号13800000000", text(bill, R.id.vr_address));

        // This screen is built after the save and never sees the form, so its text comes only from
        // the saved preferences.
        assertEquals("王五北京市海淀区1号13800000000", text(PayTest.goodsPay(backend, "301"), R.id.receiveaddress));
    }
}
