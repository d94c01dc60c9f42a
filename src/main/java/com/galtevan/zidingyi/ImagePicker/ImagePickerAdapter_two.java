/*
 * Wraps the parent adapter so that a position of -1 from the parent reaches the listener as -2.
 * Every other position is forwarded unchanged.
 */
package com.galtevan.zidingyi.ImagePicker;

import android.content.Context;

import com.lzy.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * 已选图片网格, 添加格的点击位置为 -2
 */
public class ImagePickerAdapter_two extends ImagePickerAdapter {
    public interface OnRecyclerViewItemClickListener extends ImagePickerAdapter.OnRecyclerViewItemClickListener {
    }

    public ImagePickerAdapter_two(Context mContext, List<ImageItem> data, int maxImgCount) {
        super(mContext, data, maxImgCount);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        // Example: a click the parent reports at -1 calls listener.onItemClick(view, -2), while
        // one at 0 arrives as 0.
        super.setOnItemClickListener((view, position) -> listener.onItemClick(view, position == -1 ? -2 : position));
    }
}
