/*
 * Grid adapter showing one image per Gridview_itme. The image address is a fixed host prefix with
 * getImg() appended, and fitCenter scales the whole picture to fit inside the cell.
 */
package com.galtevan.shequ.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.adapter.CommonAdapters;
import com.galtevan.adapter.ViewHolder;

import java.util.List;

public class Gridview_img extends CommonAdapters<Gridview_itme> {
    public Gridview_img(Context context, List<Gridview_itme> list) {
        super(context, list, R.layout.gridview_itme);
    }

    @Override
    public void convert(ViewHolder holder, final Object list, final int position) {
        Gridview_itme lsit = (Gridview_itme) list;

        ImageView imageView = holder.getView(R.id.gridview_imgs);

        // No separator is inserted between prefix and path, so getImg() has to begin with the
        // slash, e.g. "/a.png".
        Glide.with(context)
                .load(("http://images.example"+lsit.getImg()))
                .fitCenter()
                .into(imageView);


    }
}
