/*
 * Shows the comments under a post as RecyclerView rows, each filled from one JSONObject of a
 * fastjson array with avatar, name, decoded content and time. onCreateViewHolder inflates
 * item_dynamic_details_comment, and ViewHolder caches its views. onBindViewHolder fills those
 * views, and setDatas swaps the array and redraws.
 */
package com.galtevan.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.calvavan.core.widget.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DynamicDetailsCommentAdapter extends RecyclerView.Adapter<DynamicDetailsCommentAdapter.ViewHolder> {

    private JSONArray datas;
    private Activity context;

    /**
     * A null array becomes an empty one, so getItemCount returns 0.
     */
    public DynamicDetailsCommentAdapter(JSONArray datas, Activity context) {
        if (datas == null) {
            this.datas = new JSONArray();
        } else {
            this.datas = datas;
        }
        this.context = context;
    }

    public void setDatas(JSONArray datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated without a parent, so its layout params come from RecyclerView when
        // it attaches the row.
        View view = View.inflate(viewGroup.getContext(), R.layout.item_dynamic_details_comment, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        JSONObject item = datas.getJSONObject(i);
        // A placeholder shows while loading, and a failed or missing avatar URL falls back to the
        // default head image.
        Glide.with(context)
                .load(item.getString("UserImg"))
                .placeholder(R.drawable.load_img_in_style)
                .error(R.mipmap.img_def_head)
                .into(viewHolder.item_dynamic_details_comment_head_img);
        viewHolder.item_dynamic_details_comment_name.setText(item.getString("Name"));
        String content = item.getString("Content");
        try {
            // content is URL-encoded with '`' in place of '%'
            String replace = content.replace("`", "%");
            // Example: "Nice`21" becomes "Nice%21", which decodes to "Nice!".
            String s = URLDecoder.decode(replace, "UTF-8");
            viewHolder.item_dynamic_details_comment_text.setText(s);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // Unlike the feed adapter, a decode failure shows the stored text as it is instead of
            // hiding it.
            viewHolder.item_dynamic_details_comment_text.setText(content);
            e.printStackTrace();
        }
        viewHolder.item_dynamic_details_comment_time.setText(item.getString("CreateTime"));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Caches the four views of a comment row, looked up once when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView item_dynamic_details_comment_head_img;
        TextView item_dynamic_details_comment_name, item_dynamic_details_comment_text, item_dynamic_details_comment_time;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_dynamic_details_comment_head_img = itemView.findViewById(R.id.item_dynamic_details_comment_head_img);
            item_dynamic_details_comment_name = itemView.findViewById(R.id.item_dynamic_details_comment_name);
            item_dynamic_details_comment_text = itemView.findViewById(R.id.item_dynamic_details_comment_text);
            item_dynamic_details_comment_time = itemView.findViewById(R.id.item_dynamic_details_comment_time);
        }
    }
}
