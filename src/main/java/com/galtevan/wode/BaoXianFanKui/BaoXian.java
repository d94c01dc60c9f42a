/*
 * Builds the insurance screen, which has a rotating banner of two remote images above a swipeable
 * pager with two pages: the claim form (Baoan) and the insurance purchase page (Toubao). The pager
 * is linked to a TabLayout, and each tab is then given a custom view with a title and icon.
 * Clicking the baoxian_layout view closes the activity. getResources is overridden so that every
 * resource lookup runs against a default configuration.
 */
package com.galtevan.wode.BaoXianFanKui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.zidingyi.Time_utls;
import com.youth.banner.Banner;

import java.util.ArrayList;

/**
 * 报案、投保页面
 */
public class BaoXian extends FragmentActivity implements View.OnClickListener {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ArrayList list_Title;
    /**
     * Indexed in the same order as list_Title, so position 0 pairs the report icon with "在线报案" and
     * position 1 pairs the insure icon with "在线投保".
     */
    private int[] tabIcons = {R.mipmap.baoan, R.mipmap.toubao};
    private LinearLayout layout;
    private Banner banner;
    private ArrayList<String> imageUrlList = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baoxian);
        imageUrlList.add("https://erp.shop.example//Upload/Image/baoxian_img2.png");
        imageUrlList.add("https://erp.shop.example//Upload/Image/baoxiam_img1.png");
        banner = (Banner) findViewById(R.id.baoxian_banner);
        banner.setImageLoader(new Time_utls.MyLoader());
        // The banner advances to the next image every 3000 ms.
        banner.setDelayTime(3000);
        banner.setImages(imageUrlList);
        banner.start();
        mViewPager = (ViewPager) findViewById(R.id.baoxian_pager);
        mTabLayout = (TabLayout) findViewById(R.id.baoxian_tablayout);
        layout = (LinearLayout) findViewById(R.id.baoxian_layout);
        layout.setOnClickListener(this);
        // initData must run first, because the tabs only exist after setupWithViewPager; before
        // that, getTabAt(0) would return null.
        initData();
        setupTabIcons();
    }
    private void initData(){
        ArrayList<Fragment> list = new ArrayList<Fragment>();
        list_Title = new ArrayList<String>();
        list.add(new Baoan());
        list.add(new Toubao());

        list_Title.add("在线报案");
        list_Title.add("在线投保");
        // The fragment list and title list are built in matching order, so page i shows fragment i
        // under title i.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),this,list,list_Title));
        //给TabLayout设置关联ViewPager
        mTabLayout.setupWithViewPager(mViewPager);
    }
    /**
     * 设置Tab的自定义布局
     */
    private void setupTabIcons() {
        mTabLayout.getTabAt(0).setCustomView(getTabView(0));
        mTabLayout.getTabAt(1).setCustomView(getTabView(1));
    }
    /**
     * Reads list_Title and tabIcons at the same index, so only positions 0 and 1 are valid here.
     */
    public View getTabView(int position) {
        View v = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
        TextView tv = (TextView) v.findViewById(R.id.txt_title);
        tv.setText("" + list_Title.get(position));
        ImageView img = (ImageView) v.findViewById(R.id.img_title);
        img.setImageResource(tabIcons[position]);
        return v;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.baoxian_layout:
                finish();
                break;
        }
    }
    @Override
    public Resources getResources() {
        // On every call, the resources' configuration is overwritten with Configuration defaults,
        // which keeps the font scale at 1 whatever the system text-size setting is.
        Resources res = super.getResources();                      //禁止改变文字大小
        Configuration config = new Configuration();   //Configuration:获取设置


        config.setToDefaults();

        res.updateConfiguration(config, res.getDisplayMetrics()); //设置默认设置

        return res;
    }
}
