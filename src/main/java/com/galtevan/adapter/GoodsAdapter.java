/*
 * Lists goods rows from a fastjson JSONArray in one of two field sets, chosen by the isDeliver
 * flag. With the flag set, rows read description, articleNumber, weight, volume and quantity, and
 * the three header labels are rewritten. Otherwise rows read Name, Number, GrossPrice,
 * ServiceTypeName and Quantity. The divider under a row is hidden only on the last row.
 */
package com.galtevan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;

/**
 * 货物详情
 */
public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.ViewHolder> {
    private Activity context;
    private JSONArray datas;
    /**
     * Decides which JSON keys and header labels onBindViewHolder uses. It starts false.
     */
    private boolean isDeliver = false;

    public GoodsAdapter(JSONArray datas, Activity context) {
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
     * Only sets the flag and does not notify the adapter, so it affects rows bound afterwards.
     * Call it before setDatas, or before the list first lays out, so every row uses the same field
     * set.
     */
    public void isDeliver(boolean deliver){
        isDeliver = deliver;
    }

    /**
     * ViewHolder
     *
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView
                price,
                type,
                number,
                item_goods_name,
                item_goods_number,
                item_goods_price,
                item_goods_type,
                item_goods_count;
        private View item_goods_line;

        public ViewHolder(View view){
            super(view);
            price = view.findViewById(R.id.price);
            type = view.findViewById(R.id.type);
            number = view.findViewById(R.id.number);
            item_goods_name = view.findViewById(R.id.item_goods_name);
            item_goods_number = view.findViewById(R.id.item_goods_number);
            item_goods_price = view.findViewById(R.id.item_goods_price);
            item_goods_type = view.findViewById(R.id.item_goods_type);
            item_goods_count = view.findViewById(R.id.item_goods_count);
            item_goods_line = view.findViewById(R.id.item_goods_line);
        }
    }

    /**
     * 在这里将我们自定义的ViewHolder和我们自定义的Item布局联系起来
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Item的UI部分设置
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject jsonObject = datas.getJSONObject(position);
        if (isDeliver) {
            holder.number.setText("数量");
            holder.type.setText("体积");
            // The three header views are relabeled only in this branch. In the other mode they
            // keep the layout's text or whatever an earlier bind of that holder set.
            holder.price.setText("重量");
            holder.item_goods_name.setText(jsonObject.getString("description"));
            holder.item_goods_number.setText(jsonObject.getString("articleNumber"));
            // getDouble returns a Double, so 2.5 shows as "2.5kg" and a whole 3 shows as "3.0kg".
            // The volume line follows the same rule with "m³".
            holder.item_goods_price.setText(jsonObject.getDouble("weight") + "kg");
            holder.item_goods_type.setText(jsonObject.getDouble("volume") + "m³");
            // getInteger returns an Integer, so a quantity of 4 reads "x 4".
            holder.item_goods_count.setText("x " + jsonObject.getInteger("quantity"));
        }else {
            holder.item_goods_name.setText(jsonObject.getString("Name"));
            holder.item_goods_number.setText(jsonObject.getString("Number"));
            holder.item_goods_price.setText(jsonObject.getString("GrossPrice"));
            holder.item_goods_type.setText(jsonObject.getString("ServiceTypeName"));
            holder.item_goods_count.setText("x " + jsonObject.getString("Quantity"));
        }
        // INVISIBLE keeps the divider's space on the last row, unlike GONE. The else branch makes
        // the line visible again on a recycled holder that was last before the list grew.
        if (position == datas.size() - 1) {
            holder.item_goods_line.setVisibility(View.INVISIBLE);
        }else {
            holder.item_goods_line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 列表总体数据量的数量
     */
    @Override
    public int getItemCount() {
        return datas.size();
    }
}
