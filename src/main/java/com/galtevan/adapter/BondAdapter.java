/*
 * Renders a fixed ten-row table of deposit benefits, where row 0 is a header and rows 1 to 9 pair
 * a fixed label with a value from the JSON object given to setDatas. Backgrounds give the table
 * rounded edges: the header uses the top drawables, row 9 the bottom drawables and the rows in
 * between the center drawables. Until setDatas supplies data, the value cells stay empty.
 */
package com.galtevan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;

public class BondAdapter extends RecyclerView.Adapter<BondAdapter.ViewHolder>
{

    private Activity context;
    private OnAddressAdapterListener listener;
    /**
     * Starts as an empty object rather than null, so the getString calls return null instead of
     * failing before setDatas is called.
     */
    private JSONObject datas = new JSONObject();

    public BondAdapter(Activity context){
        this.context = context;
    }

    public void setListener(OnAddressAdapterListener listener) {
        this.listener = listener;
    }

    public void setDatas(JSONObject datas) {
        this.datas =datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bond, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.setIsRecyclable(false);//防止item复用
        // The header row uses white value text on the top background. Body rows switch the value
        // column to the accent colour, so colours are reset on every bind.
        if (position==0){
            holder.equity_name.setBackgroundResource(R.drawable.bond_item_one_top);
            holder.bond_type.setBackgroundResource(R.drawable.bond_item_three_top);
            holder.equity_name.setText("权益名称");
            holder.bond_type_text.setText("权益师傅");
            holder.bond_type_text.setTextColor(context.getResources().getColor(R.color.white));
            holder.equity_name.setTextColor(context.getResources().getColor(R.color.color94654e));
        }else {
            holder.equity_name.setTextColor(context.getResources().getColor(R.color.color94654e));
            holder.bond_type_text.setTextColor(context.getResources().getColor(R.color.colorcf731b));

            // Position 9 must remain the last row for the bottom background to close the table,
            // which matches getItemCount returning 10.
            if (position ==9){
                holder.equity_name.setBackgroundResource(R.drawable.bond_item_one_bottom);
                holder.bond_type.setBackgroundResource(R.drawable.bond_item_three_bottom);
            }else {
                holder.equity_name.setBackgroundResource(R.drawable.bond_item_one_center);
                holder.bond_type.setBackgroundResource(R.drawable.bond_item_three_center);
            }

            // Row 1 shows a fixed label in both columns instead of a data value.
            if (position==1){
                holder.equity_name.setText("专属图标");
                holder.bond_type_text.setText("专属图标");
            }else if (position ==2){
                holder.equity_name.setText("报价单量/日");
                holder.bond_type_text.setText(datas.getString("offerquantity"));
            }else if (position ==3){
                holder.equity_name.setText("抢单单量/日");
                holder.bond_type_text.setText(datas.getString("graborders"));
            }else if (position ==4){
                holder.equity_name.setText("派单单量/日");
                holder.bond_type_text.setText(datas.getString("orderquantity"));
            }else if (position ==5){
                holder.equity_name.setText("系统派单类型");
                holder.bond_type_text.setText(datas.getString("exemptionquantity"));
            }else if (position ==6){
                holder.equity_name.setText("提现手续费");
                holder.bond_type_text.setText(datas.getString("withdrawal"));
            }else if (position ==7){
                holder.equity_name.setText("提现次数/月");
                holder.bond_type_text.setText(datas.getString("withdrawalquantity"));
            }else if (position ==8){
                holder.equity_name.setText("提现到账时间");
                holder.bond_type_text.setText(datas.getString("paymentdate"));
            }else if (position ==9){
                holder.equity_name.setText("工作服");
                String workingclothes = datas.getString("workingclothes");

                // Drops the fractional part as text, so "120.00" becomes "120" while "120" stays
                // as it is. The dot is escaped because split takes a regular expression.
                if (workingclothes != null && workingclothes.contains(".")){
                    workingclothes = workingclothes.split("\\.")[0];
                }
                holder.bond_type_text.setText(workingclothes);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Always ten rows, one header plus nine benefit rows, whatever the data holds.
        return 10;
    }

    /**
     * Holds the label cell, the value container whose background is swapped per row, and the value
     * text.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView equity_name,bond_type_text;
        private RelativeLayout bond_type;
        private ImageView bond_type_icon;
        public ViewHolder(View itemView) {
            super(itemView);
            equity_name = itemView.findViewById(R.id.equity_name);
            bond_type = itemView.findViewById(R.id.bond_type);
            bond_type_text = itemView.findViewById(R.id.bond_type_text);
            bond_type_icon = itemView.findViewById(R.id.bond_type_icon);
        }
    }

    /**
     * Callback type that takes a row position.
     */
    public interface OnAddressAdapterListener{
        void clickItem(int position);
    }
}
