/*
 * Lists the signed-in user's delivery addresses with pull-to-refresh, loading them once when the
 * screen is created. In select mode, tapping a row returns that address as JSON with result 10002;
 * otherwise taps are ignored. Add and edit open AddAddressActivity with request code 10001, and
 * the list reloads only when that screen returns 10002. The datas array is shared by the adapter
 * and the click handlers, which index into it by position.
 */
package com.galtevan.view.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.adapter.FightAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.NavigationBarView;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

/**
 * 收货地址列表
 */
public class AddressListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, FightAdapter.OnAddressAdapterListener {

    private NavigationBarView address_list_bar;

    private SwipeRefreshLayout custom_refresh_view_sr;

    private RecyclerView custom_refresh_view_rv;

    private FightAdapter adapter;

    /**
     * Null until the first successful load, then replaced as a whole on each successful reload.
     */
    private JSONArray datas;

    private LinearLayout custom_refresh_view_no_data;

    /**
     * Defaults to true when the caller sends no "isSelect" extra.
     */
    private boolean isSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        isSelect = getIntent().getBooleanExtra("isSelect",true);
        initView();
        onRefresh();
    }

    private void initView(){
        address_list_bar = findViewById(R.id.address_list_bar);
        address_list_bar.setTitle("收货地址");
        address_list_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // The empty "data" extra leaves the form's record null, so it starts blank.
                startActivityForResult(new Intent(context, AddAddressActivity.class)
                        .putExtra("data","")
                        .putExtra("isAdd",true),10001);
            }
        });
        address_list_bar.getRightView().setText("添加地址");
        custom_refresh_view_sr = findViewById(R.id.custom_refresh_view_sr);
        custom_refresh_view_sr.setOnRefreshListener(this);
        custom_refresh_view_rv = findViewById(R.id.custom_refresh_view_rv);
        custom_refresh_view_rv.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with a null data set; the first successful getAddress fills it
        // through setDatas.
        adapter = new FightAdapter(datas,context);
        adapter.setListener(this);
        custom_refresh_view_rv.setAdapter(adapter);
        custom_refresh_view_no_data = findViewById(R.id.custom_refresh_view_no_data);
    }

    @Override
    public void clickItem(int position) {
        if (!isSelect) {
            return;
        }
        // Reuses the intent this screen was started with and adds the chosen row as a JSON string
        // under "address".
        Intent intent = getIntent();
        intent.putExtra("address",datas.getJSONObject(position).toString());
        setResult(10002,intent);
        finish();
    }

    @Override
    public void clickEdit(int position) {
        // Passes the row's JSON so the form can prefill the fields and keep the record Id for
        // update or delete.
        startActivityForResult(new Intent(context, AddAddressActivity.class)
                .putExtra("data",datas.getJSONObject(position).toString())
                .putExtra("isAdd",false),10001);
    }

    @Override
    public void onRefresh() {
        // The spinner is turned on here so that the programmatic calls from onCreate and
        // onActivityResult also show it, not only a user's pull.
        custom_refresh_view_sr.setRefreshing(true);
        getAddress();
    }

    /**
     * 获取地址列表
     */
    private void getAddress(){
        // 请求
        RequestParams params = new RequestParams();
        params.put("UserId", YMDUtils.getUserId());
        params.put("datatype", "json");
        params.put("sqlname", "select_CommodityUserAddress");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject object = JSONObject.parseObject(responseObj);
                // When ResponseNum is not 1, the list is hidden and the empty view is shown, but
                // datas keeps its previous contents.
                if (object.getIntValue("ResponseNum") == 1) {
                    datas = object.getJSONArray("ResultObj");
                    adapter.setDatas(datas);
                    custom_refresh_view_rv.setVisibility(View.VISIBLE);
                    custom_refresh_view_no_data.setVisibility(View.GONE);
                } else {
                    custom_refresh_view_rv.setVisibility(View.GONE);
                    custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                }
                onLoadEnd();
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                // On a network failure, the list and the empty view stay as they were, and only
                // the spinner is cleared.
                ToastUtil.showToast(context,  "网络异常，请检查网络连接后重试 :" + reasonObj.getEmsg());
                onLoadEnd();
            }
        });
    }

    private void onLoadEnd(){
        // Stops the spinner only if it is running; every reply path calls this.
        if(custom_refresh_view_sr.isRefreshing()){
            custom_refresh_view_sr.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful save or delete returns 10002. Backing out of the form gives a
        // different code, so no reload happens.
        if (requestCode == 10001 && resultCode == 10002){
            onRefresh();
        }
    }

}
