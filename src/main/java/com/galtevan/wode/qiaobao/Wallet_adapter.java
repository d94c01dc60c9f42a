/*
 * Binds each wallet commission row to the wallet_itme layout in a RecyclerView list, filling the
 * order number, three amounts and a formatted time from a Wallet_itme.TableBean. The rows shown
 * come from the list handed to the constructor, which is passed on to CommonAdapter.
 */
package com.galtevan.wode.qiaobao;

import android.content.Context;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.utli.Utils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class Wallet_adapter extends CommonAdapter<Wallet_itme.TableBean>{
    private List<Wallet_itme.TableBean> dataList = new ArrayList<>();

    public Wallet_adapter(Context context, List<Wallet_itme.TableBean> datas) {
        super(context, R.layout.wallet_itme, datas);
    }

    /**
     * Appends to this adapter's own dataList field, then calls notifyDataSetChanged so the
     * RecyclerView rebinds its visible rows.
     */
    public void addAllData(List<Wallet_itme.TableBean> dataLists) {
        dataList.addAll(dataLists);
        notifyDataSetChanged();
    }
    /**
     * Amounts arrive as strings and are joined to the currency sign by plain concatenation, so a
     * null amount appears as the sign followed by null.
     */
    @Override
    protected void convert(ViewHolder holder, Wallet_itme.TableBean s, int position) {
        ((TextView)holder.getView(R.id.wallet_ordernumber)).setText(s.getOrdernumber());//订单号
        ((TextView)holder.getView(R.id.wallet_accrual)).setText("¥"+s.getAccrual());//订单金额

        ((TextView)holder.getView(R.id.wallet_backamount)).setText("¥"+s.getBackamount());//分成金额
        ((TextView)holder.getView(R.id.wallet_checkaccrual)).setText("¥"+s.getCheckaccrual());//配给金额
        ((TextView)holder.getView(R.id.wallet_time)).setText(Utils.getSimpleTime(s.getBacktime()));//时间

    }
}
