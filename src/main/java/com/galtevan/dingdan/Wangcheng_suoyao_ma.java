/*
 * Copies the OrderId intent extra under the key orderId before GetCodeActivity's own onCreate
 * runs, leaving all screen work to that parent.
 */
package com.galtevan.dingdan;

import android.os.Bundle;

import com.galtevan.view.activity.order.GetCodeActivity;

/**
 * 索要核销码: 由 GetCodeActivity 完成
 */
public class Wangcheng_suoyao_ma extends GetCodeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("orderId", getIntent().getStringExtra("OrderId"));
        super.onCreate(savedInstanceState);
    }
}
