/*
 * Shows a list of TouBao_JiLu_itme records, one banan_jilu_itme row each. The CommonAdapter base
 * class inflates the rows and calls convert with the record at each position.
 */
package com.galtevan.wode.BaoXianFanKui;

import android.content.Context;
import android.widget.TextView;

import com.galtevan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TouBao_JiLu_adapter extends CommonAdapter<TouBao_JiLu_itme> {
    private List<TouBao_JiLu_itme> dataList = new ArrayList<>();

    public TouBao_JiLu_adapter(Context context, List<TouBao_JiLu_itme> datas) {
        super(context, R.layout.banan_jilu_itme, datas);
    }

    /**
     * Appends the records to the dataList field, then has every row redrawn through
     * notifyDataSetChanged.
     */
    public void addAllData(List<TouBao_JiLu_itme> strings) {
        dataList.addAll(strings);
        this.notifyDataSetChanged();
    }

    /**
     * Fills the RiskCategory view with the record's type name and the OrderNumber view with its
     * insured person.
     */
    @Override
    protected void convert(ViewHolder viewHolder, TouBao_JiLu_itme item, int position) {
        viewHolder.<TextView>getView(R.id.baoan_jilu_itme_RiskCategory).setText(item.getTypeName());
        viewHolder.<TextView>getView(R.id.baoan_jilu_itme_OrderNumber).setText(item.getInsuredPerson());
    }
}
