/*
 * Shows a product's spec options as selectable text chips, using the shared login_jineng_itme
 * layout with its image hidden. Each chip's look comes from the item's is_xuanzhong flag. Tapping
 * a chip writes that option's name, points price, price, remaining count and picture into the
 * static views of ShangPingXianQing. It then marks only that option selected and redraws the list,
 * so convert restyles every chip.
 */
package com.galtevan.shangcheng;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.adapter.CommonAdapters;
import com.galtevan.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShangPing_GuiGe_adapter extends CommonAdapters<ShangPing_GuiGe_adapter_itme> {

    private TextView textView;
    private ImageView imageView;
    /**
     * Static, so one list is shared by all instances of this adapter.
     */
    public static ArrayList<String> number = new ArrayList<String>();

    public ShangPing_GuiGe_adapter(Context ctx, List<ShangPing_GuiGe_adapter_itme> list) {
        super(ctx, list, R.layout.login_jineng_itme);
    }

    @Override
    public void convert(ViewHolder holder, Object item, final int position) {

        final ShangPing_GuiGe_adapter_itme guige=(ShangPing_GuiGe_adapter_itme)item;

        textView = (TextView) holder.getView(R.id.login_jineng_text);
        imageView = (ImageView) holder.getView(R.id.login_jineng_img);
        imageView.setVisibility(View.GONE);
        textView.setText(guige.getGName());

        // The selected flag alone decides the chip's background and text colour, so each redraw
        // restyles it.
        if (!guige.is_xuanzhong()){
            textView.setBackgroundResource(R.drawable.guige_weixuanzhong);
            textView.setTextColor(context.getResources().getColor(R.color.black));

        }else {
            textView.setBackgroundResource(R.drawable.guige_xuanzhong);
            textView.setTextColor(context.getResources().getColor(R.color.main_text_hong));

        }

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads list.get(position) when tapped, so it uses the current entry at that index
                // in the adapter's list.
                ShangPingXianQing.textView_SpNames.setText(list.get(position).getSpName());
                ShangPingXianQing.textView_Integral_prices.setText("所需积分：" + list.get(position).getIntegral_price());
                ShangPingXianQing.textView_Prices.setText(list.get(position).getPrice());
                ShangPingXianQing.textView_Residuals.setText("(剩余数量：" + list.get(position).getResidual() + ")");
                Glide.with(context).load(list.get(position).getPict_url()).into(ShangPingXianQing.img_Pict_url);

                textView.setBackgroundResource(R.drawable.guige_xuanzhong);
                textView.setTextColor(context.getResources().getColor(R.color.fragment_color1));

                list.get(position).setIs_xuanzhong(true);

                // Keeps a single selection; for example with three options, tapping position 1
                // leaves only item 1 true and sets items 0 and 2 false.
                for (int t=0;t<list.size();t++){
                    if (t!=position){
                        list.get(t).setIs_xuanzhong(false);
                    }
                }


                // Rebinds every chip, so convert reapplies the styles from the updated flags.
                notifyDataSetChanged();
            }
        });
    }

}
