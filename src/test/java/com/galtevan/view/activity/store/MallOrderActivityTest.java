/*
 * Drives the mall order screen against seeded CommoditySubOrders rows and checks which of the
 * pager's two order lists shows each order. The first page lists status-2 orders and the second
 * status-4 orders. Confirming receipt on an open order should rewrite its status in the backend
 * and move it to the second list. Each test signs in first, because the screen loads orders for
 * the logged-in UserId.
 */
package com.galtevan.view.activity.store;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.utils.CraftsmanPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class MallOrderActivityTest extends AppTestCase {

    @Test
    public void confirmingReceiptMovesTheOrderToCompleted() throws Exception {
        // UserId 4501 here must match the "UserId" string on the seeded order, or the screen loads
        // nothing for this user.
        CraftsmanPreferences.setLoginInfo(row("StaffId", 3501, "UserId", 4501).toJSONString());
        // OrderStatus 2 is the state expected under the first tab with the "待收货" label.
        backend.insert("CommoditySubOrders", row("OrderId", 951, "OrderNumber", "SC951", "OrderTime", "2024-05-01T10:20:30.000", "OrderStatus", 2, "UserId", "4501",
                "ShopName", "自营商城", "SpName", "电钻", "Price", "199.00", "Integral_price", "0", "Number", "1", "GName", "标准款", "Pict_url", ""));
        MallOrderActivity activity = Robolectric.buildActivity(MallOrderActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.shopping_list_viewpager);
        // Page 0 holds the open orders and page 1 the finished ones; both pages are already
        // children of the pager after setup.
        RecyclerView going = pager.getChildAt(0).findViewById(R.id.custom_refresh_view_rv);
        RecyclerView done = pager.getChildAt(1).findViewById(R.id.custom_refresh_view_rv);
        waitFor(() -> going.getAdapter().getItemCount() == 1);
        waitForNetwork();
        // Nothing lays out views in this test run, so the list is measured and laid out by hand
        // before getChildAt can return a row.
        going.measure(0, 0);
        going.layout(0, 0, 1000, 3000);
        assertEquals("待收货", ((TextView) going.getChildAt(0).findViewById(R.id.item_mall_order_state)).getText().toString());
        // The stored timestamp has a "T" separator and milliseconds; the row must show it with a
        // space and without the milliseconds.
        assertEquals("2024-05-01 10:20:30", ((TextView) going.getChildAt(0).findViewById(R.id.order_time)).getText().toString());
        assertEquals(0, done.getAdapter().getItemCount());

        going.getChildAt(0).findViewById(R.id.confirm_receipt).performClick();
        // The row leaving the first list and arriving in the second both have to happen before the
        // backend status is checked.
        waitFor(() -> done.getAdapter().getItemCount() == 1 && !going.isShown());
        // 4 is the same status that puts order 962 in the second list in the next test.
        assertEquals(4, backend.rows("CommoditySubOrders").stream().filter(r -> r.getIntValue("OrderId") == 951).findFirst().get().getIntValue("OrderStatus"));
    }

    @Test
    public void recreatedPageTabsEachShowTheirOwnOrders() throws Exception {
        CraftsmanPreferences.setLoginInfo(row("StaffId", 3509, "UserId", 4509).toJSONString());
        backend.insert("CommoditySubOrders", row("OrderId", 961, "OrderNumber", "SC961", "OrderTime", "2024-05-01T10:20:30.000", "OrderStatus", 2, "UserId", "4509",
                "ShopName", "自营商城", "SpName", "电钻", "Price", "199.00", "Integral_price", "0", "Number", "1", "GName", "标准款", "Pict_url", ""));
        backend.insert("CommoditySubOrders", row("OrderId", 962, "OrderNumber", "SC962", "OrderTime", "2024-04-01T10:20:30.000", "OrderStatus", 4, "UserId", "4509",
                "ShopName", "自营商城", "SpName", "扳手", "Price", "29.00", "Integral_price", "0", "Number", "1", "GName", "标准款", "Pict_url", ""));
        // Orders 961 (status 2) and 962 (status 4) are seeded so that each tab should hold exactly
        // one row after the activity is rebuilt.
        ActivityController<MallOrderActivity> controller = Robolectric.buildActivity(MallOrderActivity.class).setup();
        waitForNetwork();
        // Views are looked up only after recreate, since the controller then holds a new activity
        // instance with new views.
        controller.recreate();
        MallOrderActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.shopping_list_viewpager);
        RecyclerView going = pager.getChildAt(0).findViewById(R.id.custom_refresh_view_rv);
        RecyclerView done = pager.getChildAt(1).findViewById(R.id.custom_refresh_view_rv);
        waitForNetwork();
        View doneTab = ((TabLayout) activity.findViewById(R.id.shopping_list_tab)).getTabAt(1).view;
        assertShown(doneTab);
        doneTab.performClick();
        // The second page's list is filled once its tab is selected, so the wait needs both
        // visibility and a non-empty adapter.
        waitFor(() -> done.isShown() && done.getAdapter().getItemCount() > 0);
        // Exactly one each: a rebuilt page must not show the other tab's order or a duplicate.
        assertEquals(1, done.getAdapter().getItemCount());
        assertEquals(1, going.getAdapter().getItemCount());
        // its tabs listen for list refreshes app-wide until destroyed
        controller.pause().stop().destroy();
    }
}
