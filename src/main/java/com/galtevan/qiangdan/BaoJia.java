/*
 * Copies the Id and OrderSourceId intent extras to orderId and orderSourceId before
 * OrderGrabOfferDetailsActivity's onCreate runs, leaving the quote screen to that parent.
 */
package com.galtevan.qiangdan;

import android.os.Bundle;

import com.galtevan.view.activity.order.OrderGrabOfferDetailsActivity;

/**
 * 报价: 由 OrderGrabOfferDetailsActivity 完成
 */
public class BaoJia extends OrderGrabOfferDetailsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("orderId", getIntent().getStringExtra("Id")).putExtra("orderSourceId", getIntent().getStringExtra("OrderSourceId"));
        super.onCreate(savedInstanceState);
    }
}
