/*
 * Shows the user's shopping cart and sends the chosen items to ZhiFu_TiJiao for ordering. onCreate
 * posts Gup.UserId to HandlerApp.ashx, turns each ResultObj row into a Gouwuche_itme that starts
 * unselected, and hands the list to Gouwuche_adapter. The total, checkout, points and select-all
 * views are static, so they are reachable without an instance. jiesuan walks the list and joins
 * the selected items' fields into comma-separated strings. It takes the goods name, picture and
 * freight from the first selected item only.
 */
package com.galtevan.shangcheng.gouwuche;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.shangcheng.shangcheng_zhifu.ZhiFu_TiJiao;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车: 选中的商品合计金额与积分, 去结算
 */
public class GouWuChe extends BaseActivity {
    public static TextView textView_zongjia, textView_jiesuan, textView_jifen;
    public static CheckBox checkbox_quanxuan;
    private final List<Gouwuche_itme> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gouwuche);
        textView_zongjia = findViewById(R.id.gouwuche_zongjia);
        textView_jiesuan = findViewById(R.id.gouwuche_jiesuan);
        textView_jifen = findViewById(R.id.gouwuche_jifen);
        checkbox_quanxuan = findViewById(R.id.gouwuche_quanxuan);
        ListView listView = findViewById(R.id.gouwuche_listview);
        findViewById(R.id.gouwuche_esc).setOnClickListener(v -> finish());
        textView_jiesuan.setOnClickListener(v -> jiesuan());
        Map<String, String> map = new HashMap<>();
        map.put("UserId", Gup.UserId);
        map.put("IsSubordinate", "1");
        map.put("datatype", "json");
        map.put("sqlname", "select_CommodityShoppingCart");
        OkHttpUtils.get().post(this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // optJSONArray returns null when ResultObj is absent or not an array, and the loop
                // condition then leaves the list empty.
                JSONArray array = response.optJSONArray("ResultObj");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject o = array.optJSONObject(i);
                    // optString fills any missing field with an empty string; the final false
                    // means every item starts unchecked.
                    list.add(new Gouwuche_itme(o.optString("ItemId"), o.optString("SpecId"), o.optString("SpName"), o.optString("Pict_url"),
                            o.optString("Counts"), o.optString("OriginalPrice"), o.optString("Price"), o.optString("Integral_price"),
                            o.optString("PurchaseType"), o.optString("ShopName"), o.optString("Lntegral"), o.optString("Freight"),
                            o.optString("GName"), o.optString("ShopId"), false));
                }
                listView.setAdapter(new Gouwuche_adapter(GouWuChe.this, list));
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    /** 选中的商品一起去下单, 各项用逗号连起来 */
    private void jiesuan() {
        // The first five builders stay parallel, so entry i in each belongs to the same item, and
        // ZhiFu_TiJiao splits them on commas; spName is joined with 、 and is shown as text, not
        // split.
        StringBuilder number = new StringBuilder(), itemId = new StringBuilder(), specId = new StringBuilder(),
                price = new StringBuilder(), integral = new StringBuilder(), spName = new StringBuilder();
        Gouwuche_itme first = null;
        for (Gouwuche_itme itme : list) {
            if (itme.is_xuanzhong()) {
                // sep is empty only for the first selected item, which also fixes first. For
                // example, two selected items with counts 2 and 3 give number "2,3".
                String sep = first == null ? "" : ",";
                first = first == null ? itme : first;
                number.append(sep).append(itme.getCounts());
                itemId.append(sep).append(itme.getItemId());
                specId.append(sep).append(itme.getSpecId());
                price.append(sep).append(itme.getPrice());
                integral.append(sep).append(itme.getIntegral_price());
                spName.append(sep.isEmpty() ? "" : "、").append(itme.getSpName());
            }
        }
        // With nothing selected, first stays null, so checkout stops with a prompt instead of
        // sending empty strings.
        if (first == null) {
            Toast.makeText(this, "请选择商品", Toast.LENGTH_SHORT).show();
            return;
        }
        // Price and Integral_price are per-unit lists; ZhiFu_TiJiao multiplies each entry by the
        // count at the same position.
        startActivity(new Intent(this, ZhiFu_TiJiao.class).putExtra("number", number.toString()).putExtra("ItemId", itemId.toString())
                .putExtra("SpecId", specId.toString()).putExtra("Price", price.toString()).putExtra("Integral_price", integral.toString())
                .putExtra("SpName", spName.toString()).putExtra("GName", first.getGName()).putExtra("Pict_url", first.getPict_url())
                .putExtra("Freight", first.getFreight()).putExtra("type", "2"));
    }
}
