/*
 * Pages through the current user's growth-value log, 20 entries per request, under a header that
 * shows the level passed in the intent and links to RuleActivity. onRefresh resets to page 1. The
 * scroll listener asks for the next page while fewer rows are held than the server's count.
 * pageIndex, countNum and isLoadEnd are shared by the scroll listener, both request callbacks and
 * onLoadEnd. isLoadEnd is false while a request is in flight, which blocks further page loads. A
 * reply for a page that is no longer current is dropped, and onLoadEnd ends every other reply by
 * stopping the spinner, hiding the footer and, on failure, stepping the page back.
 */
package com.galtevan.view.activity;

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
import com.galtevan.adapter.GrowthValueAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.RuleActivity;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.recycler.OnRcvScrollListener;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

public class GrowthValueActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private NavigationBarView my_wallet_bar;
    private TextView number;
    private TextView chengzhangzhi;
    private SwipeRefreshLayout custom_refresh_view_sr;
    private RecyclerView custom_refresh_view_rv;
    private LinearLayout custom_refresh_view_no_data;
    private LinearLayout custom_refresh_view_load_more;

    private JSONArray datas;
    private GrowthValueAdapter adapter;

    /**
     * One-based page number. It is incremented before a next-page request and decremented by
     * onLoadEnd when that page fails to load.
     */
    private int pageIndex = 1;
    /**
     * Total number of records reported in the response's count field. It is compared with
     * datas.size() to decide whether another page exists.
     */
    private int countNum = 0;
    /**
     * True when no request is pending. getWalletData sets it to false and onLoadEnd sets it back
     * to true.
     */
    private boolean isLoadEnd = true;

    private int level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_details);
        initView();
        onRefresh();
    }

    private void initView() {
        // Defaults to 0 when the intent carries no level extra. The value is shown as-is in the
        // number field.
        level = getIntent().getIntExtra("level", 0);
        my_wallet_bar = (NavigationBarView) findViewById(R.id.my_wallet_bar);
        number = (TextView) findViewById(R.id.number);
        chengzhangzhi = (TextView) findViewById(R.id.chengzhangzhi);
        my_wallet_bar.setTitle("成长值详情");
        number.setText(String.valueOf(level));
        my_wallet_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        chengzhangzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GrowthValueActivity.this, RuleActivity.class);
                intent.putExtra("rule", true);
                startActivity(intent);
            }
        });

        custom_refresh_view_sr = (SwipeRefreshLayout) findViewById(R.id.custom_refresh_view_sr);
        custom_refresh_view_sr.setOnRefreshListener(this);
        custom_refresh_view_rv = (RecyclerView) findViewById(R.id.custom_refresh_view_rv);
        custom_refresh_view_rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new GrowthValueAdapter(datas, context);
        custom_refresh_view_rv.setAdapter(adapter);
        custom_refresh_view_rv.setOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                // While a request is pending, further bottom events are ignored, so pageIndex
                // cannot advance twice for one load.
                if (!isLoadEnd) {
                    return;
                }
                // For example, with countNum 45 and 40 rows after two pages, page 3 is requested.
                // Once all 45 rows are held, reaching the bottom does nothing.
                if (datas.size() < countNum) {
                    custom_refresh_view_load_more.setVisibility(View.VISIBLE);
                    pageIndex++;
                    getWalletData();
                }
            }
        });
        custom_refresh_view_no_data = (LinearLayout) findViewById(R.id.custom_refresh_view_no_data);
        custom_refresh_view_load_more = (LinearLayout) findViewById(R.id.custom_refresh_view_load_more);
    }

    @Override
    public void onRefresh() {
        // Resetting the page also makes any in-flight reply for a later page fail the requestPage
        // check, so that reply is discarded.
        pageIndex = 1;
        custom_refresh_view_sr.setRefreshing(true);
        getWalletData();
    }

    private void getWalletData() {
        // Cleared before the request goes out, so onBottom refuses another load until onLoadEnd
        // runs.
        isLoadEnd = false;
        RequestParams params = new RequestParams();
        params.put("userid", YMDUtils.getUserId());
        params.put("pageindex", "" + pageIndex);
        params.put("pagesize", "20");
        params.put("datatype", "json");
        params.put("sqlname", "page_System_Userinfo_Grade_Log");
        // Records which page this request was for, so each callback can tell whether it is still
        // current.
        final int requestPage = pageIndex;
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                // For example, page 3 is pending when the user pulls to refresh, setting pageIndex
                // back to 1. The page 3 reply returns here without calling onLoadEnd, leaving that
                // to the page 1 reply.
                if (requestPage != pageIndex) {
                    return;
                }
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                // The presence of "count" is taken as the success marker. Without it page 1 shows
                // the no-data view, and a later page is handled as a failed load.
                if (null != jsonObject.getString("count")) {
                    // Page 1 starts a fresh array and later pages append to it. This is also what
                    // first replaces the null datas.
                    if (pageIndex == 1) {
                        datas = new JSONArray();
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray != null) {
                        for (int j = 0; j < jsonArray.size(); j++) {
                            datas.add(jsonArray.getJSONObject(j));
                        }
                    }
                    countNum = Integer.valueOf(jsonObject.getString("count"));
                    if (datas.size() > 0) {
                        custom_refresh_view_rv.setVisibility(View.VISIBLE);
                        custom_refresh_view_no_data.setVisibility(View.GONE);
                    } else {
                        custom_refresh_view_rv.setVisibility(View.GONE);
                        custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                    }
                    adapter.setDatas(datas);
                } else if (pageIndex > 1) {
                    onLoadEnd(false);
                    return;
                } else {
                    // Page 1 with no count only toggles the views to the no-data state. datas and
                    // the adapter keep whatever they held before.
                    custom_refresh_view_rv.setVisibility(View.GONE);
                    custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                }
                // Reached on every success branch and on the page 1 no-count branch.
                onLoadEnd(true);
            }

            @Override
            public void onFailure(OkHttpException e) {
                if (requestPage != pageIndex) {
                    return;
                }
                // Shows a fixed network-error message with the exception's message appended, then
                // treats the load as failed.
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
                onLoadEnd(false);
            }
        });
    }

    /**
     * Called once for each reply that is still current. The rollback applies only above page 1.
     * For example, a failed page 3 sets pageIndex back to 2, while a failed page 1 leaves it at 1.
     */
    private void onLoadEnd(boolean success) {
        if (custom_refresh_view_sr.isRefreshing()) {
            custom_refresh_view_sr.setRefreshing(false);
        }
        isLoadEnd = true;
        if (!success) {
            if (pageIndex > 1) {
                pageIndex = pageIndex - 1;
            }
        }
        custom_refresh_view_load_more.setVisibility(View.GONE);
    }
}
