/*
 * A RecyclerView adapter that shows one row per JSON order object: number, address, service type,
 * time, money and a state label. Rows are read straight from the JSONArray by position. The state
 * text comes from the overridable stateName hook, so subclasses can reuse the layout and binding
 * with different labels.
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
 * 已抢订单
 */
public class AlreadyGrabAdapter extends RecyclerView.Adapter<AlreadyGrabAdapter.ViewHolder> {
    /**
     * Protected so subclasses can use the host activity.
     */
    protected Activity context;
    private JSONArray datas;

    public AlreadyGrabAdapter(JSONArray datas, Activity context) {
        // Null becomes an empty array, so getItemCount and binding never see null.
        this.datas = datas == null ? new JSONArray() : datas;
        this.context = context;
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void setDatas(JSONArray datas) {
        this.datas = datas == null ? new JSONArray() : datas;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of item_already_order, looked up once per holder.
         */
        private TextView item_already_number, item_already_address, item_already_type, item_already_time, item_already_money, item_already_state;

        public ViewHolder(View view) {
            super(view);
            item_already_number = view.findViewById(R.id.item_already_number);
            item_already_address = view.findViewById(R.id.item_already_address);
            item_already_type = view.findViewById(R.id.item_already_type);
            item_already_time = view.findViewById(R.id.item_already_time);
            item_already_money = view.findViewById(R.id.item_already_money);
            item_already_state = view.findViewById(R.id.item_already_state);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_already_order, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reads OrderNumber, ClientDetailedAddress, ServiceItemsName, CreateTime and Money as
        // strings.
        JSONObject jsonObject = datas.getJSONObject(position);
        holder.item_already_number.setText(jsonObject.getString("OrderNumber"));
        holder.item_already_address.setText(jsonObject.getString("ClientDetailedAddress"));
        holder.item_already_type.setText(jsonObject.getString("ServiceItemsName"));
        holder.item_already_time.setText(jsonObject.getString("CreateTime"));
        holder.item_already_money.setText(jsonObject.getString("Money"));
        holder.item_already_state.setText(stateName(jsonObject));
    }

    /**
     * The base class shows "抢单" for every row; AlreadyOfferAdapter overrides this.
     */
    protected String stateName(JSONObject jsonObject) {
        return "抢单";
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
