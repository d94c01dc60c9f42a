/*
 * Shows the staff member's orders awaiting confirmation as one pull-to-refresh list, built from
 * three server queries run one after another. A refresh first fetches page_Order_Share_Record
 * records, then orders with status ids 6 and 12, then dispatch orders, and each stage stores its
 * result in a field. The last stage calls createdDatas to merge the three results and update the
 * parent OrderFragment's badge. A network failure at any stage shows a toast, stops the spinner
 * and ends the chain, leaving the previous list on screen. Row taps open a details screen for a
 * result, and a result code of 10002 reloads the list.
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
import com.galtevan.view.activity.order.OrderWaitDetailsActivity;
import com.galtevan.view.fragment.OrderFragment;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

/**
 * 待确认订单
 */
public class WaitOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnClickItemListener {
    private View mContentView;

    private RecyclerView custom_refresh_view_rv;
    private SwipeRefreshLayout custom_refresh_view_sr;


    private HaveMasterOrderAdapter adapter;

    private OrderFragment orderFragment;

    /**
     * First-stage result, read from the response's data key. It is null when the key is absent,
     * and createdDatas replaces that with an empty array.
     */
    private JSONArray reSendDatas;

    /**
     * Second-stage result: orders with status ids 6 and 12, or an empty array on any non-success
     * response.
     */
    private JSONArray waitDatas;

    /**
     * Third-stage result: dispatch orders for the staff member.
     */
    private JSONArray deliverdatas;

    /**
     * Merged list shown by the adapter and indexed by clickItem. Only createdDatas rebuilds it, so
     * it stays null until the first chain completes.
     */
    private JSONArray datas;
    private LinearLayout custom_refresh_view_no_data;
    private TextView refresh;


    public void setOrderFragment(OrderFragment orderFragment) {
        this.orderFragment = orderFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        // datas is null until createdDatas first runs, so the adapter is given null here.
        adapter = new HaveMasterOrderAdapter(datas, context);
        adapter.setOnClickItemListener(this);
        custom_refresh_view_rv.setAdapter(adapter);
        custom_refresh_view_no_data = mContentView.findViewById(R.id.custom_refresh_view_no_data);
        refresh = mContentView.findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The current rows stay visible while the chain runs and are replaced only when all three
        // stages reach the network successfully.
        custom_refresh_view_sr.setRefreshing(true);
        getConfirmOrderList(); //待确认订单
    }


    @Override
    public void clickItem(int position) {
        // There is no exception handling here, so the position must index the merged datas. Its
        // order is resent records first, then dispatch orders, then waiting orders.
        JSONObject jsonObject = datas.getJSONObject(position);
        if (jsonObject.getBoolean("deliver")) {
            startActivityForResult(new Intent(context, OrderDeliverDetailsActivity.class)
                    .putExtra("ordernumber", jsonObject.getString("ordernumber"))
                    .putExtra("jsonObject", jsonObject.toString())
                    , 10001);
        } else {
            String orderId = datas.getJSONObject(position).getString("OrderId");
            String orderStatusId = datas.getJSONObject(position).getString("OrderStatusId");
            startActivityForResult(new Intent(context, OrderWaitDetailsActivity.class)
                    .putExtra("orderId", orderId)
                    .putExtra("orderStatusId", orderStatusId), 10001);
        }
    }


    //重新发送的订单列表
    private void getConfirmOrderList() {
        RequestParams params = new RequestParams();
        // Only the first page of 20 records is requested, so at most 20 resent entries reach the
        // list.
        params.put("pagesize", "20");
        params.put("pageindex", "0");
        params.put("UserId", YMDUtils.getUserId());
        params.put("datatype", "json");
        params.put("sqlname", "page_Order_Share_Record");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                reSendDatas = new JSONArray();
                // fastjson throws if data holds something other than an array; the catch then
                // falls back to an empty array so the chain still continues.
                try {
                    reSendDatas = jsonObject.getJSONArray("data");
                } catch (Exception e) {
                    reSendDatas = new JSONArray();
                }
                // Any response content continues the chain; only a network failure in onFailure
                // stops it.
                getOrderList();
            }

