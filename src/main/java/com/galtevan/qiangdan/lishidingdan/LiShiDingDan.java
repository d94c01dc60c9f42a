/*
 * Shows a paged list of past orders fetched from the server, with pull-to-refresh and load-more.
 * DingDan_okhttpPost posts a page number and parses the JSON reply into LiShiDingDan_itme rows.
 * Those rows go into the shared arraylist, which is handed to LiShiDingDan_Adapter. Refresh waits
 * 1.5 s, then resets pageIndex to 1, clears the list and asks for page 1. Load-more asks for the
 * next page unless the total row count the server reported (Counts) already equals the rows held.
 * A failed request steps pageIndex back so the same page is asked for again.
 */
package com.galtevan.qiangdan.lishidingdan;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiShiDingDan extends Fragment {
    private View view;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Every row loaded since the last refresh; it is cleared only in onRefresh, and each response
     * appends to it.
     */
    private ArrayList<LiShiDingDan_itme> arraylist = new ArrayList<LiShiDingDan_itme>();
    private LiShiDingDan_Adapter liShiDingDan_adapter;
    private LinearLayout linearLayout;
    /**
     * Total row count as a string, taken from the first object of "Table1" on each successful
     * reply; it stays null until the first success, so load-more is never blocked before then.
     */
    private String Counts;
    /**
     * Page number of the latest request; it starts at 1 and is moved by onRefresh, onLoadMore and
     * onFailure.
     */
    private int pageIndex = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first page is requested before the views below are looked up, and the response
        // callbacks use linearLayout and mPullLoadMoreRecyclerView.
        view = View.inflate(getActivity(), R.layout.lishidingdan, null);
        //默认请求网络数据
        DingDan_okhttpPost("" + pageIndex);
        linearLayout = (LinearLayout) view.findViewById(R.id.lishidingdan_layout);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.lishidingdan_pullLoadMoreRecyclerView);
        // Shows the refresh spinner for the first load; setPullLoadMoreCompleted in either
        // callback stops it.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        // One column, so the grid behaves as a plain vertical list.
        mPullLoadMoreRecyclerView.setGridLayout(1);
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {// 加载最新数据
                // The 1.5 s delay runs on the Handler's thread before the list is cleared and page
                // 1 is requested, so old rows stay visible until then.
                new Handler().postDelayed(new Runnable() {// 延时任务
                    @Override
                    public void run() {
                        pageIndex = 1;
                        arraylist.clear();
                        DingDan_okhttpPost("1");
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore() {
                // Stops when the loaded row count matches the server total; for example Counts
                // "25" with 25 rows shows the no-more toast. Integer.parseInt throws
                // NumberFormatException if Counts is not a plain integer.
                if (Counts != null && Integer.parseInt(Counts) == arraylist.size()) {
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_LONG).show();
                } else {
                    new Handler().postDelayed(new Runnable() {// 延时任务
                        @Override
                        public void run() {
                            // pageIndex is only advanced after the delay, when the request is
                            // actually sent.
                            pageIndex = pageIndex + 1;
                            DingDan_okhttpPost("" + pageIndex);
                        }
                    }, 1500);
                }
            }
        });

        return view;
    }

    /**
     * PageIndex is the page as a string; the success branch compares it with "1" to decide whether
     * to create a fresh adapter or add to the existing one.
     */
    private void DingDan_okhttpPost(final String PageIndex) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("PageIndex", PageIndex);//第几页
        map.put("datatype", "json");//返回json数据类型
        // The server runs the named stored procedure with these parameters; Gup.UserId scopes the
        // history to the current user.
        map.put("sqlname", "return_QuotationHistory_APP");//sql语句储存过程名称
        map.put("UserId", Gup.UserId);//上传用户Id

        OkHttpUtils.get().post(getActivity(), Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                //动画停止
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                JSONObject jsonObjects_Table;
                JSONObject jsonObjects;
                LiShiDingDan_itme gdan;
                JSONArray jsonArray_Table1;
                try {
                    jsonObjects = new JSONObject(response.toString());
                    // Expected reply: "Table1" is an array whose first object holds Counts, and
                    // "Table" is the array of order rows.
                    JSONArray jsonArray = jsonObjects.getJSONArray("Table1");
                    jsonObjects_Table = new JSONObject(jsonArray.getJSONObject(0).toString());
                    Counts = jsonObjects_Table.getString("Counts");
                    jsonArray_Table1 = jsonObjects.getJSONArray("Table");

                    // Each row must carry all thirteen keys; getString throws JSONException on a
                    // missing key, which skips the rest of this method but keeps rows already
                    // added.
                    for (int i = 0; i < jsonArray_Table1.length(); i++) {
                        JSONObject object = jsonArray_Table1.getJSONObject(i);
                        // The "Source" value fills the constructor's fifth parameter, which is
                        // stored as OrderSourceName.
                        arraylist.add(gdan = new LiShiDingDan_itme(
                                object.getString("RowNumber"),
                                object.getString("Id"),
                                object.getString("OrderNumber"),
                                object.getString("OrderSourceId"),
                                object.getString("Source"),
                                object.getString("ImportTime"),
                                object.getString("Money"),
                                object.getString("IsState"),
                                object.getString("CreateTime"),
                                object.getString("Remarks"),
                                object.getString("ClientDetailedAddress"),
                                object.getString("ServiceItemsName"),
                                object.getString("ClientReservationTime")));


                    }

                    // Because arraylist is emptied only by refresh, a later page that returns no
                    // rows still finds it non-empty and keeps the list shown.
                    if (arraylist.size() > 0) {
                        linearLayout.setVisibility(View.GONE);
                        // Page 1 gets a new adapter over arraylist; later pages call addAllData
                        // with the whole arraylist.
                        if (PageIndex.equals("1")) {
                            liShiDingDan_adapter = new LiShiDingDan_Adapter(getActivity(), arraylist);
                            mPullLoadMoreRecyclerView.setAdapter(liShiDingDan_adapter);
                        } else {
                            liShiDingDan_adapter.addAllData(arraylist);
                        }

                    } else {
                        // With no rows at all, linearLayout is shown and an adapter over the empty
                        // list replaces any previous one.
                        linearLayout.setVisibility(View.VISIBLE);
                        liShiDingDan_adapter = new LiShiDingDan_Adapter(getActivity(), arraylist);
                        mPullLoadMoreRecyclerView.setAdapter(liShiDingDan_adapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, String s) {
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                // Rolls back the page so a retry asks for it again; for example a failed page 3
                // sets pageIndex to 2, so the next load-more requests 3. A failed refresh ("1")
                // sets it to 0, so the next load-more requests page 1.
                pageIndex = Integer.parseInt(PageIndex) - 1;
                Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_LONG).show();
            }
        });
    }
}
