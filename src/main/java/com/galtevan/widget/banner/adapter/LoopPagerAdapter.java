/*
 * Base for looping banner pages: subclasses supply the real page count and build a view for each
 * real index, while the adapter reports a huge page count and maps each position back with modulo.
 */
package com.galtevan.widget.banner.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.galtevan.widget.banner.BannerView;

/**
 * 循环翻页的适配器, 页数多于一页时可以无限翻页
 */
public abstract class LoopPagerAdapter extends PagerAdapter {
    private final BannerView viewPager;

    public LoopPagerAdapter(BannerView viewPager) {
        this.viewPager = viewPager;
    }

    public abstract View getView(ViewGroup container, int position);

    public abstract int getRealCount();

    @Override
    public int getCount() {
        // Zero or one page keeps the real count, so there is no looping; more pages report
        // Integer.MAX_VALUE / 2.
        return getRealCount() <= 1 ? getRealCount() : Integer.MAX_VALUE / 2;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Also refreshes the banner's indicator for the new page count.
        viewPager.initHint();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // With 3 real pages, position 301 asks getView for index 1.
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager rebuild every page on notifyDataSetChanged.
        return POSITION_NONE;
    }
}
