/*
 * Robolectric tests of the orders tab inside HomeActivity, run against the shared in-memory
 * backend from AppTestCase. The static helpers signIn and order seed Staff and Order_OrderInfo
 * rows and store matching login data in CraftsmanPreferences, so they must run before the activity
 * is built. One test checks the order counters, the greeting, the banner picture and the new-order
 * list. The other gives the first banner row a link and a force flag, then checks the forced
 * password dialog and the web page that a banner tap opens.
 */
package com.galtevan.view.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.view.activity.WebActivity;
import com.galtevan.view.activity.home.HomeActivity;
import com.galtevan.view.activity.user.ModifyPasswordActivity;
import com.galtevan.widget.banner.BannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OrderFragmentTest extends AppTestCase {

    /** Signs in a master of the given ids; returns the Staff row. */
    public static void signIn(int staffId) {
        // The phone is derived from the id, so 3001 gives "13910003001"; the same number is stored
        // as the login mobile below, so the Staff row and the session agree.
        backend.insert("Staff", row("StaffId", staffId, "UserId", staffId, "StaffName", "赵师傅", "Phone", "139" + (10000000 + staffId), "PositionId", 0));
        // The login info is kept as a JSON string whose Id, StaffId and UserId all equal the given
        // id.
        CraftsmanPreferences.setLoginInfo(row("Id", staffId, "StaffId", staffId, "UserId", staffId, "StaffName", "赵师傅", "PositionId", 0).toJSONString());
        CraftsmanPreferences.setMobile("139" + (10000000 + staffId));
    }

    public static void order(int orderId, int staffId, int status) {
        // Order numbers are "DD" plus the id, so 30011 becomes "DD30011"; MasterWorkerId ties the
        // order to the signed-in staff, whose counters the test then reads.
        backend.insert("Order_OrderInfo", row("OrderId", orderId, "OrderNumber", "DD" + orderId, "OrderNumberORIsellNumber", "DD" + orderId, "MasterWorkerId", staffId,
                "OrderStatusId", status, "Address", "成都市武侯区天府大道" + orderId + "号", "OrderSourceName", "商城", "BeginTime", "2025-01-01 09:00", "Name", "安装",
                "ClientName", "王先生", "ClientPhone", "13700000001", "MiCoinType", "0",
                "ClientDetailedAddress", "成都市武侯区天府大道" + orderId + "号", "ServiceItemsName", "安装", "ClientReservationTime", "2025-01-01"));
    }

    static TextView text(View root, int id) {
        return root.findViewById(id);
    }

    @Test
    public void ordersTabShowsBannerCountsAndNewOrders() throws Exception {
        signIn(3001);
        order(30011, 3001, 6);
        order(30012, 3001, 12);
        order(30013, 3001, 8);
        // This push message is the only source of the new-order entry; no Order_OrderInfo row
        // exists for 30014, and its number "DD30014" is what the list row must show.
        backend.insert("Order_Push_Message", row("OrderId", 30014, "OrderSourceId", 1, "UserId", 3001, "TypeId", 1, "Money", 0, "OrderNumber", "DD30014",
                "ClientDetailedAddress", "成都市金牛区一环路1号", "ServiceItemsName", "灯具安装", "ClientReservationTime", "2025-01-02"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The counters fill in asynchronously: orders with statuses 6, 12 and 8 must give two
        // waiting and one ongoing, and the single push message must give one new order.
        waitFor(() -> "2".equals(text(home.getWindow().getDecorView(), R.id.fragment_order_wait_order_count).getText().toString())
                && "1".equals(text(home.getWindow().getDecorView(), R.id.fragment_order_ongoing_order_count).getText().toString())
                && "1".equals(text(home.getWindow().getDecorView(), R.id.fragment_order_new_order_count).getText().toString()));
        View root = home.getWindow().getDecorView();
        assertShown(root.findViewById(R.id.fragment_order_new_order_count));
        assertEquals("Hello,赵师傅", text(root, R.id.fragment_order_name).getText().toString());
        BannerView banner = root.findViewById(R.id.fragment_order_banner);
        waitFor(() -> banner.getViewPager().getChildCount() > 0);
        // The picture is the first child of the first pager page, and both the page and its
        // drawable arrive only after loading, hence the two waits.
        ImageView picture = (ImageView) ((ViewGroup) banner.getViewPager().getChildAt(0)).getChildAt(0);
        waitFor(() -> picture.getDrawable() != null);
        assertShown(picture);

        RecyclerView list = root.findViewById(R.id.custom_refresh_view_rv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The rows are read as soon as the adapter fills, so a manual measure and a layout at 480
        // by 800 bind the row that getChildAt(0) returns.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("DD30014", text(list.getChildAt(0), R.id.item_dehave_master_order_number).getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void bannerTapOpensWebPageAndForcedPasswordChange() throws Exception {
        signIn(3002);
        // Both edits change the shared first banner row in place; the link carries its own UserId
        // of 9, which the page has to replace.
        backend.rows("ActivityDiagram").get(0).put("Url", "https://www.example.com/a?x=1&UserId=9&y=2");
        backend.rows("ActivityDiagram").get(0).put("Isforce", 1);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.custom_single_button_dialog_btn) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.custom_single_button_dialog_btn).performClick();
            Intent password = shadowOf(home).getNextStartedActivity();
            assertEquals(ModifyPasswordActivity.class.getName(), password.getComponent().getClassName());
            assertEquals(1, password.getIntExtra("editPassword", 0));
            BannerView banner = home.findViewById(R.id.fragment_order_banner);
            ((android.view.ViewGroup) banner.getViewPager().getChildAt(0)).getChildAt(0).performClick();
            Intent web = shadowOf(home).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            // The query is rebuilt with UserId, UserName and Staff first, taken from signed-in
            // staff 3002, while x and y keep their order and the old UserId is dropped.
            assertEquals("https://www.example.com/a?UserId=3002&UserName=%E8%B5%B5%E5%B8%88%E5%82%85&Staff=3002&x=1&y=2", web.getStringExtra("url"));
        } finally {
            // The force flag is reset even when an assertion fails, so later tests that build
            // HomeActivity get no forced dialog from this shared row.
            backend.rows("ActivityDiagram").get(0).put("Isforce", 0);
        }
    }
}
