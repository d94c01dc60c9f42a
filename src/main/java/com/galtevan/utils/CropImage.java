/*
 * Opens a uCrop screen for one image file. The aspect ratio, maximum output size and circle
 * overlay are fixed by the constructor. The cropped JPEG goes to a new file in the activity's
 * cache directory.
 */
package com.galtevan.utils;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.Date;

/**
 * 裁剪
 **/
public class CropImage {
    private boolean isCircle;
    private Activity activity;
    private File file;
    private int width;
    private int height;
    private int x;
    private int y;

    /**
     * x and y are the parts of the aspect ratio, and width and height the largest output size; for
     * example, 1, 1 with 500, 500 gives a square of at most 500 px.
     */
    public CropImage(Activity activity,File file,int width,int height,int x,int y,boolean isCircle) {
        this.activity = activity;
        this.file = file;
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.isCircle = isCircle;
    }

    /**
     * 裁剪
     */
    public void onUCrop() {
        // A null file makes this a no-op: no crop screen opens and no result comes back.
        if (file == null ){
            return;
        }
        UCrop.Options options = new UCrop.Options();
        //是否是圆形
        options.setCircleDimmedLayer(isCircle);
        options.setAllowedGestures(UCropActivity.SCALE,UCropActivity.ROTATE,UCropActivity.ALL);
        options.setHideBottomControls(true);
        //false  定格宽高比   true  可自由拉伸裁剪框
        options.setFreeStyleCropEnabled(false);
        //标题颜色
        options.setToolbarColor(Color.parseColor("#000000"));
        options.setToolbarWidgetColor(Color.parseColor("#ffffff"));
        options.setStatusBarColor(Color.parseColor("#000000"));
        // The timestamped name gives each crop its own output file.
        UCrop uCrop = UCrop.of(Uri.fromFile(file), Uri.fromFile(new File(activity.getCacheDir(), "HeadImage" + new Date().getTime() + ".jpg")));
        //比例
        uCrop.withAspectRatio(x, y);
        //最大输出尺寸
        uCrop.withMaxResultSize(width, height);
        // The activity must be an AppCompatActivity or this cast throws; uCrop delivers its result
        // back to that activity.
        uCrop.withOptions(options).start((AppCompatActivity)activity);
    }
}
