/*
 * Shows the users attached to one message, identified by the "id" intent extra. initDeta posts a
 * select_NoticeInfoByIsseeName query with that id to Gup.Http. On a valid reply it appends the
 * parsed ResultObj entries to beanList, the list LookAdapter displays, and refreshes the view.
 * Otherwise a toast is shown.
 */
package com.galtevan.wode.xiaoxizhongxin.look;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.utli.Utils;
import com.galtevan.wode.xiaoxizhongxin.ReadBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的消息-----查看详情
 */
public class LookActivity extends BaseActivity {
    private LinearLayout atyReturn;
    private RecyclerView recyclerView;
    private LookAdapter adapter;

    /**
     * The same list instance is handed to LookAdapter, so addAll plus notifyDataSetChanged updates
     * the screen without a new adapter.
     */
    private List<ReadBean.ResultObjBean> beanList;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_look);
        initView();
        initDeta();
        initEvent();
    }

    private void initView() {
        atyReturn = findViewById(R.id.aty_return);
        recyclerView = findViewById(R.id.aty_look_recyclerView);

        atyReturn.setOnClickListener(v -> finish());

        beanList = new ArrayList<>();
        adapter = new LookAdapter(this, R.layout.item_look, beanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void initEvent() {}

    private void initDeta() {
        // getStringExtra returns null when no "id" extra was passed, and that null is put into the
        // map as is.
        read(getIntent().getStringExtra("id"));
    }

    private void read(String id){
        Map<String, String> map= new HashMap<>();
        map.put("datatype","json");
        map.put("sqlname","select_NoticeInfoByIsseeName");
        map.put("Id",id);
        Log.e("TAG", "onSuccess: "+"已读"+map.toString());
        OkHttpUtils.get().post(this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                ReadBean bean = new Gson().fromJson(response.toString(), ReadBean.class);
                LookActivity.this.logE(bean.toString());
                // Data is shown only when ResponseNum is 1 and ResultObj is non-null and
                // non-empty. Any other reply shows "暂无数据".
                if (bean.getResponseNum()==1&&bean.getResultObj()!=null&&bean.getResultObj().size()>0){
                    // Appends rather than replaces. read runs once per onCreate, so the list holds
                    // one reply.
                    beanList.addAll(bean.getResultObj());
                    adapter.notifyDataSetChanged();
                } else {
                    Utils.showToast(LookActivity.this,"暂无数据");
                }
            }


            @Override
            public void onFailure(int statusCode, String throwable) {
                // Logs the status code and message and shows a toast. The list stays empty.
                Log.e("TAG", "onFailure: " + statusCode + " " + throwable);
                Utils.showToast(LookActivity.this, "加载失败");
            }
        });
    }
}
