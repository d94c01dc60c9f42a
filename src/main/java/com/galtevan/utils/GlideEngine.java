/*
 * Serves the picture selector's image loads through Glide. It keeps one shared instance, loads
 * plain images into an ImageView, and decodes long images to a Bitmap for a subsampling view.
 * Folder covers and grid cells get fixed-size, center-cropped thumbnails.
 */
package com.galtevan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.galtevan.R;

/**
 * 图片选择器的Glide加载引擎
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    /**
     * Created on the first call and returned on every later one.
     */
    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // A hidden long-image view means an ordinary image, loaded straight into imageView.
        if (longImageView.getVisibility() != View.VISIBLE) {
            Glide.with(context).load(url).into(imageView);
            return;
        }
        //预览把长图交给 longImageView 显示, 普通的 imageView 已隐藏
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                longImageView.setImage(ImageSource.bitmap(resource));
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // Folder covers are decoded at 180x180 pixels and cropped to fill the view, with a
        // placeholder while loading. Grid thumbnails below use 200x200.
        Glide.with(context).load(url).override(180, 180).centerCrop().placeholder(R.drawable.picture_image_placeholder).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop().placeholder(R.drawable.picture_image_placeholder).into(imageView);
    }
}
