/*
 * Binds a fastjson JSONArray of cart rows to item_shopping_cart views and passes taps back through
 * OnShoppingCartAdapterListener as row positions. Each row object supplies the isSelect and
 * isDelete flags, stock and quantity strings, image URL, name, price and points, and
 * onBindViewHolder writes them into the views cached by a ViewHolder. The caller owns the list:
 * setDatas swaps it and redraws every row. A listener must be set before any row is tapped, since
 * each click handler calls it without a check.
 */
package com.galtevan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.widget.roundimageview.RoundedImageView;

public class ShoppingCartAdapter extends RecyclerView.Adapter<ShoppingCartAdapter.ViewHolder>{

    /**
     * Rows shown in order; the constructor turns a null list into an empty one, so getItemCount
     * starts at 0.
     */
    private JSONArray datas;
    private OnShoppingCartAdapterListener listener;
    /**
     * Used for colour lookups and as the scope for Glide loads.
     */
    private Activity context;
    public void setListener(OnShoppingCartAdapterListener listener) { this.listener = listener; }
    /**
     * Each callback gets the adapter position that was captured when the row was last bound.
     */
    public interface OnShoppingCartAdapterListener {
        void clickItem(int position);
        void clickMinus(int position);
        void clickPluse(int position);
        void clickDelete(int position);
    }

    public ShoppingCartAdapter(JSONArray datas, Activity context) {
        if(datas == null){
            this.datas = new JSONArray();
        }else{
            this.datas = datas;
        }
        this.context = context;
    }

    /**
     * Replaces the list object itself and rebinds all rows; no per-item change events are sent.
     */
    public void setDatas(JSONArray datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_cart, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        JSONObject jsonObject = datas.getJSONObject(position);

        // Both branches set an icon because a recycled holder still shows the previous row's
        // image.
        if(jsonObject.getBoolean("isSelect")){
            holder.item_shopping_cart_select.setImageResource(R.mipmap.icon_select);
        }else{
            holder.item_shopping_cart_select.setImageResource(R.mipmap.icon_no_select);
        }

        if(jsonObject.getBoolean("isDelete")){
            holder.item_shopping_cart_delete.setVisibility(View.VISIBLE);
        }else{
            holder.item_shopping_cart_delete.setVisibility(View.GONE);
        }

        // Number is compared with Counts as integers: with Number "3" and Counts "5" the red
        // message asks for a new quantity, and with Number "10" and Counts "2" the grey line reads
        // 库存: 10. If either value is missing or not an integer, valueOf throws and the empty catch
        // leaves this view's text and colour as they were.
        try {
            Integer number = Integer.valueOf(jsonObject.getString("Number"));
            Integer counts = Integer.valueOf(jsonObject.getString("Counts"));
            if (number < counts) {
                // Context.getColor needs API 23; below that the text keeps the colour from the
                // layout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.item_shopping_inventory.setTextColor(context.getColor(R.color.colorFF0000));
                }
                holder.item_shopping_inventory.setText("库存不足，请重新选择数量");
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.item_shopping_inventory.setTextColor(context.getColor(R.color.color666666));
                }
                holder.item_shopping_inventory.setText("库存: " + jsonObject.getString("Number"));
            }
        }catch (Exception e){

        }
        Glide.with(context).load(jsonObject.getString("Pict_url")).into(holder.item_shopping_cart_img);

        String spName = jsonObject.getString("SpName");
        // Names over 15 characters keep the first 14 plus an ellipsis, so a 20-character name
        // shows as 15 characters.
        if (spName.length() > 15) {
            spName = spName.substring(0, 14) + "…";
        }
        holder.item_shopping_cart_title.setText(spName);
        String price = jsonObject.getString("Price");

        // Drops every ".00" substring, so "12.00" shows as "12" while "12.50" is unchanged.
        holder.item_shopping_cart_price.setText(price.replace(".00",""));

        holder.item_shopping_cart_integral.setText("积分：" +jsonObject.getString("Integral_price"));
        // Counts is the quantity shown between the minus and plus buttons.
        holder.item_shopping_cart_num.setText(jsonObject.getString("Counts"));

        // These lambdas capture the position passed to this bind, so a tap reports that index into
        // datas.
        holder.item_shopping_cart_layout.setOnClickListener((v)->{
            listener.clickItem(position);
        });

        holder.item_shopping_cart_minus.setOnClickListener((v)->{
            listener.clickMinus(position);
        });
        holder.item_shopping_cart_pluse.setOnClickListener((v)->{
            listener.clickPluse(position);
        });
        holder.item_shopping_cart_delete.setOnClickListener((v)->{
            listener.clickDelete(position);
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up each child view once per inflated row, so every bind reuses them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout item_shopping_cart_layout;
        private ImageView item_shopping_cart_select;
        private RoundedImageView item_shopping_cart_img;
        private TextView item_shopping_cart_title;
        private TextView item_shopping_cart_price;
        private TextView item_shopping_cart_integral;
        private TextView item_shopping_cart_num;
        private ImageView item_shopping_cart_minus;
        private ImageView item_shopping_cart_pluse;
        private ImageView item_shopping_cart_delete;
        private TextView item_shopping_inventory;

        public ViewHolder(View itemView) {
            super(itemView);
            item_shopping_inventory = itemView.findViewById(R.id.item_shopping_inventory);
            item_shopping_cart_layout = itemView.findViewById(R.id.item_shopping_cart_layout);
            item_shopping_cart_select = itemView.findViewById(R.id.item_shopping_cart_select);
            item_shopping_cart_img = itemView.findViewById(R.id.item_shopping_cart_img);
            item_shopping_cart_title = itemView.findViewById(R.id.item_shopping_cart_title);
            item_shopping_cart_price = itemView.findViewById(R.id.item_shopping_cart_price);
            item_shopping_cart_integral = itemView.findViewById(R.id.item_shopping_cart_integral);
            item_shopping_cart_num = itemView.findViewById(R.id.item_shopping_cart_num);
            item_shopping_cart_minus = itemView.findViewById(R.id.item_shopping_cart_minus);
            item_shopping_cart_pluse = itemView.findViewById(R.id.item_shopping_cart_pluse);
            item_shopping_cart_delete = itemView.findViewById(R.id.item_shopping_cart_delete);
        }
    }

}
