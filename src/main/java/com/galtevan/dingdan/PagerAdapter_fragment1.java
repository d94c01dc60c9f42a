/*
 * Supplies the order tab pages to a view pager: getItem creates a new Tablayout1, Tablayout2 or
 * Tablayout4 for positions 0, 1 and 2, while the number of pages comes from the size of the list
 * passed to the constructor.
 */
package com.galtevan.dingdan;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class PagerAdapter_fragment1 extends FragmentStatePagerAdapter {

    /**
     * Only its size is read; getItem builds its own fragments and never returns the ones held
     * here.
     */
    List nNumOfTabs;

    public PagerAdapter_fragment1(FragmentManager fm, List<Fragment> NumOfTabs) {
        super(fm);
        this.nNumOfTabs=NumOfTabs;
    }
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                Tablayout1 tablayout1 = new Tablayout1();
                return tablayout1;
            case 1:
                Tablayout2 tablayout2 = new Tablayout2();
                return tablayout2;
            case 2:
                Tablayout4 tablayout4 = new Tablayout4();
                return tablayout4;


            // Positions past 2 return null.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // With a three-entry list this gives three pages, one for each case in getItem.
        return nNumOfTabs.size();
    }

    // 不销毁页面
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
