/*
 * Shows the credit score passed in the "ceditscore" float extra and lists the user's credit log.
 * onCreate sets up the bar, whose right "规则" button opens RuleActivity with rule false, then
 * attaches an empty adapter before getCreditLog runs. When the reply comes back, getCreditLog
 * fills the adapter and switches between the list and the no-data view.
 */
package com.galtevan.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.adapter.CreditScoreAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.RuleActivity;
import com.galtevan.widget.NavigationBarView;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

/**
 * 信用分: 当前信用分与奖惩记录, 右上角查看信用分规则
 */
public class CreditScoreActivity extends BaseActivity {
    private RecyclerView custom_refresh_view_rv;
    /**
     * Shown in place of the list when the log reply has no entries.
     */
    private View custom_refresh_view_no_data;
    private CreditScoreAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_score);
        // A missing extra gives 0, which is displayed as "0".
        float ceditscore = getIntent().getFloatExtra("ceditscore", 0);
        NavigationBarView credit_bar = findViewById(R.id.credit_bar);
        credit_bar.setTitle("信用分");
        credit_bar.getRightView().setText("规则");
        credit_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                startActivity(new Intent(context, RuleActivity.class).putExtra("rule", false));
            }
        });
        TextView credit_score = findViewById(R.id.credit_score);
        // Whole values drop the decimal part: 85.0 shows "85", while 85.5 shows "85.5".
        credit_score.setText(ceditscore % 1 == 0 ? "" + (int) ceditscore : "" + ceditscore);
        custom_refresh_view_no_data = findViewById(R.id.custom_refresh_view_no_data);
        custom_refresh_view_rv = findViewById(R.id.custom_refresh_view_rv);
        custom_refresh_view_rv.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with null data, and only a non-empty log reply gives it rows.
        adapter = new CreditScoreAdapter(null, this);
        custom_refresh_view_rv.setAdapter(adapter);
        getCreditLog();
    }

    private void getCreditLog() {
        RequestParams params = new RequestParams();
        params.put("userid", YMDUtils.getUserId());
        params.put("datatype", "json");
        params.put("sqlname", "select_System_Userinfo_Credit_Log");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                // True only when ResponseNum is 1 and ResultObj has at least one entry.
                // ResponseNum 0 short-circuits before ResultObj is read and shows the no-data
                // view.
                boolean has = jsonObject.getIntValue("ResponseNum") == 1 && jsonObject.getJSONArray("ResultObj").size() > 0;
                if (has) {
                    // Data is replaced only on a non-empty reply. Otherwise the list is just
                    // hidden.
                    adapter.setDatas(jsonObject.getJSONArray("ResultObj"));
                }
                custom_refresh_view_rv.setVisibility(has ? View.VISIBLE : View.GONE);
                custom_refresh_view_no_data.setVisibility(has ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(OkHttpException e) {
                // A failed request only shows a toast and leaves both views as the layout set
                // them.
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
            }
        });
    }
}
