/*
 * Base PagerAdapter that uses each page's own View as its key object. instantiateItem builds the
 * view through the subclass's getView, adds it to the container and returns it. destroyItem
 * removes that same view, and isViewFromObject matches views by identity.
 */
package com.galtevan.widget.banner.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class DynamicPagerAdapter extends PagerAdapter{
    public DynamicPagerAdapter(){

    }

    @Override
    public boolean isViewFromObject(View view, Object item){
        return view == item;
    }

    @Override
    public Object instantiateItem(ViewGroup container ,int position){
        View v = getView(container, position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object){
        // Defers to PagerAdapter, which reports every page as unchanged, so notifyDataSetChanged
        // does not rebuild pages that already exist.
        return super.getItemPosition(object);
    }

    public abstract View getView(ViewGroup container, int position);
}
