/*
 * Fills each row of the shengpiren_adapter layout with the name and number of an XueXi_TiKu_Itme.
 */
package com.galtevan.wode.OA.adapter;

import android.content.Context;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.adapter.CommonAdapters;
import com.galtevan.adapter.ViewHolder;
import com.galtevan.shequ.adapter.XueXi_TiKu_Itme;

import java.util.List;

public class ShengPiRen_adapter extends CommonAdapters<XueXi_TiKu_Itme>{
    public ShengPiRen_adapter(Context context, List<XueXi_TiKu_Itme> list) {
        super(context, list, R.layout.shengpiren_adapter);
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        // The item arrives as Object and is cast back; getNumber is shown in the view whose id
        // names a phone.
        XueXi_TiKu_Itme xueXi_tiKu_itme = (XueXi_TiKu_Itme) item;
        ((TextView)holder.getView(R.id.shengpiren_itme_name)).setText(xueXi_tiKu_itme.getName());
        ((TextView)holder.getView(R.id.shengpiren_itme_phone)).setText(xueXi_tiKu_itme.getNumber());
    }
}
