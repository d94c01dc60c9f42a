/*
 * Shows the current staff member's value-added service orders in a pull-to-refresh list. onCreate
 * wires the back button and refresh listener, then fires the first request. Each later pull waits,
 * clears the shared list and requests again. The response handler appends one item per ResultObj
 * entry to that list, attaches a fresh adapter over it, and toggles the empty-state layout
 * depending on whether parsing or the request failed.
 */
package com.galtevan.wode.zengzhiyewu;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Zengzhi_lleibiao extends BaseActivity {
    /**
     * Single list shared by every adapter this activity creates; onRefresh clears it in place so
     * the adapter on screen sees the change, and each response appends to it, so skipping the
     * clear would duplicate rows.
     */
    private List<Zengzhi_lleibiao_itme> list = new ArrayList<>();
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Null until the first response arrives, which is why onRefresh checks it before notifying.
     */
    private Zengzhi_lleibiao_adapter zengzhi_lleibiao_adapter;
    private LinearLayout linearLayout ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zengzhi_leibiao);
        linearLayout = (LinearLayout) findViewById(R.id.zengzhi_leibiao_layout);
        findViewById(R.id.zengzhi_leibiao_esc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.zengzhi_leibiao_pullLoadMoreRecyclerView);
        // Shows the spinner for the first load; either response callback ends it with
        // setPullLoadMoreCompleted.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        // Paging is off: the list is loaded whole, and onLoadMore only resets the widget state.
        mPullLoadMoreRecyclerView.setIsLoadMore(false);
        mPullLoadMoreRecyclerView.setGridLayout(1);
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // After 1500 ms the old rows are removed and the adapter notified before the new
                // request, so the response refills the list rather than appending to stale rows.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list.clear();
                        if (zengzhi_lleibiao_adapter != null) {
                            zengzhi_lleibiao_adapter.notifyDataSetChanged();
                        }
                        xingji_okhttpPost();
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore() {
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
        xingji_okhttpPost();
    }
    //请求增值业务列表
    private void xingji_okhttpPost(){
        Map<String, String> params = new HashMap<>();
        params.put("StaffId",Gup.StaffId);
        params.put("datatype", "json");
        params.put("sqlname", "select_Order_OrderQuotation");
        OkHttpUtils
                .get()
                .post(this, Gup.Http, params,
                        new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                // Ends the refresh indicator before parsing, so it stops even when
                                // parsing throws.
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                                try {
                                    String str = response.toString();
                                    JSONObject jsonObject = new JSONObject(str);
                                    Log.e("TAG", "onSuccess: "+jsonObject.toString() );
                                    JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                                    // The empty-state layout is hidden whenever ResultObj parses,
                                    // even when the array is empty. It is shown when parsing throws,
                                    // or when the request fails and the list is empty.
                                    linearLayout.setVisibility(View.GONE);
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                                        // getString throws JSONException when a key is absent,
                                        // sending control to the catch with earlier entries
                                        // already added; a JSON null comes back as the text
                                        // "null", which the adapter blanks only for the order
                                        // number.
                                        list.add(new Zengzhi_lleibiao_itme(jsonObject1.getString("OrderNumber"),jsonObject1.getString("CreateTime"),jsonObject1.getString("Name"),jsonObject1.getString("IsState"),jsonObject1.getString("Remarks")));
                                    }
                                    // A new adapter is built on every success, always over the
                                    // same list instance.
                                    zengzhi_lleibiao_adapter = new Zengzhi_lleibiao_adapter(Zengzhi_lleibiao.this,list);
                                    mPullLoadMoreRecyclerView.setAdapter(zengzhi_lleibiao_adapter);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // The empty state is shown even if some rows were added before
                                    // the exception, and the adapter is still attached so those
                                    // rows appear.
                                    linearLayout.setVisibility(View.VISIBLE);
                                    zengzhi_lleibiao_adapter = new Zengzhi_lleibiao_adapter(Zengzhi_lleibiao.this,list);
                                    mPullLoadMoreRecyclerView.setAdapter(zengzhi_lleibiao_adapter);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                                // The empty-state layout appears only while the list holds no
                                // rows; otherwise existing rows are left as they are.
                                if (list.isEmpty()) {
                                    linearLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });
    }
}
