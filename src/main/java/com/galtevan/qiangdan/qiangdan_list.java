/*
 * Fragment that lists the orders returned for the current user and reloads them on
 * pull-to-refresh. okhttpPost_liebiao posts Gup.UserId to HandlerApp.ashx and rebuilds the list
 * from rows that carry an Id. It then shows imageView_you when rows exist or imageView_wu when
 * none do, and sets a fresh adapter. The first load starts from onCreateView with the spinner
 * already showing.
 */
package com.galtevan.qiangdan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 抢单列表: 可抢、可报价的订单, 下拉刷新
 */
public class qiangdan_list extends Fragment {
    /**
     * Static fields, overwritten by each onCreateView, so they point at the most recently created
     * views.
     */
    public static SwipeRefreshLayout mSwipeLayout;
    public static View imageView_you, imageView_wu;
    private ListView listView;
    private final ArrayList<QiangDan_itme> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qiangdan_list, container, false);
        mSwipeLayout = view.findViewById(R.id.qiangdan_list_swipe);
        imageView_you = view.findViewById(R.id.qiangdan_list_you);
        imageView_wu = view.findViewById(R.id.qiangdan_list_wu);
        listView = view.findViewById(R.id.qiangdan_list_listview);
        mSwipeLayout.setOnRefreshListener(this::okhttpPost_liebiao);
        // The spinner is turned on here because calling okhttpPost_liebiao directly does not go
        // through the refresh listener.
        mSwipeLayout.setRefreshing(true);
        okhttpPost_liebiao();
        return view;
    }

    private void okhttpPost_liebiao() {
        Map<String, String> params = new HashMap<>();
        params.put("datatype", "json");
        params.put("sqlname", "return_OrderQuotations_APP");
        params.put("UserId", Gup.UserId);
        OkHttpUtils.get().post(getActivity(), Gup.Http, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                mSwipeLayout.setRefreshing(false);
                // Cleared before parsing, so a refresh replaces the rows instead of appending to
                // them.
                list.clear();
                try {
                    JSONArray array = response.getJSONArray("ResultObj");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        // Rows without Id are skipped. A row that has an Id but lacks any
                        // getString field throws, dropping it and every later row while earlier
                        // rows stay.
                        if (o.has("Id")) {
                            list.add(new QiangDan_itme(o.optString("RowNumber"), o.getString("Id"), o.getString("OrderNumber"), o.getString("OrderSourceId"),
                                    o.optString("OrderSourceName"), o.optString("ImportTime"), o.getString("ClientDetailedAddress"),
                                    o.getString("ServiceItemsName"), o.getString("ClientReservationTime"), o.getString("State")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageView_you.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                imageView_wu.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                // A new adapter is set on every load instead of updating the old one.
                listView.setAdapter(new QiangDan_adapter(getActivity(), list));
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On failure only the spinner stops; the previous rows and empty-state views stay
                // as they were.
                mSwipeLayout.setRefreshing(false);
            }
        });
    }
}
