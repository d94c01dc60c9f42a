/*
 * Binds one comment row with its content, author name and time, and its avatar. The content is
 * decoded by turning backticks into percent signs before URL-decoding, as in the post list. The
 * avatar is center-cropped, then drawn as a circle by GlideCircleTransform, and R.mipmap.wode_ymd
 * is shown if the load fails.
 */
package com.galtevan.shequ.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.galtevan.R;
import com.galtevan.adapter.CommonAdapters;
import com.galtevan.adapter.ViewHolder;
import com.galtevan.zidingyi.GlideCircleTransform;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class PingJia_Adapters extends CommonAdapters<PingJia_Itmes> {
    public PingJia_Adapters(Context context, List<PingJia_Itmes> list) {
        super(context, list, R.layout.gridview_item);
    }

    @Override
    public void convert(final ViewHolder holder, final Object list, final int position) {
        final PingJia_Itmes lsit = (PingJia_Itmes) list;

        TextView Content = holder.getView(R.id.pingjia_itme_Content);
        try {
            // "x`2Cy" becomes "x%2Cy" and then "x,y".
            String name = URLDecoder.decode(lsit.getContent().replace("`","%"),"UTF-8");
            Content.setText(name);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        TextView CreatePeople = holder.getView(R.id.pingjia_itme_CreatePeople);
        CreatePeople.setText(lsit.getCreatePeople());

        TextView time = holder.getView(R.id.pingjia_itme_Time);
        time.setText(lsit.getTime());


        // The avatar address is read from this.list at position, not from the lsit argument used
        // for the other fields.
        ImageView touxiang = holder.getView(R.id.pingjia_itme_touxiang);
        //使用第三方glide
        Glide.with(context).
                load(this.list.get(position).getTouxiang()).
                centerCrop()
                .transform(new BitmapTransformation[]{new GlideCircleTransform(context)})
                .error(R.mipmap.wode_ymd).
                into(touxiang);

    }
}
