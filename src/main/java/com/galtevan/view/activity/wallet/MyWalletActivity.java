/*
 * Shows a user's coin balance for a chosen month, with a paged list of the records behind it. On
 * creation the views are bound, the current month becomes the date range, and a refresh fetches
 * page 0. Choosing a month or a state, or pulling down, resets to page 0 and fetches again, while
 * scrolling to the bottom fetches the next page. Every fetch goes through getWalletData, whose
 * callback fills the three summary figures, the total and the list, then calls onLoadEnd. The
 * fields startTime, endTime, state and pageIndex carry the current query between these calls, and
 * requestSeq lets only the latest response change the screen.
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
import com.galtevan.adapter.MyWalletAdapter;
import com.galtevan.adapter.OnClickItemListener;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.WebActivity;
import com.galtevan.widget.BottomMenuDialog;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.YearMonthChoiceView;
import com.galtevan.widget.recycler.OnRcvScrollListener;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;
import com.calvavan.core.util.timer.TimeUtil;

import java.text.DecimalFormat;

/**
 * 我的米币
 */

public class MyWalletActivity extends BaseActivity implements
        View.OnClickListener,
        YearMonthChoiceView.OnYearMonthChoiceViewListener,
        SwipeRefreshLayout.OnRefreshListener,
        OnClickItemListener {

    private NavigationBarView my_wallet_bar;
    private TextView my_wallet_total, my_wallet_date, my_wallet_state;//总米币
    private TextView tip1_text, tip2_text, tip3_text;//顶部提示
    //下拉刷新
    private SwipeRefreshLayout custom_refresh_view_sr;
    private RecyclerView custom_refresh_view_rv;
    private LinearLayout custom_refresh_view_no_data;//加载数据为空时显示
    private LinearLayout custom_refresh_view_load_more;

    private YearMonthChoiceView yearMonthChoiceView;//自定义日期选择器
    /**
     * Query range as year-month-day strings, set by getDate or onSure before each month's first
     * fetch.
     */
    private String startTime = "", endTime = "";
    /**
     * pageIndex is the zero-based page sent to the server. countNum is the total row count from
     * Table2, compared with the loaded size to decide whether another page exists.
     */
    private int pageIndex = 0, countNum = 0;
    private MyWalletAdapter adapter;//订单详情数据
    /**
     * Rows accumulated across pages. It stays null until the first successful response creates it,
     * and is replaced with a fresh array whenever page 0 arrives.
     */
    private JSONArray datas;//订单详情数据
    /**
     * Sent as the State filter: empty for all, or "0" or "1" from the bottom menu.
     */
    private String state = "";//状态
    /**
     * False while a request is in flight, so reaching the bottom cannot start another page load
     * until onLoadEnd runs.
     */
    private boolean isLoadEnd = true;
    /**
     * Incremented for each request. A callback whose captured number no longer matches drops its
     * response.
     */
    private int requestSeq = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initView();
        getDate();
    }

    private void initView(){
        my_wallet_bar = findViewById(R.id.my_wallet_bar);
        my_wallet_bar.setTitle("我的米币");
        my_wallet_bar.getNavigation_layout().setBackgroundResource(R.color.colorSystem);
        my_wallet_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }
            @Override
            public void onRightClick() {}
        });

        my_wallet_total = findViewById(R.id.my_wallet_total);
        findViewById(R.id.ll_my_wallet_instructions).setOnClickListener(this);

        my_wallet_date = findViewById(R.id.my_wallet_date);
        my_wallet_state = findViewById(R.id.my_wallet_state);
        my_wallet_date.setOnClickListener(this);
        my_wallet_state.setOnClickListener(this);

        tip1_text = findViewById(R.id.tip1_text);
        tip2_text = findViewById(R.id.tip2_text);
        tip3_text = findViewById(R.id.tip3_text);

        custom_refresh_view_sr = findViewById(R.id.custom_refresh_view_sr);
        custom_refresh_view_sr.setColorSchemeResources(R.color.colorSystem, R.color.colorSystem);
        custom_refresh_view_sr.setOnRefreshListener(this);

        custom_refresh_view_rv = findViewById(R.id.custom_refresh_view_rv);
        custom_refresh_view_rv.setLayoutManager(new LinearLayoutManager(context));
        // No rows have been loaded yet. The adapter receives rows later through setDatas in the
        // response callback.
        adapter = new MyWalletAdapter(datas, context);
        adapter.setListener(this);
        custom_refresh_view_rv.setAdapter(adapter);
        custom_refresh_view_rv.setOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                // Ignores bottom events while a request is pending, so one scroll cannot queue
                // several pages.
                if (!isLoadEnd) return;
                // Loads more only while rows are missing. For example, with countNum 45 and 20
                // rows per page, pages 0 and 1 give 40 rows, so page 2 is requested; after it 45
                // is not below 45 and loading stops.
                if (datas.size() < countNum) {
                    custom_refresh_view_load_more.setVisibility(View.VISIBLE);
                    pageIndex++;
                    getWalletData();
                }
            }
        });

        //数据为空时布局
        custom_refresh_view_no_data = findViewById(R.id.custom_refresh_view_no_data);
        //加载更多布局
        custom_refresh_view_load_more = findViewById(R.id.custom_refresh_view_load_more);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_wallet_date://选择日期  进入
                showDateChoice();
                break;
            case R.id.my_wallet_state://选择状态
                showBottomDialog();
                break;
            case R.id.ll_my_wallet_instructions://说明
                // Opens the explanation page in WebActivity, passing its title and address as
                // extras.
                startActivity(new Intent(context, WebActivity.class)
                        .putExtra("title", "产值说明")
                        .putExtra("url", "https://erp.wallet.example/App/Agreement/RiceCoin.html"));
                break;
            default:
        }
    }

    /**
     * position indexes datas, the same array last handed to the adapter, and the row is passed to
     * the detail screen as JSON text under "data".
     */
    @Override
    public void clickItem(int position) {
        //进入我的米币详情
        startActivity(new Intent(context, MiCoinFeedBackActivity.class)
                .putExtra("data", datas.getJSONObject(position).toString()));
    }

    @Override
    public void onRefresh() {
        // Every refresh restarts at page 0, which makes the response callback replace datas
        // instead of appending to it.
        pageIndex = 0;
        // Turned on explicitly because this method is also called from code (first load, month
        // choice, state choice), not only by the pull gesture.
        custom_refresh_view_sr.setRefreshing(true);
        getWalletData();
    }

    /**
     * 获取当前日期
     */
    private void getDate() {
        String year = "" + TimeUtil.getYear();
        String month = TimeUtil.getMonth() + "";
        // Pads a one-digit month, so 3 becomes "03" and startTime reads year + "-03-01".
        if (month.length() == 1) {//默认当前月份
            month = "0" + month;
        }
        startTime = year + "-" + month + "-01";
        endTime = TimeUtil.getLastday(year, month);
        my_wallet_date.setText(year + "年" + month + "月");
        // Triggers the first fetch once the range is set.
        onRefresh();
    }

    /**
     * 日期选择
     */
    private void showDateChoice() {
        // Created on first use and shown again on later taps.
        if(null == yearMonthChoiceView){
            yearMonthChoiceView = new YearMonthChoiceView(context, this);
        }
        yearMonthChoiceView.show();
    }
    @Override
    public void onSure(String year, String month) {
        // Same padding and range building as getDate, applied to the picked year and month before
        // refetching from page 0.
        if (month.length() == 1) {
            month = "0" + month;
        }
        startTime = year + "-" + month + "-01";
        endTime = TimeUtil.getLastday(year, month);
        my_wallet_date.setText(year + "年" + month + "月");
        onRefresh();
    }

    /**.
     * 状态
     */
    private void showBottomDialog() {
        // Each choice sets the filter and its label, then refreshes from page 0. The cancel item
        // passes no listener.
        new BottomMenuDialog.BottomMenuBuilder()
                .addItem("全部", view -> {
                    state = "";
                    my_wallet_state.setText("全部");
                    onRefresh();
                })
                .addItem("正常", view -> {
                    state = "0";
                    my_wallet_state.setText("正常");
                    onRefresh();
                })
                .addItem("异常", view -> {
                    state = "1";
                    my_wallet_state.setText("异常");
                    onRefresh();
                })
                .addItem("取消", null)
                .build()
                .show(getSupportFragmentManager());
    }

    /**
     * 获取数据
     */
    private void getWalletData() {
        isLoadEnd = false;
        // Captured by both callbacks below, so a response arriving after a newer request has
        // started is discarded.
        final int seq = ++requestSeq;
        RequestParams params = new RequestParams();
        params.put("UserId", YMDUtils.getUserId());
        params.put("State", state);
        params.put("pageindex", pageIndex + "");
        // Fixed page size; together with countNum it decides when the bottom-scroll handler stops
        // loading.
        params.put("pagesize", "20");//每页条数
        params.put("BeginDate", startTime);//开始之间查询
        params.put("EndDate", endTime);//结束时间查询
        params.put("datatype", "json");
        params.put("sqlname", "return_Order_OrderMicCoin_ByApp");
        RequestCenter.baseApi(params, new DisposeDataListener() {

            @Override
            public void onSuccess(String json) {
                // Stale response: a newer query has replaced this one, and that request will call
                // onLoadEnd.
                if (seq != requestSeq) return;
                JSONObject obj = JSONObject.parseObject(json);
                // ResponseNum 1 means success. Any other value shows the server's Message and is
                // treated as a failure below.
                if (obj.getIntValue("ResponseNum") == 1) {
                    // A non-empty Table1 (the record rows) selects the data branch; otherwise the
                    // empty branch runs.
                    if (!YMDUtils.isEmpty(obj.getString("Table1"))) {//有数据
                        // A first page starts a new list; later pages append to the existing one.
                        if (pageIndex == 0) {
                            datas = new JSONArray();
                        }
                        JSONArray array = obj.getJSONArray("Table");
                        if (array != null && array.size() > 0) {
                            // The first Table row carries the summary figures. An empty AllMicoin
                            // is shown as "0.00".
                            JSONObject tableObj = array.getJSONObject(0);
                            String AllMicoin=tableObj.getString("AllMicoin");
                            if (YMDUtils.isEmpty(AllMicoin)){
                                AllMicoin="0.00";
                            }
                            tip1_text.setText(AllMicoin);
                            tip2_text.setText(tableObj.getString("supplemented"));
                            tip3_text.setText(tableObj.getString("deductible"));
                            // Total is base plus supplemented minus deductible. For example, 10 +
                            // 2.5 - 1 gives 11.5, shown as "11.50".
                            double total=tableObj.getDoubleValue("AllMicoin")+tableObj.getDoubleValue("supplemented")-tableObj.getDoubleValue("deductible");
                            //保留2位小数且DecimalFormat，可以自动四舍五入
                            DecimalFormat df = new DecimalFormat("0.00");
                            my_wallet_total.setText(df.format(total));
                        } else {
                            my_wallet_total.setText("0.00");
                        }

                        JSONArray newArray = obj.getJSONArray("Table1");
                        for (int i = 0; i < newArray.size(); i++) {
                            datas.add(newArray.getJSONObject(i));
                        }
                        // Table2's first row holds the total row count used for paging.
                        countNum = obj.getJSONArray("Table2").getJSONObject(0).getIntValue("rows");
                        if (datas.size() > 0) {//有数据
                            custom_refresh_view_rv.setVisibility(View.VISIBLE);
                            custom_refresh_view_no_data.setVisibility(View.GONE);
                        }else{
                            custom_refresh_view_rv.setVisibility(View.GONE);
                            custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(datas);
                    } else {//没有数据
                        // Only a first page clears the list and zeroes the figures; an empty later
                        // page leaves datas and countNum as they were.
                        if (pageIndex == 0) {
                            datas = new JSONArray();
                            countNum = 0;
                            adapter.setDatas(datas);
                            tip1_text.setText("0.00");
                            tip2_text.setText("0.00");
                            tip3_text.setText("0.00");
                            my_wallet_total.setText("0.00");
                        }
                        custom_refresh_view_rv.setVisibility(View.GONE);
                        custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                    }

                } else {
                    ToastUtil.showToast(context, obj.getString("Message"));
                }
                // Passes false when ResponseNum is not 1, so a rejected page request is rolled
                // back like a network failure.
                onLoadEnd(obj.getIntValue("ResponseNum") == 1);
            }

            @Override
            public void onFailure(OkHttpException e) {
                if (seq != requestSeq) return;
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
                // Releases the spinner and scroll guard even though nothing was loaded.
                onLoadEnd(false);
            }
        });

    }

    /**
     * Runs after every response to the latest request, success or not, so the scroll guard and the spinner are always
     * released.
     */
    private void onLoadEnd(boolean isSuccess) {
        if (custom_refresh_view_sr.isRefreshing()) {
            custom_refresh_view_sr.setRefreshing(false);
        }
        isLoadEnd = true;
        if (!isSuccess) {
            // Undoes the increment made before a page load. If page 2 fails, pageIndex returns to
            // 1, so the next bottom scroll asks for page 2 again.
            if (pageIndex > 0) pageIndex--;
        }
        custom_refresh_view_load_more.setVisibility(View.GONE);
    }

    /**
     * 获取权限
     */
    private void getPermissions() {
        RequestParams params = new RequestParams();
        params.put("UserId", YMDUtils.getUserId());
        params.put("datatype", "json");
        params.put("sqlname", "return_Order_OrderMicCoin_ByApp");
        RequestCenter.baseApi(params, new DisposeDataListener() {

            @Override
            public void onSuccess(String json) {
                JSONObject obj = JSONObject.parseObject(json);
                if (obj.getIntValue("ResponseNum") != 1) {
                    my_wallet_bar.getRightView().setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                my_wallet_bar.getRightView().setVisibility(View.GONE);
            }
        });

    }
}
