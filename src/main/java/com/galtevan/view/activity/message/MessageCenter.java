/*
 * Shows a paged list of notices with pull-to-refresh and load-more on scroll. onRefresh resets
 * pageIndex to 0, and getMessage fetches ten items per page. Page 0 replaces the list, later pages
 * are appended, and the server's count decides whether more remain. isLoadEnd is false while a
 * request is in flight, so the scroll listener never starts a second one, and onLoadEnd clears
 * both indicators when any request ends. Tapping an item opens NoticeActivity with that item's
 * JSON.
 */
package com.galtevan.view.activity.message;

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
import com.galtevan.adapter.MessageAdapter;
import com.galtevan.adapter.OnClickItemListener;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.recycler.OnRcvScrollListener;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;

public class MessageCenter extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnClickItemListener {

    private NavigationBarView message_center_bar;

    private SwipeRefreshLayout custom_refresh_view_sr;
    private RecyclerView custom_refresh_view_rv;
    private LinearLayout custom_refresh_view_no_data;
    private LinearLayout custom_refresh_view_load_more;

    private MessageAdapter adapter;
    /**
     * Zero-based page number sent to the server. onLoadEnd steps it back when a load after page 0
     * reports no success.
     */
    private int pageIndex = 0;
    /**
     * Total item count reported by the server. It is compared with the list size to decide whether
     * another page exists.
     */
    private int countNum = 0;
    /**
     * True when no request is running. getMessage sets it false and onLoadEnd sets it back.
     */
    private boolean isLoadEnd = true;
    private JSONArray datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        initView();
        onRefresh();
    }

    private void initView() {
        message_center_bar = findViewById(R.id.message_center_bar);
        message_center_bar.setTitle("消息中心");
        message_center_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        custom_refresh_view_sr = findViewById(R.id.custom_refresh_view_sr);
        custom_refresh_view_sr.setColorSchemeResources(R.color.colorSystem, R.color.colorSystem);
        custom_refresh_view_sr.setOnRefreshListener(this);
        custom_refresh_view_rv = findViewById(R.id.custom_refresh_view_rv);
        custom_refresh_view_rv.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with no data; each response hands the list in through setDatas.
        adapter = new MessageAdapter(datas, context);
        adapter.setListener(this);
        custom_refresh_view_rv.setAdapter(adapter);
        custom_refresh_view_rv.setOnScrollListener(new OnRcvScrollListener() {
            // Asks for the next page only when no load is running and fewer items are held than
            // the total. With a count of 25, pages 0, 1 and 2 bring 10, 20 and 25 items; after
            // that 25 < 25 is false and scrolling loads nothing more.
            @Override
            public void onBottom() {
                if (!isLoadEnd) {
                    return;
                }
                if (datas.size() < countNum) {
                    custom_refresh_view_load_more.setVisibility(View.VISIBLE);
                    pageIndex++;
                    getMessage();
                }
            }
        });
        custom_refresh_view_no_data = findViewById(R.id.custom_refresh_view_no_data);
        custom_refresh_view_load_more = findViewById(R.id.custom_refresh_view_load_more);
    }

    @Override
    public void clickItem(int position) {
        // Passes the whole item as a JSON string, so NoticeActivity gets its data without another
        // request.
        startActivity(new Intent(this, NoticeActivity.class).putExtra("notice", datas.getJSONObject(position).toString()));
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        custom_refresh_view_sr.setRefreshing(true);
        getMessage();
    }

    private void getMessage() {
        isLoadEnd = false;
        RequestParams params = new RequestParams();
        params.put("Login_ProjectId", "1");
        params.put("pageindex", "" + pageIndex);
        params.put("pagesize", "10");
        params.put("datatype", "json");
        params.put("sqlname", "page_OA_NoticeApp");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject resObj = JSONObject.parseObject(responseObj);
                // Page 0 replaces the held list, which is how a refresh drops stale items; later
                // pages append.
                if (pageIndex == 0) {
                    datas = resObj.getJSONArray("data");
                } else {
                    datas.addAll(resObj.getJSONArray("data"));
                }
                adapter.setDatas(datas);
                // The count field is read as a string and parsed, so the response must carry a
                // numeric count.
                countNum = Integer.valueOf(resObj.getString("count"));
                // Holding fewer items than the count reports success. A full list reports false,
                // so onLoadEnd also steps pageIndex back when the last page arrives.
                if (datas != null && datas.size() < Integer.valueOf(resObj.getString("count"))) {
                    onLoadEnd(true);
                } else {
                    onLoadEnd(false);
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                onLoadEnd(false);
            }
        });
    }

    /**
     * Sends the staff phone as UserId and only updates countNum from the Count field, leaving the
     * list untouched.
     */
    private void getMessage2() {
        isLoadEnd = false;
        RequestParams params = new RequestParams();
        params.put("UserId", YMDUtils.getStaffPhone());
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "10");
        params.put("sqlname", "page_OA_NoticeApp");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject object = JSONObject.parseObject(responseObj);
                countNum = object.getIntValue("Count");
                onLoadEnd(true);
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                onLoadEnd(false);
            }
        });
    }

    /**
     * Turns off the refresh spinner, marks loading as finished and hides the load-more footer. On
     * failure after page 0 the index is decremented, so the next scroll to the bottom asks for the
     * same page again.
     */
    private void onLoadEnd(boolean isSuccess) {
        if (custom_refresh_view_sr.isRefreshing()) {
            custom_refresh_view_sr.setRefreshing(false);
        }
        isLoadEnd = true;
        if (!isSuccess && pageIndex > 0) {
            pageIndex--;
        }
        custom_refresh_view_load_more.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Sets result code 10002, with the launching intent, as this screen is destroyed.
        MessageCenter.this.setResult(10002, getIntent());
        super.onDestroy();
    }
}
