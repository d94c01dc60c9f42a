/*
 * Lists server rows for the user id from YMDUtils.getUserId(), limited to one month and a State
 * filter, with pull-to-refresh and load-more paging through AlreadyOfferAdapter. onCreateView
 * binds the views, then getDate sets the current month and starts the first load. The date label
 * opens a YearMonthChoiceView whose onSure callback sets a new month range. The state label opens
 * a bottom menu that sets state, and both paths reload page 1 through onRefresh. getOrderList
 * sends the current startTime, endTime, state and pageIndex; its callback fills datas and calls
 * onLoadEnd, and requestSeq drops responses from superseded requests.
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
import com.galtevan.adapter.AlreadyOfferAdapter;
import com.galtevan.base.BaseFragment;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.BottomMenuDialog;
import com.galtevan.widget.YearMonthChoiceView;
import com.galtevan.widget.recycler.OnRcvScrollListener;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;
import com.calvavan.core.util.timer.TimeUtil;

/**
 * 已报价
 */
public class AlreadyOfferFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, YearMonthChoiceView.OnYearMonthChoiceViewListener {

    private View mContentView;
    private SwipeRefreshLayout custom_refresh_view_sr;
    private RecyclerView custom_refresh_view_rv;
    private AlreadyOfferAdapter adapter;
    /**
     * Null until the first non-empty page-1 response creates it; later pages are appended to the
     * same array.
     */
    private JSONArray datas;
    private TextView fragment_already_offer_date;
    private TextView fragment_already_offer_state;
    private YearMonthChoiceView yearMonthChoiceView;
    /**
     * Month bounds sent as BeginDate and EndDate; the start is year-month-01 and the end comes
     * from TimeUtil.getLastday. Both stay empty until getDate runs.
     */
    private String startTime = "", endTime = "";
    /**
     * Sent as State: the three codes joined by commas for the whole list, or one code picked in
     * the bottom menu.
     */
    private String state = "0,1,2";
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
     * Total row count from Table1; paging stops once datas holds this many rows.
     */
    private int countNum = 0;
    /**
     * False while a request is in flight, which blocks onBottom from starting another page load.
     */
    private boolean isLoadEnd = true;
    private LinearLayout custom_refresh_view_no_data;
    private LinearLayout custom_refresh_view_load_more;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_already_offer, container, false);
        initView();
        // Runs after initView because it writes the date label and calls onRefresh, and both use
        // views bound there.
        getDate();
        return mContentView;
    }

    private void initView() {
        fragment_already_offer_date = mContentView.findViewById(R.id.fragment_already_offer_date);
        fragment_already_offer_state = mContentView.findViewById(R.id.fragment_already_offer_state);
        fragment_already_offer_date.setOnClickListener(view -> showDateChoice());
        fragment_already_offer_state.setOnClickListener(view -> showBottomDialog());
        custom_refresh_view_sr = mContentView.findViewById(R.id.custom_refresh_view_sr);
        custom_refresh_view_sr.setColorSchemeResources(R.color.colorSystem, R.color.colorSystem);
        custom_refresh_view_sr.setOnRefreshListener(this);
        custom_refresh_view_rv = mContentView.findViewById(R.id.custom_refresh_view_rv);
        custom_refresh_view_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AlreadyOfferAdapter(datas, context);
        custom_refresh_view_rv.setAdapter(adapter);
        custom_refresh_view_rv.setOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                // Returns while a load is running, so one scroll burst cannot raise pageIndex
                // twice.
                if (!isLoadEnd) return;
                // Example: countNum 30 with 20 rows held fetches one more page; at 30 rows nothing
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

    @Override
    public void onRefresh() {
        // Page 1 makes the callback replace datas, so a new month or state filter does not mix
        // with old rows.
        pageIndex = 1;
        custom_refresh_view_sr.setRefreshing(true);
        getOrderList();
    }

    private void getDate() {
        String year = TimeUtil.getYear() + "";
        String month = TimeUtil.getMonth() + "";
        // Zero-pads the month, so month 3 yields a start ending in -03-01 rather than -3-01.
        if (month.length() == 1) month = "0" + month;
        startTime = year + "-" + month + "-01";
        // The end of the range comes from TimeUtil.getLastday for the same year and padded month.
        endTime = TimeUtil.getLastday(year, month);
        fragment_already_offer_date.setText(year + "年" + month + "月");
        onRefresh();
    }

    private void showDateChoice() {
        // Built once and reused on later taps; the chosen month comes back through onSure.
        if (yearMonthChoiceView == null) yearMonthChoiceView = new YearMonthChoiceView(context, this);
        yearMonthChoiceView.show();
    }

    @Override
    public void onSure(String year, String month) {
        // Same padding and range as getDate, but for the picked year and month; onRefresh then
        // reloads page 1 for that range.
        if (month.length() == 1) month = "0" + month;
        startTime = year + "-" + month + "-01";
        endTime = TimeUtil.getLastday(year, month);
        fragment_already_offer_date.setText(year + "年" + month + "月");
        onRefresh();
    }

    private void showBottomDialog() {
        // Each of the first four items sets state and the label text, then reloads page 1; the
        // last item has a null listener and changes neither.
        new BottomMenuDialog.BottomMenuBuilder()
                .addItem("全部", view -> {
                    state = "0,1,2";
                    fragment_already_offer_state.setText("全部");
                    onRefresh();
                })
                .addItem("进行中", view -> {
                    state = "0";
                    fragment_already_offer_state.setText("进行中");
                    onRefresh();
                })
                .addItem("成功", view -> {
                    state = "1";
                    fragment_already_offer_state.setText("成功");
                    onRefresh();
                })
                .addItem("失败", view -> {
                    state = "2";
                    fragment_already_offer_state.setText("失败");
                    onRefresh();
                })
                .addItem("取消", null)
                .build().show(getFragmentManager());
    }

    private void getOrderList() {
        isLoadEnd = false;
        // Example: a load-more takes number 5, then a filter change reloads with number 6;
        // response 5 is dropped when it arrives.
        final int seq = ++requestSeq;
        RequestParams params = new RequestParams();
        params.put("UserId", YMDUtils.getUserId());
        params.put("PageIndex", pageIndex + "");
        // The filter values are read when the request is built, so a change made during a
        // load-more only affects later requests.
        params.put("BeginDate", startTime);
        params.put("EndDate", endTime);
        params.put("State", state);
        params.put("datatype", "json");
        params.put("sqlname", "return_QuotationHistory_APP_By0New");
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
                            // A fresh array on page 1 keeps rows from the previous filter or month
                            // from staying in the list.
                            datas=new JSONArray();
                        }
                        JSONArray array=object.getJSONArray("Table");
                        for(int i=0;i<array.size();i++){
                            JSONObject job=array.getJSONObject(i);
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
                    // A ResponseNum other than 1 shows the server's Message and leaves the list
                    // unchanged.
                    ToastUtil.showToast(context,object.getString("Message"));
                }
                // Passed false when ResponseNum is not 1, so the page is requested again.
                onLoadEnd(object.getIntValue("ResponseNum")==1);
            }

            @Override
            public void onFailure(OkHttpException e) {
                if (seq != requestSeq) return;
                // A network failure shows the error text and then lets onLoadEnd step the page
                // back.
                ToastUtil.showToast(context,"网络异常，请检查网络连接后重试 :"+e.getEmsg());
                onLoadEnd(false);
            }
        });
    }

    /**
     * Stops the refresh spinner, re-enables paging and hides the load-more footer. When success is
     * false and the page is above 1, pageIndex drops by one so the next bottom scroll asks for the
     * same page again; example: page 2 fails, pageIndex becomes 1, and the next onBottom raises it
     * to 2 once more.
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
