/*
 * Renders a selectable list of reasons. Each row is a name plus a selected or unselected icon
 * chosen by the item's isSelect flag. The adapter never changes that flag itself: a tap only
 * passes the row position to the OnClickItemListener given at construction. The icon changes only
 * when rows are bound again, for example through setDatas.
 */
package com.galtevan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;

public class ReasonAdapter extends RecyclerView.Adapter<ReasonAdapter.ViewHolder> {
    private JSONArray datas;
    private Activity context;
    /**
     * Receives the position of each tapped row. The click handler calls it without a null check,
     * so it must be supplied.
     */
    private OnClickItemListener listener;

    public ReasonAdapter(JSONArray datas, Activity context, OnClickItemListener listener) {
        if(datas == null)
        {
            this.datas = new JSONArray();
        }else {
            this.datas = datas;
        }
        this.context = context;
        this.listener = listener;
    }

    /**
     * Swaps in a new array and rebinds every row, which is how changed isSelect flags reach the
     * icons.
     */
    public void setDatas(JSONArray datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reason, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        JSONObject jsonObject = datas.getJSONObject(position);
        holder.item_reason_text.setText(jsonObject.getString("Name"));
        // Both branches set an image, so a recycled row never keeps the previous item's icon.
        if(jsonObject.getBoolean("isSelect"))
        {
            holder.item_reason_img.setImageResource(R.mipmap.icon_select);
        }else {
            holder.item_reason_img.setImageResource(R.mipmap.icon_no_select);
        }

        // The whole row layout takes the tap, not only the text.
        holder.item_reason_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickItem(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView item_reason_text;
        private ImageView item_reason_img;
        private RelativeLayout item_reason_layout;

        public ViewHolder(View itemView) {
            super(itemView);

            item_reason_layout = itemView.findViewById(R.id.item_reason_layout);
            item_reason_text = itemView.findViewById(R.id.item_reason_text);
            item_reason_img = itemView.findViewById(R.id.item_reason_img);
        }


    }
}
