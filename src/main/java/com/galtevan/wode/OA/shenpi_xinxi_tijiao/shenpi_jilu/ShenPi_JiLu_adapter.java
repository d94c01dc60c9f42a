/*
 * Binds approval records to list rows. Each row shows a caption built from the logged-in user's
 * name, the title and content with labels, the creation time, a status label, and the user's
 * avatar. ShenPi_JiLu creates the adapter for page 1 and calls addAllData for later pages.
 */
package com.galtevan.wode.OA.shenpi_xinxi_tijiao.shenpi_jilu;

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

public class ShenPi_JiLu_adapter extends CommonAdapter<ShenPi_JiLu_itme> {
    /**
     * 控制
     */
    private TextView textView_name, textView_Title, textView_Content, textView_CreateTime, textView_IsState;

    /***
     *对象
     */
    private List<ShenPi_JiLu_itme> dataList = new ArrayList<ShenPi_JiLu_itme>();

    public ShenPi_JiLu_adapter(Context context, List<ShenPi_JiLu_itme> datas) {
        super(context, R.layout.shenpi_jilu_itme, datas);
    }

    /**
     * Appends the given rows to dataList, then redraws every row.
     */
    public void addAllData(List<ShenPi_JiLu_itme> datas) {
        dataList.addAll(datas);
        this.notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, ShenPi_JiLu_itme item, int position) {
        textView_name = (TextView) holder.getView(R.id.shenpi_jilu_itme_name);
        textView_Title = (TextView) holder.getView(R.id.shenpi_jilu_itme_Title);
        textView_Content = (TextView) holder.getView(R.id.shenpi_jilu_itme_Content);
        textView_CreateTime = (TextView) holder.getView(R.id.shenpi_jilu_itme_CreateTime);
        textView_IsState = (TextView) holder.getView(R.id.shenpi_jilu_itme_IsState);
        // The caption uses the session's user name for every row, not a name from the record.
        textView_name.setText(Gup.UserName + "提交的通用审批");
        textView_Title.setText("申请内容:" + item.getTitle());
        textView_Content.setText("审批详情:" + item.getContent());
        textView_CreateTime.setText(item.getCreateTime());

        // Status codes "0" to "3" map to labels; any other code sets no text in this call.
        if (item.getIsState().equals("0")) {
            textView_IsState.setText("未处理");
        } else if (item.getIsState().equals("1")) {
            textView_IsState.setText("处理中");
        } else if (item.getIsState().equals("2")) {
            textView_IsState.setText("审核通过");
        } else if (item.getIsState().equals("3")) {
            textView_IsState.setText("审核未通过");
        }

        // Every row loads the logged-in user's avatar, cropped to a circle, with wode_ymd shown on
        // error.
        Glide.with(mContext).load(Gup.User_url).transform(new GlideCircleTransform(mContext)).error(R.mipmap.wode_ymd).into((ImageView) holder.getView(R.id.shenpi_jilu_itme_touxiang));
    }
}
