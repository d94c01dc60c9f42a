// Stand-in for hongyang's base-rvadapter MultiItemTypeAdapter: binds rows and reports item clicks.
package com.zhy.adapter.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    private OnItemClickListener listener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    protected abstract int layoutId();

    protected abstract void convert(ViewHolder holder, T t, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(android.view.LayoutInflater.from(mContext).inflate(layoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (listener != null) {
            holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder, holder.getAdapterPosition()));
            holder.itemView.setOnLongClickListener(v -> listener.onItemLongClick(v, holder, holder.getAdapterPosition()));
        }
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
