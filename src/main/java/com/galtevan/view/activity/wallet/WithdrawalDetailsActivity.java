/*
 * Shows the current user's records from the page_Personnel_WagesWithdrawal_byuserid query for one
 * calendar month, twenty at a time, with pull-to-refresh and load-more on scroll. initView wires
 * the views and calls getDate, which picks the current month and triggers onRefresh. A refresh, a
 * month chosen in the picker (onSure) and reaching the list bottom all end in getWalletData, each
 * with a different pageIndex. Responses build up datas, which is handed to the adapter, and
 * onLoadEnd clears the busy state and the spinners. pageIndex, isLoadEnd, countNum and requestSeq
 * are shared by these paths, and every request bumps requestSeq so only the latest response is
 * applied.
 */
package com.galtevan.view.activity.wallet;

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
import com.galtevan.adapter.MyWithdrawalAdapter;
import com.galtevan.adapter.OnClickItemListener;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.YearMonthChoiceView;
import com.galtevan.widget.recycler.OnRcvScrollListener;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;
import com.calvavan.core.util.timer.TimeUtil;

public class WithdrawalDetailsActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OnClickItemListener, YearMonthChoiceView.OnYearMonthChoiceViewListener {
    //导航栏
    private NavigationBarView my_wallet_bar;
    //日期选择
    private TextView my_wallet_date;
    //swipeRefreshLayout
    private SwipeRefreshLayout custom_refresh_view_sr;//下拉刷新
    private RecyclerView custom_refresh_view_rv;//数据展示
    private LinearLayout custom_refresh_view_no_data;//无数据
    private LinearLayout custom_refresh_view_load_more;//加载更多提示

