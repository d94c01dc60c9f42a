/*
 * Supplies a ListView-style adapter over a LinkedList of Picture items. Each row shows one image,
 * loaded with Glide from the Picture's URL and scaled to the screen width. The typ string chooses
 * the image view: "shangcheng" uses shangcheng_img, and any other value uses shangcheng_img1 and
 * hides sahngcheng_layout. The chosen ImageView is cached in a ViewHolder tag, so recycled rows
 * skip the lookups.
 */
package com.galtevan.shangcheng;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.galtevan.R;

import java.util.LinkedList;

/**
 * 商城商品图片加载
 */

public class ImageAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor argument, so the adapter reads the caller's list rather than a
     * copy.
     */
    LinkedList<Picture> data = new LinkedList<Picture>();
    LayoutInflater inflator;
    Context context;
    String typ;

    public ImageAdapter(LinkedList<Picture> data, LayoutInflater Lay, Context c, String typ) {
        this.data = data;
        this.inflator = Lay;
        this.context = c;
        this.typ = typ;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, so ids are not stable if the list changes order.
        return position;
    }

    class ViewHolder {
        ImageView imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; the typ choice is made once
        // here and carried in the holder.
        if (convertView == null) {
            convertView = inflator.inflate(R.layout.shangcheng_itme, null);

            ImageView imageViews;
            // typ must not be null, since equals is called on it.
            if (typ.equals("shangcheng")) {
                imageViews = (ImageView) convertView.findViewById(R.id.shangcheng_img);
            } else {
                imageViews = (ImageView) convertView.findViewById(R.id.shangcheng_img1);
                imageViews.setVisibility(View.VISIBLE);
                LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.sahngcheng_layout);
                layout.setVisibility(View.GONE);
            }

            holder = new ViewHolder();
            holder.imageView = imageViews;
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Forces FIT_XY on every bind, including on recycled views.
        if (holder.imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }


        //imageView适配屏幕
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the current display size on every getView call, so rows follow the width at bind
        // time.
        wm.getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;


        Picture p = data.get(position);

        // Glide loads into a target of the screen width by the fixed height 9080, with fitCenter.
        Glide.with(context)
                .load(p.getImageUrl())
                .override(screenWidth, 9080)
                .fitCenter()
                .into(holder.imageView);


        return convertView;
    }
}
