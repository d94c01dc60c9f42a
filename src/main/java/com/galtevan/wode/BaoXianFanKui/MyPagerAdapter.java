/*
 * Feeds a ViewPager one fragment per entry of list, with each page title taken from the same index
 * of titles. Only the visible fragment is resumed.
 */
package com.galtevan.wode.BaoXianFanKui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 标签页适配器: 每页一个碎片, 标题取自 titles
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> list;
    /**
     * Read by the same index as list, so it needs at least as many entries as list has fragments.
     */
    private final ArrayList<String> titles;

    public MyPagerAdapter(FragmentManager fm, Context context, ArrayList<Fragment> list, ArrayList<String> titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.list = list;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
