/*
 * Fills the ceo_xiangping_itme row layout for the reply list in CEO_xiangping; CommonAdapters
 * calls convert once per row, and each item is cast back to CEO_xiangping_itme here.
 */
package com.galtevan.wode.wodezhiliao;

import android.content.Context;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.adapter.CommonAdapters;
import com.galtevan.adapter.ViewHolder;

import java.util.List;

public class CEO_xiangping_adapter extends CommonAdapters<CEO_xiangping_itme> {
    public CEO_xiangping_adapter(Context context, List<CEO_xiangping_itme> mDatas) {
        super(context, mDatas, R.layout.ceo_xiangping_itme);
    }
    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        // The name gets a colon added, so "Admin" shows as "Admin:" next to the reply text and its
        // time.
        CEO_xiangping_itme item_temp=(CEO_xiangping_itme)item;
        ((TextView)holder.getView(R.id.ceo_xingaping_titles)).setText(item_temp.getTitle());
        ((TextView)holder.getView(R.id.ceo_xiangping_times)).setText(item_temp.getTime());
        ((TextView)holder.getView(R.id.ceo_xiangping_names)).setText(item_temp.getName()+":");
    }
}
