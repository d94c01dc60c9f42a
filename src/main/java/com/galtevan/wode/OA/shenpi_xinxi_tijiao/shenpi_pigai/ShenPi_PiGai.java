/*
 * Shows the approval records that the current staff member is to audit, as a pull-to-refresh list
 * where tapping a row opens a detail screen. onCreate wires the views and starts the first
 * request. okhttpPost_shenpi_pigai sends StaffId to the server; on reply it appends each ResultObj
 * entry to the shared list and sets a new adapter over it. A refresh clears that list before
 * requesting again. The view held in linearLayout is hidden once ResultObj is read, and shown when
 * the request fails or the reply cannot be parsed.
 */
package com.galtevan.wode.OA.shenpi_xinxi_tijiao.shenpi_pigai;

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
import com.galtevan.wode.OA.shenpi_xinxi_tijiao.shenpi_jilu.ShenPi_JiLu_itme;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShenPi_PiGai extends BaseActivity {
    private LinearLayout linearLayout;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Backing list for every adapter made here and for the click handler, which reads ids from it
     * by row position; onSuccess only appends to it, so emptying it is left to the refresh path.
     */
    private List<ShenPi_JiLu_itme> list = new ArrayList<>();
    private ShenPi_PiGai_adapter shenPi_piGai_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shenpi_juli);
        linearLayout= (LinearLayout) findViewById(R.id.shenpi_jilu_layout);
        findViewById(R.id.shengpi_juli_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mPullLoadMoreRecyclerView= (PullLoadMoreRecyclerView) findViewById(R.id.shengpi_juli_pullLoadMoreRecyclerView);
        // The spinner starts on because the first load runs at the end of onCreate. onSuccess or
        // onFailure turns it off.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setGridLayout(1);//这个是一排显示的个数
        mPullLoadMoreRecyclerView.setFooterViewText("loading");//底下加载的提示文字
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // The 1500 ms delay runs on a Handler bound to the thread calling onRefresh;
                // clearing and notifying before the request removes the old rows, so the reply's
                // rows are not appended after them.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list.clear();
                        if (shenPi_piGai_adapter != null) {
                            shenPi_piGai_adapter.notifyDataSetChanged();
                        }
                        okhttpPost_shenpi_pigai();
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore() {
            }
        });

        okhttpPost_shenpi_pigai();
    }

    //获取批改审批记录信息
    private void okhttpPost_shenpi_pigai() {
        Map<String, String> params = new HashMap<>();
        params.put("datatype", "json");
        params.put("sqlname", "select_UserGeneralApprovalUserAuditor_APP");
        params.put("StaffId", Gup.StaffId);
        OkHttpUtils.get().post(ShenPi_PiGai.this, Gup.Http, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The spinner is stopped before parsing, so it stops even when parsing throws.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                try {
                    String responses = response.toString();
                    JSONObject json = new JSONObject(responses);
                    // getJSONArray throws JSONException if ResultObj is missing or not an array,
                    // which skips the loop and lands in the catch with linearLayout still visible.
                    JSONArray jsonArray = json.getJSONArray("ResultObj");//ResultObj为JSON数组
                    linearLayout.setVisibility(View.GONE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itmeJsonObject = jsonArray.getJSONObject(i);
                        // getString throws if any of these eight keys is missing, ending the loop
                        // in the catch; earlier entries stay in the list, so if the third entry
                        // lacks Avatar the first two are still shown.
                        list.add(new ShenPi_JiLu_itme(
                                itmeJsonObject.getString("Name"),//取每个json中的字段值
                                itmeJsonObject.getString("Id"),
                                itmeJsonObject.getString("Title"),
                                itmeJsonObject.getString("Content"),
                                itmeJsonObject.getString("ImgUrl"),
                                itmeJsonObject.getString("Avatar"),
                                itmeJsonObject.getString("IsState"),
                                itmeJsonObject.getString("CreateTime")
                        ));
                    }

                    // A new adapter is made on each successful reply rather than notifying the old
                    // one; it wraps the same list object.
                    shenPi_piGai_adapter = new ShenPi_PiGai_adapter(ShenPi_PiGai.this, list);
                    mPullLoadMoreRecyclerView.setAdapter(shenPi_piGai_adapter);

                    //点击事件
                    shenPi_piGai_adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            Intent intent=new Intent(ShenPi_PiGai.this,ShenPi_PiGai_xiangqing.class);
                            // position indexes the same list the adapter shows, so the "id" extra
                            // belongs to the tapped row.
                            intent.putExtra("id",list.get(position).getId());
                            startActivity(intent);
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Still sets an adapter, so entries parsed before the exception are displayed
                    // alongside the linearLayout view.
                    linearLayout.setVisibility(View.VISIBLE);
                    shenPi_piGai_adapter = new ShenPi_PiGai_adapter(ShenPi_PiGai.this, list);
                    mPullLoadMoreRecyclerView.setAdapter(shenPi_piGai_adapter);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // The list is left as it is, which after a refresh is empty because onRefresh
                // cleared it; error_msg from the handler is shown as a toast.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                linearLayout.setVisibility(View.VISIBLE);
                Toast.makeText(ShenPi_PiGai.this, error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


}
