/*
 * Shows address-book entries from a fastjson JSONArray. Each row gives the recipient name, the
 * phone number passed through YMDUtils.getShowMobile, province, city and area joined with " - ",
 * and the receiving address. A row has two tap targets, the whole row and an edit view. Each
 * reports the row position to the listener from setListener. setDatas replaces the array and
 * redraws every row.
 */
package com.galtevan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.utils.YMDUtils;

/**
 * 地址簿列表
 */
public class FightAdapter extends RecyclerView.Adapter<FightAdapter.ViewHolder> {
    /**
     * Receives both row taps and edit taps. The click handlers call it directly, so set it before
     * the list can be tapped.
     */
    private OnAddressAdapterListener listener;
    private Activity context;
    private JSONArray datas;

    /**
     * A null array becomes an empty one, so getItemCount returns 0.
     */
    public FightAdapter(JSONArray datas, Activity context) {
        if (datas == null) {
            this.datas = new JSONArray();
        }else {
            this.datas = datas;
        }
        this.context = context;
    }

    public interface OnAddressAdapterListener {
        void clickItem(int position);
        void clickEdit(int position);
    }

    public void setListener(OnAddressAdapterListener listener) {
        this.listener = listener;
    }

    public void setDatas(JSONArray datas){
        this.datas = datas;
        // 这儿是直接刷新UI界面
        notifyDataSetChanged();
    }

    /**
     * ViewHolder
     *
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout item_address_layout;
        private TextView
                item_address_name,
                item_address_mobile,
                item_address_pca,
                item_address_detatils,
                item_address_edit;

        public ViewHolder(View view){
            super(view);
            item_address_layout = view.findViewById(R.id.item_address_layout);
            item_address_name = view.findViewById(R.id.item_address_name);
            item_address_mobile = view.findViewById(R.id.item_address_mobile);
            item_address_pca = view.findViewById(R.id.item_address_pca);
            item_address_detatils = view.findViewById(R.id.item_address_detatils);
            item_address_edit = view.findViewById(R.id.item_address_edit);
        }
    }

    /**
     * 在这里将我们自定义的ViewHolder和我们自定义的Item布局联系起来
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Item的UI部分设置
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject jsonObject = datas.getJSONObject(position);
        holder.item_address_name.setText(jsonObject.getString("FullName"));
        holder.item_address_mobile.setText(YMDUtils.getShowMobile(jsonObject.getString("Phone")));
        // The three parts are joined in a fixed order with " - ". If a key is absent, getString
        // yields null, and Java string concatenation prints it as the text null.
        holder.item_address_pca.setText(
                jsonObject.getString("ProvinceName") + " - " +
                jsonObject.getString("cityName") + " - " +
                jsonObject.getString("AreaName"));
        holder.item_address_detatils.setText(jsonObject.getString("ReceivingAddress"));
        // Both lambdas capture the bind-time position. Because setDatas calls
        // notifyDataSetChanged, rows are rebound and the captured positions follow the new array.
        holder.item_address_layout.setOnClickListener(view -> listener.clickItem(position));
        holder.item_address_edit.setOnClickListener(view -> listener.clickEdit(position));
    }

    /**
     * 列表总体数据量的数量
     */
    @Override
    public int getItemCount() {
        return datas.size();
    }

}
