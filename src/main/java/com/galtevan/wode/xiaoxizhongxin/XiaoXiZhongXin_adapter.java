package com.galtevan.wode.xiaoxizhongxin;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.adapter.CommonAdapters;
import com.galtevan.adapter.ViewHolder;
import com.galtevan.shequ.bean.XiaoXiZhongXin_itme;

import java.util.List;

public class XiaoXiZhongXin_adapter extends CommonAdapters<XiaoXiZhongXin_itme> {
    private ImageView imageView;
    XiaoXiZhongXin_adapter(Context context, List<XiaoXiZhongXin_itme> data) {
        super(context, data, R.layout.xiaoxizhongxin_adapter);
    }

    @Override
    public void convert(ViewHolder holder, Object o,int position) {
        XiaoXiZhongXin_itme xiaoXiZhongXin_itme= (XiaoXiZhongXin_itme) o;
        TextView titleName=holder.getView(R.id.xiaoxizhongxin_name);
        titleName.setText(xiaoXiZhongXin_itme.getName());
        TextView time=holder.getView(R.id.xiaoxizhongxin_time);
        time.setText(xiaoXiZhongXin_itme.getTime());
        TextView title=holder.getView(R.id.xiaoxizhongxin_title);
        title.setText(xiaoXiZhongXin_itme.getTitle());
        imageView=holder.getView(R.id.xiaoxizhongxin_dian);
        if(position==0){
            if(list.get(0).getIsSee().equals("1")){
                imageView.setVisibility(View.GONE);
            }else{
                imageView.setImageResource(R.mipmap.hongdian);
            }
        }else{
            if(list.get(position).getIsSee().equals("1")){
                imageView.setVisibility(View.GONE);
            }else{
                imageView.setImageResource(R.mipmap.hongdian);
            }
        }
    }
}
