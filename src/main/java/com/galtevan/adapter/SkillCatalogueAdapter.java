/*
 * Lists skill categories, and each row shows a SkillBean's name above a three-column grid of its
 * skills drawn by a nested SkillAdapter. Every bind builds a new SkillAdapter and hands it this
 * adapter's positions list object, so all grids read the same selected Ids. A tap in any grid
 * forwards the skill Id to this adapter's listener. setList replaces that list and rebinds every
 * row, which recreates the grids with the new selection.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtevan.R;
import com.galtevan.view.activity.user.SkillBean;

import java.util.ArrayList;
import java.util.List;

public class SkillCatalogueAdapter extends RecyclerView.Adapter<SkillCatalogueAdapter.ViewHolder>{

    private List<SkillBean> datas;
    private OnClickItemListener listener;
    private Activity context;
    private int type = 0;
    /**
     * Selected skill Ids as strings, handed to each nested grid.
     */
    private List<String> positions = new ArrayList<>();

    public SkillCatalogueAdapter(List<SkillBean> datas, Activity context,int type) {
        if(datas == null){
            this.datas = new ArrayList<>();
        }else{
            this.datas = datas;
        }
        this.context = context;
        this.type = type;
    }

    public SkillCatalogueAdapter(List<SkillBean> datas, Activity context, List<String> positions) {
        if(datas == null){
            this.datas = new ArrayList<>();
        }else{
            this.datas = datas;
        }
        this.context = context;
        this.positions = positions;
    }

    public void setListener(OnClickItemListener listener) { this.listener = listener; }

    public void setDatas(List<SkillBean> datas) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skill_catalogue, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The local datas is one category; the field of the same name holds all of them.
        SkillBean datas = this.datas.get(position);

        holder.ry.setLayoutManager(new GridLayoutManager(context, 3));// 创建一个三列的网格布局管理器
        // A fresh child adapter per bind keeps a recycled row from showing another category's
        // skills or an old selection list.
        SkillAdapter adapter = new SkillAdapter(datas, context, positions);
        holder.ry.setAdapter(adapter);// 设置适配器

        holder.title.setText(datas.getName());

        adapter.setListener(new OnClickItemListener() {
            @Override
            public void clickItem(int position) {
                // The value received here is the skill Id sent by SkillAdapter, even though the
                // parameter is named position.
                listener.clickItem(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView ry;
        private RelativeLayout item;
        private TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            ry = itemView.findViewById(R.id.ry);

            item = itemView.findViewById(R.id.item);

            title = itemView.findViewById(R.id.title);

        }
    }
}
