/*
 * A ViewPager whose swipe paging can be turned off with setScrollable. While it is off, both touch
 * hooks return false, so the pager neither intercepts nor consumes touches.
 */
package com.galtevan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPage extends ViewPager {
    /**
     * Starts as true, so the pager acts as a normal ViewPager until it is disabled.
     */
    private boolean isScroll = true;

    public MyViewPage(Context context) {
        this(context,null);
    }

    public MyViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.isScroll = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!isScroll){
            return isScroll;
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(!isScroll){
            return isScroll;
        }
        return  super.onTouchEvent(ev);
    }

}
