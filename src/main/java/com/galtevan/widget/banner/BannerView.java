/*
 * Carousel that wraps a ViewPager and an optional HintView indicator. With a LoopPagerAdapter that
 * has more than one page, setAdapter starts far from position 0 so paging works in both
 * directions, and the indicator gets each page position mapped to a real index with % realCount().
 * Auto play is the play runnable, which advances one page and reposts itself every playDelay ms.
 * It is started by setPlayDelay and onAttachedToWindow and removed on detach.
 */
package com.galtevan.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galtevan.widget.banner.adapter.LoopPagerAdapter;

import java.lang.reflect.Field;

/**
 * 轮播图: 循环翻页, 自动播放, 底部指示器
 */
public class BannerView extends FrameLayout {
    private final ViewPager viewPager;
    private HintView hintView;
    private int playDelay;
    /**
     * Each run reposts itself, so only removeCallbacks stops the loop.
     */
    private final Runnable play = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            postDelayed(this, playDelay);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The count check avoids a modulo by zero when there is no adapter or there are no
                // pages.
                if (hintView != null && realCount() > 0) {
                    hintView.setCurrent(position % realCount());
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    private int realCount() {
        PagerAdapter adapter = viewPager.getAdapter();
        // Real page count: getRealCount for a looping adapter, the plain count otherwise, and 0
        // with no adapter.
        return adapter instanceof LoopPagerAdapter ? ((LoopPagerAdapter) adapter).getRealCount() : adapter == null ? 0 : adapter.getCount();
    }

    /**
     * 翻页动画时长
     */
    public void setAnimationDurtion(final int duration) {
        try {
            // Replaces ViewPager's private mScroller through reflection with a Scroller that
            // ignores the requested duration and always uses the given one. On failure the stack
            // trace is printed and the default scroller stays in place.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new Scroller(getContext()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自动播放间隔, 0 不自动播放
     */
    public void setPlayDelay(int playDelay) {
        this.playDelay = playDelay;
        // Removes any pending run first, so repeated calls never leave two loops posted.
        removeCallbacks(play);
        if (playDelay > 0) {
            postDelayed(play, playDelay);
        }
    }

    public void setHintView(HintView hintView) {
        // The old indicator is removed only if it is a View, and the new one is added at the
        // bottom only if it is a View.
        if (this.hintView instanceof View) {
            removeView((View) this.hintView);
        }
        this.hintView = hintView;
        if (hintView instanceof View) {
            addView((View) hintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        initHint();
    }

    /**
     * 数据变化后重新初始化指示器
     */
    public void initHint() {
        if (hintView != null) {
            // Gravity argument 1 gives centered dots in ColorPointHintView.
            hintView.initView(realCount(), 1);
            if (realCount() > 0) {
                hintView.setCurrent(viewPager.getCurrentItem() % realCount());
            }
        }
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        if (adapter instanceof LoopPagerAdapter && realCount() > 1) {
            // Starts at realCount * 100, a multiple of the real count, so the first real page
            // shows with room to swipe left: 3 pages start at 300, and 300 % 3 = 0.
            viewPager.setCurrentItem(realCount() * 100, false);
        }
        initHint();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reposting on attach resumes auto play after a detach has removed it.
        removeCallbacks(play);
        if (playDelay > 0) {
            postDelayed(play, playDelay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(play);
        super.onDetachedFromWindow();
    }
}
