/*
 * Shows the replies to a feedback entry from a fastjson JSONArray. Each row has the "ReplyContent"
 * text and the "AddTime" value minus its last three characters. Rows have no click handling.
 * setDatas replaces the array and redraws all rows.
 */
package com.galtevan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;

/**
 * 反馈回复列表
 */
public class FeedbackReplyAdapter extends RecyclerView.Adapter<FeedbackReplyAdapter.ViewHolder> {
    private Activity context;
    private JSONArray datas;

    /**
     * A null array becomes an empty one, so the list starts with zero rows.
     */
    public FeedbackReplyAdapter(JSONArray datas, Activity context) {
        if (datas == null) {
            this.datas = new JSONArray();
        }else {
            this.datas = datas;
        }
        this.context = context;
    }

    /**
     * Stores the caller's array itself, so later changes to it appear on the next bind.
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
        private TextView item_feedback_reply_content, item_feedback_reply_time;

        public ViewHolder(View view){
            super(view);
            item_feedback_reply_content = view.findViewById(R.id.item_feedback_reply_content);
            item_feedback_reply_time = view.findViewById(R.id.item_feedback_reply_time);
        }
    }

    /**
     * 在这里将我们自定义的ViewHolder和我们自定义的Item布局联系起来
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_reply, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Item的UI部分设置
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject jsonObject = datas.getJSONObject(position);
        holder.item_feedback_reply_content.setText(
                jsonObject.getString("ReplyContent"));
        String AddTime = jsonObject.getString("AddTime");
        // Drops the final three characters of the time string: a 19-character value shows its
        // first 16.
        holder.item_feedback_reply_time.setText(AddTime.substring(0, AddTime.length() - 3));
    }

    /**
     * 列表总体数据量的数量
     */
    @Override
    public int getItemCount() {
        return datas.size();
    }
}
