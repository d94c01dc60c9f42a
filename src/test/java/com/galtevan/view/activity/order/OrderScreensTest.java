/*
 * Covers failing an order with a reason and handing an order over, either back to the system or to
 * a named master who then accepts it. Orders and users come from the fragment test's signIn and
 * order helpers, and outcomes are read from the backend's order and share-record rows. The
 * handover test switches the signed-in user between the two masters, so the order of signIn calls
 * decides who acts. The receiving master accepts through the home screen's new-order list.
 */
package com.galtevan.view.activity.order;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.view.fragment.OrderFragmentTest;
import com.galtevan.view.activity.home.HomeActivity;
import com.galtevan.view.fragment.order.NewOrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderScreensTest extends OrderTests {

    @Test
    public void failingAnOrderSendsTheChosenReason() throws Exception {
        OrderFragmentTest.signIn(3501);
        OrderFragmentTest.order(35011, 3501, 6);
        OrderFailActivity fail = Robolectric.buildActivity(OrderFailActivity.class,
                new Intent().putExtra("orderNumber", "DD35011").putExtra("orderId", "35011").putExtra("state", true)).setup().get();
        RecyclerView reasons = fail.findViewById(R.id.order_fail_reason_rv);
        // Two reasons must be loaded before the second one (index 1) is picked, and that choice is
        // stored as ExceptionHandlTypeId "2".
        waitFor(() -> reasons.getAdapter().getItemCount() == 2);
        layout(reasons);
        reasons.getChildAt(1).findViewById(R.id.item_reason_layout).performClick();
        // Submitting with an empty remark only gives a toast asking for one; the screen stays open
        // until a remark is typed.
        fail.findViewById(R.id.order_fail_btn_layout).performClick();
        assertEquals("请输入备注信息", ShadowToast.getTextOfLatestToast());
        ((EditText) fail.findViewById(R.id.order_fail_input)).setText("客户电话无人接听");
        fail.findViewById(R.id.order_fail_btn_layout).performClick();
        waitFor(fail::isFinishing);
        JSONObject order = orderRow(35011);
        // A failed order ends at status 17, and the screen finishes with result 10002.
        assertEquals("17", order.getString("OrderStatusId"));
        assertEquals("2", order.getString("ExceptionHandlTypeId"));
        assertEquals(10002, shadowOf(fail).getResultCode());
    }

    @Test
    public void reassigningToTheSystemAndToAnotherMasterWhoAccepts() throws Exception {
        // Master 3503 is signed in first only so that it exists as a handover target; signing in
        // 3502 afterwards makes 3502 the current user.
        OrderFragmentTest.signIn(3503);
        OrderFragmentTest.signIn(3502);
        OrderFragmentTest.order(35021, 3502, 6);
        OrderFragmentTest.order(35022, 3502, 6);
        OrderReassignmentActivity system = Robolectric.buildActivity(OrderReassignmentActivity.class, new Intent().putExtra("orderId", "35021")).setup().get();
        assertShown(system.findViewById(R.id.order_fail_btn));
        // With no other choice made, the button hands the order back to the system, which empties
        // its MasterWorkerId.
        system.findViewById(R.id.order_fail_btn).performClick();
        waitFor(system::isFinishing);
        assertEquals("", orderRow(35021).getString("MasterWorkerId"));

        OrderReassignmentActivity master = Robolectric.buildActivity(OrderReassignmentActivity.class, new Intent().putExtra("orderId", "35022")).setup().get();
        assertShown(master.findViewById(R.id.erassignment_right));
        // The right-hand choice shows the phone field used to name another master.
        master.findViewById(R.id.erassignment_right).performClick();
        assertShown(master.findViewById(R.id.phone));
        ((EditText) master.findViewById(R.id.phone)).setText("13910003503");
        ((EditText) master.findViewById(R.id.order_fail_input)).setText("临时有事");
        master.findViewById(R.id.order_fail_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.custom_single_button_dialog_title) != null);
        assertEquals("申请成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_single_button_dialog_title)).getText().toString());
        // The share record keys the order as the string "35022" in ORDER_ID and names the new
        // master in the After fields.
        JSONObject share = backend.rows("Order_Share_Record").stream().filter(r -> "35022".equals(r.getString("ORDER_ID"))).findFirst().get();
        assertEquals("3503", share.getString("MasterWorkerIdAfter"));
        assertEquals("赵师傅", share.getString("MasterWorkerNameAfter"));

        OrderFragmentTest.signIn(3503);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView received = list(home, R.id.fragment_order_new_order_layout, NewOrderFragment.class);
        // The receiving master's new-order list shows the handed-over order, with a label that
        // joins the giver's name and a waiting state.
        assertEquals("DD35022", ((TextView) received.getChildAt(0).findViewById(R.id.item_resend_order_number)).getText().toString());
        assertEquals("赵师傅待开始", ((TextView) received.getChildAt(0).findViewById(R.id.item_resend_order_from)).getText().toString());
        received.getChildAt(0).findViewById(R.id.item_resend_order_accept).performClick();
        sure();
        // share is the stored row object itself, so this wait depends on the backend updating that
        // row in place when the accept is confirmed.
        waitFor(() -> "2".equals(share.getString("State")));
        waitFor(() -> received.getAdapter().getItemCount() == 0);
        // Accepting removes the row from the list and moves the order to the new master.
        assertEquals("3503", orderRow(35022).getString("MasterWorkerId"));
    }
}
