/*
 * Binds each report row to the banan_jilu_itme layout, showing its risk description and order
 * number. The rows come from the list passed to the CommonAdapter constructor.
 */
package com.galtevan.wode.BaoXianFanKui;

import android.content.Context;
import android.widget.TextView;

import com.galtevan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BaoAn_jilu_Adapters extends CommonAdapter<BaoAn_jilu_itme> {
    private List<BaoAn_jilu_itme> dataList = new ArrayList<>();

    public BaoAn_jilu_Adapters(Context context, List<BaoAn_jilu_itme> datas) {
        super(context, R.layout.banan_jilu_itme, datas);
    }

    /**
     * Appends the given rows to this adapter's dataList and asks the view to redraw.
     */
    public void addAllData(List<BaoAn_jilu_itme> datas) {
        dataList.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, BaoAn_jilu_itme baoChuang_qiuZhu_itme, final int position) {
        // The RiskCategory view shows the risk description text.
        TextView textView = (TextView) holder.getView(R.id.baoan_jilu_itme_RiskCategory);
        textView.setText(baoChuang_qiuZhu_itme.getRiskDescription());
        TextView textView1 = (TextView) holder.getView(R.id.baoan_jilu_itme_OrderNumber);
        textView1.setText(baoChuang_qiuZhu_itme.getOrderNumber());
    }
}
