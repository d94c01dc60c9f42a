/*
 * Tests for the goods details screen. They cover the banner, price and freight text, adding a
 * chosen spec to the cart, buying now through the order screen, and sharing, plus the limits from
 * the buyer's position and from stock. open saves a login with the given position id and launches
 * the screen with the goods row as JSON. It waits until the stock text shows the backend's value,
 * because the passed-in row has its stock set to -1. chooseSpecs opens the spec dialog and returns
 * it only when it is a new AddGoodsView.
 */
package com.galtevan.view.activity.store;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.widget.AddGoodsView;
import com.galtevan.widget.ShareDialog;
import com.galtevan.widget.banner.BannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsDetailsActivityTest extends AppTestCase {

    private GoodsDetailsActivity open(int positionId, int goodsId) throws Exception {
        // The position id decides whether buying is allowed: 0 may buy goods 1 and 9 may not.
        CraftsmanPreferences.setLoginInfo(row("StaffId", 3201, "UserId", 4201, "PositionId", positionId).toJSONString());
        // get throws when the goods id is not in CommodityInfo, so callers must insert the row
        // first.
        JSONObject goods = backend.rows("CommodityInfo").stream().filter(r -> r.getIntValue("Id") == goodsId).findFirst().get();
        String inventory = "库存：" + goods.get("Residual");
        // Cloning keeps the put below from changing the row stored in the backend.
        goods = (JSONObject) goods.clone();
        goods.put("Residual", -1); // the screen shows the list's stock until the backend's answer replaces it
        GoodsDetailsActivity activity = Robolectric.buildActivity(GoodsDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("data", goods.toString())).setup().get();
        // The stock text only matches the backend's value once the details request has answered;
        // waitForNetwork then lets any remaining requests finish.
        waitFor(() -> ((TextView) activity.findViewById(R.id.goods_details_inventory)).getText().toString().equals(inventory));
        waitForNetwork();
        return activity;
    }

    private AddGoodsView chooseSpecs(GoodsDetailsActivity activity, int button) throws Exception {
        // Keeping the previous dialog stops an AddGoodsView left over from an earlier click from
        // being returned as the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AddGoodsView);
        return (AddGoodsView) ShadowDialog.getLatestDialog();
    }

    @Test
    public void detailsAddToCartBuyNowAndShare() throws Exception {
        GoodsDetailsActivity activity = open(0, 1);
        assertEquals("电钻", ((TextView) activity.findViewById(R.id.goods_details_title)).getText().toString());
        // Reaches the first page of the banner's pager; the drawable arrives asynchronously, hence
        // the wait.
        ImageView banner = (ImageView) ((ViewGroup) ((BannerView) activity.findViewById(R.id.goods_details_banner)).getViewPager().getChildAt(0)).getChildAt(0);
        waitFor(() -> banner.getDrawable() != null);
        assertShown(banner);
        assertEquals("￥199.00", ((TextView) activity.findViewById(R.id.goods_details_price)).getText().toString());
        assertEquals("运费：到付  积分：0", ((TextView) activity.findViewById(R.id.goods_details_freight)).getText().toString());

        AddGoodsView specs = chooseSpecs(activity, R.id.goods_details_join);
        ((RadioGroup) specs.findViewById(R.id.add_goods_specs)).check(2);
        // The radio id 2 selects the spec priced 259.00 and stored as SpecId 12.
        assertEquals("￥259.00", ((TextView) specs.findViewById(R.id.add_goods_price)).getText().toString());
        // One tap on plus raises the quantity from 1 to 2, which becomes Counts "2" in the cart
        // row.
        specs.findViewById(R.id.add_goods_plus).performClick();
        specs.findViewById(R.id.add_goods_cart).performClick();
        waitFor(() -> !specs.isShowing());
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        JSONObject cart = backend.rows("CommodityShoppingCart").stream().filter(r -> "4201".equals(r.getString("UserId"))).findFirst().get();
        assertEquals("12", cart.getString("SpecId"));
        assertEquals("2", cart.getString("Counts"));

        AddGoodsView buy = chooseSpecs(activity, R.id.goods_details_buy);
        // Buying without changing the selection uses SpecId 11 with quantity 1, passed to the
        // order screen as a JSON array in the "goods" extra.
        buy.findViewById(R.id.add_goods_buy).performClick();
        Intent placeOrder = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PlaceOrderActivity.class.getName(), placeOrder.getComponent().getClassName());
        JSONObject line = JSONArray.parseArray(placeOrder.getStringExtra("goods")).getJSONObject(0);
        assertEquals("11", line.getString("SpecId"));
        assertEquals(1, line.getIntValue("Counts"));
        // Answering the order screen with code 10002 makes the details screen open the mall
        // orders.
        shadowOf(activity).receiveResult(placeOrder, 10002, new Intent());
        assertEquals(MallOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.goods_details_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog);
        share.findViewById(R.id.custom_share_wechat).performClick();
        // Choosing WeChat in the share dialog dismisses it.
        assertFalse(share.isShowing());
    }

    @Test
    public void positionAndStockLimitBuying() throws Exception {
        GoodsDetailsActivity activity = open(9, 1);
        activity.findViewById(R.id.goods_details_buy).performClick();
        // Position 9 is refused with a toast after the click, before any spec dialog opens.
        waitFor(() -> "你的职位暂无法购买".equals(ShadowToast.getTextOfLatestToast()));

        // The sold-out goods have stock 0 and a single spec, and the limitation row lets position
        // 0 buy them.
        backend.insert("CommodityInfo", row("Id", 50, "TypeId", 50, "SpName", "售罄", "Price", "1", "OriginalPrice", "1", "Integral_price", "0", "Describe", "", "Small_images", "", "Details_images", "", "Residual", 0, "Volume", 3));
        backend.insert("CommoditySpecifications", row("SpecId", 501, "ItemId", 50, "GName", "默认", "Price", "1", "Integral_price", "0", "Pict_url", ""));
        backend.insert("CommodityInfolimitation", row("ItemId", 50, "PositionId", 0));
        GoodsDetailsActivity soldOut = open(0, 50);
        AddGoodsView specs = chooseSpecs(soldOut, R.id.goods_details_buy);
        specs.findViewById(R.id.add_goods_buy).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        // The stock refusal keeps the spec dialog open.
        assertTrue(specs.isShowing());
    }
}
