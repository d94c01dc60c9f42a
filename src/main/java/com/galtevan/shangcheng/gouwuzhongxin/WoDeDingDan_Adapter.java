/*
 * Binds each WoDeDingDan_itme to a row of the wodedingdan_itme layout through CommonAdapter's
 * convert, filling the texts and loading the picture with Glide. While WoDeDingDan.tpye is "1", it
 * also sets the status label to waiting or in delivery based on FreightBillNo, and restores the
 * label's original color when views are reused.
 */
package com.galtevan.shangcheng.gouwuzhongxin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 *我的订单的adapter
 */
public class WoDeDingDan_Adapter extends CommonAdapter<WoDeDingDan_itme> {
    /**
     * Holds the status label of the row being bound; it is overwritten on every convert call.
     */
    private TextView textView;
    /**
     * A list separate from the one given to super; addAllData appends to it.
     */
    private List<WoDeDingDan_itme> dataList=new ArrayList<>();
    public WoDeDingDan_Adapter(Context context, List<WoDeDingDan_itme> list) {
        super(context, R.layout.wodedingdan_itme, list);
    }

    /**
     * Appends every element of newData, then redraws all rows with notifyDataSetChanged.
     */
    public void addAllData(List<WoDeDingDan_itme> newData) {
        dataList.addAll(newData);
        notifyDataSetChanged();
    }



    @Override
    protected void convert(ViewHolder viewHolder, WoDeDingDan_itme woDeDingDan_itme, int position) {
        ((TextView) viewHolder.getView(R.id.zhifu_Price)).setText("¥ " + woDeDingDan_itme.getPrice());//价钱
        ((TextView) viewHolder.getView(R.id.zhifu_SpName)).setText(woDeDingDan_itme.getSpName());//描述
        ((TextView) viewHolder.getView(R.id.zhifu_Counts)).setText("×"+woDeDingDan_itme.getNumber());//数量
        ((TextView) viewHolder.getView(R.id.zhifu_GName)).setText(woDeDingDan_itme.getGName());//类别
        ((TextView) viewHolder.getView(R.id.zhifu_Integral_price)).setText("(所需积分 " + woDeDingDan_itme.getIntegral_price() + ")");//所需积分
        Glide.with(mContext).load(woDeDingDan_itme.getPict_url()).into(((ImageView) viewHolder.getView(R.id.zhifu_Pict_url)));//图片
        ((TextView)viewHolder.getView(R.id.wodedingdan_ShopName)).setText(woDeDingDan_itme.getShopName());//说明
        textView= (TextView) viewHolder.getView(R.id.wodedingdan_FreightBillNo);//配送中
        // On a view's first bind, stores the layout's own text colors as a tag keyed by the
        // label's id, so the "待发货" case can restore them after "配送中" turned the text #fdce01.
        if (textView.getTag(R.id.wodedingdan_FreightBillNo) == null) {
            textView.setTag(R.id.wodedingdan_FreightBillNo, textView.getTextColors());
        }
        if (WoDeDingDan.tpye.equals("1")){
            // A JSON null read with org.json getString arrives as the text "null", so this
            // compares against that string rather than against null.
            if (woDeDingDan_itme.getFreightBillNo().equals("null")){
                textView.setText("待发货");
                textView.setTextColor((ColorStateList) textView.getTag(R.id.wodedingdan_FreightBillNo));
            }else {
                textView.setText("配送中");
                textView.setTextColor(Color.parseColor("#fdce01"));
            }
        }

    }
}
