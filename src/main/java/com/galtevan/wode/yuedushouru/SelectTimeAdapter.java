/*
 * Shows each month string from the time-picker list as a row. Click handling is added by the
 * activity through setOnItemClickListener.
 */
package com.galtevan.wode.yuedushouru;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galtevan.R;

import java.util.List;

/**
 *  选择时间   适配器
 */
public class SelectTimeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SelectTimeAdapter(int layoutId, @Nullable List<String> list) {
        super(layoutId, list);

    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Writes the "yyyy-MM" string unchanged into the row's text view.
        helper.setText(R.id.item_time_tv,item);
    }
}