            @Override
            public void onFailure(OkHttpException failuerObj) {
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + failuerObj.getEmsg());
                onLoadEnd();
            }
        });
    }


    /**
     * 等待服务的订单
     */
    private void getOrderList() {
        RequestParams params = new RequestParams();
        params.put("MasterWorkerId", YMDUtils.getStaffId());//员工id
        params.put("OrderStatusId", "6,12");//订单状态Id
        params.put("datatype", "json");
        params.put("sqlname", "select_OrderInfo_Staff_new");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                // Reset first, so a non-success ResponseNum or an empty ResultObj yields no
                // waiting orders instead of the previous refresh's orders.
                waitDatas = new JSONArray();
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    if (!YMDUtils.isEmpty(jsonObject.getString("ResultObj"))) {
                        waitDatas = jsonObject.getJSONArray("ResultObj");
                    }
                }
                // Runs regardless of ResponseNum.
                getOrderDeliverList();
            }

            @Override
            public void onFailure(OkHttpException failuerObj) {
                // Only this stage's failure hides the wait badge; failures in the other stages
                // leave it as it was.
                if (orderFragment != null && orderFragment.getFragment_order_wait_order_count() != null)
                    orderFragment.getFragment_order_wait_order_count().setVisibility(View.GONE);
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + failuerObj.getEmsg());
                onLoadEnd();
            }
        });
    }

    /**
     * 派单的订单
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
                // Reset first for the same reason as waitDatas.
                deliverdatas = new JSONArray();
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    if (!YMDUtils.isEmpty(jsonObject.getString("ResultObj"))) {
                        deliverdatas = jsonObject.getJSONArray("ResultObj");
                    }
                }
                // createdDatas runs before onLoadEnd, so the new rows are in place when the
                // spinner stops.
                createdDatas();
                onLoadEnd();
            }

            @Override
            public void onFailure(OkHttpException failuerObj) {
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + failuerObj.getEmsg());
                onLoadEnd();
            }
        });
    }


    /**
     * Merges the three stage results into a new datas in a fixed order and sets the flags
     * clickItem reads. Example: 2 resent, 1 dispatch and 3 waiting records give positions 0-1
     * resent, 2 dispatch and 3-5 waiting, with a badge of 6.
     */
    private void createdDatas() {
        if (reSendDatas == null)
            reSendDatas = new JSONArray();
        if (waitDatas == null)
            waitDatas = new JSONArray();
        //重新发送的订单
        datas = new JSONArray();
        for (int i = 0; i < reSendDatas.size(); i++) {
            JSONObject jsonObject = reSendDatas.getJSONObject(i);
            // Resent records get isReSend true; no deliver key is set for them here.
            jsonObject.put("isReSend", true);
            datas.add(jsonObject);
        }
        //派单的订单
        if (deliverdatas == null)
            deliverdatas = new JSONArray();
        for (int i = 0; i < deliverdatas.size(); i++) {
            JSONObject jsonObject = deliverdatas.getJSONObject(i);
            // Dispatch entries are marked deliver true, so clickItem opens the dispatch details
            // screen with their ordernumber.
            jsonObject.put("deliver", true);
            jsonObject.put("isReSend", false);
            datas.add(jsonObject);
        }

        //等待服务的订单
        for (int i = 0; i < waitDatas.size(); i++) {
            JSONObject jsonObject0 = waitDatas.getJSONObject(i);
            // Waiting orders get both flags false and open OrderWaitDetailsActivity with their
            // OrderId and OrderStatusId.
            jsonObject0.put("isReSend", false);
            jsonObject0.put("deliver", false);
            datas.add(jsonObject0);
        }
        adapter.setDatas(datas);
        // The badge and the choice between the list and the empty view follow the merged total.
        if (datas.size() > 0) {
            orderFragment.getFragment_order_wait_order_count().setVisibility(View.VISIBLE);
            orderFragment.getFragment_order_wait_order_count().setText("" + datas.size());
            custom_refresh_view_rv.setVisibility(View.VISIBLE);
            custom_refresh_view_no_data.setVisibility(View.GONE);
        } else {
            orderFragment.getFragment_order_wait_order_count().setVisibility(View.GONE);
            custom_refresh_view_rv.setVisibility(View.GONE);
            custom_refresh_view_no_data.setVisibility(View.VISIBLE);
        }
    }

    private void onLoadEnd() {
        if (custom_refresh_view_sr != null && custom_refresh_view_sr.isRefreshing()) {
            custom_refresh_view_sr.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses the same request code as clickItem; a result of 10002 from a details screen reruns
        // the whole three-stage chain.
        if (requestCode == 10001 && resultCode == 10002) {
            onRefresh();
        }
    }
}
