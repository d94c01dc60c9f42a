/*
 * Shows the staff member's orders with status 8 or 20 in a pull-to-refresh list and puts their
 * count on the shared badge Fragment_dingdan.textView_jing. The page loads lazily the first time
 * it is both created and visible, through isCanLoadData and loadData; later loads come from a
 * pull-down refresh or from onResume when the static Is_ShuaXing_layou2 flag has been set. Unlike
 * Tablayout1, the list is cleared only when a response arrives, so earlier rows stay on screen
 * while a request is pending and after it fails.
 */
package com.galtevan.dingdan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galtevan.R;
import com.galtevan.fragment.Fragment_dingdan;
import com.galtevan.fragment.Gup;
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

public class Tablayout2 extends Fragment {
    /**
     * Becomes true only after the views are bound, so isCanLoadData never fetches before the
     * callbacks' views exist.
     */
    protected boolean isInit = false;
    /**
     * Keeps the visibility-driven load to a single run.
     */
    protected boolean mHasLoadedOnce;
    private Tablayout_adapater1_2 tablayout_adapater1_2;
    /**
     * Shared with each adapter built below, so clearing or refilling it changes the rows shown.
     */
    private ArrayList<Tablayout_Itme1_2> arrayList = new ArrayList<Tablayout_Itme1_2>();
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private LinearLayout linearLayout;
    private View parentView;
    /**
     * Static so other screens can ask for a reload; onResume reads it and every fetch resets it.
     */
    public static boolean Is_ShuaXing_layou2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView=inflater.inflate(R.layout.tablayout2, container,false);
        initVIew();
        isInit = true;
        /**初始化的时候去加载数据**/
        isCanLoadData();
        return parentView;
    }

    private void initVIew() {
        linearLayout=(LinearLayout) parentView.findViewById(R.id.tablayout2_layout);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) parentView.findViewById(R.id.tablayout2_pullLoadMoreRecyclerView);
        // The spinner starts at once and is stopped in both fetch callbacks.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setGridLayout(1);
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        // Push-to-load is off, so onLoadMore below does nothing.
        mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                /**
                 * 延时1.5s后刷新
                 */
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        xingdingdan_okhttpPost();
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore() {
            }
        });
    }
    private void xingdingdan_okhttpPost() {
        // Resetting the flag before the request means one raised flag gives one reload, whether it
        // succeeds or fails.
        Is_ShuaXing_layou2=false;
        Map<String, String> map=new HashMap<String, String>();
        map.put("MasterWorkerId", Gup.StaffId);
        // Both status codes are sent as one comma-separated value.
        map.put("OrderStatusId", "8,20");
        map.put("datatype", "json");
        map.put("sqlname", "select_OrderInfo_Staff_new");
        OkHttpUtils.get()
                .post(getActivity(),Gup.Http,map,new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        // Clearing the list when the response arrives means results replace earlier
                        // ones instead of adding to them. The adapter shares this same list.
                        arrayList.clear();
                        try {
                            JSONObject jsonObject=new JSONObject(response.toString());
                            Log.e("TAG", "onSuccess: JXZ:xingdingdan_okhttpPost"+jsonObject.toString());
                            // A response without ResultObj throws a JSONException here and lands
                            // in the catch below.
                            JSONArray Jsonarrays=jsonObject.getJSONArray("ResultObj");

                            linearLayout.setVisibility(View.GONE);
                            for(int i=0; i<Jsonarrays.length(); i++){
                                JSONObject Jsonobjects=Jsonarrays.getJSONObject(i);
                                // OtherOneNumber is not read from the response and is stored as an
                                // empty string; the address loses its spaces and slashes as in
                                // Tablayout1.
                                arrayList.add(new Tablayout_Itme1_2(Jsonobjects.getString("OrderId"),  Jsonobjects.getString("OrderNumberORIsellNumber"), Jsonobjects.getString("OrderSourceName"),   Jsonobjects.getString("Address").replace(" ","").replace("/",""),  Jsonobjects.getString("Name"), Jsonobjects.getString("BeginTime"),Jsonobjects.getString("CompanyName"),Jsonobjects.getString("OrderStatusId"),"",Jsonobjects.getString("MasterAmount")));
                            }
                            // A new adapter is built on each success, so the click listener is
                            // attached again each time.
                            tablayout_adapater1_2=new Tablayout_adapater1_2(getActivity(), arrayList);
                            mPullLoadMoreRecyclerView.setAdapter(tablayout_adapater1_2);
                            tablayout_adapater1_2.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                                    // Every row opens the detail screen whatever its status, with
                                    // the button value wancheng and no OtherOneNumber extra.
                                    Intent intent=new Intent(getActivity(),DingDan_XiangQing.class);
                                    intent.putExtra("OrderId",arrayList.get(position).getOrderId());
                                    intent.putExtra("button","wancheng");
                                    intent.putExtra("OrderStatusId",arrayList.get(position).getOrderStatusId());
                                    intent.putExtra("wancgeng","false");
                                    startActivity(intent);
                                }

                                /**
                                 * 长按事件
                                 *
                                 * @param view
                                 * @param holder
                                 * @param position
                                 * @return
                                 */
                                @Override
                                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                                    return false;
                                }
                            });
                            Fragment_dingdan.textView_jing.setVisibility(View.VISIBLE);
                            // Example: two returned orders set the badge text to "2"; an empty
                            // ResultObj hides the panel and shows "0".
                            Fragment_dingdan.textView_jing.setText(arrayList.size()+"");
                        } catch (JSONException e){
                            linearLayout.setVisibility(View.VISIBLE);
                            Fragment_dingdan.textView_jing.setVisibility(View.GONE);
                            tablayout_adapater1_2=new Tablayout_adapater1_2(getActivity(), arrayList);
                            mPullLoadMoreRecyclerView.setAdapter(tablayout_adapater1_2);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        // A failed request keeps the previous rows and badge; the empty panel
                        // appears only when nothing was loaded before.
                        if (arrayList.isEmpty()) {
                            linearLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
    /**
     * 在活动可见时更新数据
     */
    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, including a return from another activity; the fetch clears the
        // flag so it fires once per request.
        if(Is_ShuaXing_layou2){
            mPullLoadMoreRecyclerView.setRefreshing(true);
            xingdingdan_okhttpPost();
        }
    }

    /**
     * fragment可见时为true不可见时为false
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before onCreateView, so isCanLoadData ignores calls until isInit is
        // true.
        isCanLoadData();
    }

    /**
     * 判断是否可以加载数据
     * 可以加载数据的条件
     * 1.视图已经初始化
     * 2.视图对用户可见
     **/
    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
        // Example: the tab becomes visible twice; the first call loads and sets mHasLoadedOnce,
        // the second does nothing.
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            loadData();
        }
    }

    /**
     * 数据加载
     */
    protected void loadData() {
        // Set before the request goes out, so a failed first load is not retried by visibility
        // changes; only refresh or Is_ShuaXing_layou2 loads again.
        mHasLoadedOnce = true;
        xingdingdan_okhttpPost();
    }
}
