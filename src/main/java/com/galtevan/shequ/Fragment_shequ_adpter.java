/*
 * Binds each post to a row: the avatar loads through Glide as a circle, with a local image on
 * error, and name, time, decoded content and reply and like counts fill the text views. Tapping
 * the avatar opens TieZi_XiangQing with the poster's image and StaffId, and tapping the content
 * opens PingJia with the post id.
 */
package com.galtevan.shequ;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.shequ.activity.PingJia;
import com.galtevan.shequ.activity.TieZi_XiangQing;
import com.galtevan.shequ.adapter.ThreeFragment_Itme;
import com.galtevan.zidingyi.GlideCircleTransform;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

/**
 * 社区帖子列表: 点头像看该用户的帖子, 点帖子看详情与回复
 */
public class Fragment_shequ_adpter extends CommonAdapter<ThreeFragment_Itme> {

    public Fragment_shequ_adpter(Context context, List<ThreeFragment_Itme> list) {
        super(context, R.layout.fragment_shequ_adpter_itme, list);
    }

    public void addAllData(List<ThreeFragment_Itme> list) {
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, final ThreeFragment_Itme itme, int position) {
        ImageView img = holder.getView(R.id.shequ_itme_img);
        Glide.with(mContext).load(itme.getUserImg()).error(R.mipmap.wode_ymd).transform(new GlideCircleTransform(mContext)).into(img);
        ((TextView) holder.getView(R.id.shequ_itme_name)).setText(itme.getName());
        ((TextView) holder.getView(R.id.shequ_itme_time)).setText(itme.getCreateTime());
        // The content has each % of its URL encoding swapped for a backtick, the same scheme FaTie
        // uses when sending. Swapping back and then decoding restores it: "a+b`25" becomes
        // "a+b%25", then "a b%". If decoding throws, as on a malformed escape, the raw text is
        // shown instead.
        try {
            ((TextView) holder.getView(R.id.shequ_itme_content)).setText(URLDecoder.decode(itme.getContent().replace("`", "%"), "UTF-8"));
        } catch (Exception e) {
            ((TextView) holder.getView(R.id.shequ_itme_content)).setText(itme.getContent());
        }
        ((TextView) holder.getView(R.id.shequ_itme_count)).setText("评论 " + itme.getReplyCount() + "  赞 " + itme.getLikeCount());
        img.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, TieZi_XiangQing.class)
                .putExtra("UserImg", itme.getUserImg()).putExtra("StaffId", itme.getStaffId())));
        holder.getView(R.id.shequ_itme_content).setOnClickListener(v -> mContext.startActivity(new Intent(mContext, PingJia.class).putExtra("id", itme.getId())));
    }
}
