/*
 * Draws a row of selectable deposit tiers, with each tile showing the tier name and price. The
 * field positions holds the selected index, and binding highlights that tile and shows its check
 * image. A tap on another tile reports the index to the listener, then moves the selection and
 * redraws every tile. Tile width is derived from the screen width so that up to three tiles share
 * the row.
 */
package com.galtevan.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;

public class BondTabAdapter extends RecyclerView.Adapter<BondTabAdapter.ViewHolder>
{

    private Activity context;
    private OnAdapterListener listener;
    private JSONArray datas = new JSONArray();
    /**
     * Index of the highlighted tile, starting at 0. It is kept across setDatas, so a new list has
     * the same index selected.
     */
    private int positions = 0;

    public BondTabAdapter(Activity context){
        this.context = context;
    }

    public void setListener(OnAdapterListener listener) {
        this.listener = listener;
    }

    public void setDatas(JSONArray datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bond_tab, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.setIsRecyclable(false);//防止item复用
        JSONObject data = datas.getJSONObject(position);

        if (positions ==position){
            holder.item1.setBackgroundResource(R.drawable.bg_style_bond_item_bg);
            holder.selector_iv.setVisibility(View.VISIBLE);
        }else {
            holder.item1.setBackgroundResource(R.drawable.bg_style_bond_item_bg2);
            holder.selector_iv.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams layoutParams= holder.item1.getLayoutParams();
        // Splits the screen width evenly among up to three tiles, less 10dp each. Example at
        // 1080px and density 3: two tiles get 1080/2 - 30 = 510px, and five tiles get 1080/3 - 30
        // = 330px each, so the extra tiles scroll.
        if (datas.size() <=3){
            layoutParams.width = getScreenWidth()/datas.size()-dp2px(10);
        }else {
            layoutParams.width = getScreenWidth()/3-dp2px(10);
        }
        holder.item1.setLayoutParams(layoutParams);
        holder.file_margin_one.setText(data.getString("bondname"));
        // getInteger returns a boxed value, so a missing bondprice prints as null.
        holder.file_margin_text_one.setText("缴纳："+data.getInteger("bondprice")+"元");
        holder.fragment_order_new_order_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the tile that is already selected does nothing. The selection only moves
                // when a listener is set, and the listener is told before the redraw.
                if (positions != position){
                    if (listener!=null) {
                        listener.clickItem(position);
                        positions = position;
                        notifyDataSetChanged();
                    }
                }
            }
        });

    }

    /**
     * Reads the display size through the Activity's window manager, which is why context is held
     * as an Activity.
     */
    public  int getScreenWidth() {
        Point outSize = new Point();
        // 通过 WindowManager获取
        context.getWindowManager().getDefaultDisplay().getSize(outSize);
        return outSize.x;
    }

    /**
     * Converts dp to pixels using the device density, and the cast truncates any fraction.
     */
    private int dp2px(float dpValue) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout fragment_order_new_order_layout,item1;
        private TextView file_margin_one,file_margin_text_one;
        private ImageView selector_iv;
        public ViewHolder(View itemView) {
            super(itemView);
            fragment_order_new_order_layout = itemView.findViewById(R.id.fragment_order_new_order_layout);
            item1 = itemView.findViewById(R.id.item1);
            file_margin_one = itemView.findViewById(R.id.file_margin_one);
            file_margin_text_one = itemView.findViewById(R.id.file_margin_text_one);
            selector_iv = itemView.findViewById(R.id.selector_iv);
        }
    }

    /**
     * Receives the index of the newly chosen tile.
     */
    public interface OnAdapterListener{
        void clickItem(int position);
    }

}
