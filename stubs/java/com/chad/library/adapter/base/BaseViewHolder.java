// Stand-in for BRVAH v2's BaseViewHolder: finds the row's views, sets texts; child clicks go to the adapter's listener.
package com.chad.library.adapter.base;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    BaseQuickAdapter<?, ?> adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * Searches itemView on each call, with no cache, unlike BRVAH, which keeps found views in a
     * SparseArray.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        return (T) itemView.findViewById(viewId);
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        ((TextView) getView(viewId)).setText(value);
        return this;
    }

    public BaseViewHolder addOnClickListener(int viewId) {
        getView(viewId).setOnClickListener(v -> {
            if (adapter.childListener != null) {
                adapter.childListener.onItemChildClick(adapter, v, getAdapterPosition());
            }
        });
        return this;
    }
}
