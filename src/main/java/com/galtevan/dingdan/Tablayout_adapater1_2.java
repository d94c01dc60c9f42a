/*
 * Binds order rows to R.layout.itme through CommonAdapter, filling five text views from each
 * Tablayout_Itme1_2 and setting a status label and an icon per row.
 */
package com.galtevan.dingdan;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.galtevan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Tablayout_adapater1_2 extends CommonAdapter<Tablayout_Itme1_2> {
    private List<Tablayout_Itme1_2> dataList = new ArrayList<>();

    /**
     * 添加加载更多进来的List数据
     */
    public void addAllData(List<Tablayout_Itme1_2> dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();


    }

    public Tablayout_adapater1_2(Context context, List<Tablayout_Itme1_2> datas) {
        // The given list is handed to CommonAdapter, which shows and recycles rows from it.
        super(context, R.layout.itme, datas);

    }

    //订单状态为12:OrderStatusId 显示  订单改派中
    @Override
    protected void convert(ViewHolder holder, Tablayout_Itme1_2 o, int position) {
        ((TextView) holder.getView(R.id.itme_numbers)).setText(o.getOrderNumberORIsellNumber());
        ((TextView) holder.getView(R.id.itme_leixing)).setText(o.getOrderSourceName());
        ((TextView) holder.getView(R.id.itme_adds)).setText(o.getAddress());
        ((TextView) holder.getView(R.id.itme_time)).setText(o.getBeginTime());
        ((TextView) holder.getView(R.id.itme_name)).setText(o.getName());

        // Status "12" shows the reassignment text; any other status sets the label to "", so a
        // recycled row drops its old text.
        if (o.getOrderStatusId().equals("12")) {
            ((TextView) holder.getView(R.id.itme_isgaipai)).setText("订单改派中,无法操作");
        } else {
            ((TextView) holder.getView(R.id.itme_isgaipai)).setText("");
        }

        // The icon depends on the amount: "0.00" hides it, "15.5" shows it, and null or empty
        // hides it.
        if (!TextUtils.isEmpty(o.getMasterAmount())) {
            BigDecimal master = new BigDecimal(o.getMasterAmount());
            Log.e("TAG", "master : " + master);
            // compareTo returns 1 only when the amount is above zero.
            if (master.compareTo(BigDecimal.ZERO) == 1) {
                Log.e("TAG", "master大于0 : " + master);
                holder.setVisible(R.id.item_img_fa, true);
            } else {
                holder.setVisible(R.id.item_img_fa, false);
            }
        } else {
            holder.setVisible(R.id.item_img_fa, false);
        }
    }
}
