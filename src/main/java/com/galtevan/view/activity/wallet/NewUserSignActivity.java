/*
 * Opens the add-bank-card screen with the caller's id as its idCard.
 */
package com.galtevan.view.activity.wallet;

import android.os.Bundle;

/**
 * 绑定银行卡 (身份证号 id), 成功返回 10002
 */
public class NewUserSignActivity extends AddBankCardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Copies the id extra into idCard before super.onCreate, so the parent's onCreate already
        // finds it in the intent.
        getIntent().putExtra("idCard", getIntent().getStringExtra("id"));
        super.onCreate(savedInstanceState);
    }
}
