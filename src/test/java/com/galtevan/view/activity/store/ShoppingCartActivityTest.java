/*
 * Walks the shopping cart through ticking, quantity changes, select-all, deletion and checkout,
 * then follows the checkout intent into the order screen and its address picker. Each screen is
 * built by hand from the intent the previous one started, and the results flow back through
 * receiveResult. The backend is checked for the saved quantity, the new order row and an emptied
 * cart. A second test checks that checkout is refused when no row is ticked.
 */
package com.galtevan.view.activity.store;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.utils.CraftsmanPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShoppingCartActivityTest extends AppTestCase {

    /**
     * Waits until the cart list holds the given number of rows, then measures and lays it out so
     * getChildAt returns real row views; callers call it again after anything that reloads the
     * list.
     */
    private RecyclerView list(ShoppingCartActivity activity, int rows) throws Exception {
        RecyclerView rv = activity.findViewById(R.id.custom_refresh_view_rv);
        waitFor(() -> rv.getAdapter().getItemCount() == rows);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        return rv;
    }

    /**
     * Reads the current text of a TextView on the cart screen by id.
     */
    private String text(ShoppingCartActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cartRowsQuantitiesDeleteAndCheckoutPlaceAnOrder() throws Exception {
        CraftsmanPreferences.setLoginInfo(row("StaffId", 3301, "UserId", 4301).toJSONString());
        // Two cart rows for user 4301: row 931 with one of item 1 and row 932 with two of item 2;
        // the saved address lets checkout succeed later.
        backend.insert("CommodityShoppingCart", row("id", 931, "UserId", "4301", "IsSubordinate", "1", "ItemId", 1, "SpecId", 11, "Counts", 1));
        backend.insert("CommodityShoppingCart", row("id", 932, "UserId", "4301", "IsSubordinate", "1", "ItemId", 2, "SpecId", 21, "Counts", 2));
        backend.insert("CommodityUserAddress", row("Id", 931, "UserId", "4301", "FullName", "李四", "Phone", "13900000003", "AreaId", "510107", "ReceivingAddress", "人民南路1号"));
        ShoppingCartActivity activity = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        RecyclerView rv = list(activity, 2);

        // Ticking row 931 alone gives 199.00, one unit of item 1.
        rv.getChildAt(0).findViewById(R.id.item_shopping_cart_layout).performClick();
        assertEquals("199.00", text(activity, R.id.shopping_cart_price));
        rv.getChildAt(0).findViewById(R.id.item_shopping_cart_pluse).performClick();
        // The plus button raises row 931 to 2 units, so the total doubles from 199.00 to 398.00.
        assertEquals("398.00", text(activity, R.id.shopping_cart_price));
        // The new count is also written to the backend, which is checked separately from the
        // on-screen total.
        waitFor(() -> backend.rows("CommodityShoppingCart").stream().anyMatch(r -> r.getIntValue("id") == 931 && "2".equals(r.getString("Counts"))));
        activity.findViewById(R.id.shopping_cart_all_img).performClick();
        // Select-all adds row 932: 428.00 − 398.00 means that row contributes 30.00 for its two
        // units.
        assertEquals("428.00", text(activity, R.id.shopping_cart_price));
        assertEquals("积分：20", text(activity, R.id.shopping_cart_integral));

        // The right navigation button switches the list to its delete mode; the list is then
        // re-fetched and laid out again.
        activity.findViewById(R.id.navigation_bar_right).performClick();
        rv = list(activity, 2);
        // Deleting row index 1 (row 932) drops the total back to 398.00, leaving only row 931's
        // two units.
        rv.getChildAt(1).findViewById(R.id.item_shopping_cart_delete).performClick();
        list(activity, 1);
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertEquals("398.00", text(activity, R.id.shopping_cart_price));

        activity.findViewById(R.id.shopping_cart_btn).performClick();
        // Checkout opens the order screen for a result; its intent is reused here both to build
        // that screen and later to hand the result back.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        PlaceOrderActivity order = Robolectric.buildActivity(PlaceOrderActivity.class, intent).setup().get();
        assertEquals("合计：￥398.00", ((TextView) order.findViewById(R.id.place_order_price)).getText().toString());
        // Placing the order without an address is refused with a toast.
        order.findViewById(R.id.place_order_btn).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        order.findViewById(R.id.place_order_address).performClick();
        Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
        AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
        RecyclerView rows = addresses.findViewById(R.id.custom_refresh_view_rv);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        rows.getChildAt(0).findViewById(R.id.item_address_layout).performClick();
        // 10002 is the result code the address list returns on selection; the same code is passed
        // into the order screen.
        assertEquals(10002, shadowOf(addresses).getResultCode());
        shadowOf(order).receiveResult(pick, 10002, shadowOf(addresses).getResultIntent());
        // The shown address joins the province, city and district for area 510107 with the street
        // text.
        assertEquals("四川省成都市武侯区人民南路1号", ((TextView) order.findViewById(R.id.place_order_address_details)).getText().toString());

        order.findViewById(R.id.place_order_btn).performClick();
        waitFor(order::isFinishing);
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        // The new order must keep the cart quantity of 2 and start at OrderStatus 1; the user's
        // cart rows must all be gone.
        assertTrue(backend.rows("CommoditySubOrders").stream().anyMatch(r -> "4301".equals(r.getString("UserId")) && "2".equals(r.getString("Number")) && r.getIntValue("OrderStatus") == 1));
        assertTrue(backend.rows("CommodityShoppingCart").stream().noneMatch(r -> "4301".equals(r.getString("UserId"))));
        // Passing the order screen's result back to the cart makes it open the mall orders screen
        // and show its empty-list view.
        shadowOf(activity).receiveResult(intent, shadowOf(order).getResultCode(), shadowOf(order).getResultIntent());
        assertEquals(MallOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> activity.findViewById(R.id.custom_refresh_view_no_data).isShown());
    }

    @Test
    public void checkoutNeedsATickedRow() throws Exception {
        CraftsmanPreferences.setLoginInfo(row("StaffId", 3302, "UserId", 4302).toJSONString());
        backend.insert("CommodityShoppingCart", row("id", 941, "UserId", "4302", "IsSubordinate", "1", "ItemId", 1, "SpecId", 11, "Counts", 1));
        ShoppingCartActivity activity = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        RecyclerView rv = list(activity, 1);
        // Minus on a single unit leaves the count at 1, so the quantity never drops below one.
        rv.getChildAt(0).findViewById(R.id.item_shopping_cart_minus).performClick();
        assertEquals("1", ((TextView) rv.getChildAt(0).findViewById(R.id.item_shopping_cart_num)).getText().toString());
        activity.findViewById(R.id.shopping_cart_btn).performClick();
        // The untouched row is not ticked, so checkout is refused.
        assertEquals("你还没有选择商品", ShadowToast.getTextOfLatestToast());
    }
}
