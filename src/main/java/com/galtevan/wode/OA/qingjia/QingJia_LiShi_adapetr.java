/*
 * Draws each leave record of the history list with the zhy CommonAdapter over the
 * qingjia_lishi_itme layout. convert labels the name, type, start and end times, maps the status
 * code to text and sets the creation date. The avatar comes from Gup.User_url, the signed-in user,
 * on every row.
 */
package com.galtevan.wode.OA.qingjia;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.zidingyi.GlideCircleTransform;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class QingJia_LiShi_adapetr extends CommonAdapter<QingJia_LiShi_itme> {
   /**
    * Starts as its own empty list, separate from the constructor's dataList argument that is
    * passed to super.
    */
   private List<QingJia_LiShi_itme> dataList = new ArrayList<>();
    public QingJia_LiShi_adapetr(Context context, List<QingJia_LiShi_itme> dataList) {
        super(context, R.layout.qingjia_lishi_itme, dataList);

    }

   /**
    * Appends the given rows to the dataList field, then redraws the whole list.
    */
   public void addAllData(List<QingJia_LiShi_itme> list){
       dataList.addAll(list);
       notifyDataSetChanged();
   }


    @Override
    protected void convert(ViewHolder viewHolder, QingJia_LiShi_itme item, int position) {
        ((TextView) viewHolder.getView(R.id.qingjia_itme_name)).setText(item.getName() + "提交的请假");
        ((TextView) viewHolder.getView(R.id.qingjia_itme_type)).setText("请假类型：" + item.getTypeName());
        ((TextView) viewHolder.getView(R.id.qingjia_itme_kaishi)).setText("开始时间：" + item.getBeginTime());
        ((TextView) viewHolder.getView(R.id.qingjia_itme_jiesu)).setText("结束时间：" + item.getEndTime());
        // IsSatte codes: 0 not processed, 1 in progress, 2 approved, 3 rejected. Other codes leave
        // the status view's text untouched.
        if (item.getIsSatte().equals("0")) {
            ((TextView) viewHolder.getView(R.id.qingjia_itme_zhuangtai)).setText("未处理");
        } else if (item.getIsSatte().equals("1")) {
            ((TextView) viewHolder.getView(R.id.qingjia_itme_zhuangtai)).setText("处理中");
        } else if (item.getIsSatte().equals("2")) {
            ((TextView) viewHolder.getView(R.id.qingjia_itme_zhuangtai)).setText("审核通过");
        } else if (item.getIsSatte().equals("3")) {
            ((TextView) viewHolder.getView(R.id.qingjia_itme_zhuangtai)).setText("审核未通过");
        }

        ((TextView) viewHolder.getView(R.id.qingjia_itme_riqi)).setText(item.getCreateTime());

        Glide.with(mContext)
                .load(Gup.User_url)
                .transform(new GlideCircleTransform(mContext))
                .error(R.mipmap.wode_ymd)
                .into((ImageView) viewHolder.getView(R.id.qingjia_itme_touxiang));


    }
}
