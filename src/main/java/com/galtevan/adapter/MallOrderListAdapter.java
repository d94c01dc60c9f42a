/*
 * Lists shop orders as cards, where each List entry is one order's JSONArray of goods lines. Each
 * card nests a non-scrolling RecyclerView fed by a new MallOrderAdapter. It reads the order time,
 * shop name, status and order id from the first goods line. When isState is true, a card shows its
 * status, and orders awaiting receipt also get a confirm button whose taps send "OrderId" to the
 * listener given to setOnClickListener.
 */
package com.galtevan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.utils.YMDUtils;

import java.util.ArrayList;
import java.util.List;

public class MallOrderListAdapter extends RecyclerView.Adapter<MallOrderListAdapter.ViewHolder> {

    private Activity context;

    /**
     * One JSONArray per order; bind reads element 0, so each array needs at least one goods line.
     */
    private List<JSONArray> datas;

    /**
     * Decides whether cards show order status and the confirm-receipt button; the same flag is
     * passed on to each nested MallOrderAdapter.
     */
    private boolean isState;


    public MallOrderListAdapter(List<JSONArray> datas, Activity context, boolean isState) {
        // Null becomes an empty list so getItemCount returns 0; setDatas stores its argument as
        // given.
        if (datas == null) this.datas = new ArrayList<>();
        else this.datas = datas;
        this.context = context;
        this.isState = isState;
    }

    public void setDatas(List<JSONArray> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_order_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A fresh child adapter on every bind keeps a recycled card from showing another order's
        // goods.
        MallOrderAdapter adapter = new MallOrderAdapter(new JSONArray(), context, isState);
        // Turning off scrolling in both directions leaves all scrolling to the outer list, and the
        // nested list lays out every goods line.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        holder.list_ry.setLayoutManager(layoutManager);
        holder.list_ry.setAdapter(adapter);
        adapter.setDatas(datas.get(position));
        // Shop name, time, status and id are order-level values taken from the first goods line
        // only.
        JSONObject item = datas.get(position).getJSONObject(0);

        //订单时间
        String orderTime = item.getString("OrderTime");
        // An empty or missing time leaves order_time as it was, which on a recycled card can be
        // the previous order's time.
        if (!YMDUtils.isEmpty(orderTime)) {
            try {
                // "yyyy-MM-ddTHH:mm:ss.fff" shows as "yyyy-MM-dd HH:mm:ss". A value with no T
                // throws here, and order_time shows the value as it is.
                String[] ss = orderTime.split("T");
                String[] sss = ss[1].split("\\.");
                holder.order_time.setText(ss[0] + " " + sss[0]);
            } catch (Exception e) {
                holder.order_time.setText(orderTime);
            }
        }

        // The button is hidden first and shown only for status 2. Status 1 shows the
        // awaiting-shipment text, and any other status shows empty text.
        if (isState) {
            holder.item_mall_order_state.setVisibility(View.VISIBLE);
            int OrderStatus = item.getIntValue("OrderStatus");
            holder.confirm_receipt.setVisibility(View.GONE);
            if (OrderStatus == 1) {
                holder.item_mall_order_state.setText("待发货");
            } else if (OrderStatus == 2) {
                holder.item_mall_order_state.setText("待收货");
                holder.confirm_receipt.setVisibility(View.VISIBLE);
            } else {
                holder.item_mall_order_state.setText("");
            }
        } else {
            holder.item_mall_order_state.setVisibility(View.GONE);
            holder.confirm_receipt.setVisibility(View.GONE);
        }
        holder.item_mall_order_name.setText(item.getString("ShopName"));
        // The listener captures this bind's item and reports its "OrderId", which getIntValue
        // turns into 0 when missing; taps do nothing while no listener is set.
        holder.confirm_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(item.getIntValue("OrderId"));
                }
            }
        });
    }

    /**
     * Public, and also settable through setOnClickListener; null means confirm taps are ignored.
     */
    public OnClickListener onClickListener;

    /**
     * Receives the order id of the card whose confirm-receipt button was tapped.
     */
    public interface OnClickListener {
        void onClick(int id);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView confirm_receipt;
        private TextView item_mall_order_name;
        private TextView item_mall_order_state;
        private TextView order_time;
        private RecyclerView list_ry;

        public ViewHolder(@NonNull View view) {
            super(view);
            confirm_receipt = view.findViewById(R.id.confirm_receipt);
            item_mall_order_name = view.findViewById(R.id.item_mall_order_name);
            item_mall_order_state = view.findViewById(R.id.item_mall_order_state);
            list_ry = view.findViewById(R.id.list_ry);
            order_time = view.findViewById(R.id.order_time);
        }
    }
}
