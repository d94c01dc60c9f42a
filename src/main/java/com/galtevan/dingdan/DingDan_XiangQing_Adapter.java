/*
 * Binds DingDan_XiangQing_Itme rows to dingdan_xiangqing_itme through the CommonAdapters base:
 * name, service type, "Number × Quantity" and gross price.
 */
package com.galtevan.dingdan;

import android.content.Context;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.adapter.CommonAdapters;
import com.galtevan.adapter.ViewHolder;

import java.util.List;

/**
 * 订单详情的服务项目列表
 */
public class DingDan_XiangQing_Adapter extends CommonAdapters<DingDan_XiangQing_Itme> {
    public DingDan_XiangQing_Adapter(Context mContext, List<DingDan_XiangQing_Itme> mDatas) {
        super(mContext, mDatas, R.layout.dingdan_xiangqing_itme);
    }

    @Override
    public void convert(ViewHolder holder, Object t, int position) {
        // The base passes items as Object, so they are cast to the item type here.
        DingDan_XiangQing_Itme itme = (DingDan_XiangQing_Itme) t;
        ((TextView) holder.getView(R.id.xiangqing_itme_name)).setText(itme.getName());
        ((TextView) holder.getView(R.id.xiangqing_itme_leixing)).setText(itme.getServiceTypeName());
        ((TextView) holder.getView(R.id.xiangqing_itme_shuliang)).setText(itme.getNumber() + " × " + itme.getQuantity());
        ((TextView) holder.getView(R.id.xiangqing_itme_jiage)).setText(itme.getGrossPrice());
    }
}
