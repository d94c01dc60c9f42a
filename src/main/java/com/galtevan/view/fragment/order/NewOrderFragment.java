/*
 * Shows one scrolling list of the current user's orders: share records waiting to be accepted or
 * rejected, followed by grab orders fetched page by page. A load starts with the share-record
 * request. Its success resets grab paging to page 1 and chains into the grab request, whose reply
 * goes to createdDatas to rebuild or extend the adapter rows. The scroll listener, the grab
 * request and onLoadEnd share the paging state (pageIndex, countNum, grabShown, isLoadEnd), so a
 * new page is requested only after the previous grab reply has been handled. Accepting or
 * rejecting a share row goes through a confirm dialog and a server update, then a full reload.
 */
package com.galtevan.view.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.adapter.DeHaveMasterOrderAdapter;
import com.galtevan.adapter.OnClickItemListener;
import com.galtevan.base.BaseFragment;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.order.OrderGrabOfferDetailsActivity;
import com.galtevan.view.fragment.OrderFragment;
import com.galtevan.widget.dialog.DoubleButtonDialogBuilder;
import com.galtevan.widget.loading.Loading;
import com.galtevan.widget.recycler.OnRcvScrollListener;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

/**
 * The fragment is its own pull-to-refresh listener, row-click listener and accept/reject listener
 * for the adapter, so every user action ends up in one of the methods below.
 */
