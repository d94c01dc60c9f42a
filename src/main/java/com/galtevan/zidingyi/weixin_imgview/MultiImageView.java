/*
 * Vertical stack of rows with three square images per row, each loaded with Glide. setList
 * rebuilds all of them.
 */
package com.galtevan.zidingyi.weixin_imgview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 多图显示, 每行三张
 */
public class MultiImageView extends LinearLayout {
    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setList(List<String> list) {
        removeAllViews();
        // The side is a third of the screen width in pixels, not a third of this view's width.
        int size = getResources().getDisplayMetrics().widthPixels / 3;
        LinearLayout row = null;
        for (int i = 0; i < list.size(); i++) {
            // A new row starts at each multiple of three, so five images make rows of three and
            // two; index 0 always creates the first row before any image is added.
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(imageView, new LayoutParams(size, size));
            Glide.with(getContext()).load(list.get(i)).into(imageView);
        }
    }
}
