/*
 * Binds each withdrawal record to a money_itme row, showing the review status from IsDelete, the
 * creation time and the amount with a yuan sign in front.
 */
package com.galtevan.wode.qiaobao;

import android.content.Context;
import android.widget.TextView;

import com.galtevan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class Money_adapter extends CommonAdapter<Money_itme> {
    private List<Money_itme> dataList = new ArrayList<>();
    public Money_adapter(Context context, List<Money_itme> datas) {
        super(context, R.layout.money_itme, datas);
    }

    /**
     * 添加到列表尾部
     */
    public void addAllData(List<Money_itme> datas) {
        // Appends to dataList, then redraws every row.
        dataList.addAll(datas);
        this.notifyDataSetChanged();
    }
    @Override
    protected void convert(ViewHolder holder, final Money_itme datas, int position) {
        // IsDelete values "0", "1" and "2" map to three review-status labels. Any other value
        // leaves the status text untouched, so a recycled row may keep an earlier item's label.
        if (datas.getIsDelete().equals("0")) {
            ((TextView)holder.getView(R.id.money_IsDelete)).setText("未审核");
        }else
        if (datas.getIsDelete().equals("1")) {
            ((TextView)holder.getView(R.id.money_IsDelete)).setText("审核通过");
        }else if (datas.getIsDelete().equals("2")) {
            ((TextView)holder.getView(R.id.money_IsDelete)).setText("审核未通过");
        }
        ((TextView)holder.getView(R.id.money_CreateTime)).setText(datas.getCreateTime());
        ((TextView)holder.getView(R.id.wallet_Money)).setText("¥"+datas.getMoney());
    }

}
