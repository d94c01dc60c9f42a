/*
 * Shows a RecyclerView list of order rows from a fastjson JSONArray, and picks one of two layouts
 * for each row. getItemViewType reads each object's "isReSend" flag, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills it from JSON keys that differ by row kind. Wait
 * rows split again on "deliver", which chooses between two different key sets. Row taps reach the
 * listener set with setOnClickItemListener, while the record button opens AddValueBusinessActivity
 * by itself with the order number the row shows.
 */
package com.galtevan.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.galtevan.view.activity.AddValueBusinessActivity;

public class HaveMasterOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used both as the Context for building the Intent and as the Activity that starts
     * AddValueBusinessActivity.
     */
    private Activity context;

    /**
     * Backing rows: the constructor swaps null for an empty array so getItemCount returns 0, but
     * setDatas stores whatever it is given.
     */
    private JSONArray datas;

    private OnClickItemListener onClickItemListener;

    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder; the two
     * values only need to differ from each other.
     */
    private final int RESEND_VIEW = 1;
    private final int WAIT_VIEW = 2;

    public HaveMasterOrderAdapter(JSONArray datas, Activity context) {
        if (datas == null) this.datas = new JSONArray();
        else this.datas = datas;
        this.context = context;
    }

    /**
     * Replaces the whole list and redraws every row through notifyDataSetChanged.
     */
    public void setDatas(JSONArray datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which returns only RESEND_VIEW or WAIT_VIEW.
        if (viewType == RESEND_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resend_order2, parent, false);
            return new ResendViewHolder2(view);
        }
        if (viewType == WAIT_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_have_master_order, parent, false);
            return new WaitViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        JSONObject jsonObject = datas.getJSONObject(position);

        // The holder class decides which block runs, and getItemViewType chose that class from
        // "isReSend", so the keys read below match the row kind.
        if (holder instanceof WaitViewHolder) {
            WaitViewHolder viewHolder = (WaitViewHolder) holder;
            // Rows with "deliver" use lowercase keys (address, ordernumber, perterlist) and always
            // show the tag text; the other rows use capitalised keys.
            if (jsonObject.getBoolean("deliver")) {
                viewHolder.text.setVisibility(View.VISIBLE);
                viewHolder.item_have_master_order_address.setText(jsonObject.getString("address"));
                viewHolder.item_have_master_order_number.setText(jsonObject.getString("ordernumber"));
                // "RET" sets the return-order label on both the type field and the tag; any other
                // delivery method gets the delivery-order label.
                if (jsonObject.getString("deliveryMethod").equals("RET")) {
                    viewHolder.item_have_master_order_type.setText("退货订单");
                    viewHolder.text.setText("退货订单");
                } else {
                    viewHolder.item_have_master_order_type.setText("送货订单");
                    viewHolder.text.setText("送货订单");
                }
                // Splits the timestamp at "T" and rejoins the first two parts with a space, so
                // "yyyy-MM-ddTHH:mm:ss" shows as "yyyy-MM-dd HH:mm:ss".
                String[] ss = jsonObject.getString("timeWindowDateFrom").split("T");
                viewHolder.item_have_master_order_time.setText(ss[0] + " " + ss[1]);
                viewHolder.item_have_master_order_customer.setText(jsonObject.getString("perterlist"));
                // Deliver rows overwrite the master label with fixed text; the other branch puts
                // back masterText, which is needed because a holder is recycled between both kinds
                // of row.
                viewHolder.master.setText("搬运师傅");
            } else {
                // An "isdelivery" value above zero shows the install-and-delivery tag; INVISIBLE
                // rather than GONE keeps the tag's space, so the row layout does not shift.
                if (jsonObject.getIntValue("isdelivery") > 0) {
                    viewHolder.text.setVisibility(View.VISIBLE);
                    viewHolder.text.setText("送装订单");
                } else {
                    viewHolder.text.setVisibility(View.INVISIBLE);
                }
                // Removes spaces first and then slashes, so "A / B" shows as "AB".
                String s = jsonObject.getString("Address").replace(" ", "");
                viewHolder.item_have_master_order_address.setText(s.replace("/", ""));
                viewHolder.item_have_master_order_number.setText(jsonObject.getString("OrderNumberORIsellNumber"));
                viewHolder.item_have_master_order_type.setText(jsonObject.getString("OrderSourceName"));
                viewHolder.item_have_master_order_time.setText(jsonObject.getString("BeginTime"));
                viewHolder.item_have_master_order_customer.setText(jsonObject.getString("Name"));
                viewHolder.master.setText(viewHolder.masterText);
            }
            // Each bind sets a new listener that replaces the one on a recycled holder; it reads
            // the number from the TextView at click time, so it sends the number this row
            // displays.
            viewHolder.record_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, AddValueBusinessActivity.class).putExtra("orderNumber", viewHolder.item_have_master_order_number.getText().toString()));
                }
            });

            // Reports the bound position to the optional listener; nothing happens when no
            // listener is set.
            viewHolder.item_have_master_order_layout.setOnClickListener(view -> {
                if (onClickItemListener != null) {
                    onClickItemListener.clickItem(position);
                }
            });
        }

        // Resend rows use their own key set; every "T" in the reservation time becomes a space.
        if (holder instanceof ResendViewHolder2) {
            ResendViewHolder2 resendHolder = (ResendViewHolder2) holder;
            String s = jsonObject.getString("ClientDetailedAddress").replace(" ", "");
            resendHolder.item_resend_order_address2.setText(s.replace("/", ""));
            resendHolder.item_resend_order_number2.setText(jsonObject.getString("OrderNumber"));
            resendHolder.item_resend_order_type2.setText(jsonObject.getString("ServiceItemsName"));
            resendHolder.item_resend_order_time2.setText(jsonObject.getString("ClientReservationTime").replace("T", " "));
            resendHolder.item_resend_order_from2.setText(jsonObject.getString("MasterWorkerNameAfter"));
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView calls this before onCreateViewHolder, so the "isReSend" flag at each
        // position decides which holder class that row gets.
        JSONObject jsonObject = datas.getJSONObject(position);
        if (jsonObject.getBoolean("isReSend")) {
            return RESEND_VIEW;
        } else {
            return WAIT_VIEW;
        }
    }

    /**
     * Holds the wait layout's views; masterText keeps the layout's original master label so
     * onBindViewHolder can restore it.
     */
    class WaitViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout item_have_master_order_layout;
        private TextView item_have_master_order_address;
        private TextView item_have_master_order_number;
        private TextView item_have_master_order_type;
        private TextView item_have_master_order_time;
        private TextView item_have_master_order_customer;
        private TextView record_text;
        private TextView text;
        private TextView master;
        private CharSequence masterText;

        public WaitViewHolder(View view) {
            super(view);
            item_have_master_order_layout = view.findViewById(R.id.item_have_master_order_layout);
            item_have_master_order_address = view.findViewById(R.id.item_have_master_order_address);
            item_have_master_order_number = view.findViewById(R.id.item_have_master_order_number);
            item_have_master_order_type = view.findViewById(R.id.item_have_master_order_type);
            item_have_master_order_time = view.findViewById(R.id.item_have_master_order_time);
            item_have_master_order_customer = view.findViewById(R.id.item_have_master_order_customer);
            master = view.findViewById(R.id.master);
            // Read right after lookup, before any bind has changed the text, so it is the layout's
            // default label.
            masterText = master.getText();
            text = view.findViewById(R.id.text);
            record_text = view.findViewById(R.id.record_text);
        }
    }

    /**
     * Caches the resend layout's views so that binding does no view lookups.
     */
    class ResendViewHolder2 extends RecyclerView.ViewHolder {
        private LinearLayout item_resend_order_layout2;
        private TextView item_resend_order_address2;
        private TextView item_resend_order_number2;
        private TextView item_resend_order_type2;
        private TextView item_resend_order_time2;
        private TextView item_resend_order_from2;

        public ResendViewHolder2(@NonNull View view) {
            super(view);
            item_resend_order_layout2 = view.findViewById(R.id.item_resend_order_layout2);
            item_resend_order_address2 = view.findViewById(R.id.item_resend_order_address2);
            item_resend_order_number2 = view.findViewById(R.id.item_resend_order_number2);
            item_resend_order_type2 = view.findViewById(R.id.item_resend_order_type2);
            item_resend_order_time2 = view.findViewById(R.id.item_resend_order_time2);
            item_resend_order_from2 = view.findViewById(R.id.item_resend_order_from2);
        }
    }

    /**
     * Optional; while it is null, row taps are ignored.
     */
    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }
}
