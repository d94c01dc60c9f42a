/*
 * Bottom dialog that lets the user pick a specification and a quantity for one goods item, then
 * either add it to the cart or go to order placement. The constructor sets up the window and calls
 * initView, which fills a RadioGroup from the specification array and shows the first entry. Each
 * selection goes through showSpec, which records the chosen spec and updates the price, points and
 * picture. The plus and minus buttons change num within 1..residual, and both action buttons pass
 * through check() before addCart sends a cart request or buy starts PlaceOrderActivity.
 */
package com.galtevan.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.store.PlaceOrderActivity;
import com.galtevan.widget.loading.Loading;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

/**
 * 选择规格和数量, 加入购物车或立即购买
 */
public class AddGoodsView extends BaseDialog {

    private Activity context;
    private JSONObject goods;
    private JSONArray specification;
    /**
     * Stock count: it is shown as the stock label and caps the quantity in setNum.
     */
    private int residual;
    private JSONObject spec;//选中的规格
    /**
     * Quantity, starting at 1 and changed only through setNum.
     */
    private int num = 1;
    private TextView add_goods_price, add_goods_integral, add_goods_num;
    private ImageView add_goods_img;

    public AddGoodsView(Activity context, JSONObject goods, JSONArray specification, int residual) {
        super(context, R.style.dialogStyle, R.layout.custom_add_goods);
        this.context = context;
        this.goods = goods;
        this.specification = specification;
        this.residual = residual;
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        add_goods_img = findViewById(R.id.add_goods_img);
        add_goods_price = findViewById(R.id.add_goods_price);
        add_goods_integral = findViewById(R.id.add_goods_integral);
        add_goods_num = findViewById(R.id.add_goods_num);
        ((TextView) findViewById(R.id.add_goods_residual)).setText("库存：" + residual);
        RadioGroup add_goods_specs = findViewById(R.id.add_goods_specs);
        // Radio button ids are index + 1, so id 1 is the first spec, and the change listener
        // subtracts 1 to get back the array index.
        for (int i = 0; specification != null && i < specification.size(); i++) {
            RadioButton button = new RadioButton(context);
            button.setId(i + 1);
            button.setText(specification.getJSONObject(i).getString("GName"));
            add_goods_specs.addView(button);
        }
        add_goods_specs.setOnCheckedChangeListener((group, checkedId) -> showSpec(specification.getJSONObject(checkedId - 1)));
        // check(1) fires the change listener, so the first spec is both shown and selected. With
        // no specs, the goods object itself is shown, and that leaves spec null.
        if (specification != null && specification.size() > 0) {
            add_goods_specs.check(1);
        } else {
            showSpec(goods);
        }
        findViewById(R.id.add_goods_minus).setOnClickListener(v -> setNum(num - 1));
        findViewById(R.id.add_goods_plus).setOnClickListener(v -> setNum(num + 1));
        findViewById(R.id.add_goods_cart).setOnClickListener(v -> {
            if (check()) addCart();
        });
        findViewById(R.id.add_goods_buy).setOnClickListener(v -> {
            if (check()) buy();
        });
    }

    private void showSpec(JSONObject item) {
        // The goods object is never kept as spec, so check() passes only after a spec from the
        // list has been chosen.
        spec = item == goods ? null : item;
        add_goods_price.setText("￥" + item.getString("Price"));
        add_goods_integral.setText("积分：" + item.getString("Integral_price"));
        Glide.with(context).load(item.getString("Pict_url")).into(add_goods_img);
    }

    private void setNum(int n) {
        // Out-of-range values are dropped silently. With residual 3 and num 3, plus calls
        // setNum(4) and nothing changes; with residual 0, num stays at 1.
        if (n >= 1 && n <= residual) {
            num = n;
            add_goods_num.setText(String.valueOf(num));
        }
    }

    /**
     * Returns true only when a spec is chosen and the stock covers num; otherwise it shows one
     * toast and returns false.
     */
    private boolean check() {
        if (spec == null) {
            ToastUtil.showToast(context, "请选择规格");
        } else if (residual < num) {
            ToastUtil.showToast(context, "库存不足");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Shows the loading dialog first; both callbacks stop it before showing their toast.
     */
    private void addCart() {
        Loading.showLoading(context);
        RequestParams params = new RequestParams();
        params.put("Number", String.valueOf(num));
        params.put("ItemId", spec.getString("ItemId"));
        params.put("SpecId", spec.getString("SpecId"));
        params.put("IsSubordinate", "1");
        params.put("UserId", YMDUtils.getUserId());
        params.put("datatype", "json");
        params.put("sqlname", "insert_CommodityShoppingCart");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                Loading.stopLoading();
                JSONObject obj = JSONObject.parseObject(responseObj);
                // The reply has two levels: the outer ResponseNum says the call ran, and the first
                // ResultObj entry's ResponseNum says the cart insert worked. Only the inner
                // success closes the dialog, but the inner Message is shown either way.
                if (obj.getIntValue("ResponseNum") == 1) {
                    JSONObject object = obj.getJSONArray("ResultObj").getJSONObject(0);
                    if (object.getIntValue("ResponseNum") == 1) {
                        dismiss();
                    }
                    ToastUtil.showToast(context, object.getString("Message"));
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

    private void buy() {
        // Works on a clone, so adding Counts leaves the object held in the specification array
        // unchanged.
        JSONObject item = (JSONObject) spec.clone();
        item.put("Counts", num);
        JSONArray array = new JSONArray();
        array.add(item);
        // The order screen gets a one-item JSON array as its goods extra, and its result returns
        // to the calling activity under request code 10001.
        context.startActivityForResult(new Intent(context, PlaceOrderActivity.class).putExtra("goods", array.toString()), 10001);
        dismiss();
    }
}
