/*
 * Copies the number and qian intent extras to orderCode and price before ChargeActivity's onCreate
 * runs, leaving the charge screen to that parent.
 */
package com.galtevan.dingdan;

import android.os.Bundle;

import com.galtevan.view.activity.order.ChargeActivity;

/**
 * 收款: 由 ChargeActivity 完成
 */
public class ZhiFu extends ChargeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("orderCode", getIntent().getStringExtra("number")).putExtra("price", getIntent().getStringExtra("qian"));
        super.onCreate(savedInstanceState);
    }
}
