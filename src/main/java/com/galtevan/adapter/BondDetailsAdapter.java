/*
 * Lists deposit payment records from a JSON array. Each row shows the paid amount in yuan, the
 * creation time, a fixed caption and icon, and a review state. A null array given to the
 * constructor becomes an empty one, and setDatas swaps in a new array and redraws all rows.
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

public class BondDetailsAdapter extends RecyclerView.Adapter<BondDetailsAdapter.ViewHolder>
{

    private Activity context;
    private OnClickItemListener listener;
    private JSONArray datas;
    public DecimalFormat df = new DecimalFormat("######0.00");

    public BondDetailsAdapter(JSONArray datas, Activity context){
        if (datas == null) {
            this.datas = new JSONArray();
        }else{
            this.datas = datas;
        }
        this.context = context;
    }

    public void setListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public void setDatas(JSONArray datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_withdrawal, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final JSONObject data = datas.getJSONObject(position);

        // The cast truncates toward zero, so 199.9 shows as 199元.
        int bondprice = (int) data.getDoubleValue("bondprice");
        // Replaces the T separator of an ISO-style timestamp with a space for display. createtime
        // must be present, because replace is called on it directly.
        String createtime = data.getString("createtime").replace("T", " ");

        holder.money.setText(bondprice +"元");
        holder.time.setText(createtime);
        holder.tip.setText("缴纳保证金");
        holder.icon.setImageResource(R.drawable.bond_touxiang);

        // State 1 is under review and 2 is rejected; every other value, including a missing state
        // read as 0, shows as approved.
        if (1 ==data.getIntValue("state")){
            holder.state.setText("审核中");
        }else if (2 ==data.getIntValue("state")){
            holder.state.setText("审核拒绝");
        }else {
            holder.state.setText("审核通过");
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds the icon, caption, time, amount and state views of item_my_withdrawal.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tip,time,state;
        private ImageView icon;
        private TextView money;
        public ViewHolder(View itemView) {
            super(itemView);
            tip = itemView.findViewById(R.id.tip);
            time = itemView.findViewById(R.id.time);
            money = itemView.findViewById(R.id.money);
            icon = itemView.findViewById(R.id.icon);
            state = itemView.findViewById(R.id.state);
        }
    }

}
