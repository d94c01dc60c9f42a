/*
 * Shows the list returned for one notice, whose id comes from the launching Intent's id extra. On
 * creation it sets up the toolbar and a vertical RecyclerView with a ReadListAdapter, then makes a
 * single select_OA_Notice_Look request. The ResultObj array of a successful reply is handed
 * straight to the adapter.
 */
package com.galtevan.view.activity.user;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.adapter.ReadListAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.widget.NavigationBarView;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ReadActivity extends BaseActivity {
    private NavigationBarView my_wallet_bar;
    private RecyclerView ry;
    private ReadListAdapter adapter;
    private List<String> positions = new ArrayList<>();
    private TextView skill_list;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        initView();
    }

    private void initView() {
        // Null when the extra is missing; the value is sent unchanged as NoticeId.
        id = getIntent().getStringExtra("id");
        my_wallet_bar = findViewById(R.id.my_wallet_bar);
        skill_list = findViewById(R.id.skill_list);
        my_wallet_bar.setTitle("已读列表");
        my_wallet_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        // The adapter is attached before lookNotice runs, so the reply can fill it as soon as it
        // arrives.
        ry = findViewById(R.id.ry);
        ry.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReadListAdapter(context);
        ry.setAdapter(adapter);
        lookNotice();
    }

    /**
     * Runs once per creation; there is no paging or refresh.
     */
    private void lookNotice() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("NoticeId", id);
        requestParams.put("datatype", "json");
        requestParams.put("sqlname", "select_OA_Notice_Look");
        RequestCenter.baseApi(requestParams, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                // A reply whose ResponseNum is not 1 leaves the list as it was, with no message.
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                    adapter.setDatas(jsonArray);
                }
            }

            // Only a transport failure gives feedback, as a short toast.
            @Override
            public void onFailure(OkHttpException e) {
                Toast.makeText(ReadActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
