/*
 * Binds a JSON array of message records into a RecyclerView list, one item_message row per
 * element, and reports row taps to an OnClickItemListener by position. The constructor swaps a
 * null array for an empty one, so getItemCount starts at zero. setDatas replaces the array and
 * redraws every row. Each row reads the Title, SenderName and AddTime keys of its element.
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

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder>{

    private JSONArray datas;
    private Activity context;

    /**
     * Receives the adapter position of a tapped row. It must be set through setListener before any
     * row is tapped, because the click handler calls it directly.
     */
    private OnClickItemListener listener;

    public void setListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public MessageAdapter(JSONArray datas, Activity context) {
        if(datas == null){
            this.datas = new JSONArray();
        }else {
            this.datas = datas;
        }
        this.context = context;
    }

    /**
     * Unlike the constructor, this stores the array as given, and notifyDataSetChanged rebinds all
     * rows rather than diffing them.
     */
    public void setDatas(JSONArray datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MessageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageAdapter.ViewHolder holder, int position) {
        final JSONObject jsonObject = datas.getJSONObject(position);
        holder.item_message_title.setText(jsonObject.getString("Title"));
        holder.item_message_name.setText("发布人："+jsonObject.getString("SenderName"));
        holder.item_message_time.setText(jsonObject.getString("AddTime"));
        // The unread marker is hidden for every row, whatever the record holds.
        holder.item_message_unred.setVisibility(View.GONE);

        // The position passed to the listener is the one captured at bind time.
        holder.item_message_layout.setOnClickListener(view-> listener.clickItem(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout item_message_layout;//消息
        private TextView item_message_title;//标题
        private TextView item_message_name;//发布人
        private TextView item_message_time;//日期
        private View item_message_unred;//未读标记

        public ViewHolder(View view) {
            super(view);
            item_message_layout = (LinearLayout) view.findViewById(R.id.item_message_layout);
            item_message_title = (TextView) view.findViewById(R.id.item_message_title);
            item_message_name = (TextView) view.findViewById(R.id.item_message_name);
            item_message_time = (TextView) view.findViewById(R.id.item_message_time);
            item_message_unred = (View) view.findViewById(R.id.item_message_unred);
        }
    }
}
