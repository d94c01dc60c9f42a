/*
 * Binds each LiShiDingDan_itme into the lishidingdan_itme row layout, showing five of its fields.
 * The list passed to the constructor is the one the base CommonAdapter displays.
 */
package com.galtevan.qiangdan.lishidingdan;

import android.content.Context;
import android.widget.TextView;

import com.galtevan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LiShiDingDan_Adapter extends CommonAdapter<LiShiDingDan_itme> {

    /**
     * Separate from the constructor's dataList parameter, which goes to the base class; this field
     * starts empty, and only addAllData adds to it.
     */
    private List<LiShiDingDan_itme> dataList = new ArrayList<LiShiDingDan_itme>();

    public LiShiDingDan_Adapter(Context context, List<LiShiDingDan_itme> dataList) {
        super(context, R.layout.lishidingdan_itme, dataList);
    }

    public void addAllData(List<LiShiDingDan_itme> mdataList) {
        dataList.addAll(mdataList);
        this.notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, LiShiDingDan_itme lItme, int position) {
        ((TextView) holder.getView(R.id.lishidingdan_itme_numbers)).setText(lItme.getOrderNumber());
        ((TextView) holder.getView(R.id.lishidingdan_itme_adds)).setText(lItme.getClientDetailedAddress());
        ((TextView) holder.getView(R.id.lishidingdan_itme_leixing)).setText(lItme.getServiceItemsName());
        ((TextView) holder.getView(R.id.lishidingdan_itme_time)).setText(lItme.getImportTime());
        ((TextView) holder.getView(R.id.lishidingdan_itme_money)).setText(lItme.getMoney());
    }



}
