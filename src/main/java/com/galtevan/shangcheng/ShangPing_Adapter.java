/*
 * Binds each ShangPing_Adapter_itme into the tabfragment1_itme layout: four text views built from
 * sales and prices, the name as is, and the product picture loaded with Glide.
 */
package com.galtevan.shangcheng;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShangPing_Adapter extends CommonAdapter<ShangPing_Adapter_itme> {

    /**
     * Not the list shown by the base CommonAdapter, which receives the constructor's data;
     * addAllData appends here and then notifies.
     */
    private List<ShangPing_Adapter_itme> dataList = new ArrayList<ShangPing_Adapter_itme>();

    public ShangPing_Adapter(Context context, List<ShangPing_Adapter_itme> data) {
        super(context, R.layout.tabfragment1_itme, data);
    }

    public void addAllData(List<ShangPing_Adapter_itme> mdataList) {
        dataList.addAll(mdataList);
        this.notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, ShangPing_Adapter_itme tItme, int position) {
        ((TextView) holder.getView(R.id.shangcheng_MonthVolume)).setText("热卖"+tItme.getMonthVolume()+"件");
        ((TextView) holder.getView(R.id.shangcheng_OriginalPrice)).setText("¥"+tItme.getOriginalPrice());
        ((TextView) holder.getView(R.id.shangcheng_OriginalPrices)).setText("¥"+tItme.getOriginalPrice());
        ((TextView) holder.getView(R.id.shangcheng_Price)).setText("¥"+tItme.getPrice());
        ((TextView) holder.getView(R.id.shangcheng_SpName)).setText(tItme.getSpName());

        ImageView imageView = (ImageView) holder.getView(R.id.shangcheng_Pict_url);
        // mContext comes from the base adapter; the picture string is passed to Glide as its load
        // model.
        Glide.with(mContext).load(tItme.getPict_url()).into(imageView);

    }


}
