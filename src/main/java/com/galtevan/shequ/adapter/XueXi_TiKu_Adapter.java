/*
 * Binds a list of XueXi_TiKu_Itme values to rows built from the xuexi_tiku_itme layout, filling
 * each row's name and number text views.
 */
package com.galtevan.shequ.adapter;

import android.content.Context;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.adapter.CommonAdapters;
import com.galtevan.adapter.ViewHolder;

import java.util.List;

public class XueXi_TiKu_Adapter extends CommonAdapters<XueXi_TiKu_Itme>{
    public XueXi_TiKu_Adapter(Context context, List<XueXi_TiKu_Itme> datas) {
        super(context, datas, R.layout.xuexi_tiku_itme);
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        // The item arrives as Object, so a list entry of any other type fails here with a
        // ClassCastException.
        XueXi_TiKu_Itme itme = (XueXi_TiKu_Itme) item;
        TextView name = holder.getView(R.id.xuexi_tiku_itme_name);
        TextView number = holder.getView(R.id.xuexi_tiku_itme_number);

        name.setText(itme.getName());
        number.setText(itme.getNumber());
    }
}
