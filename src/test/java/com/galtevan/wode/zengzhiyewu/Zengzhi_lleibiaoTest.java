/*
 * Checks that the quotation list screen shows an order number and a state text for each quotation
 * of the current staff member. It stores two quotation rows in the test backend under a fresh
 * staff id and starts the activity. It then waits until the list adapter holds both rows and reads
 * the text views of each bound row.
 */
package com.galtevan.wode.zengzhiyewu;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtevan.AppTestCase;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class Zengzhi_lleibiaoTest extends AppTestCase {

    @SuppressWarnings("unchecked")
    private static android.view.View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Creates and binds a holder straight from the adapter rather than reading a laid-out
        // child, so the check does not depend on which rows are on screen; view type 0 assumes the
        // list uses one row layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void quotationsShowOrderNumberAndState() throws Exception {
        // A clock-based id keeps rows stored under other staff ids by earlier runs out of this
        // list; for example, a nanoTime ending in 23456 gives 6323456.
        Gup.StaffId = String.valueOf(6300000 + System.nanoTime() % 100000);
        backend.insert("Order_OrderQuotation", row("StaffId", Gup.StaffId, "OrderId", 501, "Name", "王五", "CreateTime", "2024-03-01", "IsState", "1", "Remarks", "加装插座"));
        backend.insert("Order_OrderQuotation", row("StaffId", Gup.StaffId, "OrderId", "", "Name", "陈一", "CreateTime", "2024-03-02", "IsState", "3", "Remarks", "换灯"));
        Zengzhi_lleibiao page = Robolectric.buildActivity(Zengzhi_lleibiao.class).setup().get();
        RecyclerView list = ((PullLoadMoreRecyclerView) page.findViewById(R.id.zengzhi_leibiao_pullLoadMoreRecyclerView)).getRecyclerView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("DD20240101001", ((TextView) row(list, 0).findViewById(R.id.itme_number)).getText().toString());
        assertEquals("跟进中", ((TextView) row(list, 0).findViewById(R.id.itme_zhuangtai)).getText().toString());
        assertEquals("", ((TextView) row(list, 1).findViewById(R.id.itme_number)).getText().toString());
        assertEquals("失败", ((TextView) row(list, 1).findViewById(R.id.itme_zhuangtai)).getText().toString());
    }
}
