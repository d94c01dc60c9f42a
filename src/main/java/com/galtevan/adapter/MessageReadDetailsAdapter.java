/*
 * Lists users from a JSON array as rows of avatar plus name, using the item_message_read_details
 * layout. Glide loads each element's Column1 value as an image into a rounded image view, and
 * UserName fills the text. Both the constructor and setDatas replace a null array with an empty
 * one, so getItemCount reports zero in that case.
 */
package com.galtevan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.widget.roundimageview.RoundedImageView;

public class MessageReadDetailsAdapter extends RecyclerView.Adapter<MessageReadDetailsAdapter.ViewHolder>{

    private JSONArray datas;
    /**
     * Passed to Glide.with, so image loads are tied to this activity's lifecycle.
     */
    private Activity context;

    public MessageReadDetailsAdapter(JSONArray datas, Activity context) {
        if(datas == null){
            this.datas = new JSONArray();
        }else {
            this.datas = datas;
        }
        this.context = context;
    }

    public void setDatas(JSONArray datas) {
        if(datas == null){
            this.datas = new JSONArray();
        }else {
            this.datas = datas;
        }
        // Every row is rebound after the swap.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MessageReadDetailsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_read_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageReadDetailsAdapter.ViewHolder holder, int position) {
        final JSONObject jsonObject = datas.getJSONObject(position);
        // The default head image shows while the avatar loads and also replaces it if the load
        // fails, so a pending or failed load still shows a picture.
        Glide.with(context).load(jsonObject.getString("Column1")).placeholder(R.mipmap.img_def_head).error(R.mipmap.img_def_head).into(holder.item_message_read_details_img);
        holder.item_message_read_details_name.setText(jsonObject.getString("UserName"));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView item_message_read_details_img;//头像
        private TextView item_message_read_details_name;//名称

        public ViewHolder(View view) {
            super(view);
            item_message_read_details_img = (RoundedImageView) view.findViewById(R.id.item_message_read_details_img);
            item_message_read_details_name = (TextView) view.findViewById(R.id.item_message_read_details_name);
        }
    }
}
