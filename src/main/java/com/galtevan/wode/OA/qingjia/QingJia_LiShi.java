/*
 * Shows the signed-in staff member's leave requests as a paged list with pull-to-refresh and
 * load-more. onCreate fetches page "1" and wires the refresh and load-more listeners, and each of
 * them ends in okhttpPost_qingjia_tijiao. That method appends the returned rows to the shared
 * arrayList, stores the server's total in Counts, and either replaces or updates the adapter.
 * Refresh resets pageIndex and arrayList, load-more compares Counts with arrayList's size, and a
 * failed later page moves pageIndex back. Tapping a row opens QingJia_LiShi_XiangQing with that
 * row's Id.
 */
package com.galtevan.wode.OA.qingjia;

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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
请假历史记录
 */

public class QingJia_LiShi extends BaseActivity {
    /**
     * Rows of every page fetched so far, in arrival order. The adapter and the item-click lookup
     * both read this list, so their positions match.
     */
    private ArrayList<QingJia_LiShi_itme> arrayList = new ArrayList<>();
    private LinearLayout linearLayout;
    private QingJia_LiShi_adapetr qingJia_liShi_adapetr;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    /**
     * 1-based number of the last page requested. It is raised before each load-more request and
     * lowered again if that request fails.
     */
    private  int pageIndex = 1;
    /**
     * Total number of records as a string, taken from Table1[0].Counts in each successful
     * response; null until the first response arrives.
     */
    private  String Counts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qingjia_lishi);
        // Layout made visible only when the server reports zero records.
        linearLayout = (LinearLayout) findViewById(R.id.qingjia_lishi_leibiao_layout);
        findViewById(R.id.qingjia_lishi_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        okhttpPost_qingjia_tijiao("1");// 请假历史记录
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.qingjia_lishi_pullLoadMoreRecyclerView);
        // Shows the refresh indicator until a response calls setPullLoadMoreCompleted.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setGridLayout(1);//设置管理器
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // After a 1.5 s delay, restarts from page 1. The list is cleared and the adapter
                // notified before the request, so old rows leave the screen and the new page 1 is
                // not appended after them.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        arrayList.clear();
                        if (qingJia_liShi_adapetr != null) {
                            qingJia_liShi_adapetr.notifyDataSetChanged();
                        }
                        okhttpPost_qingjia_tijiao("1");// 请假历史记录
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore() {
                // Stops once every record is held. With Counts "25" and 25 rows, no request is
                // sent and a toast is shown; with 20 rows, pageIndex goes up by one and the next
                // page is requested after 1.5 s.
                if (Integer.parseInt(Counts) == arrayList.size()) {
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    Toast.makeText(QingJia_LiShi.this, "没有更多了", Toast.LENGTH_LONG).show();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pageIndex = pageIndex + 1;
                            okhttpPost_qingjia_tijiao(pageIndex + "");// 请假历史记录
                        }
                    }, 1500);
                }



            }

        });

    }


    /**
     * Posts the leave-history query for page index. The response holds the total in
     * Table1[0].Counts and this page's rows in Table. Rows are appended after earlier pages, and
     * each row's display name is Gup.UserName rather than a response field.
     */
    private void okhttpPost_qingjia_tijiao(final String index) {
        Map<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "return_UserLeaveRequest_APP");
        map.put("StaffId", Gup.StaffId);
        map.put("PageIndex", index);
        OkHttpUtils.get().post(QingJia_LiShi.this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Ends the refresh or load-more spinner before parsing, so it stops even if
                // parsing throws.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                try {
                    JSONObject jsonObject1 = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject1.getJSONArray("Table1");
                    JSONObject jsonObject = new JSONObject(jsonArray.getJSONObject(0).toString());
                    Counts = jsonObject.getString("Counts");
                    JSONArray jsonArray1 = jsonObject1.getJSONArray("Table");
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                        arrayList.add(new QingJia_LiShi_itme(jsonObject2.getString("RowNumber"),
                                jsonObject2.getString("Id"), jsonObject2.getString("TypeName"),
                                jsonObject2.getString("BeginTime"), jsonObject2.getString("EndTime")
                                , jsonObject2.getString("IsSatte"), Gup.UserName, jsonObject2.getString("CreateTime")));
                    }

                    // Page "1" (first load or refresh) gets a fresh adapter over arrayList. Later
                    // pages keep the existing adapter and pass it the list through addAllData.
                    if (Counts.equals("0")) {
                        linearLayout.setVisibility(View.VISIBLE);
                        qingJia_liShi_adapetr = new QingJia_LiShi_adapetr(QingJia_LiShi.this, arrayList);
                        mPullLoadMoreRecyclerView.setAdapter(qingJia_liShi_adapetr);
                    } else {
                        linearLayout.setVisibility(View.GONE);
                        if(index.equals("1")){
                            qingJia_liShi_adapetr = new QingJia_LiShi_adapetr(QingJia_LiShi.this, arrayList);
                            mPullLoadMoreRecyclerView.setAdapter(qingJia_liShi_adapetr);
                        }else{
                            qingJia_liShi_adapetr.addAllData(arrayList);
                        }

                    }
                    // The listener is set again after each response. It looks up the tapped
                    // position in arrayList and sends that row's Id as the "id" extra.
                    qingJia_liShi_adapetr.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            Intent intent = new Intent(QingJia_LiShi.this, QingJia_LiShi_XiangQing.class);
                            intent.putExtra("id", arrayList.get(position).getId());
                            startActivity(intent);

                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });

                } catch (JSONException e) {
                    // A malformed response is only logged, and rows appended before the exception
                    // stay in arrayList.
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                // Only a failed later page is undone. If pageIndex had gone from 2 to 3, it
                // returns to 2, so the next load-more asks for page 3 again.
                if (!index.equals("1")) {
                    pageIndex = pageIndex - 1;
                }
                Toast.makeText(QingJia_LiShi.this, error_msg, Toast.LENGTH_LONG).show();
            }
        });

    }

}
