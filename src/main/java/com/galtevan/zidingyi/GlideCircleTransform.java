/*
 * Glide transformation that crops each bitmap to a circle with TransformationUtils.circleCrop. The
 * context argument is not kept.
 */
package com.galtevan.zidingyi;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide 圆形头像
 */
public class GlideCircleTransform extends BitmapTransformation {
    /**
     * The class name's bytes form the disk cache key, so every instance contributes the same key.
     */
    private static final byte[] ID = GlideCircleTransform.class.getName().getBytes(StandardCharsets.UTF_8);

    public GlideCircleTransform(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
    }

    @Override
    public boolean equals(Object o) {
        // All instances count as equal, which matches the shared cache key and hashCode, so Glide
        // can treat them as one transformation when caching.
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        return GlideCircleTransform.class.getName().hashCode();
    }
}
