/*
 * Confirms a purchase of the goods passed as a JSON string extra: it lists them, totals price and
 * points, and requires a delivery address picked through AddressListActivity. Submitting joins the
 * items into comma-separated lists (item ids, spec ids and counts match by position, and cart ids
 * come from items that have one). These are posted as insert_CommodityOrders_APP. When both the
 * outer and the inner ResponseNum are 1, the activity returns result 10002 and closes.
 */
package com.galtevan.view.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.adapter.PlaceOrderAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.loading.Loading;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

/**
 * 确认订单
 */
public class PlaceOrderActivity extends BaseActivity {

    /**
     * Parsed once in onCreate and read by both the totals and submit; the order is never re-read
     * from the intent.
     */
    private JSONArray goods;
    /**
     * Null until an address result arrives; submit refuses to send while it is null.
     */
    private JSONObject address;
    private TextView place_order_address_name, place_order_address_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);
        goods = JSONArray.parseArray(getIntent().getStringExtra("goods"));
        // Must run after goods is parsed, since the adapter and the totals loop use it.
        initView();
    }

    private void initView() {
        NavigationBarView place_order_bar = findViewById(R.id.place_order_bar);
        place_order_bar.setTitle("确认订单");
        place_order_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        place_order_address_name = findViewById(R.id.place_order_address_name);
        place_order_address_details = findViewById(R.id.place_order_address_details);
        // isSelect asks the address list to return a choice; onActivityResult accepts only request
        // 10001 with result 10002.
        findViewById(R.id.place_order_address).setOnClickListener(v ->
                startActivityForResult(new Intent(context, AddressListActivity.class).putExtra("isSelect", true), 10001));
        RecyclerView place_order_rv = findViewById(R.id.place_order_rv);
        place_order_rv.setLayoutManager(new LinearLayoutManager(context));
        place_order_rv.setAdapter(new PlaceOrderAdapter(goods, context));

        double price = 0;
        int integral = 0;
        for (int i = 0; i < goods.size(); i++) {
            JSONObject item = goods.getJSONObject(i);
            // Freight is added once per line, not per unit: Price 10, Counts 3 and Freight 5 gives
            // 35. Missing keys read as 0 through fastjson's get*Value methods.
            price += item.getDoubleValue("Price") * item.getIntValue("Counts") + item.getDoubleValue("Freight");
            // Points are Integral_price times Counts, with no freight term; Integral_price 20 with
            // Counts 3 adds 60.
            integral += item.getIntValue("Integral_price") * item.getIntValue("Counts");
        }
        ((TextView) findViewById(R.id.place_order_price)).setText("合计：￥" + df.format(price));
        ((TextView) findViewById(R.id.place_order_integral)).setText("积分：" + integral);
        findViewById(R.id.place_order_btn).setOnClickListener(v -> submit());
    }

    private void submit() {
        if (address == null) {
            ToastUtil.showToast(context, "请选择收货地址");
            return;
        }
        StringBuilder itemId = new StringBuilder(), specId = new StringBuilder(), number = new StringBuilder(), cartId = new StringBuilder();
        for (int i = 0; i < goods.size(); i++) {
            JSONObject item = goods.getJSONObject(i);
            // The separator goes before every entry except the first, giving "a,b,c" with the same
            // positions in each list.
            String sep = i == 0 ? "" : ",";
            itemId.append(sep).append(item.getString("ItemId"));
            specId.append(sep).append(item.getString("SpecId"));
            number.append(sep).append(item.getString("Counts"));
            // Only items with an "id" key add a cart id, so its separator tests the builder's own
            // length. Items without, with and with an id give "x,y", and with none the list is "".
            if (item.containsKey("id")) cartId.append(cartId.length() == 0 ? "" : ",").append(item.getString("id"));
        }
        Loading.showLoading(context);
        RequestParams params = new RequestParams();
        params.put("UserId", YMDUtils.getUserId());
        params.put("AddressId", address.getString("Id"));
        params.put("ItemId", itemId.toString());
        params.put("SpecId", specId.toString());
        params.put("Number", number.toString());
        params.put("ShoppingCartId", cartId.toString());
        params.put("datatype", "json");
        params.put("sqlname", "insert_CommodityOrders_APP");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                Loading.stopLoading();
                JSONObject obj = JSONObject.parseObject(responseObj);
                // The outer ResponseNum means the call was handled; the inner one on the first
                // ResultObj element decides success, and its Message is shown either way.
                if (obj.getIntValue("ResponseNum") == 1) {
                    JSONObject object = obj.getJSONArray("ResultObj").getJSONObject(0);
                    ToastUtil.showToast(context, object.getString("Message"));
                    if (object.getIntValue("ResponseNum") == 1) {
                        // Result 10002 with the launching intent tells the caller the order was
                        // placed.
                        setResult(10002, getIntent());
                        finish();
                    }
                } else {
                    ToastUtil.showToast(context, obj.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + reasonObj.getEmsg());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request/result pair reads data, and each such result replaces the earlier
        // address.
        if (requestCode == 10001 && resultCode == 10002) {
            address = JSONObject.parseObject(data.getStringExtra("address"));
            // The phone number is shown as returned by YMDUtils.getShowMobile, and the region and
            // street parts below are joined with no separator.
            place_order_address_name.setText(address.getString("FullName") + "  " + YMDUtils.getShowMobile(address.getString("Phone")));
            place_order_address_details.setText(address.getString("ProvinceName") + address.getString("cityName")
                    + address.getString("AreaName") + address.getString("ReceivingAddress"));
        }
    }
}