    /**
     * Month range sent as begindate and enddate: startTime is the first day of the month and
     * endTime comes from TimeUtil.getLastday.
     */
    private String startTime="",endTime="";//开始时间、结束时间
    /**
     * pageIndex is the zero-based page sent to the server; countNum is the total the server
     * reports in "count", compared with datas.size() to decide whether more pages exist.
     */
    private int pageIndex=0,countNum=0;
    /**
     * True while no request is in flight: getWalletData clears it and onLoadEnd sets it, so
     * bottom-of-list events during a load are ignored.
     */
    private boolean isLoadEnd=true;
    /**
     * Each request captures the incremented value, and a response whose captured value no longer
     * matches is dropped, so an older page load finishing after a refresh cannot overwrite the new
     * list.
     */
    private int requestSeq=0;//最新请求序号
    /**
     * Stays null until the first successful response that carries "count"; a page-0 response
     * replaces it and later pages append to it.
     */
    private JSONArray datas;//数据
    private MyWithdrawalAdapter adapter;
    private YearMonthChoiceView yearMonthChoiceView;//日期选择器


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wd_details);
        initView();
    }

    private void initView() {
        my_wallet_bar = (NavigationBarView) findViewById(R.id.my_wallet_bar);
        my_wallet_bar.setTitle("提现记录");
        my_wallet_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        my_wallet_date = (TextView) findViewById(R.id.my_wallet_date);
        my_wallet_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateChoice();
            }
        });

        //下拉刷新
        custom_refresh_view_sr = (SwipeRefreshLayout) findViewById(R.id.custom_refresh_view_sr);
        custom_refresh_view_sr.setOnRefreshListener(this);
        custom_refresh_view_rv = (RecyclerView) findViewById(R.id.custom_refresh_view_rv);
        custom_refresh_view_rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MyWithdrawalAdapter(datas, context);
        adapter.setListener(this);
        custom_refresh_view_rv.setAdapter(adapter);
        custom_refresh_view_rv.setOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                if (!isLoadEnd)
                    return;
                // Example: count 45 with page size 20 loads pages 0, 1 and 2 (20 + 20 + 5 items);
                // once datas holds 45, no further request is made.
                if (datas.size() < countNum) {
                    custom_refresh_view_load_more.setVisibility(View.VISIBLE);
                    pageIndex++;
                    getWalletData();
                }
            }

        });
        custom_refresh_view_no_data = findViewById(R.id.custom_refresh_view_no_data);
        custom_refresh_view_load_more = findViewById(R.id.custom_refresh_view_load_more);

        getDate();
    }

    private void getDate(){
        String year = TimeUtil.getYear()+"";
        String month = TimeUtil.getMonth()+"";
        // Month 3 becomes "03", so startTime ends in "-03-01" and the title shows "03月".
        if(month.length()==1){
            month = "0"+month;
        }
        startTime = year +"-"+month+"-01";
        endTime = TimeUtil.getLastday(year,month);
        my_wallet_date.setText(year + "年" + month + "月");
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * 查询日期
     */
    private void showDateChoice() {
        if (yearMonthChoiceView == null) {
            yearMonthChoiceView = new YearMonthChoiceView(context, this);
        }
        yearMonthChoiceView.show();
    }

    @Override
    public void clickItem(int position) {
        // Opens MiCoinFeedBackActivity with the tapped record serialised to a JSON string under
        // "data"; position indexes datas, the same array the adapter was given.
        startActivity(new Intent(context,MiCoinFeedBackActivity.class).putExtra("data",datas.getJSONObject(position).toString()));
    }

    @Override
    public void onRefresh() {
        // Any refresh restarts from page 0, so the next accepted response replaces datas instead
        // of appending to it.
        pageIndex = 0;
        custom_refresh_view_sr.setRefreshing(true);
        getWalletData();
    }

    /**
     * 网络请求，更新数据
     */
    private void getWalletData() {
        isLoadEnd = false;
        final int seq = ++requestSeq;
        RequestParams params = new RequestParams();
        params.put("userid", YMDUtils.getUserId());
        params.put("pageindex", String.valueOf(pageIndex));
        params.put("pagesize", "20");
        params.put("datatype", "json");
        params.put("begindate", startTime);
        params.put("enddate", endTime);
        params.put("sqlname", "page_Personnel_WagesWithdrawal_byuserid");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                if (seq != requestSeq)
                    return;
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                if (jsonObject.getString("count") != null) {
                    // pageIndex here still matches the request being answered, because only the
                    // latest request's response passes the seq check and pageIndex changes only
                    // when a request is sent.
                    if (pageIndex == 0) {
                        datas = new JSONArray();
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            datas.add(jsonArray.getJSONObject(i));
                        }
                    }
                    // countNum is refreshed on every response, so a total that changes on the
                    // server takes effect at the next bottom check.
                    countNum = Integer.valueOf(jsonObject.getString("count"));
                    if (datas.size() > 0) {
                        custom_refresh_view_rv.setVisibility(View.VISIBLE);
                        custom_refresh_view_no_data.setVisibility(View.GONE);
                    } else {
                        custom_refresh_view_rv.setVisibility(View.GONE);
                        custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                    }
                    adapter.setDatas(datas);
                } else {
                    // Without "count", the response is shown as empty and the list is hidden, but
                    // datas keeps whatever it held.
                    custom_refresh_view_rv.setVisibility(View.GONE);
                    custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                }
                // Reached on both branches, so a response without "count" still ends the load as a
                // success and keeps pageIndex.
                onLoadEnd(true);
            }

            @Override
            public void onFailure(OkHttpException e) {
                // Superseded failures are dropped as well, so they show no toast and do not end
                // the newer load.
                if (seq != requestSeq)
                    return;
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
                onLoadEnd(false);
            }
        });
    }

    /**
     * 加载结束动作
     */
    private void onLoadEnd(boolean isSuccess) {
        if (custom_refresh_view_sr.isRefreshing()) {
            custom_refresh_view_sr.setRefreshing(false);
        }
        isLoadEnd = true;
        // A failed load-more steps pageIndex back so the next bottom event asks for the same page:
        // page 2 failing returns pageIndex to 1, and the next scroll requests 2 again. A failed
        // refresh leaves it at 0.
        if (!isSuccess && pageIndex > 0)
            pageIndex--;
        custom_refresh_view_load_more.setVisibility(View.GONE);
    }

    //获取权限
    private void getPermissions() {
        RequestParams params = new RequestParams();
        params.put("UserId", YMDUtils.getUserId());
        params.put("datatype", "json");
        params.put("sqlname", "return_Order_OrderMicCoin_ByApp");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                // ResponseNum 1 leaves the bar's right view as it is; any other value, or a failed
                // request, hides it.
                if (jsonObject.getIntValue("ResponseNum")==1) {

                } else {
                    my_wallet_bar.getRightView().setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                my_wallet_bar.getRightView().setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onSure(String year, String month) {
        // Same formatting as getDate, applied to the year and month picked in YearMonthChoiceView,
        // then the list reloads from page 0.
        if(month.length()==1){
            month = "0"+month;
        }
        startTime = year +"-"+month+"-01";
        endTime = TimeUtil.getLastday(year,month);
        my_wallet_date.setText(year + "年" + month + "月");
        onRefresh();
    }
}
