/*
 * A Scroller that makes every scroll last mDuration milliseconds, 2000 by default, whatever
 * duration the caller asks for. initViewPagerScroll puts this instance into a ViewPager's private
 * mScroller field through reflection, so that pager's page changes use the fixed duration.
 */
package com.galtevan.fragment;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

//注：自定义mScroller
public class XScroller extends Scroller{

    /**
     * Milliseconds; setScrollDuration changes it only for scrolls started after the call.
     */
    private int mDuration = 2000;  //此处默认滑动时间为2s  设置速度用的

    public XScroller(Context context) {
        super(context);
    }

    public XScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public XScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    public void setScrollDuration(int duration){
        this.mDuration = duration;
    }
    public int getmDuration(){return mDuration;}

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    /**
     * The duration argument is ignored, so any duration the pager computes is replaced by
     * mDuration.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    //**************************************
    //***************此处是代理方法用的******************************
    //**************************************

    public void initViewPagerScroll(ViewPager viewPager) {
        // Looks up the private field by name; if it is missing or cannot be set, the stack trace
        // is printed and the pager keeps its own scroller.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
