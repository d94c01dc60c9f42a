/*
 * Fills one row for each approval step of a leave request, using the qingjia_lishi_xiangqing_itme
 * layout through CommonAdapters. convert writes the approver's name with a state label, the
 * remarks, the step time and the avatar. It also switches between two connector views so the last
 * row looks different from the others.
 */
package com.galtevan.wode.OA.qingjia;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.adapter.CommonAdapters;
import com.galtevan.adapter.ViewHolder;
import com.galtevan.zidingyi.GlideCircleTransform;

import java.util.List;

public class QingJia_LiShi_XiangQing_adapter extends CommonAdapters<QingJia_LiShi_XiangQing_itme> {
    /**
     * Reassigned on every convert call; it only holds the current row's plain-name view.
     */
    private TextView textView;
    public QingJia_LiShi_XiangQing_adapter(Context context, List<QingJia_LiShi_XiangQing_itme> datas) {
        super(context, datas, R.layout.qingjia_lishi_xiangqing_itme);
    }

    @Override
    public void convert(ViewHolder holder, Object items, int position) {
        QingJia_LiShi_XiangQing_itme item = (QingJia_LiShi_XiangQing_itme) items;
        textView = (TextView) holder.getView(R.id.qingjia_lishi_xiangqing_itme_text);
        // IsState 0, 1 and 2 add the labels not processed, agreed and not agreed. Other values
        // leave the name view unset here.
        if (item.getIsState().equals("0")) {
            ((TextView) holder.getView(R.id.qingjia_lishi_xiangqing_itme_Name)).setText(item.getName() + "(未处理)");
        } else if (item.getIsState().equals("1")) {
            ((TextView) holder.getView(R.id.qingjia_lishi_xiangqing_itme_Name)).setText(item.getName() + "(已同意)");
        } else if (item.getIsState().equals("2")) {
            ((TextView) holder.getView(R.id.qingjia_lishi_xiangqing_itme_Name)).setText(item.getName() + "(未同意)");
        }
        ((TextView) holder.getView(R.id.qingjia_lishi_xiangqing_itme_Remarks)).setText(item.getRemarks());
        // org.json turns a JSON null into the string "null", so that case is shown as empty.
        if(item.getCreateTime().equals("null")){
            ((TextView) holder.getView(R.id.qingjia_lishi_xiangqing_itme_CreateTime)).setText("");
        }else {
            ((TextView) holder.getView(R.id.qingjia_lishi_xiangqing_itme_CreateTime)).setText(item.getCreateTime());
        }
        // With 3 steps, position 2 hides itme_view and shows itme_view1, while rows 0 and 1 do the
        // reverse. Both views are set in each branch because reused rows keep the state from their
        // last use.
        if (position == list.size()-1) {
            holder.getView(R.id.qingjia_lishi_xiangqing_itme_view).setVisibility(View.GONE);
            holder.getView(R.id.qingjia_lishi_xiangqing_itme_view1).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.qingjia_lishi_xiangqing_itme_view).setVisibility(View.VISIBLE);
            holder.getView(R.id.qingjia_lishi_xiangqing_itme_view1).setVisibility(View.GONE);
        }


        Glide.with(context)
                .load(item.getAvatar())
                .transform(new GlideCircleTransform(context))
                .error(R.mipmap.wode_ymd)
                .into(((ImageView) holder.getView(R.id.qingjia_lishi_xiangqing_itme_Avatar)));
        textView.setText(item.getName());

    }


}
