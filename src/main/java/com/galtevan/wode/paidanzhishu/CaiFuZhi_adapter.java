/*
 * Binds each CaifuZhi_itme to a caifuzhi_itme row through CommonAdapters: convert casts the item,
 * copies its title, time and name into their views, then formats the amount view by the item's
 * type.
 */
package com.galtevan.wode.paidanzhishu;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.adapter.CommonAdapters;
import com.galtevan.adapter.ViewHolder;

import java.util.List;

public class CaiFuZhi_adapter extends CommonAdapters<CaifuZhi_itme> {
    public CaiFuZhi_adapter(Context mContext, List<CaifuZhi_itme> list) {
        super(mContext, list, R.layout.caifuzhi_itme);
    }

    /**
     * Reassigned on every convert call, so it refers only to the amount view of the row bound most
     * recently.
     */
    private TextView textView;

    @Override
    public void convert(ViewHolder holder, Object object, int position) {
        // The cast assumes the list passed to the constructor holds only CaifuZhi_itme objects;
        // any other object throws ClassCastException.
        CaifuZhi_itme item = (CaifuZhi_itme) object;
        TextView caifuzhi_title = (TextView) holder.getView(R.id.caifuzhi_title);
        caifuzhi_title.setText(item.getTitle());
        TextView caifuzhi_time = (TextView) holder.getView(R.id.caifuzhi_time);
        caifuzhi_time.setText(item.getTime());
        TextView caifuzhi_name = (TextView) holder.getView(R.id.caifuzhi_name);
        caifuzhi_name.setText(item.getName());
        textView = (TextView) holder.getView(R.id.caifuzhi_number);
        // Types containing "2" show a blue "+" amount and types containing "1" show a red "-"
        // amount. "2" is tested first, so a type containing both gets "+". Any other type shows
        // no amount.
        if (item.getType().contains("2")){
            textView.setTextColor(Color.parseColor("#034fe3"));
            textView.setText("+"+item.getNumber());
        }else if(item.getType().contains("1")){
            textView.setTextColor(Color.parseColor("#fd0001"));
            textView.setText("-"+item.getNumber());
        }else {
            // Clearing the text matters if the holder's view is reused, so an amount from an
            // earlier row does not linger.
            textView.setText("");
        }
    }
}
