/*
 * Inflates item_withdrawal_order rows for a RecyclerView but binds no data into them, so every row
 * shows the layout exactly as inflated. The constructor, setDatas and setListener store a list and
 * a listener, and setDatas still triggers a full redraw.
 */
package com.galtevan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.galtevan.R;

public class WithdrawalOrderAdapter extends RecyclerView.Adapter<WithdrawalOrderAdapter.ViewHolder>{

    private JSONArray datas;
    private OnClickItemListener listener;
    private Activity context;
    public void setListener(OnClickItemListener listener) { this.listener = listener; }

    public WithdrawalOrderAdapter(JSONArray datas, Activity context) {
        if(datas == null){
            this.datas = new JSONArray();
        }else{
            this.datas = datas;
        }
        this.context = context;
    }

    public void setDatas(JSONArray datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdrawal_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The row count is fixed at 20 whatever datas holds, so an empty or null list still yields
        // 20 rows.
        return 20;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }
}
