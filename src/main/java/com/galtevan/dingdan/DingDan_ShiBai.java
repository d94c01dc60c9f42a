/*
 * Adapts the extras of an older launch to OrderFailActivity. It copies OrderNumber and OrderId
 * into the keys that class reads, then lets it do all the work.
 */
package com.galtevan.dingdan;

import android.os.Bundle;

import com.galtevan.view.activity.order.OrderFailActivity;

/**
 * 异常/未完成消单: 由 OrderFailActivity 完成
 */
public class DingDan_ShiBai extends OrderFailActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate so the parent reads the rewritten extras. state is false
        // only when is_wangcheng equals "weiwancheng", and true otherwise, including when absent.
        getIntent().putExtra("orderNumber", getIntent().getStringExtra("OrderNumber")).putExtra("orderId", getIntent().getStringExtra("OrderId"))
                .putExtra("state", !"weiwancheng".equals(getIntent().getStringExtra("is_wangcheng")));
        super.onCreate(savedInstanceState);
    }
}
