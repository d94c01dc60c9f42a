/*
 * Sets up the expense claim screen: onCreate inflates the layout and initView titles the
 * navigation bar and labels its right button for history. Back closes the activity, while the
 * right button's callback is empty, so tapping it does nothing.
 */
package com.galtevan.view.activity.oa;

import android.os.Bundle;

import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.widget.NavigationBarView;

//报销申请
public class BaoXiaoActivity extends BaseActivity {
    private NavigationBarView baoxiao_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoxiao);
        initView();
    }

    private void initView() {
        baoxiao_bar = findViewById(R.id.baoxiao_bar);
        baoxiao_bar.setTitle("报销申请");
        // The label is set here, but the right-click callback below does nothing.
        baoxiao_bar.getRightView().setText("历史报销");
        baoxiao_bar.setClickCallback(new NavigationBarView.ClickCallback() {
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
