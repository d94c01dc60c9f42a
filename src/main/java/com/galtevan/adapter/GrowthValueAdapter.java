/*
 * Lists growth-value records from a fastjson JSONArray using the item_my_withdrawal row layout.
 * Each row shows the growthvalue amount with a leading "+", the createtime value with "T" turned
 * into a space, and the describe text. A listener can be stored through setListener. setDatas
 * replaces the array and redraws all rows.
 */
package com.galtevan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;

import java.text.DecimalFormat;

public class GrowthValueAdapter extends RecyclerView.Adapter<GrowthValueAdapter.ViewHolder> {
    private OnClickItemListener listener;
    private Activity context;
    public DecimalFormat df = new DecimalFormat("######0.00");
    private JSONArray datas;

    /**
     * A null array becomes an empty one, so the list starts with zero rows.
     */
    public GrowthValueAdapter(JSONArray datas, Activity context) {
        if(datas==null) {
            this.datas = new JSONArray();
        }else {
            this.datas =datas;
        }
        this.context = context;
    }
    public void setListener(OnClickItemListener listener) {
        this.listener = listener;
    }
    /**
     * Stores the caller's array itself, not a copy, and rebinds every row.
     */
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

        private TextView tip, time, money;
        private ImageView icon;
        public ViewHolder(View view){
            super(view);
            tip = view.findViewById(R.id.tip);
            time = view.findViewById(R.id.time);
            money = view.findViewById(R.id.money);
            icon = view.findViewById(R.id.icon);
        }
    }

    /**
     * 在这里将我们自定义的ViewHolder和我们自定义的Item布局联系起来
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_withdrawal, parent, false);
        return new ViewHolder(view);
    }


    /**
     * Item的UI部分设置
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject jsonObject = datas.getJSONObject(position);
        // String.replace changes every "T" in the value, not just the first. It turns the
        // separator between the date and time parts into a space.
        String sss = jsonObject.getString("createtime").replace("T", " ");
        // The plus sign is added as text before the stored value, so 5 shows as "+5".
        holder.money.setText("+" + jsonObject.getString("growthvalue"));
        holder.time.setText(sss);
        holder.tip.setText(jsonObject.getString("describe"));
    }

    /**
     * 列表总体数据量的数量
     */
    @Override
    public int getItemCount() {
        return datas.size();
    }

}
