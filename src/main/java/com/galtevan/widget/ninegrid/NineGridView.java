/*
 * Grid of up to nine images built from a NineGridViewAdapter. setAdapter recreates one ImageView
 * per image, loads the thumbnails through the shared static ImageLoader and routes clicks back to
 * the adapter. onMeasure and onLayout then size every child as the same square and place them in
 * rows by columns().
 */
package com.galtevan.widget.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 九宫格图片: 一张图显示大图, 四张图两列, 其余三列, 最多九张
 */
public class NineGridView extends ViewGroup {
    /**
     * Static, so one loader set through setImageLoader serves every grid; without it the views are
     * added but nothing is loaded.
     */
    private static ImageLoader imageLoader;
    private final int spacing;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public void setAdapter(NineGridViewAdapter adapter) {
        removeAllViews();
        List<ImageInfo> infos = adapter.getImageInfo();
        int count = infos == null ? 0 : Math.min(infos.size(), 9);
        // An empty or null list hides the grid.
        setVisibility(count == 0 ? GONE : VISIBLE);
        for (int i = 0; i < count; i++) {
            final int index = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each click passes the tapped index and the same list back to the adapter.
            imageView.setOnClickListener(v -> adapter.onImageItemClick(getContext(), this, index, infos));
            if (imageLoader != null) {
                imageLoader.onDisplayImage(getContext(), imageView, infos.get(i).thumbnailUrl);
            }
            addView(imageView);
        }
    }

    private int columns() {
        return getChildCount() == 1 ? 1 : getChildCount() == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A single image gets two thirds of the width. Otherwise a cell is a third of the width
        // minus two gaps, even for four images in two columns.
        int cell = getChildCount() == 1 ? width * 2 / 3 : (width - 2 * spacing) / 3;
        // Rounds up: 5 images in 3 columns give 2 rows. With spacing 6px and width 300, cell is 96
        // and the height is 2 * 96 + 6 = 198.
        int rows = (getChildCount() + columns() - 1) / columns();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, rows == 0 ? 0 : rows * cell + (rows - 1) * spacing);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int cell = getChildAt(i).getMeasuredWidth();
            int left = (i % columns()) * (cell + spacing);
            int top = (i / columns()) * (cell + spacing);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);

        Bitmap getCacheImage(String url);
    }
}
