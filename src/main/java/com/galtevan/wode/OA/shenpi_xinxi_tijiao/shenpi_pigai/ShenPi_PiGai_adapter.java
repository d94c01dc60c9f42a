/*
 * Binds each approval record to one row of R.layout.shenpi_jilu_itme. It fills the header, title,
 * content, time and status texts, then loads a circular image with Glide, with a fallback image if
 * loading fails.
 */
package com.galtevan.wode.OA.shenpi_xinxi_tijiao.shenpi_pigai;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.wode.OA.shenpi_xinxi_tijiao.shenpi_jilu.ShenPi_JiLu_itme;
import com.galtevan.zidingyi.GlideCircleTransform;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ShenPi_PiGai_adapter extends CommonAdapter<ShenPi_JiLu_itme> {
    /**
     * Reassigned on every convert call, so they only ever hold the views of the row last bound and
     * carry nothing between rows.
     */
    private TextView textView_name,textView_Title,textView_Content,textView_CreateTime,textView_IsState;
    public ShenPi_PiGai_adapter(Context context, List<ShenPi_JiLu_itme> datas) {
        super(context, R.layout.shenpi_jilu_itme, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ShenPi_JiLu_itme ziFenlei, int position) {
        textView_name= (TextView) holder.getView(R.id.shenpi_jilu_itme_name);
        textView_Title= (TextView) holder.getView(R.id.shenpi_jilu_itme_Title);
        textView_Content= (TextView) holder.getView(R.id.shenpi_jilu_itme_Content);
        textView_CreateTime= (TextView) holder.getView(R.id.shenpi_jilu_itme_CreateTime);
        textView_IsState= (TextView) holder.getView(R.id.shenpi_jilu_itme_IsState);
        textView_name.setText(ziFenlei.getRowNumber()+"提交的通用审批");
        textView_Title.setText("申请内容:"+ziFenlei.getTitle());
        textView_Content.setText("审批详情:"+ziFenlei.getContent());
        textView_CreateTime.setText(ziFenlei.getCreateTime());
        // Status codes are compared as strings; only "0" to "3" set a label, and any other value
        // sets no status text in this call.
        if (ziFenlei.getIsState().equals("0")){
            textView_IsState.setText("未处理");//0状态未处理   1处理中   2审核通过  3审核未通过
        }else if (ziFenlei.getIsState().equals("1")){
            textView_IsState.setText("处理中");
        }else if (ziFenlei.getIsState().equals("2")){
            textView_IsState.setText("审核通过");
        }else if (ziFenlei.getIsState().equals("3")){
            textView_IsState.setText("审核未通过");
        }

        // The image comes from getFileUrl and is cropped to a circle by GlideCircleTransform;
        // R.mipmap.wode_ymd is shown if the load fails.
        Glide.with(mContext).load(ziFenlei.getFileUrl()).transform(new GlideCircleTransform(mContext)).error(R.mipmap.wode_ymd).into((ImageView) holder.getView(R.id.shenpi_jilu_itme_touxiang));
    }




}
