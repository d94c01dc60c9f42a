/*
 * Shows one WageDetails group per row: its type as a heading and, in a nested RecyclerView, its
 * items through a new ItemAdapter built from item.getTable1() on each bind.
 */
package com.galtevan.wode.yuedushouru;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galtevan.R;

import java.util.List;

public class WageAdapter extends BaseQuickAdapter<WageDetails, BaseViewHolder> {
    private Context mContent;
    /**
     * Overwritten on every bind, so it only refers to the adapter of the row bound last.
     */
    private ItemAdapter adapter;

    public WageAdapter(Context mContent, int layoutResId, @Nullable List<WageDetails> datas) {
        super(layoutResId, datas);
        this.mContent = mContent;

    }

    @Override
    protected void convert(BaseViewHolder helper, WageDetails item) {
        helper.setText(R.id.item_ydsr_tv_type, item.getType());
        RecyclerView recyclerView=helper.getView(R.id.item_ydsr_recyclerView);
        // mContext here is the field inherited from BaseQuickAdapter, not the mContent passed to
        // the constructor. A new adapter and layout manager are created each time a row is bound
        // or rebound.
        adapter = new ItemAdapter(mContext,R.layout.item_ydsr_list2,item.getTable1());
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }
}
