/*
 * Lists entries that each show a receiver name, a look time and a round avatar loaded by Glide.
 * The list starts empty and is replaced through setDatas. After that, every row is rebound from
 * the JSON object at its position.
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
import com.calvavan.core.widget.CircleImageView;

public class ReadListAdapter extends RecyclerView.Adapter<ReadListAdapter.ViewHolder> {

    /**
     * Starts as an empty array, so the list shows no rows until setDatas is called.
     */
    private JSONArray date = new JSONArray();
    private Activity context;

    public ReadListAdapter(Activity context) {
        this.context = context;
    }

    public void setDatas(JSONArray date) {
        this.date = date;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_read_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject jsonObject = date.getJSONObject(position);

        holder.name.setText(jsonObject.getString("ReceiverName"));
        // Turns a timestamp shaped like yyyy-MM-ddTHH:mm:ss into yyyy-MM-dd HH:mm:ss by replacing
        // every T with a space.
        holder.time.setText(jsonObject.getString("LookTime").replace("T", " "));

        // The default head image shows while the avatar loads and stays if loading fails.
        Glide.with(context).load(jsonObject.getString("Avatar")).placeholder(R.mipmap.img_def_head).error(R.mipmap.img_def_head).into(holder.user_head_image);

    }

    @Override
    public int getItemCount() {
        return date.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView user_head_image;
        private TextView name;
        private TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            user_head_image = itemView.findViewById(R.id.user_head_image);
        }


    }

}
