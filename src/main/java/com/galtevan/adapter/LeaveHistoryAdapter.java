/*
 * Lists a staff member's leave requests. Each row shows an avatar and name from YMDUtils, the
 * type, start, end and creation times from the row's JSON, and a status text chosen from the
 * numeric "IsSatte" field. A tap on a row passes the adapter position to the listener given to
 * setListener.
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
import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.roundimageview.RoundedImageView;

public class LeaveHistoryAdapter extends RecyclerView.Adapter<LeaveHistoryAdapter.ViewHolder> {

    /**
     * onBindViewHolder calls this without a null check, so it must be set before the user can tap
     * a row.
     */
    private OnClickItemListener listener;
    private Activity context;

    public void setListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    /**
     * Rows: the constructor substitutes an empty array for null, while setDatas stores the array
     * as given.
     */
    private JSONArray datas;

    public LeaveHistoryAdapter(JSONArray datas, Activity context) {
        if (datas == null) this.datas = new JSONArray();
        else this.datas = datas;
        this.context = context;
    }

    /**
     * Replaces all rows and redraws the whole list.
     */
    public void setDatas(JSONArray datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leave_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject jsonObject = datas.getJSONObject(position);
        // Every row loads the same YMDUtils.getHeadImg() image rather than one from the row's
        // JSON; img_def_head shows while it loads and when loading fails.
        Glide.with(context).load(YMDUtils.getHeadImg())
                .placeholder(R.mipmap.img_def_head)
                .error(R.mipmap.img_def_head)
                .into(holder.item_leave_history_img);
        // Joins the staff name, fixed "submitted" text, the "TypeName" value and fixed "request"
        // text into the row title.
        holder.item_leave_history_title.setText(YMDUtils.getStaffName() + "提交的" + jsonObject.getString("TypeName") + "申请");
        holder.item_leave_history_type.setText("请假类型：" + jsonObject.getString("TypeName"));
        holder.item_leave_history_start_time.setText("开始时间：" + jsonObject.getString("BeginTime"));
        holder.item_leave_history_end_time.setText("结束时间：" + jsonObject.getString("EndTime"));
        holder.item_leave_history_apply_time.setText(jsonObject.getString("CreateTime"));
        // fastjson's getIntValue yields 0 when the key is missing, so a row without "IsSatte"
        // shows the pending text of case 0.
        int isSatte = jsonObject.getIntValue("IsSatte");
        // Codes 0 to 3 map to pending, in progress, approved and rejected, and any other number
        // shows the unknown text; setting a text in every case keeps a recycled holder from
        // keeping an old status.
        switch (isSatte) {
            case 0:
                holder.item_leave_history_apply_state.setText("待处理");
                break;
            case 1:
                holder.item_leave_history_apply_state.setText("处理中");
                break;
            case 2:
                holder.item_leave_history_apply_state.setText("审核通过");
                break;
            case 3:
                holder.item_leave_history_apply_state.setText("审核失败");
                break;
            default:
                holder.item_leave_history_apply_state.setText("未知");
                break;
        }
        // The lambda captures the position at bind time and passes it to the listener.
        holder.item_leave_history_layout.setOnClickListener(view -> {
            listener.clickItem(position);
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Caches the row layout's views so binding does no lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout item_leave_history_layout;
        private RoundedImageView item_leave_history_img;
        private TextView item_leave_history_title;
        private TextView item_leave_history_type;
        private TextView item_leave_history_start_time;
        private TextView item_leave_history_end_time;
        private TextView item_leave_history_apply_time;
        private TextView item_leave_history_apply_state;

        public ViewHolder(@NonNull View view) {
            super(view);
            item_leave_history_layout = view.findViewById(R.id.item_leave_history_layout);
            item_leave_history_img = view.findViewById(R.id.item_leave_history_img);
            item_leave_history_title = view.findViewById(R.id.item_leave_history_title);
            item_leave_history_type = view.findViewById(R.id.item_leave_history_type);
            item_leave_history_start_time = view.findViewById(R.id.item_leave_history_start_time);
            item_leave_history_end_time = view.findViewById(R.id.item_leave_history_end_time);
            item_leave_history_apply_time = view.findViewById(R.id.item_leave_history_apply_time);
            item_leave_history_apply_state = view.findViewById(R.id.item_leave_history_apply_state);
        }
    }
}
