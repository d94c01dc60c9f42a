/*
 * Checks the order centre's three ViewPager pages against seeded quotations and completed orders,
 * one dated today and one dated in 2000 on each page that counts rows. The page helper switches
 * the pager, finds the page fragment by the pager's "android:switcher:<id>:<index>" tag, waits for
 * its list to have rows and lays it out so rows exist as child views. Row counts of one show that
 * entries outside the current month are left out. Tapping the completed order leads on to its
 * details screen and its signature web page.
 */
package com.galtevan.view.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galtevan.R;
import com.galtevan.view.activity.home.HomeActivity;
import com.galtevan.view.fragment.OrderFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderCenterTest extends OrderTests {

    /**
     * Waits for at least one row, so calling this on an empty page never returns; every page the
     * test opens must have seeded data.
     */
    private static RecyclerView page(OrderCenterActivity center, int index) throws Exception {
        ViewPager pager = center.findViewById(R.id.order_center_viewpager);
        pager.setCurrentItem(index);
        waitFor(() -> center.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_center_viewpager + ":" + index) != null);
        RecyclerView rv = center.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_center_viewpager + ":" + index).getView().findViewById(R.id.custom_refresh_view_rv);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        layout(rv);
        return rv;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void orderCentreListsGrabbedQuotedAndCompletedOrdersOfTheMonth() throws Exception {
        OrderFragmentTest.signIn(3401);
        String today = LocalDate.now().toString();
        // These orders have no master (0) and status 5; they exist only so the quotations below
        // have orders to point at.
        for (int id : new int[]{34012, 34013, 34014}) {
            OrderFragmentTest.order(id, 0, 5);
        }
        // Source "1" with State "1" puts 34012 on the first page, while Source "0" with State "2"
        // puts 34013 and 34014 on the second.
        backend.insert("Order_Quotations", row("UserId", 3401, "Source", "1", "State", "1", "OrderId", 34012, "Money", "0", "CreateTime", today + " 10:00:00"));
        backend.insert("Order_Quotations", row("UserId", 3401, "Source", "0", "State", "2", "OrderId", 34013, "Money", "88.0", "CreateTime", today + " 10:00:00"));
        // Dated in 2000, this quotation must be left off the second page, which is why that page
        // holds one row.
        backend.insert("Order_Quotations", row("UserId", 3401, "Source", "0", "State", "2", "OrderId", 34014, "Money", "90.0", "CreateTime", "2000-01-05 10:00:00"));
        OrderFragmentTest.order(34011, 3401, 26);
        // The stored order row is changed in place, so the completion time the list reads is today
        // for 34011 and 2000 for 34015, and only 34011 is listed.
        orderRow(34011).put("CompleteTime", today + " 11:00:00");
        OrderFragmentTest.order(34015, 3401, 26);
        orderRow(34015).put("CompleteTime", "2000-01-05 11:00:00");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The "more" control on the home screen records the start of the order centre, which is
        // then built from that intent.
        home.findViewById(R.id.fragment_order_more).performClick();
        OrderCenterActivity center = Robolectric.buildActivity(OrderCenterActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        View grab = page(center, 0).getChildAt(0);
        assertEquals("DD34012", text(grab, R.id.item_already_number));
        assertEquals("成都市武侯区天府大道34012号", text(grab, R.id.item_already_address));
        assertEquals(1, page(center, 1).getAdapter().getItemCount());
        View offer = page(center, 1).getChildAt(0);
        assertEquals("DD34013", text(offer, R.id.item_already_number));
        assertEquals("失败", text(offer, R.id.item_already_state));
        assertEquals(1, page(center, 2).getAdapter().getItemCount());
        page(center, 2).getChildAt(0).findViewById(R.id.item_have_master_order_layout).performClick();
        Intent intent = shadowOf(center).getNextStartedActivityForResult().intent;
        // The completed row passes status "26" as a string extra, which the completed-details
        // screen receives.
        assertEquals("26", intent.getStringExtra("orderStatusId"));
        OrderCompleteDetailsActivity details = Robolectric.buildActivity(OrderCompleteDetailsActivity.class, intent).setup().get();
        waitFor(() -> "DD34011".equals(((TextView) details.findViewById(R.id.order_complete_details_number)).getText().toString()));
        details.findViewById(R.id.order_complete_sign).performClick();
        // The signature button opens a web page on the backend whose url carries the order id and
        // the signed-in user id.
        assertEquals(backend.url() + "App/Handwriting_kitchen.html?ID=34011&UserId=3401&Sign=App", shadowOf(details).getNextStartedActivity().getStringExtra("url"));
    }
}
