/*
 * Order confirmation screen: it reads the comma-separated lists built by the cart, shows the
 * totals, and on submit posts one order per spec to HandlerApp.ashx. The address arrives through
 * static fields and the aBoolean flag, which this class clears in onCreate and afterwards only
 * reads. onResume redraws the address line whenever aBoolean is set. tijiao sends all requests at
 * once, and done counts the replies. The screen finishes only when every reply reports ResponseNum
 * 1.
 */
package com.galtevan.shangcheng.shangcheng_zhifu;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.shangcheng.dizhiguanli.ZhiFu_ZhiLiao;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 提交订单: 收货地址由地址管理写入, 每个规格下一单
 */
public class ZhiFu_TiJiao extends BaseActivity {
    public static String UserName, UserPhone, DeliveryAddress, AreaId;
    public static boolean aBoolean, aBooleans, aBooleans_listview;
    private TextView textView_dizhi;
    private String[] numbers, itemIds, specIds;
    /**
     * answered counts replies of either kind and ok counts those with ResponseNum 1; both are
     * reset on each submit.
     */
    private int answered, ok;
    /**
     * Blocks a second submit while requests are outstanding; it is cleared only when some reply
     * fails.
     */
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhifu_tijiao);
        aBoolean = false;
        // Clearing the flag and fields means each new order must pick an address again instead of
        // showing one left in these statics.
        UserName = UserPhone = DeliveryAddress = AreaId = null;
        Intent intent = getIntent();
        // All five extras must be present with the same number of comma-separated entries, since
        // index i is read from each.
        numbers = intent.getStringExtra("number").split(",");
        itemIds = intent.getStringExtra("ItemId").split(",");
        specIds = intent.getStringExtra("SpecId").split(",");
        String[] prices = intent.getStringExtra("Price").split(","), integrals = intent.getStringExtra("Integral_price").split(",");
        BigDecimal total = BigDecimal.ZERO;
        int count = 0, jifen = 0;
        try {
            for (int i = 0; i < numbers.length; i++) {
                // Example: prices "10.5,3" with numbers "2,4" give 10.5×2 + 3×4 = 33.0, kept exact
                // by BigDecimal.
                total = total.add(new BigDecimal(prices[i]).multiply(new BigDecimal(numbers[i])));
                // Any entry that BigDecimal or parseInt cannot read throws NumberFormatException,
                // caught below to close the screen; points and counts must be whole numbers.
                jifen += Integer.parseInt(integrals[i]) * Integer.parseInt(numbers[i]);
                count += Integer.parseInt(numbers[i]);
            }
        } catch (NumberFormatException e) {
            Toast.makeText(this, "商品数量不正确", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((TextView) findViewById(R.id.zhifu_SpName)).setText(intent.getStringExtra("SpName"));
        ((TextView) findViewById(R.id.zhifu_GName)).setText(intent.getStringExtra("GName"));
        ((TextView) findViewById(R.id.zhifu_Price)).setText("¥ " + intent.getStringExtra("Price"));
        ((TextView) findViewById(R.id.zhifu_Integral_price)).setText("(所需积分 " + intent.getStringExtra("Integral_price") + ")");
        ((TextView) findViewById(R.id.zhifu_Counts)).setText("×" + count);
        ((TextView) findViewById(R.id.zhifu_tijiao_Freight)).setText("0".equals(intent.getStringExtra("Freight")) ? "包邮" : intent.getStringExtra("Freight"));
        ((TextView) findViewById(R.id.zhifu_tijiao_heji)).setText("合计: ¥" + total + "  积分: " + jifen);
        Glide.with(this).load(intent.getStringExtra("Pict_url")).into((ImageView) findViewById(R.id.zhifu_Pict_url));
        textView_dizhi = findViewById(R.id.zhifu_tijiao_dizhi);
        textView_dizhi.setOnClickListener(v -> startActivity(new Intent(this, ZhiFu_ZhiLiao.class)));
        findViewById(R.id.zhifu_tijiao_esc).setOnClickListener(v -> finish());
        findViewById(R.id.zhifu_tijiao_button).setOnClickListener(v -> tijiao());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time this screen returns to the front, such as after ZhiFu_ZhiLiao closes, so
        // the address line appears once aBoolean is true.
        if (aBoolean) {
            textView_dizhi.setText(UserName + "  " + UserPhone + "\n" + DeliveryAddress);
        }
    }

    private void tijiao() {
        if (!aBoolean) {
            Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if (submitting) {
            return;
        }
        submitting = true;
        answered = ok = 0;
        // One request per spec index; all are queued together and may answer in any order, which
        // done handles by counting.
        for (int i = 0; i < specIds.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("UserId", Gup.UserId);
            map.put("ItemId", itemIds[i]);
            map.put("SpecId", specIds[i]);
            map.put("Number", numbers[i]);
            map.put("UserName", UserName);
            map.put("UserPhone", UserPhone);
            map.put("DeliveryAddress", DeliveryAddress);
            map.put("AreaId", AreaId);
            map.put("datatype", "json");
            map.put("sqlname", "insert_CommoditySubOrders_APP");
            OkHttpUtils.get().post(this, Gup.Http, map, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Accepts either a ResultObj array, reading its first element, or a bare
                    // object.
                    JSONObject obj = response.optJSONArray("ResultObj") == null ? response : response.optJSONArray("ResultObj").optJSONObject(0);
                    ok += obj.optInt("ResponseNum") == 1 ? 1 : 0;
                    done(obj.optString("Message"));
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    done("网络异常");
                }
            });
        }
    }

    private void done(String message) {
        // Acts only on the last reply; with three specs, the first two just raise answered to 1
        // and 2. The toast shows the last reply's message.
        if (++answered == specIds.length) {
            Toast.makeText(this, ok == answered ? message : "下单失败: " + message, Toast.LENGTH_SHORT).show();
            if (ok == answered) {
                finish();
            } else {
                // Re-enables submit; a retry sends every spec again, including ones already
                // accepted.
                submitting = false;
            }
        }
    }
}
