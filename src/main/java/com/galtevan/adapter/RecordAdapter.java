/*
 * Shows six percentage tiles built from one record object. Each position picks a different rate
 * field from the first element of the array and pairs it with a fixed label. getItemCount reports
 * six rows when the array has any element and none when it is empty, so onBindViewHolder can read
 * index 0. Extra elements are ignored. A tap on a tile is forwarded with its position to the
 * optional AdapterClick set through setAdapterClick.
 */
package com.galtevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.utils.YMDUtils;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {

    private JSONArray datas;
    private Context context;
    /**
     * Optional click callback. When it is null, taps on tiles do nothing.
     */
    public AdapterClick adapterClick;

    public void setAdapterClick(AdapterClick adapterClick) {
        this.adapterClick = adapterClick;
    }

    public RecordAdapter(JSONArray datas, Context context) {
        if (datas == null) {
            this.datas = new JSONArray();
        } else {
            this.datas = datas;
        }
        this.context = context;
    }

    public void setDatas(JSONArray datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Guards against a null or empty array, matching getItemCount, which returns 0 in that
        // case.
        if (datas != null && datas.size() > 0) {
            // Every tile reads the same object at index 0, whatever its position. The position
            // only chooses which of the six fields is shown.
            JSONObject jsonObject = datas.getJSONObject(0);
            // All six values are read on each bind, even though only one is displayed for a given
            // position.
            double attendance = jsonObject.getDouble("attendance");
            double attendancePushRate = jsonObject.getDouble("Evaluation");
            double attendanceReggrtMark = jsonObject.getDouble("Positivereview");
            double punctuality = jsonObject.getDouble("Punctuality");
            double completion = jsonObject.getDouble("completion");
            double completedPhotos = jsonObject.getDouble("completedphotos");
            // Position maps to field as follows: 0 attendance, 1 Evaluation, 2 Positivereview, 3
            // Punctuality, 4 completion, 5 completedphotos. Each value is formatted by
            // YMDUtils.getDouble and followed by a percent sign and a space.
            if (position == 0) {
                setText(holder, YMDUtils.getDouble(attendance) + "% ", "出勤率");
            } else if (position == 1) {
                setText(holder, YMDUtils.getDouble(attendancePushRate) + "% ", "评价率");
            } else if (position == 2) {
                setText(holder, YMDUtils.getDouble(attendanceReggrtMark) + "% ", "好评率");
            } else if (position == 3) {
                setText(holder, YMDUtils.getDouble(punctuality) + "% ", "准时率");
            } else if (position == 4) {
                setText(holder, YMDUtils.getDouble(completion) + "% ", "一次完成率");
            } else if (position == 5) {
                setText(holder, YMDUtils.getDouble(completedPhotos) + "% ", "完工照上传率");
            }


            holder.itemRecordLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterClick != null)
                        adapterClick.onClick(v, position);
                }
            });
        }


    }

    /**
     * Writes the formatted value into percentage and the label into percentageTips.
     */
    private void setText(ViewHolder holder, String but, String up) {
        holder.percentage.setText(but);
        holder.percentageTips.setText(up);
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at 6 to match the six branches in onBindViewHolder, however many
        // elements the array holds.
        if (datas != null && datas.size() > 0) {
            return 6;
        } else {
            return 0;
        }

    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout itemRecordLayout;
        private TextView percentage;
        private TextView percentageTips;

        public ViewHolder(View itemView) {
            super(itemView);

            itemRecordLayout = itemView.findViewById(R.id.item_record_layout);
            percentage = itemView.findViewById(R.id.percentage);
            percentageTips = itemView.findViewById(R.id.percentage_tips);
        }


    }

}
