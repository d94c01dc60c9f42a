/*
 * Lists money records from a JSON array in item_my_withdrawal rows, using one of two row formats
 * chosen by the type given at construction. Type 0, the default from the two-argument constructor,
 * reads money, CreateTime and State to show an amount, a time and a payout status. Any other type
 * reads price, createtime, type and remark to show a signed amount, a time and a note. The type is
 * fixed for the adapter's life, so one instance never mixes formats. Null arrays passed to the
 * constructors become empty ones, while setDatas stores its argument as given.
 */
package com.galtevan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.utils.YMDUtils;

import java.text.DecimalFormat;

public class MyWithdrawalAdapter extends RecyclerView.Adapter<MyWithdrawalAdapter.ViewHolder>{

    private JSONArray datas;
    private Activity context;

    private OnClickItemListener listener;

    /**
     * Selects the row format in onBindViewHolder: 0 means withdrawal records, and any other value
     * means the signed-entry format.
     */
    private int type = 0;//0提现记录

    public DecimalFormat df  = new DecimalFormat("######0.00");


    public MyWithdrawalAdapter(JSONArray datas, Activity context) {
        if(datas == null){
            this.datas = new JSONArray();
        }else {
            this.datas = datas;
        }
        this.context = context;
    }

    /**
     * Same as the two-argument constructor, but it also sets the row format.
     */
    public MyWithdrawalAdapter(JSONArray datas, Activity context,int type) {
        if(datas == null){
            this.datas = new JSONArray();
        }else {
            this.datas = datas;
        }
        this.context = context;
        this.type = type;
    }

    public void setListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public void setDatas(JSONArray datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyWithdrawalAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_withdrawal, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyWithdrawalAdapter.ViewHolder holder, int position) {
        final JSONObject jsonObject = datas.getJSONObject(position);

        if(type == 0) {
            String money = jsonObject.getString("money");
            String CreateTime = jsonObject.getString("CreateTime");
            // Only the 'T' separator is replaced, so any fractional seconds stay in the shown
            // time.
            String time = CreateTime.replace("T", " ");
            if(!YMDUtils.isEmpty(money)) {
                // parseDouble throws if money holds non-numeric text.
                double mibiPrice = Double.parseDouble(money);
                // Always two decimals, e.g. "12.5" becomes "12.50元". The money text is cleared
                // when the field is absent.
                String mibiStr = new DecimalFormat("0.00").format(mibiPrice);
                holder.money.setText(mibiStr + "元");
            } else {
                holder.money.setText("");
            }
            holder.time.setText(time);
            holder.icon.setImageResource(R.drawable.mibi_icon);

            int State = jsonObject.getIntValue("State");
            // State -1 shows the payout-failed text, 0 shows the success text, and any other value
            // shows the in-progress text. A missing State reads as 0.
            if (-1 == jsonObject.getIntValue("State")) {
                holder.state.setText("打款失败");
            } else if (jsonObject.getIntValue("State") == 0) {
                holder.state.setText("打款成功");
            } else {
                holder.state.setText("打款中");
            }
        }else {
            double price = jsonObject.getDoubleValue("price");
            String createtime = jsonObject.getString("createtime");
            String time = createtime.replace("T", " ");
            // Entry type 0 gets a minus sign and any other type gets a plus. The price prints as a
            // plain double, so 5 appears as "-5.0元".
            if (jsonObject.getIntValue("type") == 0) {
                holder.money.setText("-" + price + "元");
            } else {
                holder.money.setText("+" + price + "元");
            }
            // tip is set only in this format and state only in type 0, so each format leaves the
            // other's view as the layout defines it.
            holder.tip.setText(jsonObject.getString("remark"));
            holder.time.setText(time);
            holder.icon.setImageResource(R.drawable.mibi_icon);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tip;//提示
        private TextView time;//时间
        private TextView money;//米币
        private ImageView icon;
        private TextView state;

        public ViewHolder(View view) {
            super(view);
            tip = (TextView) view.findViewById(R.id.tip);
            time = (TextView) view.findViewById(R.id.time);
            money = (TextView) view.findViewById(R.id.money);
            icon = (ImageView) view.findViewById(R.id.icon);
            state = (TextView) view.findViewById(R.id.state);
        }
    }
}
