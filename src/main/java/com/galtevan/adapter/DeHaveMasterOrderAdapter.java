/*
 * Lists a worker's orders in one RecyclerView using two row layouts, chosen per item from the
 * w_isConfirm flag. getItemViewType maps each JSONObject to RESEND_VIEW or GRAB_VIEW.
 * onCreateViewHolder inflates the matching layout into ResendViewHolder or GrabViewHolder, and
 * onBindViewHolder fills it by checking the holder's class. Resend rows offer accept and refuse
 * buttons reported through OnResendAdapterListener. Grab rows show either a delivery or return
 * order or a service order, and report taps on the whole row through OnClickItemListener; the two
 * listeners are independent and either may stay null.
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

public class DeHaveMasterOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private JSONArray datas;
    private Activity context;
    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder; they must stay
     * distinct.
     */
    private final int RESEND_VIEW = 1;
    private final int GRAB_VIEW = 2;

    public DeHaveMasterOrderAdapter(JSONArray datas, Activity context) {
        if (datas == null) {
            this.datas = new JSONArray();
        } else {
            this.datas = datas;
        }
        this.context = context;
    }

    public void setDatas(JSONArray datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // getItemViewType only returns RESEND_VIEW or GRAB_VIEW, so for every row one of the two
        // branches below matches.
        if (i == RESEND_VIEW) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_resend_order, viewGroup, false);
            return new ResendViewHolder(view);
        }
        if (i == GRAB_VIEW) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dehave_master_order, viewGroup, false);
            return new GrabViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        JSONObject item = datas.getJSONObject(position);
        // Binding dispatches on the holder's class, which follows from the view type, so at most
        // one of the two blocks runs.
        if (holder instanceof ResendViewHolder) {
            ResendViewHolder viewHolder = (ResendViewHolder) holder;
            // Slashes are removed from the address, so "A/B/C" shows as "ABC".
            viewHolder.item_resend_order_address.setText(item.getString("ClientDetailedAddress").replace("/", ""));
            viewHolder.item_resend_order_number.setText(item.getString("OrderNumber"));
            viewHolder.item_resend_order_type.setText(item.getString("ServiceItemsName"));
            viewHolder.item_resend_order_time.setText(item.getString("ClientReservationTime").replace("T", " "));
            // The worker name and order status are joined with no separator.
            viewHolder.item_resend_order_from.setText(item.getString("MasterWorkerNameFront") + item.getString("OrderStatusName"));
            viewHolder.item_resend_order_accept.setOnClickListener(view -> {
                if (listener != null) {
                    // Accept reports true and refuse reports false in the same callback.
                    listener.clickBtn(position, true);
                }
            });
            viewHolder.item_resend_order_refuse.setOnClickListener(view -> {
                if (listener != null) {
                    listener.clickBtn(position, false);
                }
            });
        }
        if (holder instanceof GrabViewHolder) {
            GrabViewHolder viewHolder = (GrabViewHolder) holder;
            // Delivery rows read a separate, lowercase set of keys (address, ordernumber,
            // deliveryMethod, timeWindowDateFrom) instead of the service-order keys.
            if (item.getBoolean("deliver")) {
                viewHolder.text.setVisibility(View.VISIBLE);
                viewHolder.item_dehave_master_order_address.setText(item.getString("address"));
                viewHolder.item_dehave_master_order_number.setText(item.getString("ordernumber"));
                // Only the exact value "RET" counts as a return order; any other method gets the
                // delivery label. The chosen label goes into both the type view and the tag view.
                if (item.getString("deliveryMethod").equals("RET")) {
                    viewHolder.item_dehave_master_order_type.setText("退货订单");
                    viewHolder.text.setText("退货订单");
                } else {
                    viewHolder.item_dehave_master_order_type.setText("送货订单");
                    viewHolder.text.setText("送货订单");
                }
                // The value is split at 'T' and its first two pieces are joined by a space, so
                // "dayTtime" shows as "day time"; any further pieces are dropped.
                String[] split = item.getString("timeWindowDateFrom").split("T");
                viewHolder.item_dehave_master_order_time.setText(
                        split[0] + " " + split[1]
                );
                // Delivery rows never show the quote or grab-order state.
                viewHolder.item_dehave_master_order_state.setVisibility(View.GONE);
            } else {
                // INVISIBLE keeps the tag's space in the layout, unlike GONE, which would collapse
                // it.
                viewHolder.text.setVisibility(View.INVISIBLE);
                viewHolder.item_dehave_master_order_address.setText(item.getString("ClientDetailedAddress").replace("/", ""));
                viewHolder.item_dehave_master_order_number.setText(item.getString("OrderNumber"));
                viewHolder.item_dehave_master_order_type.setText(item.getString("ServiceItemsName"));
                viewHolder.item_dehave_master_order_time.setText(item.getString("ClientReservationTime").replace("T", " "));
                // getIntValue gives 0 for a missing key, so such a row shows the quote state.
                // TypeId 1 shows the grab-order state, and any other value hides the state view.
                int typeId = item.getIntValue("TypeId");
                switch (typeId) {
                    case 0:
                        viewHolder.item_dehave_master_order_state.setText("报价");
                        viewHolder.item_dehave_master_order_state.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        viewHolder.item_dehave_master_order_state.setText("抢单");
                        viewHolder.item_dehave_master_order_state.setVisibility(View.VISIBLE);
                        break;
                    default:
                        viewHolder.item_dehave_master_order_state.setVisibility(View.GONE);
                }
            }
            // Only grab rows get a whole-row click handler; resend rows respond only through their
            // two buttons.
            viewHolder.item_dehave_master_order_layout.setOnClickListener(view -> {
                if (onClickItemListener != null) {
                    onClickItemListener.clickItem(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView calls this before creating or binding a holder; a row with w_isConfirm true
        // uses the resend layout.
        JSONObject object = datas.getJSONObject(position);
        if (object.getBoolean("w_isConfirm")) {
            return RESEND_VIEW;
        } else
            return GRAB_VIEW;
    }

    class ResendViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout item_resend_order_layout;
        private TextView item_resend_order_address, item_resend_order_number, item_resend_order_type, item_resend_order_time, item_resend_order_from, item_resend_order_accept, item_resend_order_refuse;

        public ResendViewHolder(@NonNull View itemView) {
            super(itemView);
            item_resend_order_layout = itemView.findViewById(R.id.item_resend_order_layout);
            item_resend_order_address = itemView.findViewById(R.id.item_resend_order_address);
            item_resend_order_number = itemView.findViewById(R.id.item_resend_order_number);
            item_resend_order_type = itemView.findViewById(R.id.item_resend_order_type);
            item_resend_order_time = itemView.findViewById(R.id.item_resend_order_time);
            item_resend_order_from = itemView.findViewById(R.id.item_resend_order_from);
            item_resend_order_accept = itemView.findViewById(R.id.item_resend_order_accept);
            item_resend_order_refuse = itemView.findViewById(R.id.item_resend_order_refuse);
        }
    }

    class GrabViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout item_dehave_master_order_layout;
        private TextView item_dehave_master_order_address, item_dehave_master_order_number, item_dehave_master_order_type, item_dehave_master_order_time, item_dehave_master_order_state, text;

        public GrabViewHolder(@NonNull View itemView) {
            super(itemView);
            item_dehave_master_order_layout = itemView.findViewById(R.id.item_dehave_master_order_layout);
            item_dehave_master_order_address = itemView.findViewById(R.id.item_dehave_master_order_address);
            item_dehave_master_order_number = itemView.findViewById(R.id.item_dehave_master_order_number);
            item_dehave_master_order_type = itemView.findViewById(R.id.item_dehave_master_order_type);
            item_dehave_master_order_time = itemView.findViewById(R.id.item_dehave_master_order_time);
            item_dehave_master_order_state = itemView.findViewById(R.id.item_dehave_master_order_state);
            text = itemView.findViewById(R.id.text);
        }
    }

    /**
     * Receives the bound position of a tapped grab row.
     */
    private OnClickItemListener onClickItemListener;

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    /**
     * Callback for the resend row buttons; isClickLeft is true for accept and false for refuse.
     */
    public interface OnResendAdapterListener {
        void clickBtn(int position, boolean isClickLeft);
    }

    private OnResendAdapterListener listener;

    public void setListener(OnResendAdapterListener listener) {
        this.listener = listener;
    }
}
