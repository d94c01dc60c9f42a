package com.galtevan.widget.ninegrid;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.galtevan.R;
import com.galtevan.utils.GlideEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a full-screen preview when a grid image is tapped. Each ImageInfo's thumbnailUrl becomes a
 * LocalMedia path, and PictureSelector shows the whole list, starting from the tapped image, in
 * portrait and without download.
 */
public class NineGridAdapter extends NineGridViewAdapter {

    public NineGridAdapter(Context context, List<ImageInfo> infoList) {
        super(context, infoList);
    }

    @Override
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        // The list keeps the order of imageInfo, so index still points at the tapped image. For
        // example, tapping the third of five images opens the preview at index 2 of five.
        List<LocalMedia> selectList = new ArrayList<>();
        for (int i = 0; i < imageInfo.size(); i++) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(imageInfo.get(i).thumbnailUrl);
            selectList.add(localMedia);
        }
        // The context is cast to Activity, so the adapter must be built with an Activity context,
        // otherwise this cast throws ClassCastException.
        PictureSelector.create((Activity) context)
                .themeStyle(R.style.picture_default_style)
                .isNotPreviewDownload(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)// 竖屏
                .openExternalPreview(index, selectList);
    }
}
