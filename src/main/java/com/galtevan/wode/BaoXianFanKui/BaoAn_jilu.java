/*
 * Shows a paged list of one of two record kinds, chosen by tabs: typeId "1" pages through the
 * reports query via okhttpPost_baoan, and any other value pages through the insure query via
 * okhttpPost_toubao. initRadioButton builds the tabs, selects tab 1 and fires the first request.
 * Pull-to-refresh and load-more then call the same two methods with a page index. Each successful
 * response appends rows to a static list, stores the server total in Counts, and either installs a
 * new adapter (page "1") or passes the grown list to the current one.
 */
package com.galtevan.wode.BaoXianFanKui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.galtevan.R;
import com.galtevan.adapter.Login_smrz_itme;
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

public class BaoAn_jilu extends BaseActivity {
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Static so BaoAn_jilu_xiangping can read report rows by index. It outlives this activity, so
     * onDestroy clears it, and each tab click or refresh empties it before page 1 is fetched
     * again.
     */
    public static ArrayList<BaoAn_jilu_itme> list_baoan = new ArrayList<>();
    /**
     * Static insure rows, cleared together with list_baoan on refresh, tab click and onDestroy.
     */
    public static ArrayList<TouBao_JiLu_itme> list_toubao = new ArrayList<>();
    private BaoAn_jilu_Adapters baoAn_jilu_adapters;
    private TouBao_JiLu_adapter touBao_jiLu_adapter;
    private LinearLayout linearLayout;
    private RadioGroup radioGroup;
    /**
     * Tab definitions. Blank entries with id "0" pad both ends around the two real tabs, and each
     * entry's list index becomes its RadioButton's view id.
     */
    private List<Login_smrz_itme> list_title = new ArrayList<>();
    /**
     * Id of the selected tab from list_title: "1" means reports, anything else means insure
     * records.
     */
    private String typeId;
    /**
     * Total row count from the last successful response's Table1, kept as text. Load-more parses
     * it and compares it with the list size.
     */
    private String Counts;
    /**
     * Page numbers are tracked per tab, start at 1, and are sent as the PageIndex string.
     */
    private int pageIndex_banan = 1;
    private int pageIndex_toubao = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baoan_jilu);
        linearLayout = (LinearLayout) findViewById(R.id.baoan_leibiao_layout);
        findViewById(R.id.baoan_jilu_esc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        radioGroup = (RadioGroup) findViewById(R.id.baoan_title_group);
        // Indexes 0 and 3 are blank padding tabs with id "0"; clicking one sets typeId to "0",
        // which routes to the insure request.
        list_title.add(new Login_smrz_itme("", "0", false));
        list_title.add(new Login_smrz_itme("报案记录", "1", false));
        list_title.add(new Login_smrz_itme("投保记录", "2", false));
        list_title.add(new Login_smrz_itme("", "0", false));
        // Runs before the pull listener is registered, so typeId is already set when onRefresh or
        // onLoadMore reads it. It also issues the first report request.
        initRadioButton();

        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.baoan_pullLoadMoreRecyclerView);
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setGridLayout(1);
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        // 刷新加载监听
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // 延迟刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (typeId.equals("1")) {
                            pageIndex_banan = 1;
                            list_baoan.clear();
                            if (baoAn_jilu_adapters != null) {
                                baoAn_jilu_adapters.notifyDataSetChanged();
                            }
                            okhttpPost_baoan("1");
                        } else {
                            pageIndex_toubao = 1;
                            list_toubao.clear();
                            if (touBao_jiLu_adapter != null) {
                                touBao_jiLu_adapter.notifyDataSetChanged();
                            }
                            okhttpPost_toubao("1");
                        }
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore() {
                if (typeId.equals("1")) {
                    // Stops paging once the list holds as many rows as the server total, e.g.
                    // Counts "20" with 20 rows loaded. Otherwise the next page is requested after
                    // a delay.
                    if (Integer.parseInt(Counts) == list_baoan.size()) {
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        Toast.makeText(BaoAn_jilu.this, "没有更多了", Toast.LENGTH_LONG).show();
                    } else {
                        // 延迟加载
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Incremented before the request; onFailure undoes it for pages
                                // after 1, so the next load-more asks for the same page again.
                                pageIndex_banan += 1;
                                okhttpPost_baoan(pageIndex_banan + "");
                            }
                        }, 1500);
                    }
                } else {
                    if (Integer.parseInt(Counts) == list_toubao.size()) {
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        Toast.makeText(BaoAn_jilu.this, "没有更多了", Toast.LENGTH_LONG).show();
                    } else {
                        // 延迟加载
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pageIndex_toubao += 1;
                                okhttpPost_toubao(pageIndex_toubao + "");
                            }
                        }, 1500);
                    }
                }
            }
        });
    }

    /**
     * Builds one RadioButton per list_title entry, with no check drawable and layout weight 1. The
     * loop index is the view id, so the click handler can look its entry back up.
     */
    public void initRadioButton() {
        for (int i = 0; i < list_title.size(); i++) {
            final RadioButton radioButton = new RadioButton(this);
            radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            radioButton.setText(list_title.get(i).getName());
            radioButton.setTextSize(14);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setId(i);
            // Tab 1 (reports) starts selected: typeId is taken from it and page 1 of reports is
            // requested at once.
            if (i == 1) {
                typeId = list_title.get(1).getId();
                okhttpPost_baoan("1");
                radioButton.setBackgroundResource(R.drawable.radiobutton_shangcheng_leibiao);
                radioButton.setChecked(true);
            }
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            if (i == 0) {
                params.setMargins(10, 10, 10, 10);
            } else {
                params.setMargins(10, 10, 10, 10);
            }
            radioGroup.addView(radioButton, params);

            radioButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Any tab click resets both lists and both page counters, then fetches page 1
                    // for the kind given by the list_title entry at the clicked view's id.
                    list_toubao.clear();
                    list_baoan.clear();
                    pageIndex_banan = 1;
                    pageIndex_toubao = 1;
                    mPullLoadMoreRecyclerView.setRefreshing(true);
                    typeId = list_title.get(v.getId()).getId();
                    radioButton.setBackgroundResource(R.drawable.radiobutton_shangcheng_leibiao);
                    if (typeId.equals("1")) {
                        okhttpPost_baoan("1");
                    } else {
                        okhttpPost_toubao("1");
                    }
                }
            });
        }
    }

    /**
     * Requests one page of insure records for Gup.StaffId. Index is the page number as text, and
     * "1" marks a fresh load.
     */
    private void okhttpPost_toubao(final String Index) {
        Map<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "return_MiDuoBaoInsure_APP");
        map.put("StaffId", Gup.StaffId);
        map.put("PageIndex", Index);
        OkHttpUtils.get().post(BaoAn_jilu.this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                try {
                    // Table1's first object carries Counts, and Table holds the page's rows. A
                    // missing key or an empty Table1 throws JSONException, which is only printed;
                    // the spinner has already been stopped above.
                    JSONObject rootObj = new JSONObject(response.toString());
                    JSONArray jsonArray1 = rootObj.getJSONArray("Table1");
                    JSONObject jsonObject1 = new JSONObject(jsonArray1.getJSONObject(0).toString());
                    Counts = jsonObject1.getString("Counts");
                    if (Counts.equals("0")) {
                        linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        linearLayout.setVisibility(View.GONE);
                    }
                    JSONArray jsonArray = rootObj.getJSONArray("Table");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                        list_toubao.add(new TouBao_JiLu_itme(jsonObject.getString("RowNumber"), jsonObject.getString("TypeName"), jsonObject.getString("Id"), jsonObject.getString("Phone"), jsonObject.getString("InsuredPerson"), jsonObject.getString("Mailbox"), jsonObject.getString("IdentityIdImg"), jsonObject.getString("DrivingLicenseImg"), jsonObject.getString("CreateTime")));
                    }
                    // Page 1 gets a new adapter over the static list; later pages hand the grown
                    // list to the existing adapter.
                    if (Index.equals("1")) {
                        touBao_jiLu_adapter = new TouBao_JiLu_adapter(BaoAn_jilu.this, list_toubao);
                        mPullLoadMoreRecyclerView.setAdapter(touBao_jiLu_adapter);
                    } else {
                        touBao_jiLu_adapter.addAllData(list_toubao);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Rolls back the page counter for pages after 1, so the next load-more retries the
                // failed page; page 1 has nothing to roll back.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                if (!Index.equals("1")) {
                    pageIndex_toubao -= 1;
                }
                Toast.makeText(BaoAn_jilu.this, error_msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same flow as okhttpPost_toubao, but for report rows in the wider BaoAn_jilu_itme shape, and
     * it sets an item click handler after each successful response.
     */
    private void okhttpPost_baoan(final String Index) {
        Map<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "return_MiDuoBaoReports_APP");
        map.put("StaffId", Gup.StaffId);
        map.put("PageIndex", Index);
        OkHttpUtils.get().post(BaoAn_jilu.this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                try {
                    JSONObject rootObj = new JSONObject(response.toString());
                    JSONArray jsonArray1 = rootObj.getJSONArray("Table1");
                    JSONObject jsonObject1 = new JSONObject(jsonArray1.getJSONObject(0).toString());
                    Counts = jsonObject1.getString("Counts");
                    if (Counts.equals("0")) {
                        linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        linearLayout.setVisibility(View.GONE);
                    }
                    JSONArray jsonArray = rootObj.getJSONArray("Table");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                        list_baoan.add(new BaoAn_jilu_itme(jsonObject.getString("RowNumber"), jsonObject.getString("TypeName"), jsonObject.getString("Id"), jsonObject.getString("TypeId"), jsonObject.getString("OrderNumber"), jsonObject.getString("CustomerName"), jsonObject.getString("CustomerPhone"), jsonObject.getString("InsuranceAddress"), jsonObject.getString("RiskDescription"), jsonObject.getString("RiskPhoto"), jsonObject.getString("StaffId"), jsonObject.getString("CreateTime"), jsonObject.getString("EmployeesCard"), jsonObject.getString("Remarks")));
                    }
                    if (Index.equals("1")) {
                        baoAn_jilu_adapters = new BaoAn_jilu_Adapters(BaoAn_jilu.this, list_baoan);
                        mPullLoadMoreRecyclerView.setAdapter(baoAn_jilu_adapters);
                    } else {
                        baoAn_jilu_adapters.addAllData(list_baoan);
                    }
                    // Set again on every page, so whichever adapter is current has it.
                    baoAn_jilu_adapters.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            // The click position is sent as text, and the detail screen uses it as
                            // an index into list_baoan.
                            if (list_baoan.size() > 0) {
                                Intent intent = new Intent(BaoAn_jilu.this, BaoAn_jilu_xiangping.class);
                                intent.putExtra("id", position + "");
                                startActivity(intent);
                            }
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
                if (!Index.equals("1")) {
                    pageIndex_banan -= 1;
                }
                Toast.makeText(BaoAn_jilu.this, error_msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lists are static and the first page load only appends, so without clearing here the
        // next launch would start with the previous rows.
        list_toubao.clear();
        list_baoan.clear();
    }
}
