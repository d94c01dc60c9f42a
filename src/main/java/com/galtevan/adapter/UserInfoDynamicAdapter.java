/*
 * Renders a list of posts from a JSONArray. Each row shows a day and month taken from CreateTime
 * and text content decoded from a URL-style encoding. Posts with an Annex also get a thumbnail of
 * its first URL, with a play icon unless TypeId is 0. Tapping a row goes to jumpActivity, which
 * opens either an image preview of all Annex URLs or VideoActivity with the cover and video URLs.
 * A remove label shows on every row when the constructor gets isShowRemove true, and tapping it
 * reports the row position to the optional listener.
 */
package com.galtevan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.galtevan.R;
import com.galtevan.utils.GlideEngine;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.video.VideoActivity;
import com.galtevan.widget.roundimageview.RoundedImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class UserInfoDynamicAdapter extends RecyclerView.Adapter<UserInfoDynamicAdapter.ViewHolder>{

    private JSONArray datas;
    private OnClickItemListener listener;
    private Activity context;
    /**
     * Set only by the constructor, so it holds for the adapter's whole life.
     */
    private boolean isShowRemove = false;

    public void setListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public UserInfoDynamicAdapter(JSONArray datas, Activity context,boolean isShowRemove) {
        if(datas == null){
            this.datas = new JSONArray();
        }else{
            this.datas = datas;
        }
        this.context = context;
        this.isShowRemove = isShowRemove;
    }

    public void setDatas(JSONArray datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_user_info_dynamic, null);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        JSONObject jsonObject = datas.getJSONObject(position);

        // CreateTime must hold a date, then a space, then a time, with date parts separated by
        // '-'. The month part must be numeric, or parseInt throws.
        String dateTime = jsonObject.getString("CreateTime");
        // Keeps the part before the first space. A date part "yyyy-07-15" gives day "15" and month
        // "7月", because parseInt drops the leading zero.
        dateTime = dateTime.split(" ")[0];
        int year = Integer.parseInt(dateTime.split("-")[1]);
        holder.item_user_info_dynamic_day.setText(dateTime.split("-")[2]);
        // year holds the second '-' part, which is shown with the 月 suffix.
        holder.item_user_info_dynamic_month.setText(year+"月");

        String content = jsonObject.getString("Content");
        // When YMDUtils.isEmpty reports the content as empty, a single space replaces any text the
        // recycled holder showed.
        if (YMDUtils.isEmpty(content)) {
            holder.item_user_info_dynamic_text.setText(" ");
        } else {
            // A malformed escape in the content throws IllegalArgumentException from decode; the
            // raw content is shown then.
            try {
                // content is URL-encoded with '`' in place of '%'
                content = URLDecoder.decode(content.replace("`", "%"), "UTF-8");
                // URLDecoder also turns '+' into a space, so "a`20b+c" shows as "a b c".
                holder.item_user_info_dynamic_text.setText(content);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                holder.item_user_info_dynamic_text.setText(content);
                e.printStackTrace();
            }
        }

        String annex = jsonObject.getString("Annex");
        // Text-only posts hide the whole media block. For other posts it must be made visible
        // again, since holders are recycled.
        if(YMDUtils.isEmpty(annex)){
            holder.item_user_info_dynamic_media_layout.setVisibility(View.GONE);
        }else{
            holder.item_user_info_dynamic_media_layout.setVisibility(View.VISIBLE);
            // TypeId 0 marks an image post, which shows no play icon; any other value shows the
            // icon over the cover.
            if(jsonObject.getIntValue("TypeId") == 0){
                holder.item_user_info_dynamic_play.setVisibility(View.GONE);
            }else{
                holder.item_user_info_dynamic_play.setVisibility(View.VISIBLE);
            }
            // Only the first comma-separated URL is loaded, which is the first image or the cover
            // of a video post. The placeholder shows while it loads and img_load_error shows if
            // the load fails.
            Glide.with(context).load(annex.split(",")[0])
                    .placeholder(R.drawable.load_img_in_style)
                    .error(R.mipmap.img_load_error)
                    .into(holder.item_user_info_dynamic_img);
        }



        // The lambda keeps this row's jsonObject, so the tap acts on the data bound here.
        holder.item_user_info_dynamic_layout.setOnClickListener((view)->{
            jumpActivity(jsonObject);
        });


        // Visibility is set on every bind because holders are recycled.
        if(isShowRemove){
            holder.item_user_info_dynamic_remove.setVisibility(View.VISIBLE);
        }else{
            holder.item_user_info_dynamic_remove.setVisibility(View.GONE);
        }

        holder.item_user_info_dynamic_remove.setOnClickListener((view)->{
            // Unlike the row tap, this one is ignored when no listener is set.
            if(listener!=null){
                listener.clickItem(position);
            }
        });

    }

    /**
     * With TypeId 0, every Annex URL opens as an image preview starting at the first. Otherwise
     * Annex holds cover then video, e.g. "a.jpg,b.mp4"; a text-only post (Annex "") opens nothing.
     */
    private void jumpActivity(JSONObject jsonObject) {
            String annex = jsonObject.getString("Annex");
            if(jsonObject.getIntValue("TypeId") == 0 && !YMDUtils.isEmpty(annex)){
                String[] split1 = annex.split(",");
                List<LocalMedia> list = new ArrayList<>();
                // Each URL becomes a LocalMedia with only its path set, kept in Annex order.
                for (int i = 0; i < split1.length; i++) {
                    LocalMedia media = new LocalMedia();
                    media.setPath(split1[i]);
                    list.add(media);
                }
                PictureSelector.create(context)
                        //全局主题样式设置
                        .themeStyle(R.style.picture_default_style)
                        //是否可预览下载功能
                        .isNotPreviewDownload(true)
                        //图片加载引擎
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        //屏幕方向：Activity.SCREEN_ORIENTATION_PORTRAIT竖屏   Activity.SCREEN_ORIENTATION_LANDSCAPE横屏
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .openExternalPreview(0, list);
            }else if (!YMDUtils.isEmpty(annex)) {
                String img = annex.split(",")[0];
                // This branch reads the second comma-separated entry as the video URL and opens
                // VideoActivity with isPlay false.
                context.startActivity(new Intent(context, VideoActivity.class).putExtra("isPlay", false)
                        .putExtra("imgUrl", img)
                        .putExtra("videoUrl", annex.split(",")[1]));
            }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Caches the row's views once per inflated item.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item_user_info_dynamic_layout;
        TextView item_user_info_dynamic_month;					//时间
        TextView item_user_info_dynamic_day;						//时间
        TextView item_user_info_dynamic_text;					//内容
        RelativeLayout item_user_info_dynamic_media_layout;		//图片或者视频布局
        RoundedImageView item_user_info_dynamic_img;		                        //图片或者视频

        ImageView item_user_info_dynamic_play;					//视频播放
        TextView item_user_info_dynamic_remove;

        public ViewHolder(View itemView) {
            super(itemView);
            item_user_info_dynamic_layout = itemView.findViewById(R.id.item_user_info_dynamic_layout);
            item_user_info_dynamic_month = itemView.findViewById(R.id.item_user_info_dynamic_month);
            item_user_info_dynamic_day = itemView.findViewById(R.id.item_user_info_dynamic_day);
            item_user_info_dynamic_text = itemView.findViewById(R.id.item_user_info_dynamic_text);
            item_user_info_dynamic_media_layout = itemView.findViewById(R.id.item_user_info_dynamic_media_layout);
            item_user_info_dynamic_img = itemView.findViewById(R.id.item_user_info_dynamic_img);
            item_user_info_dynamic_play = itemView.findViewById(R.id.item_user_info_dynamic_play);
            item_user_info_dynamic_remove = itemView.findViewById(R.id.item_user_info_dynamic_remove);
        }
    }
}
