/*
 * Shows wallet transaction records from a JSON array, one item_my_wallet row per element, and
 * passes the tapped row's position to an OnClickItemListener. onBindViewHolder derives each shown
 * value from the element: a cleaned address, an order number with a fallback, a net amount with
 * two decimals and a trimmed timestamp. The constructor swaps a null array for an empty one.
 * setDatas stores its argument as given and redraws all rows.
 */
package com.galtevan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.utils.YMDUtils;

import java.text.DecimalFormat;

public class MyWalletAdapter extends RecyclerView.Adapter<MyWalletAdapter.ViewHolder>{

    private JSONArray datas;
    private Activity context;

    private OnClickItemListener listener;

    /**
     * The pattern keeps at least one integer digit and exactly two decimals, so 7.5 prints as
     * "7.50" and 0.456 as "0.46".
     */
    public DecimalFormat df  = new DecimalFormat("######0.00");

    public MyWalletAdapter(JSONArray datas, Activity context) {
        if(datas == null){
            this.datas = new JSONArray();
        }else {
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

    @NonNull
    @Override
    public MyWalletAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_wallet, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyWalletAdapter.ViewHolder holder, int position) {
        final JSONObject jsonObject = datas.getJSONObject(position);
        String ClientDetailedAddress = jsonObject.getString("ClientDetailedAddress");
        // Spaces and slashes are removed before display, so "A / B" becomes "AB". An empty address
        // clears the text view.
        if(!YMDUtils.isEmpty(ClientDetailedAddress)) {
            ClientDetailedAddress = ClientDetailedAddress.replace(" ", "");
            ClientDetailedAddress = ClientDetailedAddress.replace("/", "");
            holder.item_my_wallet_address.setText(ClientDetailedAddress);
        }else{
            holder.item_my_wallet_address.setText("");
        }
        // IsellNumber is shown when it is present. Otherwise the row falls back to OrderNumber.
        String IsellNumber = jsonObject.getString("IsellNumber");
        if(YMDUtils.isEmpty(IsellNumber)) {
            holder.item_my_wallet_order_number.setText(jsonObject.getString("OrderNumber"));
        }else{
            holder.item_my_wallet_order_number.setText(IsellNumber);
        }
        // getDoubleValue yields 0 when MiDuoBao is missing, and that value also feeds the
        // subtraction below.
        double miduobao = jsonObject.getDoubleValue("MiDuoBao");

        holder.item_my_wallet_feedback.setText(jsonObject.getString("FeedBack"));

        // This uses Java's default double text, so 2.5 appears as "2.5" and 3 as "3.0", unlike the
        // two-decimal amount.
        holder.item_my_wallet_miduobao.setText(miduobao+"");

        String MiCoin = jsonObject.getString("MiCoin");
        double mibiPrice = 0;
        // MiCoin is read as a number only when its string form is non-empty. Otherwise it counts
        // as 0.
        if(!YMDUtils.isEmpty(MiCoin)){
            mibiPrice = jsonObject.getDouble("MiCoin");
        }
        // The net amount is MiCoin minus MiDuoBao. MiCoin 10 with MiDuoBao 2.5 gives "7.50米", and
        // with no MiCoin, MiDuoBao 3 gives "-3.00米".
        double price = mibiPrice - miduobao;
        holder.item_my_wallet_price.setText(df.format(price)+"米");

        String CreateTime = jsonObject.getString("CreateTime");
        String time = CreateTime;
        // Everything from the first dot on is dropped to cut fractional seconds, so "12:30:45.123"
        // becomes "12:30:45". A dot at index 0, or no dot at all, leaves the value whole.
        int index = CreateTime.indexOf(".");
        if(index > 0){
            time = CreateTime.substring(0, index);
        }
        // The date-time separator 'T' becomes a space.
        holder.item_my_wallet_time.setText(time.replace("T", " "));

        // The listener must be set before rows are tapped. It receives the position captured at
        // bind time.
        holder.item_my_wallet_layout.setOnClickListener(v-> listener.clickItem(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout item_my_wallet_layout;//钱包详情
        private TextView item_my_wallet_address;//收货地址
        private TextView item_my_wallet_order_number;//单号
        private TextView item_my_wallet_feedback;//备注
        private TextView item_my_wallet_price;//米币
        private TextView item_my_wallet_time;//时间
        private TextView item_my_wallet_miduobao;//米多保

        public ViewHolder(View view) {
            super(view);
            item_my_wallet_layout = (LinearLayout) view.findViewById(R.id.item_my_wallet_layout);
            item_my_wallet_address = (TextView) view.findViewById(R.id.item_my_wallet_address);
            item_my_wallet_order_number = (TextView) view.findViewById(R.id.item_my_wallet_order_number);
            item_my_wallet_feedback = (TextView) view.findViewById(R.id.item_my_wallet_feedback);
            item_my_wallet_price = (TextView) view.findViewById(R.id.item_my_wallet_price);
            item_my_wallet_time = (TextView) view.findViewById(R.id.item_my_wallet_time);
            item_my_wallet_miduobao = (TextView) view.findViewById(R.id.item_my_wallet_miduobao);
        }
    }
}
