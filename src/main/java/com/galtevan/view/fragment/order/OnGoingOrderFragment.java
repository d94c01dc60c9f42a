/*
 * Shows the staff member's in-progress orders in a pull-to-refresh list and mirrors their count on
 * a badge owned by the parent OrderFragment. Every refresh swaps datas for a new empty array,
 * hands it to the adapter, and requests orders with status ids 8 and 20. Each returned order is
 * tagged as non-dispatch and appended to the list. A response that arrives after a newer refresh
 * is dropped by comparing the array it captured with the current field. Tapping a row opens a
 * details screen for a result, and a result code of 10002 triggers another refresh.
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
import com.galtevan.view.activity.order.OrderDeliverDetailsActivity;
import com.galtevan.view.activity.order.OrderOnGoingDetailsActivity;
import com.galtevan.view.fragment.OrderFragment;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

/**
 * 订单
 */
public class OnGoingOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnClickItemListener {
    /**
     * Root view inflated in onCreateView; initView finds every child view through it, so it must
     * be set before initView runs.
     */
    private View mContentView;

    private RecyclerView custom_refresh_view_rv;
    private SwipeRefreshLayout custom_refresh_view_sr;

    /**
     * Built once in initView; refreshes replace its rows through setDatas rather than creating a
     * new adapter.
     */
    private HaveMasterOrderAdapter adapter;

    /**
     * Parent fragment whose badge view shows the count. The success paths use it without a null
     * check, so setOrderFragment has to run before any response arrives.
     */
    private OrderFragment orderFragment;

    /**
     * The list currently on screen. Each refresh replaces this reference, and getOrderList
     * compares against it to tell its own response from a stale one.
     */
    private JSONArray datas;

    private LinearLayout custom_refresh_view_no_data;
    private TextView refresh;


    public void setOrderFragment(OrderFragment orderFragment) {
        this.orderFragment = orderFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView needs mContentView, and onRefresh needs the views initView finds, so this order
        // must hold; the first load starts as soon as the view is created.
        mContentView = inflater.inflate(R.layout.fragment_order_item, container, false);
        initView();
        onRefresh();
        return mContentView;
    }

    private void initView() {
        custom_refresh_view_sr = mContentView.findViewById(R.id.custom_refresh_view_sr);
        custom_refresh_view_sr.setColorSchemeResources(R.color.colorSystem, R.color.colorSystem);
        custom_refresh_view_sr.setOnRefreshListener(this);
        custom_refresh_view_rv = mContentView.findViewById(R.id.custom_refresh_view_rv);
        custom_refresh_view_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // datas is still null at this point; the onRefresh call that follows in onCreateView gives
        // the adapter an empty array straight away.
        adapter = new HaveMasterOrderAdapter(datas, context);
        adapter.setOnClickItemListener(this);
        custom_refresh_view_rv.setAdapter(adapter);
        custom_refresh_view_no_data = mContentView.findViewById(R.id.custom_refresh_view_no_data);
        refresh = mContentView.findViewById(R.id.refresh);
        // The retry text inside the empty-data view runs the same reload as a swipe.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The spinner is turned on in code so that first-load and retry-button refreshes show it
        // too; onLoadEnd turns it off.
        custom_refresh_view_sr.setRefreshing(true);
        // A new array rather than clear(): the old array stays with any request still in flight,
        // so that request's callback fails the identity check and cannot append into the new list.
        datas = new JSONArray();
        // Emptying the adapter now removes the old rows while the request runs.
        if (adapter != null)
            adapter.setDatas(datas);
        getOrderList(); //已接受
    }


    @Override
    public void clickItem(int position) {
        try {
            JSONObject jsonObject = datas.getJSONObject(position);
            if (jsonObject.getBoolean("deliver")) {
                startActivityForResult(new Intent(context, OrderDeliverDetailsActivity.class)
                        .putExtra("ordernumber", jsonObject.getString("ordernumber"))
                        .putExtra("jsonObject", jsonObject.toString())
                        , 10001);
            } else {
                String orderId = jsonObject.getString("OrderId");
                String orderStatusId = datas.getJSONObject(position).getString("OrderStatusId");
                startActivityForResult(new Intent(context, OrderOnGoingDetailsActivity.class)
                        .putExtra("orderId", orderId)
                        .putExtra("orderStatusId", orderStatusId), 10001);
            }
        } catch (Exception e) {
            onRefresh();
        }
    }


