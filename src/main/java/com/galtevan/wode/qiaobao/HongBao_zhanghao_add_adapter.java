/*
 * Adapter that draws each account row with a button whose background shows a checked or an
 * unchecked image. Tapping a row toggles it and unchecks the row tapped before.
 */
package com.galtevan.wode.qiaobao;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.adapter.CommonAdapters;
import com.galtevan.adapter.ViewHolder;

import java.util.List;

public class HongBao_zhanghao_add_adapter extends CommonAdapters<HongBao_zhanghao_itme> {

    private Button button;
    /**
     * Position of the last tapped row; -1 means no row has been tapped yet.
     */
    int lastPosition=-1;

    public HongBao_zhanghao_add_adapter(Context context, List<HongBao_zhanghao_itme> list) {
        super(context, list, R.layout.hongbao_zhanghao_adapter);

    }

    @Override
    public void convert(ViewHolder viewHolder, Object item, final int position) {
        final HongBao_zhanghao_itme  hongBao_zhanghao_itme= (HongBao_zhanghao_itme)item;

        TextView textView=viewHolder.getView(R.id.hongbao_dialog_zhifubao);
        textView.setText(hongBao_zhanghao_itme.getZhanghao());

        button=viewHolder.getView(R.id.imgview);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: tapping row 2 checks 2; tapping row 4 checks 4 and clears 2; tapping 4
                // again clears 4, leaving no row checked.
                if (list.get(position).isChe()){
                    list.get(position).setChe(false);
                    notifyDataSetChanged();
                }else{
                    list.get(position).setChe(true);
                    notifyDataSetChanged();
                }
                // The size check covers a list that has shrunk since the last tap.
                if (lastPosition>=0 && lastPosition<list.size() && lastPosition!=position){
                    list.get(lastPosition).setChe(false);
                    notifyDataSetChanged();

                }

                lastPosition=position;

            }
        });

        if (hongBao_zhanghao_itme.isChe()){
            button.setBackgroundResource(R.mipmap.checkbox_hs);

        }else{
            button.setBackgroundResource(R.mipmap.checkbox_huise);
        }

    }
}
