/*
 * Supplies the two pages of a view pager. Position 0 builds a new qiangdan_list fragment and
 * position 1 builds a new LiShiDingDan, while the page count comes from the list given at
 * construction.
 */
package com.galtevan.qiangdan;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.galtevan.qiangdan.lishidingdan.LiShiDingDan;

import java.util.List;

public class PagerAdapter_qiangdan extends FragmentStatePagerAdapter {

    List fragments;

    public PagerAdapter_qiangdan(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new qiangdan_list();
            case 1:
                return new LiShiDingDan();
        }
        return null;
    }

    @Override
    public int getCount() {
        // Only the size of the list is used; getItem builds fresh fragments instead of returning
        // the list's entries.
        return this.fragments.size();
    }

    /**
     * The empty body skips the base class's removal and state saving of the page's fragment.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
