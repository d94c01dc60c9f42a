/*
 * Binds each ZhiFu_ZhiLiao_itme to a zhifu_zhiliao_itme row, showing the name, the phone and the
 * concatenated full address. Its edit control opens ZhiFu_ZhiLiao_Add in type "1" with that row's
 * values and also writes the row into ZhiFu_TiJiao's static fields. context and list are not
 * declared here, so they come from CommonAdapters.
 */
package com.galtevan.shangcheng.dizhiguanli;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.adapter.CommonAdapters;
import com.galtevan.adapter.ViewHolder;
import com.galtevan.shangcheng.shangcheng_zhifu.ZhiFu_TiJiao;

import java.util.List;

public class ZhiFu_ZhiLiao_adapter extends CommonAdapters<ZhiFu_ZhiLiao_itme> {
    /**
     * Package-private, so only classes in this package, such as ZhiFu_ZhiLiao, can build it.
     */
    ZhiFu_ZhiLiao_adapter(Context context, List<ZhiFu_ZhiLiao_itme> list){
        super(context,list,R.layout.zhifu_zhiliao_itme);
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        // convert receives an Object, so the cast fails for any list element that is not a
        // ZhiFu_ZhiLiao_itme.
        ZhiFu_ZhiLiao_itme itme= (ZhiFu_ZhiLiao_itme) item;
        TextView name=holder.getView(R.id.zhifu_zhiliao_name);
        name.setText(itme.getName());
        TextView phone=holder.getView(R.id.zhifu_zhiliao_phone);
        phone.setText(itme.getPhone());
        TextView Address=holder.getView(R.id.zhifu_zhiliao_Address);
        Address.setText(itme.getProvinceName()+itme.getCityName()+itme.getAreaName()+itme.getAddress());
        // The listener is set again on every bind, so a recycled row view always uses its current
        // position.
        holder.getView(R.id.zhifu_tijiao_xuigai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,ZhiFu_ZhiLiao_Add.class);
                intent.putExtra("Name",list.get(position).getName());
                intent.putExtra("Phone",list.get(position).getPhone());
                intent.putExtra("Address",list.get(position).getAddress());
                intent.putExtra("id",list.get(position).getId());
                // "sheng" joins the region with dashes, for example "A-B-C", while the street part
                // goes separately under "Address".
                intent.putExtra("sheng",list.get(position).getProvinceName()+"-"+list.get(position).getCityName()+"-"+list.get(position).getAreaName());
                intent.putExtra("type","1");
                // Unlike a row tap, this overwrites ZhiFu_TiJiao's fields without setting its two
                // flags, and the list screen stays open.
                ZhiFu_TiJiao.UserName=list.get(position).getName();
                ZhiFu_TiJiao.UserPhone=list.get(position).getPhone();
                ZhiFu_TiJiao.DeliveryAddress=list.get(position).getProvinceName()+list.get(position).getCityName()+list.get(position).getAreaName()+list.get(position).getAddress();
                ZhiFu_TiJiao.AreaId=list.get(position).getAreaId();
                context.startActivity(intent);
            }
        });
    }
}
