/*
 * Lists the name and value pairs of one income group, formats each "datavalue" to two decimals and
 * hides the divider under the last row. IncomeParentAdapter creates one of these for each group
 * row and passes in that group's "items" array.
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
import com.galtevan.R;

import java.text.DecimalFormat;

/**
 * 收益总览适配器
 */
public class IncomeSubAdapter extends RecyclerView.Adapter<IncomeSubAdapter.ViewHolder> {

    private Activity context;

    private JSONArray datas;

    /**
     * The pattern always gives exactly two decimals and at least one integer digit, with no
     * grouping separators: 3.5 shows as "3.50", 0.4 as "0.40" and 12 as "12.00".
     */
    public DecimalFormat df = new DecimalFormat("######0.00");

    public IncomeSubAdapter(JSONArray datas, Activity context) {
        // Null becomes an empty array, which is how a group with no "items" key ends up showing no
        // rows.
        if (datas == null) this.datas = new JSONArray();
        else this.datas = datas;
        this.context = context;
    }


    public void setDatas(JSONArray datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_income_sub, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject jsonObject = datas.getJSONObject(position);
        holder.item_income_sub_left.setText(jsonObject.getString("name"));
        holder.item_income_sub_right.setText(df.format(jsonObject.getDouble("datavalue")) + "");

        // Only the last position hides the divider, so with 3 items only position 2 does. The else
        // branch matters because a recycled holder may have been the last row before.
        if (position == datas.size() - 1) {
            holder.item_income_sub_view.setVisibility(View.GONE);
        } else {
            holder.item_income_sub_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView item_income_sub_left;
        private TextView item_income_sub_right;
        private View item_income_sub_view;

        public ViewHolder(@NonNull View view) {
            super(view);
            item_income_sub_left = view.findViewById(R.id.item_income_sub_left);
            item_income_sub_right = view.findViewById(R.id.item_income_sub_right);
            item_income_sub_view = view.findViewById(R.id.item_income_sub_view);
        }
    }

}
