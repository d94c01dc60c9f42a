package com.galtevan.shequ.jiukognge_imgs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

//九宫格图片
public class NineGridTestLayout extends GridLayout {
    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
    }

    public void setUrlList(List<String> urlList) {
        removeAllViews();
        int size = getResources().getDisplayMetrics().widthPixels / 4;
        for (int i = 0; i < urlList.size() && i < 9; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView, new LayoutParams(new MarginLayoutParams(size, size)));
            Glide.with(getContext()).load(urlList.get(i)).into(imageView);
        }
    }
}
