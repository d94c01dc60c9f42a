/*
 * Shows who has read one notice. The notice id comes from the launching intent's "id" extra.
 * onCreate builds the empty list first and then requests the readers. A successful response fills
 * the adapter, and any other outcome only shows a toast.
 */
package com.galtevan.view.activity.message;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.adapter.MessageReadDetailsAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.widget.NavigationBarView;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

public class MessageReadDetailsActivity extends BaseActivity {

    private NavigationBarView message_read_details_bar;
    private RecyclerView message_read_details_rv;

    private MessageReadDetailsAdapter adapter;
    /**
     * Null until the response arrives. The adapter is created with it and later receives the real
     * list through setDatas.
     */
    private JSONArray datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_read_details);
        initView();
        getReadDetails();
    }

    private void initView() {
        message_read_details_bar = findViewById(R.id.message_read_details_bar);
        message_read_details_bar.setTitle("阅读名单");
        message_read_details_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        message_read_details_rv = findViewById(R.id.message_read_details_rv);
        message_read_details_rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MessageReadDetailsAdapter(datas, context);
        message_read_details_rv.setAdapter(adapter);
    }

    /**
     * Asks the server for the notice's reader list. ResponseNum 1 means ResultObj holds the rows;
     * otherwise the server's Message is shown and the list is left unchanged.
     */
    private void getReadDetails() {
        RequestParams params = new RequestParams();
        params.put("Id", getIntent().getStringExtra("id"));
        params.put("datatype", "json");
        params.put("sqlname", "select_NoticeInfoByIsseeName");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject object = JSONObject.parseObject(responseObj);
                if (object.getIntValue("ResponseNum") == 1) {
                    datas = object.getJSONArray("ResultObj");
                    adapter.setDatas(datas);
                } else {
                    ToastUtil.showToast(context, object.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                // A network failure shows a fixed message and leaves the list unchanged.
                ToastUtil.showToast(context, "获取阅读名单失败");
            }
        });
    }
}
