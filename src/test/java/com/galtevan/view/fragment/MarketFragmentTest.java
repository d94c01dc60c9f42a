/*
 * Checks the home screen's mall tab and the product list fragment against the test backend. The
 * first test seeds a signed-in user with one cart row and opens the mall tab. It checks the
 * categories, the goods grid and the cart badge, and which screens the goods and cart buttons
 * start. The second test hosts ProductListFragment alone in a bare FragmentActivity to check
 * paging.
 */
package com.galtevan.view.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.view.activity.home.HomeActivity;
import com.galtevan.view.activity.store.GoodsDetailsActivity;
import com.galtevan.view.activity.store.ShoppingCartActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MarketFragmentTest extends AppTestCase {

    @Test
    public void mallTabShowsCategoriesGoodsAndCartCount() throws Exception {
        CraftsmanPreferences.setLoginInfo(row("StaffId", 3101, "UserId", 4101, "PositionId", 0).toJSONString());
        // One cart row for user 4101 should make the badge read 1.
        backend.insert("CommodityShoppingCart", row("id", 901, "UserId", 4101, "IsSubordinate", 1, "ItemId", 1, "SpecId", 11, "Counts", 1));
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(R.id.home_tab_market).performClick();
        shadowOf(getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(R.id.fragment_market_tab);
        // Categories arrive asynchronously, so at least two tabs are awaited before the first
        // one's text is read.
        waitFor(() -> tabs.getTabCount() >= 2);
        assertEquals("工具", tabs.getTabAt(0).getText().toString());
        TextView badge = activity.findViewById(R.id.cart_tips);
        waitFor(() -> "1".equals(badge.getText().toString()));

        ViewPager pager = activity.findViewById(R.id.fragment_market_viewpager);
        // The pager's first child is the page for the first category; its grid shares the list id
        // used elsewhere, so it is looked up inside that page.
        RecyclerView grid = pager.getChildAt(0).findViewById(R.id.custom_refresh_view_rv);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        // Measuring and laying out gives the grid real children, so getChildAt(0) returns the
        // first product row.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 3000);
        assertEquals("电钻", ((TextView) grid.getChildAt(0).findViewById(R.id.item_goods_list_title)).getText().toString());
        ImageView picture = grid.getChildAt(0).findViewById(R.id.item_goods_list_icon);
        // The picture loads asynchronously, so its drawable is awaited before assertShown.
        waitFor(() -> picture.getDrawable() != null);
        assertShown(picture);
        grid.getChildAt(0).findViewById(R.id.item_goods_list_layout).performClick();
        assertEquals(GoodsDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.fragment_shopping_cart).performClick();
        assertEquals(ShoppingCartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the mall fades its own state bar; the other tabs' blue bars keep theirs
        activity.findViewById(R.id.home_tab_college).performClick();
        shadowOf(getMainLooper()).idle();
        // An alpha of 255 is full opacity: after leaving the mall, the College tab's bar must not
        // stay faded.
        assertEquals(255, activity.findViewById(R.id.fragment_college_state_bar).getBackground().getAlpha());
    }

    @Test
    public void productListLoadsTheNextPageAtTheBottom() throws Exception {
        for (int i = 0; i < 12; i++) {
            // Twelve products of type 77, two more than a first page of ten.
            backend.insert("CommodityInfo", row("TypeId", 77, "SpName", "商品" + i, "Price", "1.00", "Integral_price", "0", "OriginalPrice", "2.00", "Pict_url", ""));
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views can be found straight away.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProductListFragment("77")).commitNow();
        RecyclerView grid = activity.findViewById(R.id.custom_refresh_view_rv);
        waitFor(() -> grid.getAdapter().getItemCount() == 10);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1500);
        // Scrolling far past the bottom and letting five seconds pass reaches the end of the list,
        // which should load the remaining two products.
        grid.smoothScrollBy(0, 100000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> grid.getAdapter().getItemCount() == 12);
    }
}
