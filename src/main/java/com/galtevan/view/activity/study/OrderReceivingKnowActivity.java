/*
 * Shows a menu of four rows under a titled navigation bar, and the back button closes the screen.
 * Tapping a row opens WebActivity with a fixed title and page address, passed as the "title" and
 * "url" extras.
 */
package com.galtevan.view.activity.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.view.activity.WebActivity;
import com.galtevan.widget.NavigationBarView;

/**
 * 接单须知
 */
public class OrderReceivingKnowActivity extends BaseActivity implements View.OnClickListener{


    private NavigationBarView order_receiv_know_bar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_receiv_know);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {

        order_receiv_know_bar = findViewById(R.id.order_receiv_know_bar);
        order_receiv_know_bar.setTitle("接单须知");
        order_receiv_know_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        // All four rows share this activity as their click listener, and onClick tells them apart
        // by view id.
        findViewById(R.id.order_receiv_know_layout1).setOnClickListener(this);
        findViewById(R.id.order_receiv_know_layout2).setOnClickListener(this);
        findViewById(R.id.order_receiv_know_layout3).setOnClickListener(this);
        findViewById(R.id.order_receiv_know_layout4).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each case hands a fixed title and page to startActivityForWeb; any other id falls to
        // default and does nothing.
        switch (v.getId()){
            case R.id.order_receiv_know_layout1:
                startActivityForWeb("平台介绍","http://m.portal.example/about.html");
                break;
                case R.id.order_receiv_know_layout2:
                startActivityForWeb("服务禁令","http://erp.company.example/App/Agreement/service_Doctrine.html");
                break;
                case R.id.order_receiv_know_layout3:
                startActivityForWeb("服务流程","http://erp.company.example/App/Agreement/Service_process.html");
                break;
                case R.id.order_receiv_know_layout4:
                startActivityForWeb("异常处理","http://erp.company.example/App/Agreement/service_Doctrine.html");
                break;

                default:
                    break;
        }
    }

    /**
     * Starts WebActivity with the given title and url as intent extras. This activity is not
     * finished, so back returns to the menu.
     */
    private void startActivityForWeb(String title,String url){
        startActivity(new Intent(context, WebActivity.class)
        .putExtra("title",title)
        .putExtra("url",url));
    }

}
