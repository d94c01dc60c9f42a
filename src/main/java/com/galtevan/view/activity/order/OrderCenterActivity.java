/*
 * Shows the order center screen: a navigation bar titled "我的订单" whose back button closes the
 * activity, and three swipeable tabs in a ViewPager. onCreate inflates the layout and calls
 * initView, which sets up the bar and then calls initTab. initTab builds two parallel lists, tab
 * titles and fragments, and the inner adapter reads both by position. The right-hand bar button is
 * given an empty handler, so clicking it does nothing.
 */
package com.galtevan.view.activity.order;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.view.fragment.order.AlreadyGrabFragment;
import com.galtevan.view.fragment.order.AlreadyOfferFragment;
import com.galtevan.view.fragment.order.CompleteFragment;
import com.galtevan.widget.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

public class OrderCenterActivity extends BaseActivity {

    private NavigationBarView order_center_bar;
    private TabLayout order_center_tab;
    private ViewPager order_center_viewpager;
    private List<String> tabTitle;
    private List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_center);
        initView();
    }

    private void initView() {
        order_center_bar = findViewById(R.id.order_center_bar);
        order_center_bar.setTitle("我的订单");
        order_center_bar.setClickCallback(new NavigationBarView.ClickCallback() {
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

    /**
     * Titles and fragments are appended in pairs, so index i in tabTitle labels index i in
     * fragmentList. The add order is the tab order from left to right: AlreadyGrabFragment,
     * AlreadyOfferFragment, then CompleteFragment.
     */
    private void initTab() {
        tabTitle = new ArrayList<>();
        fragmentList = new ArrayList<>();
        tabTitle.add("已抢单");
        AlreadyGrabFragment fragment1 = new AlreadyGrabFragment();
        fragmentList.add(fragment1);

        tabTitle.add("已报价");
        AlreadyOfferFragment fragment2 = new AlreadyOfferFragment();
        fragmentList.add(fragment2);

        tabTitle.add("已完成");
        CompleteFragment fragment3 = new CompleteFragment();
        fragmentList.add(fragment3);

        order_center_tab = findViewById(com.galtevan.R.id.order_center_tab);
        order_center_viewpager = findViewById(R.id.order_center_viewpager);
        order_center_viewpager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // The adapter is set before setupWithViewPager so the TabLayout can build one tab per page
        // from getCount and getPageTitle.
        order_center_tab.setupWithViewPager(order_center_viewpager);
    }

    /**
     * Serves pages straight from the activity's lists. getCount uses tabTitle's size, so both
     * lists must stay the same length, or getItem throws IndexOutOfBoundsException for positions
     * past the shorter list.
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
            return tabTitle.get(position);
        }
    }
}
