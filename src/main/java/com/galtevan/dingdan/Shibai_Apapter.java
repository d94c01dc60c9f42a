/*
 * Binds Shibai_Apapter_Itme entries to rows of the shibai_itme layout through the shared
 * CommonAdapters base, which inflates and recycles the rows.
 */
package com.galtevan.dingdan;

import android.content.Context;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.adapter.CommonAdapters;
import com.galtevan.adapter.ViewHolder;

import java.util.List;

public class Shibai_Apapter extends CommonAdapters<Shibai_Apapter_Itme> {
    public Shibai_Apapter(Context mContext, List<Shibai_Apapter_Itme> mDatas) {
        super(mContext, mDatas, R.layout.shibai_itme);
    }

    @Override
    public void convert(ViewHolder holder, Object t, int position) {
        // The base passes each item as Object, so this cast assumes every entry in mDatas is a
        // Shibai_Apapter_Itme; only its name is shown.
        Shibai_Apapter_Itme shibai_apapter_itme= (Shibai_Apapter_Itme) t;
        TextView shibai_itme=(TextView) holder.getView(R.id.shibai_itme);
        shibai_itme.setText(shibai_apapter_itme.getName());
    }
}
