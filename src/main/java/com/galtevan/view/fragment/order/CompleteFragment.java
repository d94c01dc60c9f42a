/*
 * Lists server rows for the staff id from YMDUtils.getStaffId() with TypeId 2, limited to one
 * month, using pull-to-refresh, load-more paging and HaveMasterOrderAdapter. onCreateView binds
 * the views, and getDate sets the current month and starts the first load. Picking a month in
 * YearMonthChoiceView reaches onSure, which sets a new range and reloads page 1. getOrderList
 * builds the request from startTime, endTime and pageIndex; its callback fills datas, switches the
 * no-data view and calls onLoadEnd, while requestSeq discards superseded responses. Tapping a row
 * reaches clickItem, which opens OrderCompleteDetailsActivity for that row's OrderId.
 */
package com.galtevan.view.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.adapter.HaveMasterOrderAdapter;
import com.galtevan.adapter.OnClickItemListener;
import com.galtevan.base.BaseFragment;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.order.OrderCompleteDetailsActivity;
import com.galtevan.widget.YearMonthChoiceView;
import com.galtevan.widget.recycler.OnRcvScrollListener;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;
import com.calvavan.core.util.timer.TimeUtil;

/**
 * 完成
 */
public class CompleteFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
        , OnClickItemListener, YearMonthChoiceView.OnYearMonthChoiceViewListener {

    private View mContentView;
    private SwipeRefreshLayout custom_refresh_view_sr;
    private RecyclerView custom_refresh_view_rv;
    private HaveMasterOrderAdapter adapter;
    /**
     * Null until the first non-empty page-1 response; clickItem also reads rows from it by
     * position.
     */
    private JSONArray datas;
    /**
     * 1-based page; raised before a load-more and stepped back by onLoadEnd when that load does
     * not succeed.
     */
    private int pageIndex = 1;
    /**
     * Raised by each request; callbacks holding an older number are ignored.
     */
    private int requestSeq = 0;
    /**
     * Server total from Table1; onBottom pages only while datas holds fewer rows.
     */
    private int countNum = 0;
    private TextView fragment_complete_date;
    private YearMonthChoiceView yearMonthChoiceView;
    /**
     * Sent as BeginTime and EndTime; the start is year-month-01 and the end comes from
     * TimeUtil.getLastday.
     */
    private String startTime = "", endTime = "";
    /**
     * False while a request is in flight, which blocks another page load from onBottom.
     */
    private boolean isLoadEnd = true;
    private LinearLayout custom_refresh_view_no_data;
    private LinearLayout custom_refresh_view_load_more;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_order_complete, container, false);
        initView();
        // Runs after initView because it writes the date label and calls onRefresh on views bound
        // there.
        getDate();
        return mContentView;
    }

    private void initView() {
        fragment_complete_date = mContentView.findViewById(R.id.fragment_complete_date);
        fragment_complete_date.setOnClickListener(view -> showDateChoice());
        custom_refresh_view_sr = mContentView.findViewById(R.id.custom_refresh_view_sr);
        custom_refresh_view_sr.setColorSchemeResources(R.color.colorSystem, R.color.colorSystem);
        custom_refresh_view_sr.setOnRefreshListener(this);
        custom_refresh_view_rv = mContentView.findViewById(R.id.custom_refresh_view_rv);
        custom_refresh_view_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HaveMasterOrderAdapter(datas, context);
        // Row taps come back to clickItem with the adapter position.
        adapter.setOnClickItemListener(this);
        custom_refresh_view_rv.setAdapter(adapter);
        custom_refresh_view_rv.setOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                // Returns while a load is running, so pageIndex rises only once per request.
                if (!isLoadEnd) return;
                // Example: countNum 12 with 10 rows held fetches one more page; at 12 rows nothing
                // is requested.
                if (datas.size() < countNum) {
                    custom_refresh_view_load_more.setVisibility(View.VISIBLE);
                    pageIndex++;
                    getOrderList();
                }
            }
        });
        custom_refresh_view_no_data = mContentView.findViewById(R.id.custom_refresh_view_no_data);
        custom_refresh_view_load_more = mContentView.findViewById(R.id.custom_refresh_view_load_more);
    }

    private void showDateChoice() {
        // Built once and reused; the pick returns through onSure.
        if (yearMonthChoiceView == null) yearMonthChoiceView = new YearMonthChoiceView(context, this);
        yearMonthChoiceView.show();
    }

    private void getDate() {
        String year = TimeUtil.getYear() + "";
        String month = TimeUtil.getMonth() + "";
        // Zero-pads the month, so month 7 gives a start ending in -07-01.
        if (month.length() == 1) month = "0" + month;
        startTime = year + "-" + month + "-01";
        endTime = TimeUtil.getLastday(year, month);
        fragment_complete_date.setText(year + "年" + month + "月");
        onRefresh();
    }

    @Override
    public void onSure(String year, String month) {
        // Same padding and range as getDate, applied to the picked year and month before reloading
        // page 1.
        if (month.length() == 1) month = "0" + month;
        startTime = year + "-" + month + "-01";
        endTime = TimeUtil.getLastday(year, month);
        fragment_complete_date.setText(year + "年" + month + "月");
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Page 1 makes the callback replace datas instead of appending.
        pageIndex = 1;
        custom_refresh_view_sr.setRefreshing(true);
        getOrderList();
    }

    @Override
    public void clickItem(int position) {
        // position indexes datas directly, so it has to match the rows last passed to setDatas.
        String orderId = datas.getJSONObject(position).getString("OrderId");
        // Opens the detail screen with the row's OrderId and a fixed orderStatusId of 26; request
        // code 10001 identifies its result.
        startActivityForResult(new Intent(context, OrderCompleteDetailsActivity.class)
                .putExtra("orderId", orderId)
                .putExtra("orderStatusId", "26"),10001);
    }

    private void getOrderList() {
        isLoadEnd = false;
        // Example: a load-more takes number 2 and a month change then takes 3; response 2 is
        // dropped when it arrives.
        final int seq = ++requestSeq;
        RequestParams params = new RequestParams();
        params.put("MasterWorkerId", YMDUtils.getStaffId());
        params.put("TypeId", "2");
        params.put("PageIndex", pageIndex + "");
        params.put("BeginTime", startTime);
        params.put("EndTime", endTime);
        params.put("datatype", "json");
        params.put("sqlname", "return_OrderInfo_Staff_Complete");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String s) {
                // A stale response returns before onLoadEnd; the newest request's callback resets
                // the loading state.
                if (seq != requestSeq) return;
                com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(s);
                if(object.getIntValue("ResponseNum")==1){
                    // An empty Table on page 1 shows the no-data view. datas and countNum are left
                    // as they were.
                    if(YMDUtils.isEmpty(object.getString("Table"))){
                        if(pageIndex==1){
                            custom_refresh_view_rv.setVisibility(View.GONE);
                            custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                        }
                    }else{
                        if(pageIndex==1){
                            // A fresh array on page 1 keeps rows from the previous month from
                            // staying in the list.
                            datas=new JSONArray();
                        }
                        JSONArray array=object.getJSONArray("Table");
                        for(int i=0;i<array.size();i++){
                            JSONObject job=array.getJSONObject(i);
                            // Every row gets isReSend and deliver set to false before it is
                            // stored, so each row the adapter receives carries both keys.
                            job.put("isReSend",false);
                            job.put("deliver",false);
                            datas.add(job);
                        }
                        // Refreshed from the first row of Table1 on each non-empty page.
                        countNum = object.getJSONArray("Table1").getJSONObject(0).getIntValue("Counts");
                        if (datas.size() > 0) {
                            custom_refresh_view_rv.setVisibility(View.VISIBLE);
                            custom_refresh_view_no_data.setVisibility(View.GONE);
                        } else {
                            custom_refresh_view_rv.setVisibility(View.GONE);
                            custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(datas);
                    }
                }else{
                    // A ResponseNum other than 1 shows the server's Message and leaves the rows as
                    // they were.
                    ToastUtil.showToast(context,object.getString("Message"));
                }
                // Passed false when ResponseNum is not 1, so the page number is stepped back.
                onLoadEnd(object.getIntValue("ResponseNum")==1);
            }

            @Override
            public void onFailure(OkHttpException e) {
                if (seq != requestSeq) return;
                // A network failure shows the error text and lets onLoadEnd step the page back.
                ToastUtil.showToast(context,"网络异常，请检查网络连接后重试 :"+e.getEmsg());
                onLoadEnd(false);
            }
        });
    }

    /**
     * Stops the spinner, re-enables paging and hides the load-more footer. When success is false
     * and the page is above 1, pageIndex drops by one; example: page 4 fails, pageIndex becomes 3,
     * and the next bottom scroll requests page 4 again.
     */
    private void onLoadEnd(boolean success){
        if(custom_refresh_view_sr.isRefreshing())custom_refresh_view_sr.setRefreshing(false);
        isLoadEnd = true;
        if(!success){
            if(pageIndex>1){
                pageIndex=pageIndex-1;
            }
        }
        custom_refresh_view_load_more.setVisibility(View.GONE);
    }

}
