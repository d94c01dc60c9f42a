/*
 * Builds an insurance screen with a back button, a banner of two fixed remote images, and a pager
 * whose two fragments, OnLineReportFragment and OnLineInsuredFragment, are linked to a TabLayout.
 * initTab fills tabTitle and fragmentList as parallel lists, where index i holds a tab's label and
 * its fragment. MyAdapter reads both lists to give the pager its page count, fragments and tab
 * titles.
 */
package com.galtevan.view.activity;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.entity.LocalMedia;
import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.view.fragment.OnLineInsuredFragment;
import com.galtevan.view.fragment.OnLineReportFragment;
import com.galtevan.widget.MyViewPage;
import com.galtevan.widget.banner.BannerView;
import com.galtevan.widget.banner.adapter.BannerViewAdapter;
import com.galtevan.widget.banner.hintview.ColorPointHintView;

import java.util.ArrayList;
import java.util.List;

public class InsuranceActivity extends BaseActivity {
    /**
     * Kept the same length as fragmentList, and MyAdapter.getCount uses this list's size. Adding a
     * title without a matching fragment would make getItem fail.
     */
    private List<String> tabTitle;
    private List<Fragment> fragmentList;
    private TabLayout insurance_tab;
    private MyViewPage insurance_viewpager;
    private BannerView insurance_banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        initView();
        initBanner();
    }

    private void initView() {
        findViewById(R.id.insurance_back).setOnClickListener(v -> finish());
        initTab();
    }

    /**
     * 绑定轮播图
     */
    private void initBanner() {
        insurance_banner = findViewById(R.id.insurance_banner);
        List<LocalMedia> mediaList = new ArrayList<>();
        LocalMedia media1 = new LocalMedia();
        LocalMedia media2 = new LocalMedia();
        media1.setPath("https://erp.company.example//Upload/Image/baoxiam_img1.png");
        media2.setPath("https://erp.company.example//Upload/Image/baoxian_img2.png");
        mediaList.add(media1);
        mediaList.add(media2);
        // Page-change animation length in milliseconds.
        insurance_banner.setAnimationDurtion(500);
        // The list here always holds two images, so the banner autoplays every 5000 ms with white
        // and gray dot hints. The else branch, with no autoplay and no hint, applies only to a
        // single image.
        if (mediaList.size() > 1) {
            insurance_banner.setPlayDelay(5000);
            insurance_banner.setHintView(new ColorPointHintView(context, Color.WHITE,
                    Color.GRAY));
        } else {
            insurance_banner.setPlayDelay(0);
            insurance_banner.setHintView(null);
        }
        // The item-click callback is empty, so tapping a banner image does nothing.
        insurance_banner.setAdapter(new BannerViewAdapter(insurance_banner,
                mediaList, false, false, true,  context,
                position -> {
                }));
        // Tells the banner's inner pager adapter to refresh so it shows the newly attached media.
        insurance_banner.getViewPager().getAdapter().notifyDataSetChanged();
    }

    /**
     * 绑定页面的TAB
     */
    private void initTab() {
        tabTitle = new ArrayList<>();
        fragmentList = new ArrayList<>();
        tabTitle.add("在线报案");
        fragmentList.add(new OnLineReportFragment());
        tabTitle.add("在线投保");
        fragmentList.add(new OnLineInsuredFragment());
        insurance_tab = findViewById(R.id.insurance_tab);
        insurance_viewpager = findViewById(R.id.insurance_viewpager);
        // Both lists are filled above before the adapter is set, because MyAdapter reads them for
        // count, fragments and titles.
        insurance_viewpager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        insurance_viewpager.setScrollable(false);
        // The TabLayout builds its tabs from MyAdapter.getPageTitle and keeps the selected tab in
        // step with the pager.
        insurance_tab.setupWithViewPager(insurance_viewpager);
    }

    /**
     * Returns the fragment instances already created in fragmentList rather than building new
     * ones, and takes labels from tabTitle at the same position.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitle.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle.get(position);
        }
    }
}
