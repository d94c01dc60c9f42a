/*
 * Loads a paged, two-column grid of goods for one type id and opens a detail screen when an item
 * is tapped. A pull-to-refresh or the first view creation starts page 1, and reaching the bottom
 * of the list asks for the next page. Each request runs through getGoodsList, and its callbacks
 * end in onLoadEnd. The fields pageIndex, countNum, isLoadEnd, requestSeq and datas hold the
 * paging state shared by the scroll listener, the request callbacks and onLoadEnd.
 */
package com.galtevan.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.adapter.GoodsListAdapter;
import com.galtevan.base.BaseFragment;
import com.galtevan.net.RequestCenter;
import com.galtevan.view.activity.store.GoodsDetailsActivity;
import com.galtevan.widget.recycler.OnRcvScrollListener;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

public class ProductListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, GoodsListAdapter.OnGoodsListAdapterListener {

    private View mContentView;
    private RecyclerView custom_refresh_view_rv;
    private LinearLayout custom_refresh_view_load_more;
    private LinearLayout custom_refresh_view_no_data;
    private SwipeRefreshLayout custom_refresh_view_sr;
    /**
     * countNum is the total row count the server reports; it is compared with datas.size() to
     * decide whether another page exists.
     */
    private int pageIndex = 1, countNum = 0;                    //分页参数：当前的页数，数据条目数
    /**
     * False while a request is in flight: getGoodsList clears it and onLoadEnd sets it again.
     */
    private boolean isLoadEnd = true;                           //控制加载更多
    /**
     * Incremented for every request so each callback can tell whether it still belongs to the
     * newest one.
     */
    private int requestSeq = 0;
    /**
     * Stays null until the first non-empty page arrives; page 1 replaces it and later pages append
     * to it.
     */
    private JSONArray datas;
    private GoodsListAdapter adapter;
    private String typeId;

    /**
     * typeId also goes into the arguments bundle so onCreateView can read it back after a
     * recreation through the empty constructor.
     */
    public ProductListFragment(String typeId) {
        this.typeId = typeId;
        Bundle args = new Bundle();
        args.putString("typeId", typeId);
        setArguments(args);
    }

    public ProductListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment the system re-creates comes back through the empty constructor, with only its arguments.
        typeId = getArguments().getString("typeId");
        mContentView = inflater.inflate(R.layout.fragment_good_list, container, false);
        initView();
        // The first page is requested as soon as the views exist, because onRefresh and
        // getGoodsList use the views set up in initView.
        onRefresh();
        return mContentView;
    }

    private void initView() {
        custom_refresh_view_sr = (SwipeRefreshLayout) mContentView.findViewById(R.id.custom_refresh_view_sr);
        custom_refresh_view_sr.setColorSchemeResources(R.color.colorSystem, R.color.colorSystem);
        custom_refresh_view_sr.setOnRefreshListener(this);

        custom_refresh_view_rv = (RecyclerView) mContentView.findViewById(R.id.custom_refresh_view_rv);
        custom_refresh_view_rv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new GoodsListAdapter(datas, context);
        adapter.setListener(this);
        custom_refresh_view_rv.setAdapter(adapter);

        custom_refresh_view_rv.setOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                // Ignores bottom events while a request is running, so one scroll to the end
                // fetches only one page.
                if (!isLoadEnd) return;
                // With countNum 45 and 20 rows loaded, page 2 is fetched; at 40 rows page 3 is
                // fetched; at 45 rows nothing more is requested.
                if (datas.size() < countNum) {
                    custom_refresh_view_load_more.setVisibility(View.VISIBLE);
                    pageIndex++;
                    getGoodsList();
                }
            }
        });
        custom_refresh_view_no_data = (LinearLayout) mContentView.findViewById(R.id.custom_refresh_view_no_data);
        custom_refresh_view_load_more = (LinearLayout) mContentView.findViewById(R.id.custom_refresh_view_load_more);
    }

    @Override
    public void clickItem(int position) {
        // The tapped row's whole JSON object is passed as the "data" extra; position indexes
        // datas, the list the adapter was last given.
        startActivity(new Intent(context, GoodsDetailsActivity.class).putExtra("data", datas.getJSONObject(position).toString()));
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 while a load-more is pending is allowed: the new sequence number
        // makes the older response be dropped.
        pageIndex = 1;
        custom_refresh_view_sr.setRefreshing(true);
        getGoodsList();
    }

    private void getGoodsList() {
        isLoadEnd = false;
        // The callbacks capture this value so a late response can compare it with the current
        // requestSeq.
        final int seq = ++requestSeq;
        RequestParams params = new RequestParams();
        params.put("TypeId", typeId);
        params.put("PageIndex", pageIndex + "");
        params.put("datatype", "json");
        params.put("sqlname", "return_CommodityInfo_APP");

        RequestCenter.baseApi(params, new DisposeDataListener() {

            @Override
            public void onSuccess(String object) {
                // A stale response returns without calling onLoadEnd; the newer request's callback
                // resets the loading state instead.
                if (seq != requestSeq) return;
                JSONObject json = JSONObject.parseObject(object);

                // ResponseNum 1 marks success; "Table" holds this page's rows and the first row of
                // "Table1" carries the total in "Counts".
                if (json.getIntValue("ResponseNum") == 1) {
                    JSONArray jsonArray = json.getJSONArray("Table");

                    JSONArray jsonArray1 = json.getJSONArray("Table1");
                    JSONObject table1Json = jsonArray1.getJSONObject(0);
                    countNum = table1Json.getIntValue("Counts");

                    if (jsonArray != null && jsonArray.size() > 0) {
                        custom_refresh_view_rv.setVisibility(View.VISIBLE);
                        custom_refresh_view_no_data.setVisibility(View.GONE);

                        // Page 1 replaces the list and scrolls to the top; any later page is
                        // appended to the rows already shown.
                        if (pageIndex == 1) {
                            custom_refresh_view_rv.scrollToPosition(0);
                            datas = jsonArray;
                        } else {
                            for (int j = 0; j < jsonArray.size(); j++) {
                                datas.add(jsonArray.getJSONObject(j));
                            }
                        }
                        adapter.setDatas(datas);
                    } else if (pageIndex == 1 || datas == null || datas.isEmpty()) {
                        if (datas != null) {
                            datas.clear();
                            adapter.setDatas(datas);
                        }
                        custom_refresh_view_rv.setVisibility(View.GONE);
                        custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The server's no-data message is shown as the empty view; any other message
                    // is shown as a toast.
                    if (json.getString("Message").equals("未查询到数据")) {
                        custom_refresh_view_rv.setVisibility(View.GONE);
                        custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showToast(context, json.getString("Message"));
                    }
                }
                // Passing true keeps pageIndex at the page just requested.
                onLoadEnd(true);
            }

            @Override
            public void onFailure(OkHttpException failure) {
                if (seq != requestSeq) return;
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + failure.getEmsg());
                // Passing false makes onLoadEnd step pageIndex back so the failed page is asked
                // for again.
                onLoadEnd(false);
            }
        });
    }

    /**
     * Stops the refresh spinner, allows the next load and hides the load-more footer. If page 3
     * fails, pageIndex goes back to 2, so the next bottom event asks for page 3 again. A failure
     * on page 1 leaves pageIndex at 1.
     */
    private void onLoadEnd(boolean footerView) {
        if (custom_refresh_view_sr.isRefreshing()) {
            custom_refresh_view_sr.setRefreshing(false);
        }
        isLoadEnd = true;
        if (!footerView && pageIndex > 1) {
            pageIndex--;
        }
        custom_refresh_view_load_more.setVisibility(View.GONE);
    }
}
