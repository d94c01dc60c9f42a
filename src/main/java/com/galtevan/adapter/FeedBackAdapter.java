/*
 * Shows feedback entries from a fastjson JSONArray, one row per JSON object. Each bind splits
 * "Opinion" at the first full-width colon into a sender label and a body, drops the last three
 * characters of "CreateTime", and shows an unread marker when "Issee" is empty. A tap on a row's
 * content area sends its position to the listener from setListener. setDatas swaps the array and
 * redraws every row.
 */
package com.galtevan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.utils.YMDUtils;

/**
 * 反馈列表
 */
public class FeedBackAdapter extends RecyclerView.Adapter<FeedBackAdapter.ViewHolder> {
    /**
     * Gets row taps from the click handler set in onBindViewHolder, so set it before the list can
     * be tapped.
     */
    private OnFeedBackAdapterListener listener;
    private Activity context;
    private JSONArray datas;

    /**
     * A null array becomes an empty one, so getItemCount starts at 0.
     */
    public FeedBackAdapter(JSONArray datas, Activity context) {
        if (datas == null) {
            this.datas = new JSONArray();
        }else {
            this.datas = datas;
        }
        this.context = context;
    }

    public interface OnFeedBackAdapterListener {
        void clickItem(int position);
    }

    public void setListener(OnFeedBackAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the given array itself, not a copy, and rebinds all rows, which also refreshes the
     * positions captured by the click handlers.
     */
    public void setDatas(JSONArray datas) {
        this.datas = datas;
        // 这儿是直接刷新UI界面
        notifyDataSetChanged();
    }

    /**
     * ViewHolder
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout item_feedback_content_layout;
        private TextView
                item_feedback_name,
                item_feedback_content,
                item_feedback_time;
        private View item_feedback_unred;

        public ViewHolder(View view) {
            super(view);
            item_feedback_content_layout = view.findViewById(R.id.item_feedback_content_layout);
            item_feedback_name = view.findViewById(R.id.item_feedback_name);
            item_feedback_content = view.findViewById(R.id.item_feedback_content);
            item_feedback_time = view.findViewById(R.id.item_feedback_time);
            item_feedback_unred = view.findViewById(R.id.item_feedback_unred);
        }
    }

    /**
     * 在这里将我们自定义的ViewHolder和我们自定义的Item布局联系起来
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Item的UI部分设置：冒号前为反馈人，冒号后为反馈内容
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject jsonObject = datas.getJSONObject(position);
        String Opinion = jsonObject.getString("Opinion");
        // Index just past the first "：". For "ab：cd" it is 3, giving "ab：" and "cd". With no
        // colon, indexOf gives -1, so the index is 0, the title is empty and the whole text
        // becomes the content.
        int maohaoIndex = Opinion.indexOf("：") + 1;
        String FontTitle = Opinion.substring(0, maohaoIndex);
        String Content = Opinion.substring(maohaoIndex);
        // Any title containing 匿名 shows the fixed label 匿名： instead of the sender text.
        if (FontTitle.contains("匿名")) {
            holder.item_feedback_name.setText("匿名：");
        }else {
            holder.item_feedback_name.setText(FontTitle);
        }
        holder.item_feedback_content.setText(Content);
        String CreateTime = jsonObject.getString("CreateTime");
        // Keeps all but the last three characters, so a 19-character value shows its first 16.
        holder.item_feedback_time.setText("反馈时间：" + CreateTime.substring(0, CreateTime.length() - 3));
        // An empty Issee counts as unseen and shows the marker. Any other value hides it with
        // GONE. Both branches set visibility because holders are recycled.
        if (YMDUtils.isEmpty(jsonObject.getString("Issee"))) {
            holder.item_feedback_unred.setVisibility(View.VISIBLE);
        }else {
            holder.item_feedback_unred.setVisibility(View.GONE);
        }
        holder.item_feedback_content_layout.setOnClickListener(view -> listener.clickItem(position));
    }
    /**
     * 列表总体数据量的数量
     */
    @Override
    public int getItemCount() {
        return datas.size();
    }

}
