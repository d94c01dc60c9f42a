/*
 * RecyclerView adapter that fills each qingjia_leibiao_itme row from a
 * QingJia_LeiBiao_Adapter_Itme, showing name, type and creation time, and turns the IsSatte code
 * into a status label and an icon.
 */
package com.galtevan.wode.OA.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtevan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class QingJia_LeiBiao_Adapter extends CommonAdapter<QingJia_LeiBiao_Adapter_Itme> {
    /**
     * Reassigned to the current row's status view on every convert call, so it only refers to the
     * row being bound.
     */
    private TextView textView;
    public QingJia_LeiBiao_Adapter(Context context, List<QingJia_LeiBiao_Adapter_Itme> datas) {
        super(context, R.layout.qingjia_leibiao_itme, datas);
    }

    @Override
    protected void convert(ViewHolder holder, QingJia_LeiBiao_Adapter_Itme qingJia_leiBiao_adapter_itme, int position) {
          textView = holder.getView(R.id.qingjia_leibiao_IsPassed);
        ((TextView)holder.getView(R.id.qingjia_leibiao_UserName)).setText(qingJia_leiBiao_adapter_itme.getName());
        ((TextView)holder.getView(R.id.qingjia_leibiao_LeaveType)).setText(qingJia_leiBiao_adapter_itme.getTypeName());
        ((TextView)holder.getView(R.id.qingjia_leibiao_time)).setText(qingJia_leiBiao_adapter_itme.getCreateTime());
        ImageView imageView = holder.getView(R.id.item_type_img);
        // Codes map "0" to unprocessed, "1" to in progress, "2" to agreed and "3" to disagreed;
        // any other value sets neither label nor icon, so a recycled row keeps what it showed
        // before.
        if (qingJia_leiBiao_adapter_itme.getIsSatte().equals("0")) {
            textView.setText("未处理");
            imageView.setImageResource(R.drawable.img_wcl);
        } else if (qingJia_leiBiao_adapter_itme.getIsSatte().equals("1")) {
            textView.setText("处理中");
            imageView.setImageResource(R.drawable.img_clz);
        } else if (qingJia_leiBiao_adapter_itme.getIsSatte().equals("2")) {
            textView.setText("同意");
            imageView.setImageResource(R.drawable.img_ty);
        } else if (qingJia_leiBiao_adapter_itme.getIsSatte().equals("3")) {
            imageView.setImageResource(R.drawable.img_bty);
            textView.setText("不同意");
        }
    }
}
