// Stand-in for youth banner 1.x: pages through its images, one view per image, turning every delay time.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private ImageLoaderInterface loader;
    private List<?> images = new ArrayList<>();
    private int delay = 2000, current;
    private OnBannerClickListener clickListener;
    private final Runnable turn = () -> show(current + 1);

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        loader = imageLoader;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        delay = delayTime;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images = imageUrls;
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener l) {
        clickListener = l;
        return this;
    }

    @SuppressWarnings("unchecked")
    public Banner start() {
        removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            View v = loader.createImageView(getContext());
            loader.displayImage(getContext(), images.get(i), v);
            final int position = i + 1;
            v.setOnClickListener(x -> {
                if (clickListener != null) clickListener.OnBannerClick(position);
            });
            addView(v, new LayoutParams(-1, -1));
        }
        show(0);
        return this;
    }

    private void show(int index) {
        removeCallbacks(turn);
        if (getChildCount() == 0) return;
        current = index % getChildCount();
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setVisibility(i == current ? VISIBLE : GONE);
        if (getChildCount() > 1) postDelayed(turn, delay);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
