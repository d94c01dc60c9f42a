// Stand-in for hongyang's base-rvadapter CommonAdapter: one row layout for every item.
package com.zhy.adapter.recyclerview;

import android.content.Context;

import java.util.List;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    private final int layoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        this.layoutId = layoutId;
    }

    @Override
    protected int layoutId() {
        return layoutId;
    }
}
