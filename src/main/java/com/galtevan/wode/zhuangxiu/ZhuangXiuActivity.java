/*
 * Displays the zhuangxiuactivity layout with its esc button closing the screen. Nothing else is
 * loaded, stored or handled.
 */
package com.galtevan.wode.zhuangxiu;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.galtevan.R;
import com.galtevan.login.BaseActivity;

//--装修服务--------------------
public class ZhuangXiuActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhuangxiuactivity);
        findViewById(R.id.zhuangxiuactivity_esc).setOnClickListener(v -> finish());
    }
}
