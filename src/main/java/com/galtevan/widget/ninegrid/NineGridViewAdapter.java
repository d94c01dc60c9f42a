/*
 * Holds the image list for a NineGridView. Subclasses override onImageItemClick, which the grid
 * calls with the tapped index and the same list.
 */
package com.galtevan.widget.ninegrid;

import android.content.Context;

import java.util.List;

public abstract class NineGridViewAdapter {
    protected Context context;
    /**
     * Handed unchanged to the grid, which treats null as an empty list.
     */
    private final List<ImageInfo> imageInfo;

    public NineGridViewAdapter(Context context, List<ImageInfo> imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo;
    }

    public List<ImageInfo> getImageInfo() {
        return imageInfo;
    }

    /**
     * 点击第 index 张图片
     */
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
    }
}
