/*
 * Binds each QianDao_itme to a row of the qiandao_itme layout, filling its name, time and address
 * text views.
 */
package com.galtevan.wode.OA.adapter;

import android.content.Context;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.adapter.CommonAdapters;
import com.galtevan.adapter.ViewHolder;

import java.util.List;

public class QianDao_adapter extends CommonAdapters<QianDao_itme> {
    public QianDao_adapter(Context context, List<QianDao_itme> list) {
        super(context, list, R.layout.qiandao_itme);
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        // The base class passes the item as Object, so it is cast back; an element of another type
        // would throw ClassCastException.
        QianDao_itme qianDao_itme = (QianDao_itme) item;
        ((TextView)holder.getView(R.id.qiandao_itme_name)).setText(qianDao_itme.getName());
        ((TextView)holder.getView(R.id.qiandao_itme_time)).setText(qianDao_itme.getTime());
        ((TextView)holder.getView(R.id.qiandao_itme_addres)).setText(qianDao_itme.getAddres());
    }
}
