/*
 * Drives the in-progress order screens under Robolectric against the test backend, from the
 * details screen through completion and charging. Each step builds the next activity from the
 * intent the previous one recorded, since Robolectric only records started activities and never
 * launches them. Completion is checked against the code row seeded in Order_CustomerScore, and its
 * photo goes through the shared takePhoto helper before the order is submitted. The charge tests
 * create a receivable, flip its State in the backend to stand for payment, and read back the
 * result code and the stored amount.
 */
package com.galtevan.view.activity.order;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.view.fragment.OrderFragmentTest;
import com.galtevan.view.fragment.order.OnGoingOrderFragment;
import com.galtevan.widget.VerificationCodeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OnGoingOrderTest extends OrderTests {

    @Test
    public void theSeededOrderOpensItsCompletionScreen() throws Exception {
        // Login info is written straight into preferences, so the backend must already hold order
        // 501 with number DD20240101001 for the wait below to end.
        CraftsmanPreferences.setLoginInfo(row("StaffId", 1001, "UserId", 2001, "StaffName", "张三").toJSONString());
        // The details and completion screens use location, camera and storage, so these are
        // granted before any activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OrderOnGoingDetailsActivity details = Robolectric.buildActivity(OrderOnGoingDetailsActivity.class,
                new Intent().putExtra("orderId", "501").putExtra("orderStatusId", "8")).setup().get();
        waitFor(() -> "DD20240101001".equals(((TextView) details.findViewById(R.id.ongoing_order_details_number)).getText().toString()));
        details.findViewById(R.id.ongoing_order_details_complete).performClick();
        // The completion screen is built from the intent the details screen recorded for a result,
        // because clicking only records it.
        OrderCompleteActivity complete = Robolectric.buildActivity(OrderCompleteActivity.class, shadowOf(details).getNextStartedActivityForResult().intent).setup().get();
        assertShown(complete.findViewById(R.id.order_complete_btn));
    }

    @Test
    public void completingAnOrderChecksTheCodeAndGoesToCharge() throws Exception {
        OrderFragmentTest.signIn(3301);
        OrderFragmentTest.order(33011, 3301, 8);
        // The completion code is keyed by order number, and the number the order helper gives
        // order 33011 is DD33011, as the wait below expects.
        backend.insert("Order_CustomerScore", row("OrderNumber", "DD33011", "Code", "246810"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = tapFirstRow(R.id.fragment_order_ongoing_order_layout, OnGoingOrderFragment.class);
        OrderOnGoingDetailsActivity details = Robolectric.buildActivity(OrderOnGoingDetailsActivity.class, intent).setup().get();
        waitFor(() -> "DD33011".equals(((TextView) details.findViewById(R.id.ongoing_order_details_number)).getText().toString()));
        assertShown(details.findViewById(R.id.ongoing_order_details_complete));
        details.findViewById(R.id.ongoing_order_details_complete).performClick();
        Intent completeIntent = shadowOf(details).getNextStartedActivityForResult().intent;

        OrderCompleteActivity complete = Robolectric.buildActivity(OrderCompleteActivity.class, completeIntent).setup().get();
        VerificationCodeView code = complete.findViewById(R.id.order_complete_verification);
        // The verification view is filled from the seeded code, which shows the screen looked up
        // this order's code row.
        waitFor(() -> "246810".equals(code.getPasswordString()));
        takePhoto(complete, complete.findViewById(R.id.order_complete_rv));
        // Attaching a photo must leave an Order_Completion_Recor row for this order before
        // submitting, so the test waits for that row to appear.
        waitFor(() -> backend.rows("Order_Completion_Recor").stream().anyMatch(r -> "DD33011".equals(r.getString("OrderNumber"))));
        assertShown(code);
        assertShown(complete.findViewById(R.id.order_complete_charge_price));
        assertShown(complete.findViewById(R.id.order_complete_btn));
        // A wrong code is tried first: the confirm dialog is accepted, the expected error toast
        // appears, and the order stays at status 8.
        code.setText("111111");
        ((EditText) complete.findViewById(R.id.order_complete_charge_price)).setText("50");
        complete.findViewById(R.id.order_complete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_confirm_sure).performClick();
        waitFor(() -> "核销码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("8", orderRow(33011).getString("OrderStatusId"));

        // With the right code the same flow moves the order to status 26; the typed amount "50" is
        // stored as "50.0", and the photo path lies under /UploadFiles/.
        code.setText("246810");
        complete.findViewById(R.id.order_complete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_confirm_sure).performClick();
        waitFor(() -> "26".equals(orderRow(33011).getString("OrderStatusId")));
        assertEquals("50.0", orderRow(33011).getString("ChargeMoney"));
        assertTrue(orderRow(33011).getString("CompleteImages").contains("/UploadFiles/"));
        // CompleteTime must begin with today's ISO date, so the save stamps the current day.
        assertTrue(orderRow(33011).getString("CompleteTime").startsWith(java.time.LocalDate.now().toString()));
        // After saving, a two-button dialog appears; confirming it records a ChargeActivity intent
        // carrying the typed price and the order number.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.custom_two_right_button) != null);
        sure();
        Intent charge = shadowOf(complete).getNextStartedActivityForResult().intent;
        assertEquals(ChargeActivity.class.getName(), charge.getComponent().getClassName());
        assertEquals("50", charge.getStringExtra("price"));
        assertEquals("DD33011", charge.getStringExtra("orderCode"));
    }

    @Test
    public void chargeAnswersUnpaidUntilTheCustomerPays() throws Exception {
        OrderFragmentTest.signIn(3302);
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, new Intent().putExtra("orderCode", "DD33021").putExtra("price", "30")).setup().get();
        // Asking for the payment state before any receivable exists only gives the expected toast,
        // without a request.
        charge.findViewById(R.id.charge_state).performClick();
        assertEquals("请先生成收款单", ShadowToast.getTextOfLatestToast());
        charge.findViewById(R.id.charge_btn).performClick();
        waitFor(() -> backend.rows("Receivables").stream().anyMatch(r -> "DD33021".equals(r.getString("OrderCode"))));
        // The state view gains text only after the receivable is created, so the next tap queries
        // a real receivable.
        waitFor(() -> ((TextView) charge.findViewById(R.id.charge_state)).length() > 0);
        charge.findViewById(R.id.charge_state).performClick();
        waitFor(() -> "客户尚未支付".equals(ShadowToast.getTextOfLatestToast()));

        // Setting State to 1 on the stored receivable stands for the customer paying, so the next
        // query finishes the screen with result 10002.
        backend.rows("Receivables").stream().filter(r -> "DD33021".equals(r.getString("OrderCode"))).forEach(r -> r.put("State", 1));
        charge.findViewById(R.id.charge_state).performClick();
        waitFor(charge::isFinishing);
        assertEquals(10002, shadowOf(charge).getResultCode());
        // The receivable's Money is the price passed in the intent, "30".
        assertEquals("30", backend.rows("Receivables").stream().filter(r -> "DD33021".equals(r.getString("OrderCode"))).findFirst().get().getString("Money"));
    }

    @Test
    public void chargingJustADotAsksForTheAmount() throws Exception {
        OrderFragmentTest.signIn(3303);
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, new Intent().putExtra("orderCode", "DD33031").putExtra("price", "30")).setup().get();
        ((EditText) charge.findViewById(R.id.charge_price)).setText(".");
        assertShown(charge.findViewById(R.id.charge_btn));
        charge.findViewById(R.id.charge_btn).performClick();
        assertEquals("请输入收款金额", ShadowToast.getTextOfLatestToast());
        // Pending network work is allowed to settle first, so the empty receivables check proves
        // no receivable was created, not just that none was created yet.
        waitForNetwork();
        assertTrue(backend.rows("Receivables").stream().noneMatch(r -> "DD33031".equals(r.getString("OrderCode"))));
    }
}
