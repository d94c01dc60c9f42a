/*
 * Drives AddValueBusinessActivity under Robolectric against the shared test backend. It checks
 * that a value-added order is built either from an existing order looked up by its number or from
 * customer details typed in by hand. Before each test, signIn logs in as a new user id, and
 * newOrders uses that id to keep only the Order_OrderInfo rows the current test created, because
 * rows stay in the backend between tests. Each test picks a service label once it has loaded,
 * fills fields and presses submit, then waits for the activity to finish or for a toast.
 */
package com.galtevan.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.utils.CraftsmanPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AddValueBusinessActivityTest extends AppTestCase {
    /**
     * Shared across tests and raised before each one, so every test logs in with a distinct
     * UserId; the first test gets UserId 3601 and StaffId 2601.
     */
    static int user = 3600;

    @Before
    public void signIn() {
        // Incremented before the login row is built, so signIn, the seeded rows and newOrders all
        // see the same value for the rest of the test.
        user++;
        CraftsmanPreferences.setLoginInfo(row("StaffId", user - 1000, "UserId", user, "StaffName", "赵六").toJSONString());
    }

    private static AddValueBusinessActivity open(String orderNumber) {
        Intent intent = new Intent();
        // With a null order number no extra is put on the intent, which lets a test open the
        // screen the way it starts without a preset order.
        if (orderNumber != null) {
            intent.putExtra("orderNumber", orderNumber);
        }
        return Robolectric.buildActivity(AddValueBusinessActivity.class, intent).setup().get();
    }

    private static void pickFirstLabel(Activity a, int labelsId) throws Exception {
        ViewGroup labels = a.findViewById(labelsId);
        // The label group fills in asynchronously, so clicking child 0 before this wait would hit
        // an empty group.
        waitFor(() -> labels.getChildCount() > 0);
        labels.getChildAt(0).performClick();
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static List<JSONObject> newOrders() {
        // UserId is compared as text, so the int counter is turned into a string first, for
        // example 3601 becomes "3601".
        return backend.rows("Order_OrderInfo").stream().filter(r -> (user + "").equals(r.getString("UserId"))).collect(Collectors.toList());
    }

    @Test
    public void orderCustomerIsLookedUpAndNewOrderSent() throws Exception {
        // OrderId 9000 + user keeps the seeded order unique per test, and the order number "ZZ" +
        // user is what open passes in.
        backend.insert("Order_OrderInfo", row("OrderId", 9000 + user, "OrderNumber", "ZZ" + user, "ClientName", "钱七", "ClientPhone", "13911112222", "ClientDetailedAddress", "成都市锦江区春熙路8号"));
        AddValueBusinessActivity activity = open("ZZ" + user);
        assertEquals("ZZ" + user, ((EditText) activity.findViewById(R.id.fragment_order_user_order)).getText().toString());
        pickFirstLabel(activity, R.id.fragment_order_user_label);
        fill(activity, R.id.fragment_order_user_input, "加装");
        activity.findViewById(R.id.fragment_order_user_btn).performClick();
        // The activity finishing is the sign that the order was accepted; the rows are read only
        // after it.
        waitFor(activity::isFinishing);
        assertTrue(ShadowToast.showedToast("已提交"));
        JSONObject order = newOrders().get(0);
        assertEquals("ZZ" + user, order.getString("OrderNumber"));
        assertEquals("钱七", order.getString("ClientName"));
        assertEquals("成都市锦江区春熙路8号", order.getString("ClientDetailedAddress"));
        assertEquals("安装", order.getString("ServiceItemsName"));
        assertEquals("加装", order.getString("ClientPemark"));
    }

    @Test
    public void otherCustomerIsTypedIn() throws Exception {
        AddValueBusinessActivity activity = open(null);
        // Switching to typed-in customer details hides the order-number layout and shows the
        // manual form, which the two assertions check.
        activity.findViewById(R.id.zengzhiyewu_false).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.zengzhiyewu_layoutnumber).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.zengzhiyewu_laouyt).getVisibility());
        pickFirstLabel(activity, R.id.fragment_other_user_label);
        fill(activity, R.id.fragment_other_user_name, "孙八");
        activity.findViewById(R.id.fragment_other_user_btn).performClick();
        // Only the name is filled, so submitting is refused with the incomplete-input toast and
        // nothing is sent yet.
        assertTrue(ShadowToast.showedToast("请输入完整"));
        fill(activity, R.id.fragment_other_user_mobile, "13922223333");
        fill(activity, R.id.fragment_other_user_address, "成都市武侯区1号");
        activity.findViewById(R.id.fragment_other_user_btn).performClick();
        waitFor(activity::isFinishing);
        JSONObject order = newOrders().get(0);
        // On the manual path the stored OrderNumber is an empty string, not a missing field.
        assertEquals("", order.getString("OrderNumber"));
        assertEquals("孙八", order.getString("ClientName"));
        assertEquals("13922223333", order.getString("ClientPhone"));
    }

    @Test
    public void unknownOrderOrNoServiceSendsNothing() throws Exception {
        // No order is seeded under this number, so the lookup finds nothing.
        AddValueBusinessActivity activity = open("NONE" + user);
        // The first press comes before any label is picked, so it is refused with the
        // choose-a-business-type toast.
        activity.findViewById(R.id.fragment_order_user_btn).performClick();
        assertTrue(ShadowToast.showedToast("请选择业务类型"));
        pickFirstLabel(activity, R.id.fragment_order_user_label);
        activity.findViewById(R.id.fragment_order_user_btn).performClick();
        // After a label is picked, the press goes to the backend lookup, which replies
        // asynchronously with its no-data message.
        waitFor(() -> ShadowToast.showedToast("未查询到数据"));
        assertFalse(activity.isFinishing());
        // The screen stays open and this user has no order rows, so a failed lookup sends nothing.
        assertTrue(newOrders().isEmpty());
    }

    @Test
    public void screenSurvivesRecreation() throws Exception {
        Intent intent = new Intent().putExtra("orderNumber", "ZZ" + user);
        ActivityController<AddValueBusinessActivity> controller = Robolectric.buildActivity(AddValueBusinessActivity.class, intent).setup();
        // Recreation runs the activity through teardown and a fresh create with the same intent;
        // the order field must show the number again and the order-number layout must still have
        // exactly one child.
        AddValueBusinessActivity activity = controller.recreate().get();
        assertEquals("ZZ" + user, ((EditText) activity.findViewById(R.id.fragment_order_user_order)).getText().toString());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.zengzhiyewu_layoutnumber)).getChildCount());
    }
}
