/*
 * Sets up the general application screen: onCreate inflates its layout and initView gives the
 * navigation bar its title. The back button closes the activity; the right-button callback is
 * empty, so a tap there has no effect.
 */
package com.galtevan.view.activity.oa;

import android.os.Bundle;

import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.widget.NavigationBarView;

//通用申请
public class GeneralApplyActivity extends BaseActivity {
    private NavigationBarView general_apply_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_apply);
        initView();
    }

    private void initView(){
        general_apply_bar=findViewById(R.id.general_apply_bar);
        general_apply_bar.setTitle("通用申请");
        general_apply_bar.setClickCallback(new NavigationBarView.ClickCallback() {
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
