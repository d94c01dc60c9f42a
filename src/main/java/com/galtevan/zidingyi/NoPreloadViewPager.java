/*
 * ViewPager that hands each page to the supplied adapter only once that page is current or
 * selected. setAdapter installs a wrapper adapter that gives the pager empty FrameLayout pages
 * tagged with their position and fills only the current one. It also installs a page-change
 * listener that fills a tagged frame when its page becomes selected. The real adapter builds its
 * views inside these frames, and the frames themselves serve as the page keys.
 */
package com.galtevan.zidingyi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 不预加载的 ViewPager: 只有显示到的页才交给 adapter 创建
 */
public class NoPreloadViewPager extends ViewPager {
    /**
     * Kept so the next setAdapter call can remove the listener bound to the previous adapter;
     * without this, old listeners would go on filling frames from an adapter no longer shown.
     */
    private OnPageChangeListener pageLoader;//当前 adapter 的选页监听, 换 adapter 时换掉

    public NoPreloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(final PagerAdapter adapter) {
        super.setAdapter(adapter == null ? null : new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                FrameLayout page = new FrameLayout(getContext());
                // The tag holds the position as an Integer, which findViewWithTag later matches
                // with equals.
                page.setTag(position);
                container.addView(page);
                // Example: with the pager's default offscreen limit of one, showing page 0 creates
                // frames 0 and 1, but only frame 0 is filled until page 1 is selected.
                if (position == getCurrentItem()) {
                    // The value the adapter returns is ignored; only the views it adds to the
                    // frame matter.
                    adapter.instantiateItem(page, position);
                }
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        if (pageLoader != null) {
            removeOnPageChangeListener(pageLoader);
        }
        addOnPageChangeListener(pageLoader = new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                View page = findViewWithTag(position);
                // The child count check keeps a frame from being filled twice when its page is
                // selected again, and a missing frame gives null and is skipped.
                if (page != null && ((ViewGroup) page).getChildCount() == 0) {
                    adapter.instantiateItem((ViewGroup) page, position);
                }
            }
        });
    }
}
