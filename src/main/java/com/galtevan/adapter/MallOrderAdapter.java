/*
 * Shows the goods lines of one shop order. Each line has a Glide-loaded picture from "Pict_url", a
 * name shortened after 15 characters, a points price, a cash price, and the quantity with its spec
 * name. MallOrderListAdapter creates one of these per order card and fills it through setDatas
 * with that order's JSONArray.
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

/**
 * 商城
 */
public class MallOrderAdapter extends RecyclerView.Adapter<MallOrderAdapter.ViewHolder> {

    private Activity context;

    private JSONArray datas;
    private boolean isState;

    /**
     * Null becomes an empty array; MallOrderListAdapter passes an empty array first and the real
     * lines later through setDatas.
     */
    public MallOrderAdapter(JSONArray datas, Activity context, boolean isState) {
        if (datas == null) this.datas = new JSONArray();
        else this.datas = datas;
        this.context = context;
        this.isState = isState;
    }

    public void setDatas(JSONArray datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject jsonObject = datas.getJSONObject(position);
        // Glide loads the picture asynchronously into the recycled image view, with no placeholder
        // set.
        Glide.with(context).load(jsonObject.getString("Pict_url")).into(holder.item_mall_order_img);
        String SpName = jsonObject.getString("SpName");
        // A name longer than 15 characters is cut to its first 14 plus an ellipsis, so a
        // 20-character name shows as 14 characters and "…", and the shown text is never more than
        // 15 characters.
        if (SpName.length() > 15) {
            SpName = SpName.substring(0, 14) + "…";
        }
        holder.item_mall_order_title.setText(SpName);
        String Price = jsonObject.getString("Price");

        holder.item_mall_order_integral.setText("积分：" + jsonObject.getString("Integral_price"));
        // Removes every ".00", so "25.00" shows as "25" while "25.50" stays as it is; the points
        // value is shown unchanged.
        holder.item_mall_order_price.setText(Price.replace(".00", ""));
        // Builds the quantity line from "x ", the "Number" value, a space and "GName".
        holder.item_mall_order_num.setText("x " + jsonObject.getString("Number") + " " + jsonObject.getString("GName"));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView item_mall_order_img;
        private TextView item_mall_order_title;
        private TextView item_mall_order_integral;
        private TextView item_mall_order_price;
        private TextView item_mall_order_num;

        public ViewHolder(@NonNull View view) {
            super(view);
            item_mall_order_img = view.findViewById(R.id.item_mall_order_img);
            item_mall_order_title = view.findViewById(R.id.item_mall_order_title);
            item_mall_order_integral = view.findViewById(R.id.item_mall_order_integral);
            item_mall_order_price = view.findViewById(R.id.item_mall_order_price);
            item_mall_order_num = view.findViewById(R.id.item_mall_order_num);
        }
    }
}
