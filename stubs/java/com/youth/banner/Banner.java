// Stand-in for youth banner 1.4.x: a pager of images shown by the given loader, turning every delay; clicks report 1-based positions.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ViewPager pager;
    private ImageLoaderInterface loader;
    private OnBannerClickListener listener;
    private List<?> images = new ArrayList<>();
    private int delay = 2000;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
            postDelayed(this, delay);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImageLoader(ImageLoaderInterface loader) {
        this.loader = loader;
        return this;
    }

    public Banner setDelayTime(int delay) {
        this.delay = delay;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner start() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = new ImageView(getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (loader != null) loader.displayImage(getContext(), images.get(position), view);
                view.setOnClickListener(v -> {
                    if (listener != null) listener.OnBannerClick(position + 1);
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        removeCallbacks(turn);
        postDelayed(turn, delay);
        return this;
    }
}
