/*
 * Shows the details of one report picked on the list screen. onCreate reads the row index from the
 * "id" extra, volleyPost copies that row's fields out of the static BaoAn_jilu.list_baoan, and a
 * Handler message then fills the views. No network call is made: everything comes from rows the
 * list screen already loaded.
 */
package com.galtevan.wode.BaoXianFanKui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.login.BaseActivity;
import com.galtevan.zidingyi.weixin_imgview.MultiImageView;

import java.util.ArrayList;

public class BaoAn_jilu_xiangping extends BaseActivity {
    private ImageView XC_imageView2;
    private MultiImageView multiImageView;
    private ArrayList<BaoAn_jilu_itme> list = new ArrayList<>();
    private Intent intent;
    private TextView adds, name, phone, number, RiskDescription;
    private String numbers, names, phones, addss, RiskDescriptions, imgs;
    private ArrayList<String> imagelList = new ArrayList<>();
    private StringBuffer sb;
    private ImageView GZ_imageView;
    private LinearLayout layout;
    /**
     * Fills the views from the copied fields. With exactly one photo it shows the single image
     * view; otherwise it passes the whole list to the multi-image view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (imagelList.size() == 1) {
                XC_imageView2.setVisibility(View.VISIBLE);
                Glide.with(BaoAn_jilu_xiangping.this).load(imagelList.get(0)).into(XC_imageView2);
            } else {
                multiImageView.setList(imagelList);
            }
            number.setText(numbers);
            phone.setText(phones);
            name.setText(names);
            adds.setText(addss);
            RiskDescription.setText(RiskDescriptions);
            Glide.with(BaoAn_jilu_xiangping.this).load(imgs).into(GZ_imageView);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baoan_jilu_xiangping);
        intent = getIntent();
        layout = (LinearLayout) findViewById(R.id.baoan_jilu_xiangqing_esc);
        number = (TextView) findViewById(R.id.baoxian_jilu_xiangqing_number);
        phone = (TextView) findViewById(R.id.baoxian_jilu_xiangqing_phone);
        name = (TextView) findViewById(R.id.baoxian_jilu_xiangqing_name);
        adds = (TextView) findViewById(R.id.baoxian_jilu_xiangqing_adds);
        RiskDescription = (TextView) findViewById(R.id.baoxian_jilu_xiangqing_RiskDescription);
        multiImageView = (MultiImageView) findViewById(R.id.baoxian_jilu_xiangqing_XCimg);
        GZ_imageView = (ImageView) findViewById(R.id.baoxian_jilu_xiangqing_GZimg);
        XC_imageView2 = (ImageView) findViewById(R.id.baoxian_jilu_xiangqing_XCimg2);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The extra is the adapter position as text, e.g. "2" for the third row, and it has to
        // index an existing row of list_baoan.
        volleyPost(intent.getStringExtra("id"));

    }

    /**
     * Reads only local data: each field is fetched by parsing id and indexing list_baoan. A
     * cleared list, or one shorter than id + 1, throws IndexOutOfBoundsException.
     */
    private void volleyPost(final String id) {
        numbers = BaoAn_jilu.list_baoan.get(Integer.parseInt(id)).getOrderNumber();
        names = BaoAn_jilu.list_baoan.get(Integer.parseInt(id)).getCustomerName();
        phones = BaoAn_jilu.list_baoan.get(Integer.parseInt(id)).getCustomerPhone();
        addss = BaoAn_jilu.list_baoan.get(Integer.parseInt(id)).getInsuranceAddress();
        RiskDescriptions = BaoAn_jilu.list_baoan.get(Integer.parseInt(id)).getRiskDescription();
        // Splits RiskPhoto on commas, e.g. "a,b,c" adds three entries to imagelList.
        for (int i = 0; i < BaoAn_jilu.list_baoan.get(Integer.parseInt(id)).getRiskPhoto().split(",").length; i++) {
            imagelList.add(BaoAn_jilu.list_baoan.get(Integer.parseInt(id)).getRiskPhoto().split(",")[i]);
        }
        imgs = BaoAn_jilu.list_baoan.get(Integer.parseInt(id)).getEmployeesCard();
        // Posts to the handler so the view updates run after onCreate returns, on the looper of
        // the thread that created the handler.
        handler.sendEmptyMessage(0);
    }
}
