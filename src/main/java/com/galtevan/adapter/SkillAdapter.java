/*
 * Shows the skills of one SkillBean as tappable items, reading each entry's Name and Id from the
 * bean's JSON array. An item's background marks whether its Id, as a string, is in the positions
 * list. A tap reports the Id rather than the row index. setList swaps that list and redraws, so a
 * change in selection appears only after the caller passes the updated list.
 */
package com.galtevan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.view.activity.user.SkillBean;

import java.util.ArrayList;
import java.util.List;

public class SkillAdapter extends RecyclerView.Adapter<SkillAdapter.ViewHolder>{

    private SkillBean datas;
    private OnClickItemListener listener;
    private Activity context;
    private int type = 0;
    /**
     * Ids of selected skills, held as strings; the list is empty by default, so the type
     * constructor highlights nothing.
     */
    private List<String> positions = new ArrayList<>();

    public SkillAdapter(SkillBean datas, Activity context,int type) {
        if(datas == null){
            this.datas = new SkillBean();
        }else{
            this.datas = datas;
        }
        this.context = context;
        this.type = type;
    }

    public SkillAdapter(SkillBean datas, Activity context, List<String> positions) {
        if(datas == null){
            this.datas = new SkillBean();
        }else{
            this.datas = datas;
        }
        this.context = context;
        this.positions = positions;
    }

    public void setListener(OnClickItemListener listener) { this.listener = listener; }

    public void setDatas(SkillBean datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setList(List<String> positions) {
        this.positions = positions;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skill, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Rows map one-to-one onto the bean's JSON array entries, and each entry is cast to
        // JSONObject.
        JSONObject jsonObject = (JSONObject) datas.getJsonArray().get(position);

        holder.text.setText(jsonObject.getString("Name"));

        // fastjson's getIntValue gives 0 when Id is absent. Id 7 becomes "7" for the lookup below,
        // so with positions ["7","12"] the item gets skill_background2.
        int id = jsonObject.getIntValue("Id");

        String idString = String.valueOf(id);

        // selected skills are kept as id strings
        if (positions.contains(idString)){
            holder.item.setBackgroundResource(R.drawable.skill_background2);
        }else {
            holder.item.setBackgroundResource(R.drawable.skill_background);
        }

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the skill Id, not the position; the listener must be set before a tap.
                listener.clickItem(id);
            }
        });

    }
    @Override
    public int getItemCount() {
        return datas.getJsonArray().size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView text;
        private RelativeLayout item;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            item = itemView.findViewById(R.id.item);

        }
    }
}
