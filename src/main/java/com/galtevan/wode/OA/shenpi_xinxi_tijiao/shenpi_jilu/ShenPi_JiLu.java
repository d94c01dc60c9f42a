/*
 * Shows the logged-in staff member's general approval records as a paged pull-to-refresh list, and
 * opens a detail screen when a row is tapped. onCreate wires the views and the refresh/load-more
 * listener, then requests page 1. Every page goes through okhttpPost_shenpi_pigai, which appends
 * rows to the shared list, stores the server's total in Counts, and either builds the adapter or
 * refreshes it. pageIndex, list and Counts are shared between the listeners and the response
 * callbacks.
 */
package com.galtevan.wode.OA.shenpi_xinxi_tijiao.shenpi_jilu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShenPi_JiLu extends BaseActivity {
    /**
     * 对象
     */
    private ShenPi_JiLu_adapter shenPi_piGai_adapter;

    /**
     * 控件
     */
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;

    /**
     * 数据
     */
    private List<ShenPi_JiLu_itme> list = new ArrayList<ShenPi_JiLu_itme>();
    //判断页面
    private int pageIndex = 1;
    /**
     * Total number of records, as text, taken from the server's Table1 row. Load-more compares it
     * with the number of rows held to decide whether another page exists.
     */
    private String Counts;

    /**
     * Empty-state view: shown when the server total is "0", hidden otherwise.
     */
    private LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shenpi_juli);
        findViewById(R.id.shengpi_juli_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        linearLayout = (LinearLayout) findViewById(R.id.shenpi_jilu_layout);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.shengpi_juli_pullLoadMoreRecyclerView);
        // Starts the indicator for the first load; both the success and the failure callback stop
        // it with setPullLoadMoreCompleted.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        // 设置为网格布局方式, 列数为1
        mPullLoadMoreRecyclerView.setGridLayout(1);
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        // 下拉刷新, 上拉加载的监听
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and redrawing before the new page-1 request keeps stale rows
                        // off screen; the page-1 response then builds a fresh adapter over list.
                        list.clear();
                        if (shenPi_piGai_adapter != null) {
                            shenPi_piGai_adapter.notifyDataSetChanged();
                        }
                        pageIndex = 1;
                        okhttpPost_shenpi_pigai("1");
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore() {
                // Counts is set by a successful response. For example, with Counts "25" and 25
                // rows held, this shows the "no more" toast and stops the footer instead of
                // requesting another page.
                if (Integer.parseInt(Counts) == list.size()) {
                    Toast.makeText(ShenPi_JiLu.this, "没有更多了", Toast.LENGTH_LONG).show();
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // pageIndex moves forward before the request so that the failure
                            // callback can step it back. For example, after page 2, load-more asks
                            // for "3"; if that fails, pageIndex returns to 2, and the next pull
                            // asks for "3" again.
                            pageIndex++;
                            okhttpPost_shenpi_pigai(pageIndex + "");
                        }
                    }, 1500);
                }
            }
        });
        okhttpPost_shenpi_pigai("1");
    }

    private void okhttpPost_shenpi_pigai(final String pageCount) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("datatype", "json");
        params.put("sqlname", "return_UserGeneralApproval_APP");
        params.put("StaffId", Gup.StaffId);
        params.put("PageIndex", pageCount);

        OkHttpUtils.get().post(ShenPi_JiLu.this, Gup.Http, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Stops the pull/load indicator before parsing, so it ends even if the parsing
                // below throws.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Row 0 of Table1 carries the total, and Table holds this page's records. A
                    // missing table or an empty Table1 throws JSONException; the exception is only
                    // printed, and list and adapter stay as they were.
                    JSONArray jsonArray1 = jsonObject.getJSONArray("Table1");
                    JSONObject jsonObject1 = new JSONObject(jsonArray1.getJSONObject(0).toString());
                    Counts = jsonObject1.getString("Counts");
                    JSONArray jsonArray = jsonObject.getJSONArray("Table");
                    if (Counts.equals("0")) {
                        linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        linearLayout.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Records are appended in server order, with arguments in the order of the
                        // ShenPi_JiLu_itme constructor.
                        list.add(new ShenPi_JiLu_itme(object.getString("RowNumber"), object.getString("Id"), object.getString("Title"), object.getString("Content"), object.getString("ImgUrl"), object.getString("FileUrl"), object.getString("IsState"), object.getString("CreateTime")));
                    }
                    // Page 1 creates a new adapter over list. Later pages have already been
                    // appended to list above, and addAllData is then called to redraw.
                    if (pageCount.equals("1")) {
                        shenPi_piGai_adapter = new ShenPi_JiLu_adapter(ShenPi_JiLu.this, list);
                        mPullLoadMoreRecyclerView.setAdapter(shenPi_piGai_adapter);
                    } else {
                        shenPi_piGai_adapter.addAllData(list);
                    }
                    // The listener is attached again after each response. Position indexes into
                    // list, whose order matches the rows, and the tapped record's Id goes to the
                    // detail screen under "id".
                    shenPi_piGai_adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            Intent intent = new Intent(ShenPi_JiLu.this, ShenPi_JiLu_XiangQing.class);
                            intent.putExtra("id", list.get(position).getId());
                            startActivity(intent);
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                // Only later pages roll pageIndex back; a failed page 1 leaves it at 1.
                if (!pageCount.equals("1")) {
                    pageIndex--;
                }
                Toast.makeText(ShenPi_JiLu.this, "加载失败", Toast.LENGTH_LONG).show();
            }
        });
    }
}
