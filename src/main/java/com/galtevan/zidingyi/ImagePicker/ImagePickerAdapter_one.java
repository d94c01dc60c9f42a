/*
 * Narrows the parent adapter's click listener type to a nested subtype. The constructor and the
 * setter only pass their arguments up, so each position reaches the listener exactly as the parent
 * adapter reports it.
 */
package com.galtevan.zidingyi.ImagePicker;

import android.content.Context;

import com.lzy.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * 已选图片网格, 添加格的点击位置为 -1
 */
public class ImagePickerAdapter_one extends ImagePickerAdapter {
    public interface OnRecyclerViewItemClickListener extends ImagePickerAdapter.OnRecyclerViewItemClickListener {
    }

    public ImagePickerAdapter_one(Context mContext, List<ImageItem> data, int maxImgCount) {
        super(mContext, data, maxImgCount);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }
}