    /**
     * 进行中订单
     */
    public void getOrderList() {
        // Captures the array this request fills. Example: two quick swipes send two requests; if
        // the first response lands after the second swipe, its callbacks see target != datas and
        // return without touching the list.
        final JSONArray target = datas;
        RequestParams params = new RequestParams();
        params.put("MasterWorkerId", YMDUtils.getStaffId());//员工id
        // The listed orders are limited to status ids 8 and 20, sent as one comma-separated
        // string.
        params.put("OrderStatusId", "8,20");//订单状态Id
        params.put("datatype", "json");
        params.put("sqlname", "select_OrderInfo_Staff_new");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                if (target != datas)
                    return;
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                // ResponseNum 1 marks success. On any other value, the server's Message decides
                // between a silent empty view and a toast.
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    // An empty or absent ResultObj hides the badge and shows the empty view.
                    if (!YMDUtils.isEmpty(jsonObject.getString("ResultObj"))) {
                        JSONArray arrays = jsonObject.getJSONArray("ResultObj");
                        for (int n = 0; n < arrays.size(); n++) {
                            JSONObject jsonObject0 = arrays.getJSONObject(n);
                            // Tagged isReSend false and deliver false, so clickItem sends these
                            // orders to the ongoing-details screen.
                            jsonObject0.put("isReSend", false);
                            jsonObject0.put("deliver", false);
                            datas.add(jsonObject0);
                        }
                        // The count can still be zero when ResultObj is non-empty text holding an
                        // empty array. Example: three results give a badge reading 3 and show the
                        // list.
                        if (datas.size() > 0) {
                            orderFragment.getFragment_order_ongoing_order_count().setVisibility(View.VISIBLE);
                            orderFragment.getFragment_order_ongoing_order_count().setText("" + datas.size());
                            custom_refresh_view_rv.setVisibility(View.VISIBLE);
                            custom_refresh_view_no_data.setVisibility(View.GONE);
                        } else {
                            orderFragment.getFragment_order_ongoing_order_count().setVisibility(View.GONE);
                            custom_refresh_view_rv.setVisibility(View.GONE);
                            custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(datas);
                    } else {
                        orderFragment.getFragment_order_ongoing_order_count().setVisibility(View.GONE);
                        custom_refresh_view_rv.setVisibility(View.GONE);
                        custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    // That exact server message means no matching orders, so the list is emptied
                    // without a toast. Any other message is shown to the user and the rows are
                    // left as they were.
                    if (jsonObject.getString("Message").equals("未查询到数据或请求失败")) {
                        adapter.setDatas(new JSONArray());
                        custom_refresh_view_rv.setVisibility(View.GONE);
                        custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showToast(context, jsonObject.getString("Message"));
                    }
                    // The badge is hidden on every non-success response.
                    orderFragment.getFragment_order_ongoing_order_count().setVisibility(View.GONE);
                }
                onLoadEnd();
            }

            @Override
            public void onFailure(OkHttpException failuerObj) {
                if (target != datas)
                    return;
                // Unlike the success path, this one checks the parent and its badge for null
                // before hiding the badge.
                if (orderFragment != null && orderFragment.getFragment_order_ongoing_order_count() != null)
                    orderFragment.getFragment_order_ongoing_order_count().setVisibility(View.GONE);
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + failuerObj.getEmsg());
                onLoadEnd();
            }
        });
    }


    /**
     * Loads dispatch orders for the staff member and appends them to whatever datas holds when the
     * response arrives. Each entry is tagged deliver true, so clickItem opens the dispatch details
     * screen for it. An empty ResultObj only syncs the badge and views to the rows already
     * present.
     */
    public void getOrderDeliverList() {
        RequestParams params = new RequestParams();
        params.put("staffid", YMDUtils.getStaffId());
        params.put("datatype", "json");
        params.put("sqlname", "select_dispatchingmaster");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    if (YMDUtils.isEmpty(jsonObject.getString("ResultObj"))) {
                        if (datas.size() > 0) {
                            orderFragment.getFragment_order_ongoing_order_count().setVisibility(View.VISIBLE);
                            orderFragment.getFragment_order_ongoing_order_count().setText("" + datas.size());
                            custom_refresh_view_rv.setVisibility(View.VISIBLE);
                            custom_refresh_view_no_data.setVisibility(View.GONE);
                        }
                    } else {
                        JSONArray arrays = jsonObject.getJSONArray("ResultObj");
                        for (int n = 0; n < arrays.size(); n++) {
                            JSONObject jsonObject0 = arrays.getJSONObject(n);
                            jsonObject0.put("isReSend", false);
                            jsonObject0.put("deliver", true);
                            datas.add(jsonObject0);
                        }
                        if (datas.size() > 0) {
                            orderFragment.getFragment_order_ongoing_order_count().setVisibility(View.VISIBLE);
                            orderFragment.getFragment_order_ongoing_order_count().setText("" + datas.size());
                            custom_refresh_view_rv.setVisibility(View.VISIBLE);
                            custom_refresh_view_no_data.setVisibility(View.GONE);
                        } else {
                            orderFragment.getFragment_order_ongoing_order_count().setVisibility(View.GONE);
                            custom_refresh_view_rv.setVisibility(View.GONE);
                            custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(datas);
                    }
                } else {
                    // A non-success dispatch query keeps any orders already listed; the empty view
                    // and hidden badge appear only when datas is empty.
                    if (datas.size() > 0) {
                        orderFragment.getFragment_order_ongoing_order_count().setVisibility(View.VISIBLE);
                        orderFragment.getFragment_order_ongoing_order_count().setText("" + datas.size());
                        custom_refresh_view_rv.setVisibility(View.VISIBLE);
                        custom_refresh_view_no_data.setVisibility(View.GONE);
                    } else {
                        adapter.setDatas(new JSONArray());
                        custom_refresh_view_rv.setVisibility(View.GONE);
                        custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                        orderFragment.getFragment_order_ongoing_order_count().setVisibility(View.GONE);
                    }
                }
                onLoadEnd();
            }

            @Override
            public void onFailure(OkHttpException failuerObj) {
                if (orderFragment != null && orderFragment.getFragment_order_ongoing_order_count() != null)
                    orderFragment.getFragment_order_ongoing_order_count().setVisibility(View.GONE);
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + failuerObj.getEmsg());
                onLoadEnd();
            }
        });
    }

    /**
     * Stops the spinner. It is called at the end of every callback, and the isRefreshing check
     * means repeat calls change nothing.
     */
    private void onLoadEnd() {
        if (custom_refresh_view_sr != null && custom_refresh_view_sr.isRefreshing()) {
            custom_refresh_view_sr.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the request code clickItem uses, and 10002 is the result a details screen must
        // return for the list to reload. Other results, including the cancelled result from a back
        // press, leave the list as it is.
        if (requestCode == 10001 && resultCode == 10002) {
            onRefresh();
        }
    }
}
