/*
 * Shows credit records as RecyclerView rows inflated from item_credit, one JSONObject of a
 * fastjson array per row. onBindViewHolder picks a penalty or reward label and background from the
 * record's type. It then fills points, amount, time, description and order number into the views
 * cached by ViewHolder. setDatas swaps the array and redraws all rows.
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

public class CreditScoreAdapter extends RecyclerView.Adapter<CreditScoreAdapter.ViewHolder> {

    private JSONArray datas;
    private Activity context;
    /**
     * Keeps at least one integer digit and exactly two decimals, so 3.5 formats as "3.50".
     */
    public DecimalFormat df = new DecimalFormat("######0.00");

    /**
     * A null array becomes an empty one, so getItemCount returns 0.
     */
    public CreditScoreAdapter(JSONArray datas, Activity context) {
        if (datas == null) {
            this.datas = new JSONArray();
        } else {
            this.datas = datas;
        }
        this.context = context;
    }

    private OnClickItemListener listener;

    public void setListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the array and rebinds every visible row.
     */
    public void setDatas(JSONArray datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_credit, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        JSONObject item = datas.getJSONObject(i);
        // getIntValue gives 0 for a missing key, so a record without a type shows as a penalty;
        // every non-zero type shows as a reward.
        int type = item.getIntValue("type");
        if (type == 0) {
            viewHolder.touxiang.setText("惩罚");
            viewHolder.touxiang.setBackgroundResource(R.drawable.bg_style_withdrawal_yuan2);
            // "0.##" keeps up to two decimals and drops trailing zeros, so 12.50 shows as "12.5"
            // and 3.0 shows as "3".
            DecimalFormat decimalFormat = new DecimalFormat("0.##");
            String totalintegral = decimalFormat.format(item.getDoubleValue("totalintegral"));
            String totalprice = decimalFormat.format(item.getDoubleValue("totalprice")) + "元";
            viewHolder.money.setText("惩罚积分：" + totalintegral + "\n惩罚金额：" + totalprice);
        } else {
            viewHolder.touxiang.setText("奖励");
            viewHolder.touxiang.setBackgroundResource(R.drawable.bg_style_withdrawal_yuan);
            DecimalFormat decimalFormat = new DecimalFormat("0.##");
            String totalintegral = decimalFormat.format(item.getDoubleValue("totalintegral"));
            String totalprice = decimalFormat.format(item.getDoubleValue("totalprice")) + "元";
            viewHolder.money.setText("奖励积分：" + totalintegral + "\n奖励金额：" + totalprice);
        }
        // Replacing 'T' shows an ISO-style timestamp with a space between its date and time parts.
        viewHolder.time.setText(item.getString("CreateTime").replace("T", " "));
        viewHolder.describe.setText(item.getString("Describe"));
        viewHolder.order.setText("订单号：" + item.getString("OrderNumber"));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView touxiang, describe, time, money, order;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            touxiang = itemView.findViewById(R.id.touxiang);
            describe = itemView.findViewById(R.id.describe);
            time = itemView.findViewById(R.id.time);
            money = itemView.findViewById(R.id.money);
            order = itemView.findViewById(R.id.order);
        }
    }
}
