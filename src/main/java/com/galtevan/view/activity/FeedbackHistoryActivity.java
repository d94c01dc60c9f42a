/*
 * Shows the current staff member's feedback records in a pull-to-refresh list, fetched in one
 * unpaged request. onCreate builds the views and then calls onRefresh, which turns the spinner on
 * and calls getFeedbackList. The success callback replaces datas wholesale, switches between the
 * list and the no-data view, and hands the array to the adapter. Both callbacks stop the spinner.
 * A tapped row is marked as seen in the shared datas array and opens FeedbackDetailsActivity with
 * that row's Id.
 */
package com.galtevan.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.adapter.FeedBackAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.NavigationBarView;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

public class FeedbackHistoryActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, FeedBackAdapter.OnFeedBackAdapterListener {
    private NavigationBarView feedback_list_bar;
    private SwipeRefreshLayout custom_refresh_view_sr;
    private RecyclerView custom_refresh_view_rv;
    private LinearLayout custom_refresh_view_no_data;
    private LinearLayout custom_refresh_view_load_more;
    /**
     * Stays null until the first successful response. After that, each refresh replaces it with
     * the ResultObj array from the server. The adapter and clickItem index into this same array.
     */
    private JSONArray datas;
    private FeedBackAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_list);
        initView();
        // Calling onRefresh directly makes the first load show the spinner as well. initView has
        // to run first, because onRefresh uses custom_refresh_view_sr.
        onRefresh();
    }

    private void initView(){
        feedback_list_bar=(NavigationBarView)findViewById(R.id.feedback_list_bar);
        feedback_list_bar.setTitle("反馈记录");
        feedback_list_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        custom_refresh_view_sr=(SwipeRefreshLayout)findViewById(R.id.custom_refresh_view_sr);
        custom_refresh_view_sr.setColorSchemeResources(R.color.colorSystem,R.color.colorSystem);
        custom_refresh_view_sr.setOnRefreshListener(this);

        custom_refresh_view_rv=(RecyclerView)findViewById(R.id.custom_refresh_view_rv);
        custom_refresh_view_rv.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is built while datas is still null. Rows appear only after getFeedbackList
        // passes the array in through setDatas.
        adapter=new FeedBackAdapter(datas,context);
        adapter.setListener(this);
        custom_refresh_view_rv.setAdapter(adapter);
        custom_refresh_view_no_data=(LinearLayout) findViewById(R.id.custom_refresh_view_no_data);
        custom_refresh_view_load_more=(LinearLayout)findViewById(R.id.custom_refresh_view_load_more);
    }

    @Override
    public void onRefresh() {
        custom_refresh_view_sr.setRefreshing(true);
        getFeedbackList();
    }

    private void getFeedbackList() {
        RequestParams params = new RequestParams();
        params.put("StaffId", YMDUtils.getStaffId());
        params.put("datatype", "json");
        params.put("sqlname", "select_OA_CEO_Mailbox_StaffIdList");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                // A ResponseNum of 1 marks success. Any other value shows the server's Message as
                // a toast and leaves the current list and adapter data unchanged.
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    datas = jsonObject.getJSONArray("ResultObj");
                    // A missing or empty ResultObj hides the list and shows the no-data view. The
                    // adapter still receives that null or empty array on the next line.
                    if (datas != null && datas.size() > 0) {
                        custom_refresh_view_rv.setVisibility(View.VISIBLE);
                        custom_refresh_view_no_data.setVisibility(View.GONE);
                    } else {
                        custom_refresh_view_rv.setVisibility(View.GONE);
                        custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                    }
                    adapter.setDatas(datas);
                } else {
                    ToastUtil.showToast(context, jsonObject.getString("Message"));
                }
                // Runs after either branch, so the spinner stops whether or not the server
                // reported success.
                if (custom_refresh_view_sr.isRefreshing()) {
                    custom_refresh_view_sr.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                // A network failure shows no message. It only stops the spinner, so the previously
                // loaded list stays on screen.
                if (custom_refresh_view_sr.isRefreshing()) {
                    custom_refresh_view_sr.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void clickItem(int position) {
        // Sets the Issee flag to "1" in place on the row object, then pushes the array back to the
        // adapter so the row redraws as seen before the detail screen opens. The change is local
        // and is lost on the next refresh.
        datas.getJSONObject(position).put("Issee","1");
        adapter.setDatas(datas);
        startActivity(new Intent(context, FeedbackDetailsActivity.class)
                .putExtra("id", datas.getJSONObject(position).getString("Id")));
    }
}
