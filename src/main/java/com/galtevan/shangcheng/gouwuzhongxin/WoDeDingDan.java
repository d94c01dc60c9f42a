/*
 * Shows the signed-in user's orders in two tabs, order status "1" and "2", as a list with
 * pull-to-refresh and load-more. Every request goes through okhttpPost_jifen, which posts the
 * status, page number and Gup.UserId to Gup.Http. It reads the server's total from Table1 and
 * appends that page's rows from Table to lists. Refresh, load-more and tab switches share
 * pageIndex, lists, Counts and the static tpye, and they reset or advance these before each
 * request. The adapter also reads tpye when it binds rows. A GoogleApiClient for App Indexing is
 * connected in onStart and released in onStop.
 */
package com.galtevan.shangcheng.gouwuzhongxin;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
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
import org.json.JSONObject;

/**
 * 我的订单
 */
public class WoDeDingDan extends BaseActivity implements View.OnClickListener {
    /**
     * Back button area; tapping it finishes the activity.
     */
    private LinearLayout linearLayout_esc;
    //去商城按钮
    private TextView textView_qushangcheng;
    /**
     * Tab label for status "1"; when selected its text is #fbc601 and the other label is black.
     */
    private TextView textView_zhong;
    private TextView textView_cheng;
    /**
     * Underline views under the two tabs; the selected one gets fragment_color1 and the other gets
     * white.
     */
    private View view_cheng;
    private View view_zhong;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Replaced by a new adapter whenever page "1" or an empty result arrives; later pages go
     * through addAllData instead.
     */
    private WoDeDingDan_Adapter woDeDingDan_adapter;
    /**
     * Rows from every page loaded so far for the current tab; cleared on refresh and on a tab
     * switch, then appended to by each successful response.
     */
    private List<WoDeDingDan_itme> lists = new ArrayList<>();
    /**
     * Empty-state layout, made visible when a response leaves lists empty and hidden otherwise.
     */
    private LinearLayout linearLayout;
    /**
     * Next page to request, starting at 1; load-more increments it and a failed load-more steps it
     * back.
     */
    private int pageIndex = 1;
    /**
     * Total row count reported by the server in Table1; stays null until the first successful
     * response.
     */
    private String Counts;
    /**
     * Static so that WoDeDingDan_Adapter can read it while binding rows; only the value "1" makes
     * the adapter set the shipping label.
     */
    public static String tpye = "1";//当前选中的标签对应的订单状态，1或2
    /**
     * Built in onCreate, connected in onStart and disconnected in onStop.
     */
    private GoogleApiClient client;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wodedingdan);
        //id绑定
        view_cheng = findViewById(R.id.wodedingdan_cheng_xian);
        view_zhong = findViewById(R.id.wodedingdan_zhong_xian);
        textView_qushangcheng = (TextView) findViewById(R.id.wodedingdan_qushangcheng);
        linearLayout_esc = (LinearLayout) findViewById(R.id.wodedingdan_esc);
        textView_zhong = (TextView) findViewById(R.id.wodedingdan_zhong);
        textView_cheng = (TextView) findViewById(R.id.wodedingdan_cheng);


        //注册点击事件
        textView_zhong.setOnClickListener(this);
        textView_cheng.setOnClickListener(this);
        linearLayout_esc.setOnClickListener(this);
        textView_qushangcheng.setOnClickListener(this);

        linearLayout = (LinearLayout) findViewById(R.id.wodedingdan_layout);

        mPullLoadMoreRecyclerView =
                (PullLoadMoreRecyclerView) findViewById(R.id.wodedingdan_pullLoadMoreRecyclerView);
        // Shows the refresh indicator until the first response calls setPullLoadMoreCompleted.
        mPullLoadMoreRecyclerView.setRefreshing(true);

        // A grid of one column, which lays the orders out as a single vertical list.
        mPullLoadMoreRecyclerView.setGridLayout(1);
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 1500 ms, then restarts the current tab (tpye) from page 1 with an
                // empty list.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        // Clearing is needed because onSuccess only appends to lists; without it,
                        // page 1 would be added after the rows already shown.
                        lists.clear();
                        okhttpPost_jifen(tpye, "" + pageIndex);
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore() {
                // Stops when the rows held equal the server total. For example, with Counts "25"
                // and 25 rows it shows the toast, and with 20 rows it asks for the next page.
                // Counts must already be set by a successful response, because parseInt is called
                // on it here.
                if (Integer.parseInt(Counts) == lists.size()) {
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    Toast.makeText(WoDeDingDan.this, "没有更多了", Toast.LENGTH_LONG).show();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The increment happens inside the delayed task, so pageIndex moves
                            // only when the request is actually sent.
                            pageIndex++;
                            okhttpPost_jifen(tpye, "" + pageIndex);
                        }
                    }, 1500);
                }


            }
        });
        //联网
        okhttpPost_jifen("1", "1");
        // App Indexing API
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wodedingdan_esc://返回
                finish();

                break;
            case R.id.wodedingdan_qushangcheng://去商城
                // Checks the shangcheng button in Gup.radioGroup and moves Gup.pager to item 3
                // with animation, then finishes this screen.
                Gup.radioGroup.check(R.id.shangcheng);
                Gup.pager.setCurrentItem(3, true);
                finish();
                break;
            case R.id.wodedingdan_zhong://订单状态1
                //布局数据清空
                lists.clear();
                pageIndex = 1;
                // Resetting lists and pageIndex before the request keeps the new tab's first page
                // from being appended to the old tab's rows.
                mPullLoadMoreRecyclerView.setRefreshing(true);
                okhttpPost_jifen("1", "1");
                //切换布局
                view_zhong.setBackgroundResource(R.color.fragment_color1);
                view_cheng.setBackgroundResource(R.color.base_FFFFFF);//白色
                textView_zhong.setTextColor(Color.parseColor("#fbc601"));
                textView_cheng.setTextColor(Color.parseColor("#000000"));
                // From here on, refresh and load-more request status "1", and the adapter shows
                // the shipping labels.
                tpye = "1";
                break;
            case R.id.wodedingdan_cheng://订单状态2
                mPullLoadMoreRecyclerView.setRefreshing(true);
                lists.clear();
                pageIndex = 1;
                okhttpPost_jifen("2", "1");
                view_zhong.setBackgroundResource(R.color.base_FFFFFF);//白色
                view_cheng.setBackgroundResource(R.color.fragment_color1);
                textView_zhong.setTextColor(Color.parseColor("#000000"));
                textView_cheng.setTextColor(Color.parseColor("#fbc601"));
                // With "2", the adapter leaves the status label as the layout or an earlier bind
                // left it.
                tpye = "2";

                break;
            default:
                break;
        }
    }


    /**
     * 联网
     */
    private void okhttpPost_jifen(String OrderStatus, final String pageIndex) {
        // The parameter pageIndex shadows the field. Inside the callbacks, pageIndex is this
        // request's page string and WoDeDingDan.this.pageIndex is the field.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("PageIndex", pageIndex);
        params.put("OrderStatus", OrderStatus);
        params.put("UserId", Gup.UserId);
        params.put("datatype", "json");
        params.put("sqlname", "return_CommoditySubOrders");

        OkHttpUtils.get().post(this, Gup.Http, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                String strResult = response.toString();
                Log.e("123", strResult);
                // The indicator is ended before parsing, so it stops even when parsing throws.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // The first object of Table1 carries Counts, the total for this status across
                    // all pages.
                    JSONArray jsonArray2 = jsonObject.getJSONArray("Table1");
                    JSONObject jsonObject1 = new JSONObject(jsonArray2.getJSONObject(0).toString());
                    Counts = jsonObject1.getString("Counts");
                    Log.e("123", Counts + "++" + pageIndex);
                    // Table holds this page's rows. Each field is read with getString, so a
                    // missing key throws and ends the loop, and rows added before it stay in
                    // lists.
                    JSONArray jsonArray = jsonObject.getJSONArray("Table");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = new JSONObject(jsonArray.get(i).toString());
                        String RowNumber = jsonObject2.getString("RowNumber");
                        String Id = jsonObject2.getString("Id");
                        String ItemId = jsonObject2.getString("ItemId");
                        String GName = jsonObject2.getString("GName");
                        String ShopName = jsonObject2.getString("ShopName");
                        String Price = jsonObject2.getString("Price");
                        String Integral_price = jsonObject2.getString("Integral_price");
                        String Number = jsonObject2.getString("Number");
                        String Pict_url = jsonObject2.getString("Pict_url");
                        // This local OrderStatus is the row's own status and shadows the method
                        // parameter inside the loop.
                        String OrderStatus = jsonObject2.getString("OrderStatus");
                        String OrderTime = jsonObject2.getString("OrderTime");
                        String ExpressNumber = jsonObject2.getString("ExpressNumber");
                        String OrderNumber = jsonObject2.getString("OrderNumber");
                        String FreightBillNo = jsonObject2.getString("FreightBillNo");
                        String SpName = jsonObject2.getString("SpName");
                        lists.add(new WoDeDingDan_itme(RowNumber, Id, ItemId, GName, ShopName, Price, Integral_price, Number, Pict_url, OrderStatus, OrderTime,
                                ExpressNumber, OrderNumber, FreightBillNo, SpName));

                    }
                    if (lists.size() > 0) {
                        linearLayout.setVisibility(View.GONE);
                        // Page "1" wraps lists in a new adapter; any other page passes the whole
                        // accumulated lists to addAllData.
                        if (pageIndex.equals("1")) {
                            woDeDingDan_adapter = new WoDeDingDan_Adapter(WoDeDingDan.this, lists);
                            mPullLoadMoreRecyclerView.setAdapter(woDeDingDan_adapter);
                        } else {
                            woDeDingDan_adapter.addAllData(lists);
                        }
                    } else {
                        // An empty result shows the empty-state layout and sets an adapter over
                        // the empty list, which removes any rows shown before.
                        linearLayout.setVisibility(View.VISIBLE);
                        woDeDingDan_adapter = new WoDeDingDan_Adapter(WoDeDingDan.this, lists);
                        mPullLoadMoreRecyclerView.setAdapter(woDeDingDan_adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, String response) {
                // Failure is logged, the indicator is ended and a load-more page is given back;
                // lists and Counts stay as they were.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                // The step back happens only if the field still equals the failed page. For
                // example, field 3 and failed page "3" go back to 2, so the next load-more asks
                // for 3 again; a failure of page "1" changes nothing.
                if (!pageIndex.equals("1") && WoDeDingDan.this.pageIndex == Integer.parseInt(pageIndex)) {
                    WoDeDingDan.this.pageIndex--;
                }
                String strResult = response.toString();

                Log.e("123", strResult);

            }
        });


    }


    /**
     * App Indexing API
     */
    public Action getIndexApiAction() {
        // Describes this screen for App Indexing as a named Thing with a URL.
        Thing object = new Thing.Builder()
                .setName("WoDeDingDan Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        // A VIEW action marked completed, built fresh on each call to onStart and onStop.
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client connects before the view is started here; onStop ends the view before
        // disconnecting, so both calls run while the client is connected.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }


}
