/*
 * Shows a product list from a fastjson JSONArray. Each row loads the "Pict_url" image with Glide
 * into a rounded image view and shows the name and a "￥" price. A second price line shows either a
 * struck-through original price or a points price. Row taps go to an optional listener from
 * setListener.
 */
package com.galtevan.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.widget.roundimageview.RoundedImageView;

/**
 * 商品列表适配器
 */
public class GoodsListAdapter extends RecyclerView.Adapter<GoodsListAdapter.ViewHolder> {
    /**
     * Optional: it may stay null, because the click handler checks it before calling.
     */
    private OnGoodsListAdapterListener listener;
    private Activity context;
    private JSONArray datas;
    /**
     * A null array becomes an empty one. The Activity is also the owner of the Glide requests in
     * onBindViewHolder.
     */
    public GoodsListAdapter(JSONArray datas, Activity context) {
        if (datas == null) {
            this.datas = new JSONArray();
        }else {
            this.datas = datas;
        }
        this.context = context;
    }

    public void setDatas(JSONArray datas){
        this.datas = datas;
        // 这儿是直接刷新UI界面
        notifyDataSetChanged();
    }

    /**
     * ViewHolder
     *
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item_goods_list_layout;
        RoundedImageView item_goods_list_icon;
        TextView item_goods_list_title, item_goods_list_price, item_goods_list_old_price;
        public ViewHolder(View view){
            super(view);
            item_goods_list_layout = view.findViewById(R.id.item_goods_list_layout);
            item_goods_list_icon = view.findViewById(R.id.item_goods_list_icon);
            item_goods_list_title = view.findViewById(R.id.item_goods_list_title);
            item_goods_list_price = view.findViewById(R.id.item_goods_list_price);
            item_goods_list_old_price = view.findViewById(R.id.item_goods_list_old_price);
        }
    }

    /**
     * 在这里将我们自定义的ViewHolder和我们自定义的Item布局联系起来
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_list, parent, false);
        return new ViewHolder(view);
    }


    /**
     * Item的UI部分设置
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject jsonObject = datas.getJSONObject(position);
        // Glide.with(Activity) ties the load to that Activity's lifecycle. into() on a recycled
        // view replaces any load still pending on it.
        Glide.with(context)
                .load(jsonObject.getString("Pict_url"))
                .into(holder.item_goods_list_icon);
        holder.item_goods_list_title.setText(jsonObject.getString("SpName"));
        holder.item_goods_list_price.setText("￥" + jsonObject.getString("Price"));


        // 无积分价时显示划线原价，否则显示积分
        if ("0".equals(jsonObject.getString("Integral_price"))) {
            holder.item_goods_list_old_price.setText("￥" + jsonObject.getString("OriginalPrice"));
            // setFlags replaces the whole flag set, which also clears anti-aliasing, so
            // anti-aliasing is turned back on right after.
            holder.item_goods_list_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.item_goods_list_old_price.getPaint().setAntiAlias(true);
        }else {
            // Clearing the flags removes a strike-through that a recycled holder may still carry
            // from an earlier row.
            holder.item_goods_list_old_price.getPaint().setFlags(0);
            holder.item_goods_list_old_price.getPaint().setAntiAlias(true);
            holder.item_goods_list_old_price.setText("积分:" + jsonObject.getString("Integral_price"));
        }

        holder.item_goods_list_layout.setOnClickListener(view -> {if (null != listener)listener.clickItem(position);});
    }

    /**
     * 列表总体数据量的数量
     */
    @Override
    public int getItemCount() {
        return datas.size();
    }

    public interface OnGoodsListAdapterListener {
        void clickItem(int position);
    }

    public void setListener(OnGoodsListAdapterListener listener) {
        this.listener = listener;
    }
}
