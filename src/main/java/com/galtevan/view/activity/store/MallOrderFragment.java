/*
 * Shows one status-filtered, paged list of the user's orders with pull-to-refresh and load-more at
 * the bottom. Rows of each page are grouped into JSONArrays of consecutive rows that share an
 * OrderNumber, and the groups gathered so far are kept in datas and handed to
 * MallOrderListAdapter. loadSeq drops answers from superseded requests, and isLoadEnd blocks a
 * second load-more while one is running. Tapping an order calls getOrderState; its success posts a
 * String on RxBus, and subscribe02 in every registered fragment then reloads from page one.
 */
package com.galtevan.view.activity.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.galtevan.R;
import com.galtevan.adapter.MallOrderListAdapter;
import com.galtevan.base.BaseFragment;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.recycler.OnRcvScrollListener;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MallOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout custom_refresh_view_sr;
    private RecyclerView custom_refresh_view_rv;
    private LinearLayout custom_refresh_view_no_data;
    private LinearLayout custom_refresh_view_load_more;
    private View mContentView;
    /**
     * One JSONArray per order group; it is null until the first non-empty page arrives, and page 1
     * replaces it with a new list.
     */
    private List<JSONArray> datas;
    /**
     * One-based page number sent as PageIndex; onLoadEnd steps it back after a failure.
     */
    private int pageIndex = 1;
    /**
     * Counts from Table1; load-more stops once datas.size() reaches it.
     */
    private int countNum = 0;
    /**
     * True while no list request is in flight; onBottom ignores the bottom edge while it is false.
     */
    private boolean isLoadEnd = true;
    /**
     * Raised by every getOrderList call; a response is applied only if its captured number still
     * equals this value.
     */
    private int loadSeq = 0;
    private MallOrderListAdapter adapter;
    private String type;
    private boolean isState;

    public MallOrderFragment() {
    }

    /**
     * The values are also stored in the arguments bundle, which onCreateView reads back.
     */
    public MallOrderFragment(String type, boolean isState) {
        this.type = type;
        this.isState = isState;
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putBoolean("isState", isState);
        setArguments(args);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fragment the system re-creates comes back through the empty constructor, with only its arguments.
        type = getArguments().getString("type");
        isState = getArguments().getBoolean("isState");
        mContentView = inflater.inflate(R.layout.fragment_mall_order, container, false);
        initView();
        // Loads page 1 as soon as the view exists, with the spinner showing.
        onRefresh();
        return mContentView;
    }

    /**
     * Reached by String events on the bus, such as the one getOrderState posts, and reloads from
     * page 1.
     */
    @Subscribe
    public void subscribe02(String str) {
        onRefresh();
    }

    private void initView() {
        // Registered here and unregistered in onDestroy.
        RxBus.get().register(this);
        custom_refresh_view_sr = mContentView.findViewById(R.id.custom_refresh_view_sr);
        custom_refresh_view_sr.setColorSchemeResources(R.color.colorSystem, R.color.colorSystem);
        custom_refresh_view_sr.setOnRefreshListener(this);

        custom_refresh_view_rv = mContentView.findViewById(R.id.custom_refresh_view_rv);
        custom_refresh_view_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MallOrderListAdapter(datas, context, isState);
        custom_refresh_view_rv.setAdapter(adapter);
        // At the bottom edge, a new page is fetched only when no load is running and fewer groups
        // than countNum are held; the footer shows and pageIndex advances before the request.
        custom_refresh_view_rv.setOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                if (!isLoadEnd) {
                    return;
                }
                if (datas.size() < countNum) {
                    custom_refresh_view_load_more.setVisibility(View.VISIBLE);
                    pageIndex += 1;
                    getOrderList();
                }
            }
        });

        // A tapped order's Id goes to getOrderState.
        adapter.setOnClickListener(new MallOrderListAdapter.OnClickListener() {
            @Override
            public void onClick(int Id) {
                getOrderState(Id);
            }
        });

        custom_refresh_view_no_data = mContentView.findViewById(R.id.custom_refresh_view_no_data);
        custom_refresh_view_load_more = mContentView.findViewById(R.id.custom_refresh_view_load_more);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and bus events both restart at page 1, so the next successful answer
        // replaces datas.
        pageIndex = 1;
        custom_refresh_view_sr.setRefreshing(true);
        getOrderList();
    }

    private void getOrderList() {
        isLoadEnd = false;
        final int requestSeq = ++loadSeq;
        RequestParams params = new RequestParams();
        params.put("UserId", YMDUtils.getUserId());
        params.put("OrderStatus", type);
        params.put("PageIndex", "" + pageIndex);
        params.put("datatype", "json");
        params.put("sqlname", "return_CommoditySubOrders_new");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String o) {
                // Stale answers are dropped. For example, if page 2 is sent as request 2 and a
                // refresh then sends request 3, the page 2 answer finds loadSeq 3 and returns
                // without touching the list; request 3 calls onLoadEnd later.
                if (requestSeq != loadSeq) {
                    return;
                }
                JSONObject object = JSONObject.parseObject(o);
                if (object.getIntValue("ResponseNum") == 1) {
                    // An empty Table shows the no-data view and leaves datas as it was.
                    if (!YMDUtils.isEmpty(object.getString("Table"))) {
                        if (pageIndex == 1) {
                            datas = new ArrayList<>();
                        }
                        // group consecutive rows with the same order number
                        JSONArray data = new JSONArray();
                        JSONArray array = object.getJSONArray("Table");
                        // Example: rows with OrderNumbers A, A, B. Row 0 starts group [A]; row 1
                        // matches and joins it. Row 2 differs, so [A, A] is stored and [B] begins,
                        // and because row 2 is last, [B] is stored too, giving two groups.
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            if (i > 0) {
                                String OrderNumber = data.getJSONObject(data.size() - 1).getString("OrderNumber");
                                if (OrderNumber.equals(jsonObject.getString("OrderNumber"))) {
                                    data.add(jsonObject);
                                    if (i == array.size() - 1) {
                                        datas.add(data);
                                    }
                                } else {
                                    datas.add(data);
                                    data = new JSONArray();
                                    data.add(jsonObject);
                                    if (i == array.size() - 1) {
                                        datas.add(data);
                                    }
                                }
                            } else {
                                data.add(jsonObject);
                                if (i == array.size() - 1) {
                                    datas.add(data);
                                }
                            }
                        }
                        // Total count from the first Table1 row; onBottom compares it with
                        // datas.size().
                        countNum = object.getJSONArray("Table1").getJSONObject(0).getIntValue("Counts");

                        if (datas.size() > 0) {
                            custom_refresh_view_rv.setVisibility(View.VISIBLE);
                            custom_refresh_view_no_data.setVisibility(View.GONE);
                        } else {
                            custom_refresh_view_rv.setVisibility(View.GONE);
                            custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                        }
                        // The adapter always receives the whole accumulated list, not just the new
                        // page.
                        adapter.setDatas(datas);
                    } else {
                        custom_refresh_view_rv.setVisibility(View.GONE);
                        custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.showToast(context, object.getString("Message"));
                }
                // Runs after either branch; a ResponseNum other than 1 counts as failure, so
                // pageIndex steps back.
                onLoadEnd(object.getIntValue("ResponseNum") == 1);
            }

            @Override
            public void onFailure(OkHttpException okHttpException) {
                // Failures from superseded requests are ignored in the same way as stale
                // successes.
                if (requestSeq != loadSeq) {
                    return;
                }
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + okHttpException.getEmsg());
                onLoadEnd(false);
            }
        });

    }

    /**
     * Sends the order Id with sqlname update_CommodityFatherOrders_ByState4. A success posts
     * "刷新列表" without reading the response; that post reaches subscribe02, whose reload sets
     * isLoadEnd true again. A failure calls onLoadEnd(false) directly.
     */
    private void getOrderState(int Id) {
        isLoadEnd = false;
        RequestParams params = new RequestParams();
        params.put("UserId", YMDUtils.getUserId());
        params.put("Id", String.valueOf(Id));
        params.put("datatype", "json");
        params.put("sqlname", "update_CommodityFatherOrders_ByState4");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String o) {
                RxBus.get().post("刷新列表");
            }

            @Override
            public void onFailure(OkHttpException okHttpException) {
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + okHttpException.getEmsg());
                onLoadEnd(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters before the fragment is destroyed, so bus posts stop reaching it.
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    /**
     * Stops the spinner, clears the busy flag and hides the footer. After a failure it steps
     * pageIndex back so the next bottom reach retries the same page: a failed page 3 leaves
     * pageIndex at 2, and onBottom raises it to 3 again. Page 1 never drops below 1.
     */
    private void onLoadEnd(boolean isGetDataSuccess) {
        if (custom_refresh_view_sr.isRefreshing()) {
            custom_refresh_view_sr.setRefreshing(false);
        }
        isLoadEnd = true;
        if (!isGetDataSuccess) {
            if (pageIndex > 1) {
                pageIndex -= 1;
            }
        }
        custom_refresh_view_load_more.setVisibility(View.GONE);
    }
}
