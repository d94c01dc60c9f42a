/*
 * Robolectric tests for the mall screens: the mall tab inside Gup, product details with the spec
 * popup, the cart (GouWuChe), order submission (ZhiFu_TiJiao) with address picking
 * (ZhiFu_ZhiLiao), the user's orders (WoDeDingDan) and address editing. Each test seeds rows into
 * the shared backend keyed by ids unique to that test. It drives the real activities and follows
 * the intents they start into the next screen. Several screens expose state through static fields
 * (GouWuChe's text views, Gup.pager, ZhiFu_TiJiao.AreaId), and the tests read or preset these
 * directly. Gup's static session is reset before each test, and some tests then override UserId to
 * keep their cart and orders apart.
 */
package com.galtevan.shangcheng;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.fragment.Fragment_shangchen;
import com.galtevan.fragment.Gup;
import com.galtevan.shangcheng.dizhiguanli.ZhiFu_ZhiLiao;
import com.galtevan.shangcheng.dizhiguanli.ZhiFu_ZhiLiao_Add;
import com.galtevan.shangcheng.gouwuche.GouWuChe;
import com.galtevan.shangcheng.gouwuzhongxin.WoDeDingDan;
import com.galtevan.shangcheng.shangcheng_zhifu.ZhiFu_TiJiao;
import com.google.android.material.tabs.TabLayout;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OldMallTest extends AppTestCase {

    /**
     * The screens read the logged-in user from these static fields rather than from intents, so
     * they are reset before every test. UserId 4551 is the user whose cart and address rows the
     * first tests seed.
     */
    @Before
    public void session() {
        Gup.StaffId = "3501";
        Gup.UserId = "4551";
        Gup.UserName = "王五";
        Gup.Phone = "13700000051";
    }

    /**
     * Waits until the list adapter reports exactly count items, then checks that the first
     * laid-out row is really on screen before the caller reads or clicks it.
     */
    private static RecyclerView rows(PullLoadMoreRecyclerView view, int count) throws Exception {
        waitFor(() -> view.getRecyclerView().getAdapter() != null && view.getRecyclerView().getAdapter().getItemCount() == count);
        assertRowShown(view.getRecyclerView().getChildAt(0));
        return view.getRecyclerView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void mallTabCategoryTabShowsItsProductsAndOpensDetails() throws Exception {
        // The seeded category should appear as the last tab, and the product is linked to it
        // through TypeId 951.
        backend.insert("CommodityTypes", row("Id", 951, "TypeName", "灯具"));
        backend.insert("CommodityInfo", row("Id", 9511, "TypeId", 951, "SpName", "吸顶灯", "Pict_url", "", "Small_images", "",
                "OriginalPrice", "99", "Price", "79", "Integral_price", "5", "Details_images", "", "Describe", "", "MonthVolume", "12", "Volume", "3",
                "Residual", "8", "TotalNumber", "11", "PurchaseType", "1", "ShopId", "1", "ShopName", "自营商城", "Free_shipment", "1", "Freight", "0"));
        Gup gup = Robolectric.buildActivity(Gup.class).setup().get();
        gup.findViewById(R.id.shangcheng).performClick();
        Fragment tab = gup.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Fragment_shangchen).findFirst().get();
        TabLayout tabs = tab.getView().findViewById(R.id.shangcheng_tabs);
        // Tabs arrive from an asynchronous load, so the test polls until the last tab carries the
        // seeded category name.
        waitFor(() -> tabs.getTabCount() > 0 && "灯具".contentEquals(tabs.getTabAt(tabs.getTabCount() - 1).getText()));
        PullLoadMoreRecyclerView products = tab.getView().findViewById(R.id.pullLoadMoreRecyclerView);
        // The tab is clicked only once the product list has an adapter, so that the selection can
        // refill it.
        waitFor(() -> products.getRecyclerView().getAdapter() != null);
        tabs.getTabAt(tabs.getTabCount() - 1).view.performClick();
        RecyclerView rv = rows(products, 1);
        assertEquals("吸顶灯", text(rv.getChildAt(0), R.id.shangcheng_SpName));
        // The list shows Price (79) with a currency sign, not OriginalPrice (99).
        assertEquals("¥79", text(rv.getChildAt(0), R.id.shangcheng_Price));
        rv.getChildAt(0).performClick();
        Intent next = shadowOf(gup).getNextStartedActivity();
        assertEquals(ShangPingXianQing.class.getName(), next.getComponent().getClassName());
        // The details screen is opened with the product's Id as a string extra.
        assertEquals("9511", next.getStringExtra("id"));
    }

    @Test
    public void detailsShowProductAndSpecsAddToCartAndBuy() throws Exception {
        backend.insert("CommodityInfo", row("Id", 9521, "TypeId", 952, "SpName", "冲击钻", "Small_images", "a.jpg", "Details_images", "b.jpg",
                "Describe", "家用", "Price", "199", "Integral_price", "0", "OriginalPrice", "259", "ShopName", "自营商城", "Freight", "0", "Residual", "5", "Volume", "7"));
        // Adds two specs, 9521 and 9522, priced 190 + i, that is 191 and 192. The popup is
        // expected to preselect the first one.
        for (int i = 1; i <= 2; i++) {
            backend.insert("CommoditySpecifications", row("SpecId", 9520 + i, "ItemId", 9521, "Counts", "1", "GName", "款式" + i, "Integral_price", "0",
                    "IsSelection", "0", "MonthVolume", "1", "Number", "9", "OriginalPrice", "259", "Pict_url", "", "Price", String.valueOf(190 + i),
                    "PurchaseType", "1", "Residual", "9", "SpName", "冲击钻", "Volume", "1"));
        }
        ShangPingXianQing activity = Robolectric.buildActivity(ShangPingXianQing.class, new Intent().putExtra("id", "9521")).setup().get();
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.shangpingxianqing_name).equals("冲击钻"));
        // A Freight of "0" is shown as the free-shipping label rather than as a price.
        assertEquals("包邮", text(activity.getWindow().getDecorView(), R.id.shangpingxianqing_Freight));
        assertEquals("¥199", text(activity.getWindow().getDecorView(), R.id.shangpingxianqing_price));
        // The private json field is read by reflection so that the buttons are pressed only after
        // the product data has loaded. The popup is built from that data.
        java.lang.reflect.Field json = ShangPingXianQing.class.getDeclaredField("json");
        json.setAccessible(true);
        waitFor(() -> json.get(activity) != null);

        assertShown(activity.findViewById(R.id.shangpingxianqing_in_gouwuche));
        activity.findViewById(R.id.shangpingxianqing_in_gouwuche).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup opens on the first spec, so its price is 190 + 1 = 191.
        assertEquals("191", text(popup, R.id.guige_Price));
        assertShown(popup.findViewById(R.id.guige_jia));
        assertShown(popup.findViewById(R.id.guige_gouwuche));
        popup.findViewById(R.id.guige_jia).performClick();
        popup.findViewById(R.id.guige_gouwuche).performClick();
        // One plus click followed by add-to-cart must store a cart row for user 4551 and spec 9521
        // with Counts 2.
        waitFor(() -> backend.rows("CommodityShoppingCart").stream().anyMatch(r -> "4551".equals(r.getString("UserId")) && "9521".equals(r.getString("SpecId")) && "2".equals(r.getString("Counts"))));

        assertShown(activity.findViewById(R.id.shangpingxianqing_goumai));
        activity.findViewById(R.id.shangpingxianqing_goumai).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.guige_goumai).performClick();
        // Buying from the popup starts ZhiFu_TiJiao directly, carrying the chosen spec's id and
        // its price of 191.
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZhiFu_TiJiao.class.getName(), buy.getComponent().getClassName());
        assertEquals("9521", buy.getStringExtra("SpecId"));
        assertEquals("191", buy.getStringExtra("Price"));
    }

    @Test
    public void cartSelectionSumsTotalsAndCheckoutWithPickedAddressPlacesOrders() throws Exception {
        // The spec costs 12.5 and 2 points. With Counts 2 in the cart, the expected totals are
        // 25.0 and 4 points.
        backend.insert("CommoditySpecifications", row("SpecId", 9531, "ItemId", 953, "GName", "白色", "SpName", "开关", "Price", "12.5", "Integral_price", "2", "Pict_url", "", "ShopName", "自营商城"));
        backend.insert("CommodityShoppingCart", row("id", 9531, "UserId", "4551", "IsSubordinate", "1", "ItemId", 953, "SpecId", 9531, "Counts", "2"));
        // AreaId 110101 is resolved into the region text shown before the street in the address
        // checked later.
        backend.insert("CommodityUserAddress", row("Id", 9531, "UserId", "4551", "FullName", "王五", "Phone", "13700000051", "AreaId", "110101", "ReceivingAddress", "长安街1号"));
        GouWuChe cart = Robolectric.buildActivity(GouWuChe.class).setup().get();
        ListView list = cart.findViewById(R.id.gouwuche_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        cart.findViewById(R.id.gouwuche_jiesuan).performClick();
        // Checking out with no row ticked only shows a prompt toast.
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        View item = list.getChildAt(0);
        assertRowShown(item);
        item.findViewById(R.id.gouwuche_xuanzhong).performClick();
        // Ticking the single row sums price times quantity: 12.5 × 2 = 25.0.
        assertEquals("25.0", GouWuChe.textView_zongjia.getText().toString());
        assertShown(GouWuChe.textView_jifen);
        // Compares content edges, excluding padding, so the total's text must end before the
        // points text begins, meaning the two don't overlap.
        assertTrue(GouWuChe.textView_zongjia.getRight() - GouWuChe.textView_zongjia.getPaddingRight() < GouWuChe.textView_jifen.getLeft() + GouWuChe.textView_jifen.getPaddingLeft());
        // With one row of Counts 2, the checkout label shows 2.
        assertEquals("去结算(2)", GouWuChe.textView_jiesuan.getText().toString());
        cart.findViewById(R.id.gouwuche_jiesuan).performClick();
        Intent intent = shadowOf(cart).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("type"));

        ActivityController<ZhiFu_TiJiao> order = Robolectric.buildActivity(ZhiFu_TiJiao.class, intent).setup();
        // The totals line combines the money sum 25.0 with the points 2 × 2 = 4.
        assertEquals("合计: ¥25.0  积分: 4", text(order.get().getWindow().getDecorView(), R.id.zhifu_tijiao_heji));
        assertShown(order.get().findViewById(R.id.zhifu_GName));
        order.get().findViewById(R.id.zhifu_tijiao_button).performClick();
        // Submitting without an address is refused with a toast, and no order row is written.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        order.get().findViewById(R.id.zhifu_tijiao_dizhi).performClick();
        assertEquals(ZhiFu_ZhiLiao.class.getName(), shadowOf(order.get()).getNextStartedActivity().getComponent().getClassName());
        // Pausing and later resuming the submit screen stands in for leaving it for the picker and
        // returning. The picked address is shown only after the resume.
        order.pause();
        ZhiFu_ZhiLiao pick = Robolectric.buildActivity(ZhiFu_ZhiLiao.class).setup().get();
        ListView addresses = pick.findViewById(R.id.zhifi_zhiliao_list);
        waitFor(() -> addresses.getAdapter() != null && addresses.getAdapter().getCount() == 1);
        addresses.performItemClick(null, 0, 0);
        // Picking an address closes the picker straight away.
        assertTrue(pick.isFinishing());
        order.resume();
        assertEquals("王五  13700000051\n北京市北京市东城区长安街1号", text(order.get().getWindow().getDecorView(), R.id.zhifu_tijiao_dizhi));
        order.get().findViewById(R.id.zhifu_tijiao_button).performClick();
        // A successful submission finishes the screen. After that, the sub-order row must carry
        // the full resolved address, and the user's cart rows must be gone.
        waitFor(() -> order.get().isFinishing());
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.rows("CommoditySubOrders").stream().anyMatch(r -> "4551".equals(r.getString("UserId")) && "9531".equals(r.getString("SpecId"))
                && "2".equals(r.getString("Number")) && "北京市北京市东城区长安街1号".equals(r.getString("ReceivingAddress"))));
        assertTrue(backend.rows("CommodityShoppingCart").stream().noneMatch(r -> "4551".equals(r.getString("UserId"))));
        WoDeDingDan mine = Robolectric.buildActivity(WoDeDingDan.class).setup().get();
        // The new order appears under the same awaiting-shipment label that an order with
        // FreightBillNo "null" shows.
        assertEquals("待发货", text(rows(mine.findViewById(R.id.wodedingdan_pullLoadMoreRecyclerView), 1).getChildAt(0), R.id.wodedingdan_FreightBillNo));
    }

    @Test
    public void untickingOneRowAfterSelectAllKeepsTheOtherRowsSelected() throws Exception {
        // A separate UserId keeps this cart apart from the cart rows other tests seed for user
        // 4551.
        Gup.UserId = "4561";
        for (int i = 1; i <= 2; i++) {
            backend.insert("CommoditySpecifications", row("SpecId", 9560 + i, "ItemId", 956, "GName", "款式" + i, "SpName", "灯泡", "Price", String.valueOf(10 * i), "Integral_price", "0", "Pict_url", "", "ShopName", "自营商城"));
            backend.insert("CommodityShoppingCart", row("id", 9560 + i, "UserId", "4561", "IsSubordinate", "1", "ItemId", 956, "SpecId", 9560 + i, "Counts", "1"));
        }
        GouWuChe cart = Robolectric.buildActivity(GouWuChe.class).setup().get();
        ListView list = cart.findViewById(R.id.gouwuche_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertRowShown(list.getChildAt(0));
        assertShown(cart.findViewById(R.id.gouwuche_quanxuan));
        // Select-all sums both rows: 10 + 20 = 30.0.
        cart.findViewById(R.id.gouwuche_quanxuan).performClick();
        assertEquals("30.0", GouWuChe.textView_zongjia.getText().toString());
        assertRowShown(list.getChildAt(0));
        // Unticking the first row (price 10) leaves 20.0 and a count of 1. Checkout then passes
        // only the remaining spec, 9562.
        list.getChildAt(0).findViewById(R.id.gouwuche_xuanzhong).performClick();
        assertEquals("20.0", GouWuChe.textView_zongjia.getText().toString());
        assertEquals("去结算(1)", GouWuChe.textView_jiesuan.getText().toString());
        cart.findViewById(R.id.gouwuche_jiesuan).performClick();
        assertEquals("9562", shadowOf(cart).getNextStartedActivity().getStringExtra("SpecId"));
    }

    @Test
    public void doubleTapOnSubmitPlacesTheOrderOnce() throws Exception {
        // A user of its own, so the count of sub-orders at the end only sees this test's rows.
        Gup.UserId = "4563";
        backend.insert("CommoditySpecifications", row("SpecId", 9571, "ItemId", 957, "GName", "白色", "SpName", "开关", "Price", "12.5", "Integral_price", "0", "Pict_url", "", "ShopName", "自营商城"));
        backend.insert("CommodityShoppingCart", row("id", 9571, "UserId", "4563", "IsSubordinate", "1", "ItemId", 957, "SpecId", 9571, "Counts", "1"));
        backend.insert("CommodityUserAddress", row("Id", 9571, "UserId", "4563", "FullName", "王五", "Phone", "13700000051", "AreaId", "110101", "ReceivingAddress", "长安街1号"));
        GouWuChe cart = Robolectric.buildActivity(GouWuChe.class).setup().get();
        ListView list = cart.findViewById(R.id.gouwuche_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertRowShown(list.getChildAt(0));
        list.getChildAt(0).findViewById(R.id.gouwuche_xuanzhong).performClick();
        cart.findViewById(R.id.gouwuche_jiesuan).performClick();
        ActivityController<ZhiFu_TiJiao> order = Robolectric.buildActivity(ZhiFu_TiJiao.class, shadowOf(cart).getNextStartedActivity()).setup();
        // The same pause, pick and resume sequence as the checkout test, used here to give the
        // submit screen an address.
        order.pause();
        ZhiFu_ZhiLiao pick = Robolectric.buildActivity(ZhiFu_ZhiLiao.class).setup().get();
        ListView addresses = pick.findViewById(R.id.zhifi_zhiliao_list);
        waitFor(() -> addresses.getAdapter() != null && addresses.getAdapter().getCount() == 1);
        addresses.performItemClick(null, 0, 0);
        order.resume();
        View submit = order.get().findViewById(R.id.zhifu_tijiao_button);
        assertShown(submit);
        submit.performClick();
        // The second click arrives before the first submission finishes the screen. Only one
        // sub-order row may result.
        submit.performClick();
        waitFor(() -> order.get().isFinishing());
        // Lets any request started by the second click complete before counting, so a duplicate
        // order would be visible.
        waitForNetwork();
        assertEquals(1, backend.rows("CommoditySubOrders").stream().filter(r -> "4563".equals(r.getString("UserId")) && "9571".equals(r.getString("SpecId"))).count());
    }

    @Test
    public void myMallOrdersListByStatusAndGoToMall() throws Exception {
        Gup.UserId = "4502";
        backend.insert("CommoditySpecifications", row("SpecId", 9541, "ItemId", 954, "GName", "黑色", "SpName", "插座", "Price", "30", "Integral_price", "0", "Pict_url", "", "ShopName", "自营商城"));
        // OrderStatus 1 with FreightBillNo set to the string "null" is expected to show the
        // awaiting-shipment label.
        backend.insert("CommoditySubOrders", row("UserId", "4502", "SpecId", 9541, "ItemId", 954, "Number", "3", "OrderStatus", 1,
                "OrderTime", "2024-05-01 10:00:00", "ExpressNumber", "", "OrderNumber", "SC1", "FreightBillNo", "null"));
        // Gup is built only so that its static pager exists for the go-to-mall check below.
        Gup gup = Robolectric.buildActivity(Gup.class).setup().get();
        WoDeDingDan activity = Robolectric.buildActivity(WoDeDingDan.class).setup().get();
        RecyclerView rv = rows(activity.findViewById(R.id.wodedingdan_pullLoadMoreRecyclerView), 1);
        assertEquals("插座", text(rv.getChildAt(0), R.id.zhifu_SpName));
        assertEquals("×3", text(rv.getChildAt(0), R.id.zhifu_Counts));
        assertEquals("待发货", text(rv.getChildAt(0), R.id.wodedingdan_FreightBillNo));
        assertShown(activity.findViewById(R.id.wodedingdan_cheng));
        activity.findViewById(R.id.wodedingdan_cheng).performClick();
        // Switching to the other status tab shows the empty layout and an empty list.
        waitFor(() -> activity.findViewById(R.id.wodedingdan_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, ((PullLoadMoreRecyclerView) activity.findViewById(R.id.wodedingdan_pullLoadMoreRecyclerView)).getRecyclerView().getAdapter().getItemCount());
        activity.findViewById(R.id.wodedingdan_qushangcheng).performClick();
        // Going to the mall selects page 3 of Gup's pager and closes the orders screen.
        assertEquals(3, Gup.pager.getCurrentItem());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addressIsAddedEditedAndDeleted() throws Exception {
        // The add screen takes the region from this static field, and the stored row must carry
        // 510105.
        ZhiFu_TiJiao.AreaId = "510105";
        ZhiFu_ZhiLiao_Add add = Robolectric.buildActivity(ZhiFu_ZhiLiao_Add.class, new Intent().putExtra("type", "0")).setup().get();
        ((EditText) add.findViewById(R.id.zhifu_zhiliao_add_layout_name)).setText("钱七");
        ((EditText) add.findViewById(R.id.zhifu_zhiliao_add_layout_phone)).setText("13700000071");
        ((EditText) add.findViewById(R.id.zhifu_zhiliao_add_layout_address)).setText("顺城大街1号");
        // The add request is asynchronous, so the test polls for the row and then lets the request
        // finish before reading it.
        add.findViewById(R.id.zhifu_zhiliao_add_button).performClick();
        waitFor(() -> address("钱七") != null);
        waitForNetwork();
        assertEquals("510105", address("钱七").getString("AreaId"));

        String id = address("钱七").getString("Id");
        // Type "1" opens the screen in edit mode for the given row id, prefilled from the extras.
        // Only the street is changed.
        ZhiFu_ZhiLiao_Add edit = Robolectric.buildActivity(ZhiFu_ZhiLiao_Add.class, new Intent().putExtra("type", "1").putExtra("id", id)
                .putExtra("Name", "钱七").putExtra("Phone", "13700000071").putExtra("Address", "顺城大街1号").putExtra("sheng", "四川省")).setup().get();
        ((EditText) edit.findViewById(R.id.zhifu_zhiliao_add_layout_address)).setText("顺城大街2号");
        edit.findViewById(R.id.zhifu_zhiliao_add_button).performClick();
        waitFor(() -> "顺城大街2号".equals(address("钱七").getString("ReceivingAddress")));
        waitForNetwork();
        // The delete button is expected in edit mode, and deleting removes the row entirely, so
        // address(...) returns null.
        assertShown(edit.findViewById(R.id.zhifu_zhiliao_add_layout_del));
        edit.findViewById(R.id.zhifu_zhiliao_add_layout_del).performClick();
        waitFor(() -> address("钱七") == null);
        waitForNetwork();
    }

    /**
     * Returns the first address row with this FullName, or null when there is none. The read holds
     * the backend's monitor, so it cannot interleave with other code that synchronizes on the same
     * object.
     */
    private static com.alibaba.fastjson.JSONObject address(String name) {
        synchronized (backend) {
            return backend.rows("CommodityUserAddress").stream().filter(r -> name.equals(r.getString("FullName"))).findFirst().orElse(null);
        }
    }
}
