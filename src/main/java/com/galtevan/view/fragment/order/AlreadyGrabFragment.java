/*
 * Shows a paged, pull-to-refresh list of server rows for the user id from YMDUtils.getUserId(),
 * drawn by AlreadyGrabAdapter. onCreateView binds the views and loads page 1. Pulling down calls
 * onRefresh to reload page 1, and reaching the bottom asks for the next page while fewer rows are
 * held than the server's total. Every load goes through getOrderList, whose callback replaces or
 * appends rows, switches between the list and the no-data view, and then calls onLoadEnd.
 * pageIndex, isLoadEnd and requestSeq are shared by these paths to track the page and drop stale
 * responses.
 */
package com.galtevan.view.fragment.order;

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
import com.galtevan.adapter.AlreadyGrabAdapter;
import com.galtevan.base.BaseFragment;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.recycler.OnRcvScrollListener;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

/**
 * 已抢
 */
public class AlreadyGrabFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View mContentView;
    private SwipeRefreshLayout custom_refresh_view_sr;
    private RecyclerView custom_refresh_view_rv;
    private AlreadyGrabAdapter adapter;
    /**
     * Rows handed to the adapter; null until the first non-empty page-1 response creates a new
     * array, after which later pages are appended to it.
     */
    private JSONArray datas;
    /**
     * 1-based page sent as PageIndex; raised before a load-more request and lowered again by
     * onLoadEnd when that request does not succeed.
     */
    private int pageIndex = 1;
    /**
     * Total row count the server reports in Table1; onBottom keeps paging only while datas holds
     * fewer rows than this.
     */
    private int countNum = 0;
    /**
     * False while a request is in flight so onBottom cannot start a second page load; onLoadEnd
     * sets it back. onRefresh does not check it.
     */
    private boolean isLoadEnd = true;
    /**
     * Raised by each getOrderList call; a callback whose captured number no longer matches is
     * ignored, so only the newest request changes the list.
     */
    private int requestSeq = 0;
    private LinearLayout custom_refresh_view_no_data;
    private LinearLayout custom_refresh_view_load_more;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_order_item, container, false);
        // initView must run first, because onRefresh uses the swipe layout bound there.
        initView();
        onRefresh();
        return mContentView;
    }

    private void initView() {
        custom_refresh_view_sr = mContentView.findViewById(R.id.custom_refresh_view_sr);
        custom_refresh_view_sr.setColorSchemeResources(R.color.colorSystem, R.color.colorSystem);
        custom_refresh_view_sr.setOnRefreshListener(this);
        custom_refresh_view_rv = mContentView.findViewById(R.id.custom_refresh_view_rv);

        TextView refresh = mContentView.findViewById(R.id.refresh);
        // This screen does not use the layout's refresh text view.
        refresh.setVisibility(View.GONE);
        custom_refresh_view_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with the still-null datas; rows reach it later through setDatas.
        adapter = new AlreadyGrabAdapter(datas, context);
        custom_refresh_view_rv.setAdapter(adapter);
        custom_refresh_view_rv.setOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                // Returns while a load is running, so fast scrolling cannot raise pageIndex twice
                // for one request.
                if (!isLoadEnd) return;
                // Example: with countNum 25 and 20 rows held, pageIndex goes up by one and the
                // next page is fetched; at 25 rows nothing more is requested.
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

    @Override
    public void onRefresh() {
        // Page 1 makes the response replace datas instead of appending; onLoadEnd stops the
        // spinner started here.
        pageIndex = 1;
        custom_refresh_view_sr.setRefreshing(true);
        getOrderList();
    }

    private void getOrderList() {
        isLoadEnd = false;
        // Example: a load-more takes number 3 and a pull refresh then takes 4; when response 3
        // arrives it is dropped and only response 4 is applied.
        final int seq = ++requestSeq;
        RequestParams params = new RequestParams();
        params.put("UserId", YMDUtils.getUserId());
        params.put("PageIndex", pageIndex + "");
        params.put("datatype", "json");
        params.put("sqlname", "return_QuotationHistory_APP_By1");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String s) {
                // A dropped response does not call onLoadEnd; the newer request's callback does
                // that.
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
                            // A fresh array on page 1 keeps rows from an earlier load from staying
                            // in the list.
                            datas=new JSONArray();
                        }
                        JSONArray array=object.getJSONArray("Table");
                        for(int i=0;i<array.size();i++){
                            JSONObject job=array.getJSONObject(i);
                            datas.add(job);
                        }
                        // Read from the first row of Table1 on every non-empty page, so the total
                        // follows the server's latest count.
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
                    ToastUtil.showToast(context,object.getString("Message"));
                }
                // Passed false when ResponseNum is not 1, so the page number is stepped back.
                onLoadEnd(object.getIntValue("ResponseNum")==1);
            }

            @Override
            public void onFailure(OkHttpException e) {
                if (seq != requestSeq) return;
                // A network failure shows the error message and lets onLoadEnd undo the page step.
                ToastUtil.showToast(context,"网络异常，请检查网络连接后重试 :"+e.getEmsg());
                onLoadEnd(false);
            }
        });
    }

    /**
     * Ends every applied response: stops the refresh spinner, re-enables paging and hides the
     * load-more footer. When success is false and the page is above 1, pageIndex goes back one, so
     * the next bottom scroll asks for the same page again; example: page 3 fails, pageIndex
     * returns to 2, and the next onBottom raises it to 3 once more.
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
