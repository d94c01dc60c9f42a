/*
 * Binds each order item to one row of the list layout, filling order number, time, type, remarks
 * and a status label derived from a code.
 */
package com.galtevan.wode.zengzhiyewu;

import android.content.Context;
import android.widget.TextView;

import com.galtevan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * CommonAdapter inflates zengzhi_leibiao_itme per row and calls convert with each element of the
 * list passed in, so changes to the activity's shared list show after notifyDataSetChanged.
 */
public class Zengzhi_lleibiao_adapter extends CommonAdapter<Zengzhi_lleibiao_itme> {
    private List<Zengzhi_lleibiao_itme> lists ;
    public Zengzhi_lleibiao_adapter(Context context, List<Zengzhi_lleibiao_itme> data) {
        super(context, R.layout.zengzhi_leibiao_itme, data);
        this.lists = data ;
    }

    @Override
    protected void convert(ViewHolder viewHolder, Zengzhi_lleibiao_itme item, int position) {
        // Only the order number maps the text "null" to blank; time, type and remarks are set
        // unchanged.
        if(item.getNumber().equals("null")){
            ((TextView) viewHolder.getView(R.id.itme_number)).setText("");
        }else{
            ((TextView) viewHolder.getView(R.id.itme_number)).setText(item.getNumber());
        }
        ((TextView) viewHolder.getView(R.id.itme_time)).setText(item.getTime());
        ((TextView) viewHolder.getView(R.id.itme_type)).setText(item.getType());
        ((TextView) viewHolder.getView(R.id.itme_remarks)).setText(item.getRemarks());

        // Only status codes 0 to 3 have labels. Any other value clears this view's text.
        if(item.getZhuangtai().equals("0")){
            ((TextView) viewHolder.getView(R.id.itme_zhuangtai)).setText("未处理");
        }else if(item.getZhuangtai().equals("1")){
            ((TextView) viewHolder.getView(R.id.itme_zhuangtai)).setText("跟进中");
        }else if(item.getZhuangtai().equals("2")){
            ((TextView) viewHolder.getView(R.id.itme_zhuangtai)).setText("成功");
        }else if(item.getZhuangtai().equals("3")){
            ((TextView) viewHolder.getView(R.id.itme_zhuangtai)).setText("失败");
        }else{
            ((TextView) viewHolder.getView(R.id.itme_zhuangtai)).setText("");
        }


    }
}
