/*
 * Shows a screen whose only wired behaviour is a navigation bar titled 提现记录, whose back button
 * closes the activity and whose right-button callback does nothing.
 */
package com.galtevan.view.activity.wallet;

import android.os.Bundle;

import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.widget.NavigationBarView;

public class WithdrawalRecordActivity extends BaseActivity {

    //导航栏
    private NavigationBarView withdrawal_record_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_record);
        initView();
    }

    private void initView() {
        // Runs right after the layout is inflated in onCreate, so activity_withdrawal_record must
        // contain withdrawal_record_bar.
        withdrawal_record_bar = (NavigationBarView) findViewById(R.id.withdrawal_record_bar);
        withdrawal_record_bar.setTitle("提现记录");
        withdrawal_record_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
    }
}
