/*
 * Binds each ReadBean.ResultObjBean to a row: the user name goes into a text view and Column1 is
 * loaded by Glide into the head image, with R.mipmap.wode_ymd shown if loading fails.
 */
package com.galtevan.wode.xiaoxizhongxin.look;

import android.content.Context;
import androidx.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galtevan.R;
import com.galtevan.wode.xiaoxizhongxin.ReadBean;

import java.util.List;

/**
 * 消息查看     适配器
 */
public class LookAdapter extends BaseQuickAdapter<ReadBean.ResultObjBean, BaseViewHolder> {
    /**
     * Shares its name with BaseQuickAdapter's own context field and hides it, so convert uses the
     * context passed to the constructor.
     */
    private Context mContext;

    public LookAdapter(Context mContext, int layoutResId, @Nullable List<ReadBean.ResultObjBean> datas) {
        super(layoutResId, datas);
        this.mContext = mContext;

    }

    @Override
    protected void convert(BaseViewHolder helper, ReadBean.ResultObjBean item) {
        helper.setText(R.id.item_look_tv_name,item.getUserName());
        Glide.with(mContext)
                .load(item.getColumn1())
                .error(R.mipmap.wode_ymd)
                .into((ImageView) helper.getView(
                                R.id.item_look_img_head));
    }
}
