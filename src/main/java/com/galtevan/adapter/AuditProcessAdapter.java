/*
 * Shows an approval chain as a vertical list, where each JSON entry becomes a row with an avatar,
 * a name tagged with its decision, and a remark. The constructor swaps a null array for an empty
 * one so the count starts at zero. setDatas replaces the array and redraws every row. Binding
 * hides the connector above the first row and the one below the last, so the rows read as one
 * continuous line.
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
import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.roundimageview.RoundedImageView;

public class AuditProcessAdapter extends RecyclerView.Adapter<AuditProcessAdapter.ViewHolder> {

    /**
     * Used only as the lifecycle owner for Glide image loads.
     */
    private Activity context;
    private JSONArray datas;

    public AuditProcessAdapter(JSONArray datas, Activity context) {
        if (datas == null) {
            this.datas = new JSONArray();
        }else{
            this.datas = datas;
        }
        this.context = context;
    }

    public void setDatas(JSONArray datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_audit_process, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows are read straight from the JSON array, so position must stay below datas.size(),
        // which getItemCount reports.
        JSONObject data = datas.getJSONObject(position);
        // Visibility is set in both branches because a recycled holder may still carry the state
        // of an earlier row. With a single entry, both connectors are hidden.
        if (position == 0) {
            holder.item_audit_process_top_line.setVisibility(View.GONE);
        }else{
            holder.item_audit_process_top_line.setVisibility(View.VISIBLE);
        }
        if (position == datas.size() - 1) {
            holder.item_audit_process_bottom_line.setVisibility(View.GONE);
        } else {
            holder.item_audit_process_bottom_line.setVisibility(View.VISIBLE);
        }

        // A missing or failing avatar URL falls back to the default head image.
        Glide.with(context)
                .load(data.getString("Avatar"))
                .placeholder(R.mipmap.img_def_head)
                .error(R.mipmap.img_def_head)
                .into(holder.item_audit_process_head_img);
        String name = data.getString("Name");
        String remarks = data.getString("Remarks");
        // fastjson's getIntValue yields 0 for a missing key, so an entry without IsState shows as
        // unprocessed.
        int isState = data.getIntValue("IsState");
        // 1 means agreed, 2 means declined and 0 means pending; any other code shows the bare name
        // and the raw remark. For agreed and declined rows, an empty remark is replaced by a
        // default word. Pending rows always show the waiting text and ignore the remark.
        switch (isState) {
            case 1:
                holder.item_audit_process_name.setText(name+"(已同意)");
                if (YMDUtils.isEmpty(remarks))
                    holder.item_audit_process_remark.setText("同意");
                else
                    holder.item_audit_process_remark.setText(remarks);
                break;
            case 2:
                holder.item_audit_process_name.setText(name+"(未同意)");
                if (YMDUtils.isEmpty(remarks))
                    holder.item_audit_process_remark.setText("不同意");
                else
                    holder.item_audit_process_remark.setText(remarks);
                break;
            case 0:
                holder.item_audit_process_name.setText(name+"(未处理)");
                holder.item_audit_process_remark.setText("等待处理");
                break;
            default:
                holder.item_audit_process_name.setText(name);
                holder.item_audit_process_remark.setText(remarks);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Caches the five views of item_audit_process so that binding avoids repeated lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView item_audit_process_head_img;
        private TextView item_audit_process_name;
        private TextView item_audit_process_remark;
        private View item_audit_process_top_line;
        private View item_audit_process_bottom_line;

        public ViewHolder(View itemView) {
            super(itemView);
            item_audit_process_top_line = itemView.findViewById(R.id.item_audit_process_top_line);
            item_audit_process_bottom_line = itemView.findViewById(R.id.item_audit_process_bottom_line);
            item_audit_process_head_img = itemView.findViewById(R.id.item_audit_process_head_img);
            item_audit_process_name = itemView.findViewById(R.id.item_audit_process_name);
            item_audit_process_remark = itemView.findViewById(R.id.item_audit_process_remark);
        }
    }
}
