package com.galtevan.widget.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galtevan.R;

/**
 * Adapts Glide to NineGridView's image loader. Each URL is loaded into the ImageView with a
 * placeholder image, an error image, no animation and a 200×200 size override.
 */
public class GlideImageLoader implements NineGridView.ImageLoader {

    @Override
    public void onDisplayImage(Context context, ImageView imageView, String url) {
        RequestOptions myOptions = new RequestOptions()
                .placeholder(R.drawable.image_load_in)
                .dontAnimate()
                .override(200,200)
                .error(R.mipmap.img_load_error);
        Glide.with(context).load(url).apply(myOptions).into(imageView);
    }

    @Override
    public Bitmap getCacheImage(String url) {
        // No cached bitmap is ever offered to the grid.
        return null;
    }
}
