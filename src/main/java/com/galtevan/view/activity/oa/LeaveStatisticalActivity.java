/*
 * Shows the current staff member's leave totals for the year and month, above a paged,
 * pull-to-refresh list of their leave requests. Tapping a row opens LeaveApplyDetailsActivity with
 * that row's Id. onCreate requests the totals once and loads page 1 through onRefresh. getHistory
 * serves both refresh and scroll-to-bottom, and they are kept in step by pageIndex, isLoadEnd and
 * requestSeq. isLoadEnd blocks a second bottom load while one is pending, requestSeq drops stale
 * responses, and onLoadEnd stops the spinner, hides the footer and steps pageIndex back after a
 * failure.
 */
package com.galtevan.view.activity.oa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.adapter.LeaveHistoryAdapter;
import com.galtevan.adapter.OnClickItemListener;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.recycler.OnRcvScrollListener;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;

/**
 * 请假统计
 */
public class LeaveStatisticalActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,OnClickItemListener {
    private NavigationBarView leave_statistical_bar;
    private TextView leave_statistical_year_count;
    private TextView leave_statistical_month_count;
    private SwipeRefreshLayout custom_refresh_view_sr;
    private RecyclerView custom_refresh_view_rv;
    private LinearLayout custom_refresh_view_no_data;
    private LinearLayout custom_refresh_view_load_more;

