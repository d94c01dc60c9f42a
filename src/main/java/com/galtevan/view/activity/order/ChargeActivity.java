/*
 * Takes payment on site for one order. The user enters an amount, which creates a receivables
 * record, then taps the state text to ask whether the customer has paid. Creation must come first,
 * because its returned Id is stored and is the only key the status query sends. Both steps go
 * through one request method with one listener that reads the response by step. When the query
 * reports payment, the activity returns result 10002 and closes.
 */
package com.galtevan.view.activity.order;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;
import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.loading.Loading;

/**
 * 现场收款: 生成收款单, 客户支付后查询到已支付时返回 10002
 */
public class ChargeActivity extends BaseActivity {
    private EditText charge_price;
    private TextView charge_state;
    /**
     * receivablesId stays null until a create succeeds and is overwritten by each later successful
     * create.
     */
    private String orderCode, receivablesId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        orderCode = getIntent().getStringExtra("orderCode");
        NavigationBarView charge_bar = findViewById(R.id.charge_bar);
        charge_bar.setTitle("收款");
        charge_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        ((TextView) findViewById(R.id.charge_order)).setText(YMDUtils.isEmpty(orderCode) ? "" : "订单编号：" + orderCode);
        charge_price = findViewById(R.id.charge_price);
        // The price extra is only a default; the user may edit it before tapping the button.
        charge_price.setText(getIntent().getStringExtra("price"));
        charge_state = findViewById(R.id.charge_state);
        findViewById(R.id.charge_btn).setOnClickListener(v -> receivables());
        charge_state.setOnClickListener(v -> payState());
    }

    private void receivables() {
        String price = charge_price.getText().toString().trim();
        // Text that doesn't parse counts as 0, so "", "abc", "0" and "-5" all hit the same toast;
        // "12.5" passes.
        double amount;
        try {
            amount = Double.parseDouble(price);
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (YMDUtils.isEmpty(price) || amount <= 0) {
            ToastUtil.showToast(context, "请输入收款金额");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("StaffId", YMDUtils.getStaffId());
        params.put("OrderCode", orderCode);
        // The trimmed text is sent as typed, not the parsed double, so "12.50" goes out as
        // "12.50".
        params.put("Money", price);
        request(true, params);
    }

    private void payState() {
        // Blocks the status query until a create has returned an Id.
        if (receivablesId == null) {
            ToastUtil.showToast(context, "请先生成收款单");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("Id", receivablesId);
        request(false, params);
    }

    /**
     * create picks both the endpoint and how a successful reply is read: store the Id, or check
     * State.
     */
    private void request(boolean create, RequestParams params) {
        // Loading is stopped at the start of both callbacks, so it never outlives a reply.
        Loading.showLoading(context);
        DisposeDataListener listener = new DisposeDataListener() {
            @Override
            public void onSuccess(String s) {
                Loading.stopLoading();
                JSONObject object = JSONObject.parseObject(s);
                // Any ResponseNum other than 1 shows the server's Message, whichever step was
                // sent.
                if (object.getIntValue("ResponseNum") != 1) {
                    ToastUtil.showToast(context, object.getString("Message"));
                } else if (create) {
                    // Only the first ResultObj element is read; its Id is what payState later
                    // sends.
                    receivablesId = object.getJSONArray("ResultObj").getJSONObject(0).getString("Id");
                    charge_state.setText("已生成收款单，请客户支付后点此查询");
                } else if (object.getJSONArray("ResultObj").getJSONObject(0).getIntValue("State") == 1) {
                    ToastUtil.showToast(context, "收款成功");
                    // Returns code 10002 with the launching intent, which carries orderCode and
                    // price back to the caller.
                    setResult(10002, getIntent());
                    finish();
                } else {
                    ToastUtil.showToast(context, "客户尚未支付");
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
            }
        };
        if (create) {
            RequestCenter.getReceivables(params, listener);
        } else {
            RequestCenter.getPayState(params, listener);
        }
    }
}
