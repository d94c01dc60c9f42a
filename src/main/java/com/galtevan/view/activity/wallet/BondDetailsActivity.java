/*
 * Lists the user's bond payment records and opens the feedback screen for a tapped record.
 * initView hides the title row, disables pull-to-refresh and attaches an adapter that starts with
 * no data. It then loads the records once through select_Personnel_Bond_Level_byuserid. The
 * returned ResultObj array is kept in datas and handed to the adapter, so adapter positions index
 * the same array that clickItem reads. The list and the no-data view are toggled to match the
 * result.
 */
package com.galtevan.view.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.adapter.BondDetailsAdapter;
import com.galtevan.adapter.OnClickItemListener;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.NavigationBarView;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

/**
 * 缴纳记录
 */

public class BondDetailsActivity extends BaseActivity implements View.OnClickListener, OnClickItemListener {

    //导航栏
    private NavigationBarView my_wallet_bar;
    //刷新
    private SwipeRefreshLayout custom_refresh_view_sr;
    private RecyclerView custom_refresh_view_rv;
    //数据
    private JSONArray datas;
    /**
     * Receives datas at construction, while it is still null, and the loaded array later through
     * setDatas.
     */
    private BondDetailsAdapter adapter;
    //没数据
    private LinearLayout custom_refresh_view_no_data;
    private LinearLayout custom_refresh_view_load_more;
    private RelativeLayout title_rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wd_details);
        initView();
    }

    private void initView() {
        my_wallet_bar = findViewById(R.id.my_wallet_bar);
        custom_refresh_view_sr = findViewById(R.id.custom_refresh_view_sr);
        title_rl = findViewById(R.id.title_rl);
        title_rl.setVisibility(View.GONE);
        // Pull-to-refresh is off, so the records load only once, when the screen is created.
        custom_refresh_view_sr.setEnabled(false);
        my_wallet_bar.setTitle("缴纳记录");
        my_wallet_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        custom_refresh_view_rv = findViewById(R.id.custom_refresh_view_rv);
        custom_refresh_view_rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BondDetailsAdapter(datas, context);
        adapter.setListener(this);
        custom_refresh_view_rv.setAdapter(adapter);

        custom_refresh_view_no_data = findViewById(R.id.custom_refresh_view_no_data);
        custom_refresh_view_load_more = findViewById(R.id.custom_refresh_view_load_more);

        // Runs after the list, adapter and no-data view are bound, because the reply handler
        // toggles all of them.
        getWalletData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void clickItem(int position) {
        // Passes the tapped record as a JSON string under the data extra. MiCoinFeedBackActivity
        // parses it back and reads fields such as Id, OrderId and CreateTime from it.
        startActivity(new Intent(context, MiCoinFeedBackActivity.class).putExtra("data", datas.getJSONObject(position).toString()));
    }

    /*
     * 获取缴纳记录
     * */
    private void getWalletData(){
        RequestParams params=new RequestParams();
        params.put("userid", YMDUtils.getUserId());
        params.put("datatype", "json");
        params.put("sqlname", "select_Personnel_Bond_Level_byuserid");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject res=JSONObject.parseObject(responseObj);
                // ResponseNum 1 is the only success case. Anything else, including a missing
                // field, shows the no-data view and leaves datas as it was.
                if (res.getIntValue("ResponseNum")==1){
                    datas=res.getJSONArray("ResultObj");
                    // An empty array hides the list in favour of the no-data view, but the adapter
                    // still receives it below.
                    if (datas.size()>0){
                        custom_refresh_view_rv.setVisibility(View.VISIBLE);
                        custom_refresh_view_no_data.setVisibility(View.GONE);
                    }else {
                        custom_refresh_view_rv.setVisibility(View.GONE);
                        custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                    }
                    // The adapter gets the same array now held in datas, so a tapped position maps
                    // to the matching record in clickItem.
                    adapter.setDatas(datas);
                }else {
                    custom_refresh_view_rv.setVisibility(View.GONE);
                    custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                // On a network failure only a toast appears, and the views keep their current
                // visibility.
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + reasonObj.getEmsg());
            }
        });
    }


}