    /**
     * One-based page number sent as PageIndex. Refresh resets it to 1, reaching the bottom
     * increments it, and a failed later page decrements it.
     */
    private int pageIndex = 1;
    /**
     * Total row count the server reports in Table1's "Counts"; bottom loads continue only while
     * fewer rows than this are held.
     */
    private int countNum = 0;
    /**
     * Incremented for every history request. A response whose number is no longer the latest is
     * dropped, so an older page cannot overwrite a newer load.
     */
    private int requestSeq = 0;
    /**
     * True while no history request is pending. It starts true, getHistory clears it, and
     * onLoadEnd sets it again.
     */
    private boolean isLoadEnd = true;
    /**
     * The same array is given to the adapter and indexed by clickItem. Page 1 replaces it and
     * later pages append to it.
     */
    private JSONArray datas;
    private LeaveHistoryAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_statistical);
        initView();
        // The totals request and the first history page are sent independently, and neither waits
        // for the other.
        getStatistical();
        onRefresh();
    }

    private void initView(){
        leave_statistical_bar = findViewById(R.id.leave_statistical_bar);
        leave_statistical_bar.setTitle("历史统计");
        leave_statistical_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        leave_statistical_year_count = findViewById(R.id.leave_statistical_year_count);
        leave_statistical_month_count = findViewById(R.id.leave_statistical_month_count);

        custom_refresh_view_sr = findViewById(R.id.custom_refresh_view_sr);
        custom_refresh_view_sr.setColorSchemeResources(R.color.colorSystem, R.color.colorSystem);
        custom_refresh_view_sr.setOnRefreshListener(this);

        custom_refresh_view_rv = findViewById(R.id.custom_refresh_view_rv);
        custom_refresh_view_rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new LeaveHistoryAdapter(datas,context);
        adapter.setListener(LeaveStatisticalActivity.this);
        custom_refresh_view_rv.setAdapter(adapter);
        // Loads the next page only when no load is pending and more rows exist. For example, with
        // 10 rows held and Counts 25, page 2 is requested; once 25 are held, nothing more is
        // fetched.
        custom_refresh_view_rv.setOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                if (!isLoadEnd){
                    return;
                }
                if (datas.size() < countNum){
                    // The load-more footer stays visible until onLoadEnd hides it, on success or
                    // failure.
                    custom_refresh_view_load_more.setVisibility(View.VISIBLE);
                    pageIndex++;
                    getHistory();
                }
            }
        });
        custom_refresh_view_no_data = findViewById(R.id.custom_refresh_view_no_data);
        custom_refresh_view_load_more = findViewById(R.id.custom_refresh_view_load_more);
    }

    @Override
    public void clickItem(int position) {
        // 请假详情页
        startActivity(new Intent(context, LeaveApplyDetailsActivity.class).putExtra("id",
                datas.getJSONObject(position).getString("Id")));
    }

    private void getStatistical(){
        RequestParams params = new RequestParams();
        params.put("StaffId", YMDUtils.getStaffId());
        params.put("datatype","json");
        params.put("sqlname","select_UserLeaveRequest_YearOfMonth");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject res = JSONObject.parseObject(responseObj);
                if (res.getIntValue("ResponseNum") == 1){
                    // Only the first row of ResultObj is read, for its YearDay and MonthDay
                    // values.
                    JSONObject obj = res.getJSONArray("ResultObj").getJSONObject(0);
                    leave_statistical_year_count.setText(obj.getString("YearDay"));
                    leave_statistical_month_count.setText(obj.getString("MonthDay"));
                }
            }

            // A failed totals request is ignored, with no toast or retry.
            @Override
            public void onFailure(OkHttpException falier) {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Resets paging so the response handler replaces the list instead of appending.
        pageIndex = 1;
        custom_refresh_view_sr.setRefreshing(true);
        getHistory();
    }

    private  void getHistory(){
        // Cleared before sending so onBottom ignores further bottom hits until this request ends.
        isLoadEnd = false;
        // Each request captures its own number. For example, if page 2 is pending as request 2 and
        // a refresh sends request 3, the page-2 response sees 2 != 3 and returns without touching
        // the list or calling onLoadEnd.
        final int requestId = ++requestSeq;
        RequestParams params = new RequestParams();
        params.put("StaffId", YMDUtils.getStaffId());
        params.put("PageIndex",pageIndex+"");
        params.put("datatype", "json");
        params.put("sqlname","return_UserLeaveRequest_APP");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                if (requestId != requestSeq) {
                    return;
                }
                JSONObject res = JSONObject.parseObject(responseObj);
                // Counts is refreshed from every accepted response, so the bottom-load limit
                // follows the server's latest total.
                countNum = res.getJSONArray("Table1").getJSONObject(0).getIntValue("Counts");
                if (res.getJSONArray("Table") != null && res.getJSONArray("Table").size() > 0){
                    custom_refresh_view_rv.setVisibility(View.VISIBLE);
                    custom_refresh_view_no_data.setVisibility(View.GONE);
                    // pageIndex is read when the response arrives. A first page scrolls back to
                    // the top and replaces datas; later pages append row by row.
                    if (pageIndex == 1){
                        custom_refresh_view_rv.scrollToPosition(0);
                        datas = res.getJSONArray("Table");
                    }else{
                        for (int i=0;i<res.getJSONArray("Table").size();i++){
                            JSONObject obj = res.getJSONArray("Table").getJSONObject(i);
                            datas.add(obj);
                        }
                    }
                    adapter.setDatas(datas);
                }else{
                    // Any accepted response with no rows, on any page, hides the list and shows
                    // the no-data view.
                    custom_refresh_view_rv.setVisibility(View.GONE);
                    custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                }
                // Called on every accepted response, including an empty one, so the spinner,
                // footer and isLoadEnd are always reset.
                onLoadEnd(true);
            }

            @Override
            public void onFailure(OkHttpException falier) {
                if (requestId != requestSeq) {
                    return;
                }
                onLoadEnd(false);
            }
        });
    }

    private void onLoadEnd(boolean isSuccess) {
        // The spinner is running only for loads started by onRefresh, so bottom loads skip this.
        if (custom_refresh_view_sr.isRefreshing()) {
            custom_refresh_view_sr.setRefreshing(false);
        }
        isLoadEnd = true;
        // A failed page load is retried with the same page next time
        if (!isSuccess && pageIndex > 1) {
            // For example, if page 3 fails, pageIndex drops to 2, and the next bottom load
            // increments it back to 3. A failed page 1 stays at 1.
            --pageIndex;
        }
        custom_refresh_view_load_more.setVisibility(View.GONE);
    }
}