public class NewOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,OnClickItemListener,DeHaveMasterOrderAdapter.OnResendAdapterListener{
    private View mContentView;
    private SwipeRefreshLayout custom_refresh_view_sr;
    private TextView refresh;
    private RecyclerView custom_refresh_view_rv;
    private DeHaveMasterOrderAdapter adapter;
    /**
     * Rows handed to the adapter. After a refresh it holds all share records first, then the grab
     * rows that pass the Money filter; later pages only append grab rows.
     */
    private JSONArray datas;
    private JSONArray confirmDatas,grabDatas,deliverdatas;
    private LinearLayout custom_refresh_view_no_data,custom_refresh_view_load_more;
    /**
     * 1-based page of the grab list. It is raised before a bottom load and lowered again if that
     * load fails, so the same page is asked for next time.
     */
    private int pageIndex = 1;
    /**
     * Total grab rows reported by the server in Table1[0].Counts. It is updated only by a
     * successful grab reply.
     */
    private int countNum = 0;
    /**
     * Counts TypeId 0 grab rows left out of the list because their Money is positive. It is reset
     * to 0 when a page-1 grab reply succeeds.
     */
    private int minusCount = 0;
    // grab rows already placed in datas; a later page adds only the rows after them
    private int grabShown = 0;
    /**
     * False from the moment a grab request is sent until onLoadEnd handles its reply, which blocks
     * a second bottom load while one is in flight.
     */
    private boolean isLoadEnd = true;
    private OrderFragment orderFragment;
    /**
     * Parent fragment whose getBanner is called on pull-to-refresh. onRefresh uses it with no null
     * check, so it must be set before a refresh happens.
     */
    public void setOrderFragment(OrderFragment o){
        this.orderFragment  = o;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_order_item, container,false);
        initView();
        // The spinner is shown before the first request; onLoadEnd turns it off on success and on
        // failure.
        custom_refresh_view_sr.setRefreshing(true);
        getConfirmOrderList();
        return mContentView;
    }

    private void initView(){
        custom_refresh_view_sr = (SwipeRefreshLayout) mContentView.findViewById(R.id.custom_refresh_view_sr);
        refresh = (TextView) mContentView.findViewById(R.id.refresh);
        //设置进度动画颜色
        custom_refresh_view_sr.setColorSchemeResources(R.color.colorSystem, R.color.colorSystem);
        //绑定刷新事件
        custom_refresh_view_sr.setOnRefreshListener(this);
        //获取RecyclerView
        custom_refresh_view_rv = (RecyclerView) mContentView.findViewById(R.id.custom_refresh_view_rv);
        //创建管理器
        custom_refresh_view_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // datas is still null at this point; real rows reach the adapter later through setDatas in
        // createdDatas.
        adapter = new DeHaveMasterOrderAdapter(datas, context);
        adapter.setOnClickItemListener(this);
        adapter.setListener(this);
        custom_refresh_view_rv.setAdapter(adapter);
        custom_refresh_view_rv.setOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                if(!isLoadEnd){
                    return;
                }
                // Loads another page only while fewer grab rows are held than the server total;
                // grabDatas also keeps the rows hidden as priced.
                if (grabDatas.size() < countNum){
                    // Example: with countNum 45 and 20 rows held, this asks for page 2; if that
                    // fails, onLoadEnd moves pageIndex back to 1, so the next bottom scroll asks
                    // for page 2 again.
                    custom_refresh_view_load_more.setVisibility(View.VISIBLE);
                    pageIndex = pageIndex + 1;
                    getGrabOrderList();
                }
            }
        });
        //刷新点击
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads both lists but, unlike onRefresh, neither shows the spinner nor calls
                // getBanner.
                getConfirmOrderList();
            }
        });
        custom_refresh_view_no_data = (LinearLayout) mContentView.findViewById(R.id.custom_refresh_view_no_data);
        custom_refresh_view_load_more = (LinearLayout) mContentView.findViewById(R.id.custom_refresh_view_load_more);
    }

    @Override
    public void clickItem(int position) {
        JSONObject obj = datas.getJSONObject(position);
        int typeId = obj.getIntValue("TypeId");
        // Only TypeId 0 and 1 open the detail screen, and the isGrab extra tells it which of the
        // two it is; any other TypeId does nothing. Request code 10001 is matched in
        // onActivityResult.
        switch (typeId){
            case 0:
                //确认的
                startActivityForResult(new Intent(context,OrderGrabOfferDetailsActivity.class)
                        .putExtra("orderSourceId",obj.getString("OrderSourceId"))
                        .putExtra("orderId",obj.getString("Id"))
                        .putExtra("readId", obj.getString("ReadId"))
                        .putExtra("isGrab",false),10001);

                break;
            case 1:
                //抢单未抢
                startActivityForResult(new Intent(context,OrderGrabOfferDetailsActivity.class)
                        .putExtra("orderSourceId",obj.getString("OrderSourceId"))
                        .putExtra("orderId",obj.getString("Id"))
                        .putExtra("readId", obj.getString("ReadId"))
                        .putExtra("isGrab",true),10001);

                break;
        }
    }

    /**
     *  按钮点击事件
     * @param position
     * @param isAccept 是否是接受 反之就是拒绝
     */
    @Override
    public void clickBtn(int position, boolean isAccept) {
        // The dialog text names the row's OrderNumberORIsellNumber. Only the sure button sends the
        // update; cancel just closes the dialog.
        String title = "";
        String sureSt = "";
        String cancelSt = "再想想";
        if (isAccept){
            title = "接受 " +datas.getJSONObject(position).getString("OrderNumberORIsellNumber") + " 订单？";
            sureSt = "接受订单";
        }else {
            title = "拒绝 " +datas.getJSONObject(position).getString("OrderNumberORIsellNumber") + " 订单？拒绝后您将不能再次接受此订单的改派。";
            sureSt = "拒绝订单";
        }
        new DoubleButtonDialogBuilder(context)
                .title("提示")
                .message(title)
                .sureText(sureSt)
                .setSureOnClickListener(
                        view -> reSendOrder(position,isAccept)
                )
                .cancelText(cancelSt)
                .setCancelOnClickListener(
                        view -> {
                        }
                )
                .build()
                .show();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        orderFragment.getBanner();
        custom_refresh_view_sr.setRefreshing(true);
        getConfirmOrderList();
    }

    /**
     *  获取需要确认订单
     */
    private void getConfirmOrderList() {
        RequestParams params = new RequestParams();
        params.put("pagesize", "20");
        // Share records are fetched as a single page of at most 20 rows from index 0 and are never
        // paged further.
        params.put("pageindex", "0");
        params.put("UserId", YMDUtils.getUserId());
        params.put("datatype","json");
        params.put("sqlname", "page_Order_ReceivedShare_Record");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String res) {
                JSONObject obj = JSONObject.parseObject(res);
                try {
                    // A missing or unparsable data field leaves confirmDatas as it was;
                    // createdDatas later turns a null into an empty array.
                    confirmDatas = obj.getJSONArray("data");
                }catch (Exception e){

                }
                // Every share-record load restarts grab paging, so the grab reply that follows
                // rebuilds the whole list through createdDatas(true).
                pageIndex = 1;
                getGrabOrderList();
            }

            @Override
            public void onFailure(OkHttpException e) {
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
                // With isRefresh true, onLoadEnd only stops the spinner, because no grab request
                // was started and paging state must stay as it is.
                onLoadEnd(false,true);
            }
        });
    }

    /**
     *  获取抢单的列表
     */
    private void getGrabOrderList() {
        isLoadEnd = false;
        RequestParams params = new RequestParams();
        params.put("UserId", YMDUtils.getUserId());
        params.put("MainArea", YMDUtils.getValue("AreaName"));
        params.put("CityName", YMDUtils.getValue("CityName"));
        params.put("PageIndex", pageIndex + "");
        params.put("datatype","json");
        params.put("sqlname", "return_Order_Push_Message_APP");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String res) {
                JSONObject obj = JSONObject.parseObject(res);
                //ResponseNum - 返回，个数
                // Message 错误信息
                //ResultObj - 返回值，一般为成功的数据
                if (obj.getIntValue("ResponseNum") == 1){
                    // Page 1 replaces grabDatas and later pages append to it. grabDatas therefore
                    // holds every grab row fetched since the last refresh, including the rows
                    // createdDatas hides.
                    if (pageIndex == 1) {
                        grabDatas = obj.getJSONArray("Table");
                        minusCount = 0;
                    }else {
                        JSONArray list = obj.getJSONArray("Table");
                        for (int i = 0; i < list.size(); i++) {
                            grabDatas.add(list.getJSONObject(i));
                        }
                    }

                    countNum = obj.getJSONArray("Table1").getJSONObject(0).getIntValue("Counts");
                }else {
                    ToastUtil.showToast(context, obj.getString("Message"));
                }
                // Rows are rebuilt even when ResponseNum is not 1, so the list and the empty view
                // match whatever data is currently held.
                if (pageIndex == 1) {
                    createdDatas(true);
                }else {
                    createdDatas(false);
                }

                onLoadEnd(obj.getIntValue("ResponseNum") == 1,false);
            }

            @Override
            public void onFailure(OkHttpException e) {
                // On a network failure the rows held so far are still rendered, for example the
                // share records after a refresh, before onLoadEnd rolls paging back.
                if (pageIndex == 1) {
                    createdDatas(true);
                }else {
                    createdDatas(false);
                }
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
                onLoadEnd(false,false);
            }
        });
    }

    /**
     * 获取派单列表
     * @param type
     */
    public void getOrderDeliverList(int type) {
        RequestParams params = new RequestParams();
        params.put("staffid", YMDUtils.getStaffId());
        params.put("datatype","json");
        params.put("sqlname", "select_dispatchingmaster");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String res) {
                JSONObject obj = JSONObject.parseObject(res);
                if (obj.getIntValue("ResponseNum") == 1){

                    // deliverdatas is replaced only when ResultObj is non-empty; otherwise the
                    // previous list stays.
                    if ( !YMDUtils.isEmpty(obj.getString("ResultObj"))){
                        deliverdatas = obj.getJSONArray("ResultObj");
                    }

                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
                // Failure also goes through onLoadEnd, which stops the spinner, sets isLoadEnd
                // back to true and may lower pageIndex.
                onLoadEnd(false,false);
            }
        });
    }

    /**
     *  生成数据
     * @param isRefresh
     */
    private void createdDatas(boolean isRefresh) {
        if (isRefresh){
            datas = new JSONArray();
            if (confirmDatas == null){
                confirmDatas = new JSONArray();
            }
            for (int i = 0; i < confirmDatas.size(); i++) {
                JSONObject obj = confirmDatas.getJSONObject(i);
                // w_isConfirm true marks a share row for the adapter; every row, share or grab,
                // gets deliver false.
                obj.put("w_isConfirm",true);
                obj.put("deliver",false);
                datas.add(obj);
            }
        }
        if (datas == null){
            datas = new JSONArray();
        }
        if (grabDatas == null){
            grabDatas = new JSONArray();
        }
        // On refresh every grab row is walked; on a later page only the rows after grabShown.
        // Example: with grabShown 20 and 20 rows appended, grabDatas has 40, so j runs from 20 to
        // 39 and grabShown becomes 40.
        for (int j = isRefresh ? 0 : grabShown; j < grabDatas.size(); j++) {
            JSONObject obj2 = grabDatas.getJSONObject(j);
            if (obj2.getIntValue("TypeId") == 0){
                // TypeId 0 rows with a positive Money are skipped and counted in minusCount. Rows
                // with empty Money, or Money of 0 or less, are shown, as are rows of every other
                // TypeId.
                if (!YMDUtils.isEmpty(obj2.getString("Money")) && obj2.getDouble("Money") > 0){
                    minusCount ++;
                }else {
                    obj2.put("w_isConfirm",false);
                    obj2.put("deliver",false);
                    datas.add(obj2);
                }
            }else {
                obj2.put("w_isConfirm",false);
                obj2.put("deliver",false);
                datas.add(obj2);
            }
        }
        grabShown = grabDatas.size();
        adapter.setDatas(datas);

        // The recycler and the no-data view are toggled together, so exactly one of them is
        // visible.
        if (datas.size() > 0){
            custom_refresh_view_rv.setVisibility(View.VISIBLE);
            custom_refresh_view_no_data.setVisibility(View.GONE);
        }else {
            custom_refresh_view_rv.setVisibility(View.GONE);
            custom_refresh_view_no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     *  刷新关闭接口
     */
    private void onLoadEnd(boolean isSuccess,boolean isRefresh) {
        if (custom_refresh_view_sr.isRefreshing()) {
            custom_refresh_view_sr.setRefreshing(false);
        }
        // A failed share-record load leaves isLoadEnd, pageIndex and the load-more row untouched.
        if (isRefresh){
            return;
        }
        isLoadEnd = true;
        if(!isSuccess) {
            // A failed page is handed back so the next bottom scroll asks for it again; page 1 is
            // never lowered.
            if (pageIndex > 1) {
                pageIndex = pageIndex - 1;
            }
        }
        custom_refresh_view_load_more.setVisibility(View.GONE);
    }

    /**
     *  是否接受 true 接受 false 拒绝
     * @param position
     */
    private void reSendOrder(int position,boolean isAccept) {
        Loading.showLoading(context);
        RequestParams params = new RequestParams();
        // ShareId and ORDER_ID are read from whatever row sits at position in datas when the
        // dialog button is pressed.
        params.put("Id", datas.getJSONObject(position).getString("ShareId"));
        params.put("OrderId", datas.getJSONObject(position).getString("ORDER_ID"));
        params.put("datatype","json");
        // Accept and reject differ only in the query name sent; both use the same Id and OrderId.
        if (isAccept) {
            params.put("sqlname", "update_Order_Share_Record_ByState2");
        }else {
            params.put("sqlname", "update_Order_Share_Record_ByState1");
        }
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String res) {
                Loading.stopLoading();
                JSONObject obj = JSONObject.parseObject(res);
                //ResponseNum - 返回，个数
                // Message 错误信息
                //ResultObj - 返回值，一般为成功的数据
                if (obj.getIntValue("ResponseNum") == 1){
                    // A successful update reloads the banner, the share records and grab page 1,
                    // replacing all rows.
                    onRefresh();
                    if (isAccept) {
                        Toast.makeText(getContext(), "已接受,请在待开始中查看", Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(getContext(), "已拒绝", Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(getContext(), obj.getString("Message"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
                // The loading overlay is closed on both outcomes, but only success triggers a
                // reload.
                Loading.stopLoading();
            }
        });
    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //推送进入详情，返回刷新
        if (requestCode == 10001 && resultCode == 10002){
            onRefresh();
        }
    }
}
