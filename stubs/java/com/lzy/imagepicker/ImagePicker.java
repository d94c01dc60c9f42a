// Stand-in for lzy ImagePicker 0.6.x: the picker's settings and result keys.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";
    public static final String EXTRA_FROM_ITEMS = "extra_from_items";
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final int RESULT_CODE_BACK = 1005;
    private static final ImagePicker instance = new ImagePicker();
    private ImageLoader imageLoader;
    private int selectLimit = 9;
    private boolean multiMode = true, showCamera, crop;

    public static ImagePicker getInstance() {
        return instance;
    }

    public void setImageLoader(ImageLoader loader) { imageLoader = loader; }
    public ImageLoader getImageLoader() { return imageLoader; }
    public void setSelectLimit(int limit) { selectLimit = limit; }
    public int getSelectLimit() { return selectLimit; }
    public void setMultiMode(boolean multi) { multiMode = multi; }
    public boolean isMultiMode() { return multiMode; }
    public void setShowCamera(boolean show) { showCamera = show; }
    public void setCrop(boolean c) { crop = c; }
    public void setSaveRectangle(boolean b) { }
    public void setStyle(CropImageView.Style style) { }
    public void setFocusWidth(int w) { }
    public void setFocusHeight(int h) { }
    public void setOutPutX(int x) { }
    public void setOutPutY(int y) { }
}
