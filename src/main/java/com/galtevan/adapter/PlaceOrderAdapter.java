/*
 * Shows the line items of an order from a JSON array, one item_place_order row per element. Each
 * row shows the shop name, product image, shortened title, points, unit price, quantity with spec
 * name and freight. The last row hides its divider view, so the list ends without a trailing
 * separator. The constructor swaps a null array for an empty one, and setDatas stores its argument
 * as given and redraws all rows.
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

public class PlaceOrderAdapter extends RecyclerView.Adapter<PlaceOrderAdapter.ViewHolder> {

    private JSONArray datas;
    private Activity context;

    public PlaceOrderAdapter(JSONArray datas, Activity context) {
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
    public PlaceOrderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_place_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlaceOrderAdapter.ViewHolder holder, int position) {
        final JSONObject jsonObject = datas.getJSONObject(position);

        holder.item_place_order_name.setText(jsonObject.getString("ShopName"));
        // Glide loads Pict_url with this activity as the lifecycle owner and no placeholder.
        Glide.with(context).load(jsonObject.getString("Pict_url")).into(holder.item_place_order_img);
        String spName = jsonObject.getString("SpName");
        // Titles over 15 characters are cut to the first 14 plus an ellipsis, so a 20-character
        // title shows 14 characters and "…". A title of exactly 15 stays whole.
        if (spName.length() > 15) {
            spName = spName.substring(0, 14) + "…";
        }
        holder.item_place_order_title.setText(spName);//标题
        String price = jsonObject.getString("Price");//单价
        holder.item_place_order_integral.setText("积分：" + jsonObject.getString("Integral_price"));
        // Every ".00" in the price text is removed, so "12.00" shows as "12" while "12.50" is
        // unchanged.
        holder.item_place_order_price.setText(price.replace(".00", ""));//单价
        // The quantity reads "x ", then Counts, a space and GName; Counts 2 gives "x 2 " followed
        // by the spec name.
        holder.item_place_order_num.setText("x " + jsonObject.getString("Counts") + " " + jsonObject.getString("GName"));//数量

        //运费
        double Freight = jsonObject.getDouble("Freight");
        // Zero or negative freight shows the free-shipping label. A positive value prints as a
        // plain double, so 8 shows as "8.0".
        if (Freight <= 0) {
            holder.item_place_order_freight.setText("运费：包邮");
        } else {
            holder.item_place_order_freight.setText("运费：" + Freight);
        }

        // Only the last position hides the divider. Other rows set it visible again, because a
        // recycled holder may have been the last row before.
        if (position == datas.size() - 1){
            holder.place_order_view.setVisibility(View.GONE);
        }else {
            holder.place_order_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView item_place_order_name;//店铺名称
        private RoundedImageView item_place_order_img;//图片
        private TextView item_place_order_title;//标题
        private TextView item_place_order_integral;//积分
        private TextView item_place_order_price;//单价
        private TextView item_place_order_num;//数量
        private TextView item_place_order_freight;//运费
        private View place_order_view;

        public ViewHolder(View view) {
            super(view);
            item_place_order_name = (TextView) view.findViewById(R.id.item_place_order_name);
            item_place_order_img = (RoundedImageView) view.findViewById(R.id.item_place_order_img);
            item_place_order_title = (TextView) view.findViewById(R.id.item_place_order_title);
            item_place_order_integral = (TextView) view.findViewById(R.id.item_place_order_integral);
            item_place_order_price = (TextView) view.findViewById(R.id.item_place_order_price);
            item_place_order_num = (TextView) view.findViewById(R.id.item_place_order_num);
            item_place_order_freight = (TextView) view.findViewById(R.id.item_place_order_freight);
            place_order_view = (View) view.findViewById(R.id.place_order_view);
        }
    }
}
