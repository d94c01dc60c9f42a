/*
 * Renders grouped income figures. Each parent row shows a group's "showName" title and nests a
 * vertical RecyclerView whose IncomeSubAdapter lists that group's "items" array. The parent holds
 * only the group list, and each bind builds a fresh child adapter from the row's JSON, so child
 * data is not kept between binds.
 */
package com.galtevan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;

public class IncomeParentAdapter extends RecyclerView.Adapter<IncomeParentAdapter.ViewHolder> {

    private Activity context;

    private JSONArray datas;

    /**
     * Null input becomes an empty array so getItemCount returns 0.
     */
    public IncomeParentAdapter(JSONArray datas, Activity context) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_income_parent, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject jsonObject = datas.getJSONObject(position);
        holder.item_parent_title.setText(jsonObject.getString("showName"));
        JSONArray jsonArray = jsonObject.getJSONArray("items");
        // The layout manager and child adapter are both replaced on every bind, so a recycled row
        // never shows a previous group's items. A missing "items" array reaches IncomeSubAdapter
        // as null, which its constructor turns into an empty list.
        holder.item_parent_rv.setLayoutManager(new LinearLayoutManager(context));
        IncomeSubAdapter adapter = new IncomeSubAdapter(jsonArray, context);
        holder.item_parent_rv.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView item_parent_title;
        private RecyclerView item_parent_rv;

        public ViewHolder(@NonNull View view) {
            super(view);
            item_parent_title = view.findViewById(R.id.item_income_parent_title);
            item_parent_rv = view.findViewById(R.id.item_income_parent_rv);
        }
    }
}
