/*
 * Shows one pay item per row: its name and its datavalue rounded half-up to two places.
 */
package com.galtevan.wode.yuedushouru;

import android.content.Context;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galtevan.R;

import java.math.BigDecimal;
import java.util.List;

public class ItemAdapter extends BaseQuickAdapter<WageDetails.Table1Bean, BaseViewHolder> {
    private Context mContent;

    public ItemAdapter(Context mContent, int layoutResId, @Nullable List<WageDetails.Table1Bean> datas) {
        super(layoutResId, datas);
        this.mContent = mContent;

    }

    @Override
    protected void convert(BaseViewHolder helper, WageDetails.Table1Bean item) {
        // parseDouble throws NumberFormatException for text that is not a number. The activity
        // only keeps rows with non-empty datavalue. Example: "3.005" becomes 3.01, and "7.50"
        // shows as 7.5 after doubleValue.
        Double a = Double.parseDouble(item.getDatavalue());
        BigDecimal bigDecimal = BigDecimal.valueOf(a);
        double value =  bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        helper
                .setText(R.id.item_ydsr_tv_type2, item.getName())
                .setText(R.id.item_ydsr_tv_centent, String.valueOf(value));
    }

}
