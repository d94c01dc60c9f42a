// Stand-in for zhy base-rvadapter's CommonAdapter: one row layout for every item.
package com.zhy.adapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    private final int layoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        this.layoutId = layoutId;
    }

    @Override
    protected ViewHolder create(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }
}
