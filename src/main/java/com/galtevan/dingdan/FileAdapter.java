/*
 * BaseQuickAdapter for attachment rows. Each row shows the file name and a button labelled "打开"
 * when the file is downloaded, or "下载" otherwise.
 */
package com.galtevan.dingdan;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galtevan.R;

import java.util.List;

/**
 * 订单附件列表: 名称与下载/打开按钮
 */
public class FileAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {
    public FileAdapter(Context context, int layoutResId, List<FileBean> data) {
        super(layoutResId, data);
        // Writes the context into the base adapter's mContext field.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FileBean item) {
        // addOnClickListener sends button taps to the adapter's item-child click listener rather
        // than to the whole row.
        helper.setText(R.id.item_file_tv_name, item.getName())
                .setText(R.id.item_file_tv_download, item.isDownload() ? "打开" : "下载")
                .addOnClickListener(R.id.item_file_tv_download);
    }
}
