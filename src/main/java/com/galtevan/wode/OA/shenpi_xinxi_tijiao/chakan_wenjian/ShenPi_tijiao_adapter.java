/*
 * Binds shenpi_wenjian_itme entries to rows of the shenpi_wenjian_itme layout through the
 * CommonAdapters convert callback. Each row shows the item's title, a size string worked out from
 * its numeric size, and an icon chosen by substrings of its path. Tapping the first row area opens
 * FileDisplayActivity with that item's path. Tapping the second area removes the item from the
 * backing list and refreshes the adapter. The view fields are overwritten on every convert call,
 * so they point only to the row bound most recently.
 */
package com.galtevan.wode.OA.shenpi_xinxi_tijiao.chakan_wenjian;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.adapter.CommonAdapters;
import com.galtevan.adapter.ViewHolder;
import com.galtevan.wode.OA.shenpi_xinxi_tijiao.shenpi_wenjian_itme;

import java.util.HashMap;
import java.util.List;

/**
 * 申批
 */

public class ShenPi_tijiao_adapter extends CommonAdapters<shenpi_wenjian_itme> {
    private LinearLayout linearLayout1;
    private LinearLayout linearLayout2;
    private ImageView imageView;
    private ImageView imageView_xuanze;
    private TextView textView;

    public ShenPi_tijiao_adapter(Context context, List<shenpi_wenjian_itme> list) {
        super(context, list, R.layout.shenpi_wenjian_itme);
    }

    public static HashMap<String, String> map = new HashMap<String, String>();
    @Override
    public void convert(ViewHolder holder, Object item, final int position) {
        final shenpi_wenjian_itme shenpi_wenjian_itme = (shenpi_wenjian_itme) item;
        //点击文件跳转界面
        linearLayout1 = (LinearLayout) holder.getView(R.id.shenpi_wenjian_itme_layout1);
        linearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the item through the captured position when the tap happens, so it uses
                // the list as it stands at that moment.
                FileDisplayActivity.show(context, ((shenpi_wenjian_itme) list.get(position)).getPath());
            }
        });
        //统一删除按钮
        linearLayout2 = (LinearLayout) holder.getView(R.id.shenpi_wenjian_itme_layout2);
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing an item shifts the later items down, and notifyDataSetChanged rebinds
                // the rows so each listener captures its new position.
                list.remove(position);
                notifyDataSetChanged();
            }
        });
        imageView = (ImageView) holder.getView(R.id.shenpi_wenjian_itme_img);
        imageView_xuanze = (ImageView) holder.getView(R.id.shenpi_wenjian_itme_xuanze_img);
        imageView_xuanze.setImageResource(R.mipmap.cuo);
        textView = (TextView) holder.getView(R.id.shenpi_wenjian_itme_size);
        ((TextView) holder.getView(R.id.shenpi_wenjian_itme_title)).setText(shenpi_wenjian_itme.getTitle());
        // Seven or more digits means at least 1,000,000, shown in whole MB by integer division:
        // "2500000" gives 2MB and "45000" gives 45KB. Text that isn't a number makes parseInt
        // throw.
        if (shenpi_wenjian_itme.getSize().length() >= 7) {
            textView.setText(Integer.parseInt(shenpi_wenjian_itme.getSize()) / (1000 * 1000) + "MB");
        } else {
            textView.setText(Integer.parseInt(shenpi_wenjian_itme.getSize()) / 1000 + "KB");
        }
        // The checks run in order and the first substring match sets the icon; a path that matches
        // none leaves the icon unchanged here.
        if (shenpi_wenjian_itme.getPath().contains("pdf")) {
            imageView.setImageResource(R.mipmap.pdf);
        } else if (shenpi_wenjian_itme.getPath().contains("doc")) {
            imageView.setImageResource(R.mipmap.word);
        } else if (shenpi_wenjian_itme.getPath().contains("docx")) {
            imageView.setImageResource(R.mipmap.word);
        } else if (shenpi_wenjian_itme.getPath().contains("xls")) {
            imageView.setImageResource(R.mipmap.xsl);
        } else if (shenpi_wenjian_itme.getPath().contains("xlsx")) {
            imageView.setImageResource(R.mipmap.xsl);
        }
    }

}
