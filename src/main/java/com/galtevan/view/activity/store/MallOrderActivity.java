/*
 * Shows the user's mall orders in two tabs, "进行中" and "已完成", each backed by a MallOrderFragment.
 * The first fragment receives the status string "1,2" with isState true, the second "4" with
 * isState false. tabTitle and fragmentList are filled in step, so index i of one belongs to index
 * i of the other, and MyAdapter reads both by position.
 */
package com.galtevan.view.activity.store;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.widget.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */

public class MallOrderActivity extends BaseActivity {

    private NavigationBarView shopping_list_bar;
    private TabLayout shopping_list_tab;
    private ViewPager shopping_list_viewpager;

    /**
     * Kept parallel with fragmentList; any new tab needs a title and a fragment added at the same
     * index.
     */
    private List<String> tabTitle;
    private List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_list);
        initView();
    }

    private void initView() {
        shopping_list_bar = findViewById(R.id.shopping_list_bar);
        shopping_list_bar.setTitle("我的订单");
        shopping_list_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        initTab();
    }

    private void initTab() {

        tabTitle = new ArrayList<>();
        fragmentList = new ArrayList<>();
        tabTitle.add("进行中");
        fragmentList.add(new MallOrderFragment("1,2", true));
        tabTitle.add("已完成");
        fragmentList.add(new MallOrderFragment("4", false));
        shopping_list_tab = findViewById(R.id.shopping_list_tab);
        shopping_list_viewpager = findViewById(R.id.shopping_list_viewpager);
        // The adapter must be set before setupWithViewPager, because the tabs are built from its
        // count and page titles.
        shopping_list_viewpager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        shopping_list_tab.setupWithViewPager(shopping_list_viewpager);
    }

    /**
     * Serves the prebuilt fragments by index; getCount follows tabTitle, so both lists must stay
     * the same length.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitle.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle.get(position); //页卡标题;
        }

    }
}
