/*
 * Shows skill categories read-only. Each row has a title and a nested three-column grid. The grid
 * is filled by a fresh SkillAdapter built from that category's SkillBean.
 */
package com.galtevan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtevan.R;
import com.galtevan.view.activity.user.SkillBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的技能: 按分类只读展示
 */
public class SkillListAdapter extends RecyclerView.Adapter<SkillListAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount works before any data arrives.
     */
    private List<SkillBean> datas = new ArrayList<>();
    private Activity context;

    public SkillListAdapter(Activity context) {
        this.context = context;
    }

    public void setDatas(List<SkillBean> datas) {
        // Keeps the caller's list itself, so later changes to it show up on the next bind.
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skill_catalogue, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(datas.get(position).getName());
        // A new layout manager and adapter are created on every bind, which resets the nested grid
        // for recycled rows.
        holder.ry.setLayoutManager(new GridLayoutManager(context, 3));
        SkillAdapter adapter = new SkillAdapter(datas.get(position), context, 0);
        // An empty listener is installed, so taps in the nested grid do nothing here.
        adapter.setListener(id -> {
        });
        holder.ry.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView ry;
        private TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            ry = itemView.findViewById(R.id.ry);
            title = itemView.findViewById(R.id.title);
        }
    }
}
