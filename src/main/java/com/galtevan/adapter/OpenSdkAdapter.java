/*
 * Lists third-party SDK entries from a JSON array, one item_open_sdk row each. Each row shows the
 * name, company, purpose, collected info, sharing method and a policy link. The link text is
 * wrapped in HTML underline tags and parsed with Html.fromHtml. Tapping it starts WebActivity with
 * the row's name as "title" and its url as "url". The constructor swaps a null array for an empty
 * one, and setDatas stores its argument as given and redraws all rows.
 */
package com.galtevan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.view.activity.WebActivity;

public class OpenSdkAdapter extends RecyclerView.Adapter<OpenSdkAdapter.ViewHolder>{

    private JSONArray datas;
    /**
     * Serves as the Intent's context and makes the startActivity call for the link tap.
     */
    private Activity context;

    public OpenSdkAdapter(JSONArray datas, Activity context) {
        if(datas == null){
            this.datas = new JSONArray();
        }else {
            this.datas = datas;
        }
        this.context = context;
    }

    public void setDatas(JSONArray datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public OpenSdkAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_open_sdk, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OpenSdkAdapter.ViewHolder holder, int position) {
        final JSONObject item = datas.getJSONObject(position);

        holder.item_open_sdk_name.setText(item.getString("name"));
        holder.item_open_sdk_company.setText(item.getString("company"));
        holder.item_open_sdk_purpose.setText(item.getString("purpose"));
        holder.item_open_sdk_infoType.setText(item.getString("infoType"));
        holder.item_open_sdk_shareWay.setText(item.getString("shareWay"));
        // The raw url string goes between the tags, so the shown text is the url itself,
        // underlined.
        holder.item_open_sdk_url.setText(Html.fromHtml("<u>"+item.getString("url")+"</u>"));
        holder.item_open_sdk_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads name and url from the element captured at bind time, so the opened page
                // matches the row as it was bound.
                context.startActivity(new Intent(context, WebActivity.class).putExtra("title",item.getString("name")).putExtra("url",item.getString("url")));
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView item_open_sdk_name;//sdk名称
        private TextView item_open_sdk_company;//公司名称
        private TextView item_open_sdk_purpose;//功能
        private TextView item_open_sdk_infoType;//收集信息
        private TextView item_open_sdk_shareWay;//share跟谁分享
        private TextView item_open_sdk_url;//隐私政策链接

        public ViewHolder(View view) {
            super(view);
            item_open_sdk_name = (TextView) view.findViewById(R.id.item_open_sdk_name);
            item_open_sdk_company = (TextView) view.findViewById(R.id.item_open_sdk_company);
            item_open_sdk_purpose = (TextView) view.findViewById(R.id.item_open_sdk_purpose);
            item_open_sdk_infoType = (TextView) view.findViewById(R.id.item_open_sdk_infoType);
            item_open_sdk_shareWay = (TextView) view.findViewById(R.id.item_open_sdk_shareWay);
            item_open_sdk_url = (TextView) view.findViewById(R.id.item_open_sdk_url);
        }
    }
}
