/*
 * Shows leave requests for approval: avatar, "who submitted which type" title, type, start and end
 * times, creation time and a state label. The numeric IsSatte field indexes the STATES array.
 * Tapping a row reports its position through OnClickItemListener. The list is read from a
 * JSONArray by position and can be swapped with setDatas.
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
import com.bumptech.glide.Glide;
import com.galtevan.R;

/**
 * 审批列表: 申请人提交的请假申请
 */
public class AuditAdapter extends RecyclerView.Adapter<AuditAdapter.ViewHolder> {
    /**
     * Indexed by IsSatte: 0 pending, 1 in progress, 2 approved, 3 rejected.
     */
    private static final String[] STATES = {"待处理", "处理中", "审核通过", "审核失败"};
    private OnClickItemListener listener;
    private Activity context;
    private JSONArray datas;

    public AuditAdapter(JSONArray datas, Activity context) {
        this.datas = datas == null ? new JSONArray() : datas;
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
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leave_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject data = datas.getJSONObject(position);
        // The default head image is shown while loading and when the avatar URL fails or is null.
        Glide.with(context).load(data.getString("Avatar")).placeholder(R.mipmap.img_def_head)
                .error(R.mipmap.img_def_head).into(holder.img);
        // Name and TypeName are joined into one sentence-style title.
        holder.title.setText(data.getString("Name") + "提交的" + data.getString("TypeName") + "申请");
        holder.type.setText("请假类型：" + data.getString("TypeName"));
        holder.start.setText("开始时间：" + data.getString("BeginTime"));
        holder.end.setText("结束时间：" + data.getString("EndTime"));
        holder.time.setText(data.getString("CreateTime"));
        // fastjson returns 0 for a missing field, so such a row shows "待处理"; for example, 2 shows
        // "审核通过" and 5 shows "未知".
        int state = data.getIntValue("IsSatte");
        holder.state.setText(state >= 0 && state < STATES.length ? STATES[state] : "未知");
        // Tapping needs setListener to have been called first.
        holder.itemView.setOnClickListener(v -> listener.clickItem(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * View references for item_leave_history, found once per holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView title, type, start, end, time, state;

        ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.item_leave_history_img);
            title = view.findViewById(R.id.item_leave_history_title);
            type = view.findViewById(R.id.item_leave_history_type);
            start = view.findViewById(R.id.item_leave_history_start_time);
            end = view.findViewById(R.id.item_leave_history_end_time);
            time = view.findViewById(R.id.item_leave_history_apply_time);
            state = view.findViewById(R.id.item_leave_history_apply_state);
        }
    }
}
