/*
 * Requests the current user's test papers and lists them by name; tapping a row opens XueXi with
 * that paper's Id as TestPaperId. The list field is filled in the success callback and read by the
 * click listener.
 */
package com.galtevan.shequ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.shequ.adapter.XueXi_TiKu_Adapter;
import com.galtevan.shequ.adapter.XueXi_TiKu_Itme;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考试题库: 试卷列表, 点一份进入考试
 */
public class XueXi_TiKu extends BaseActivity {
    private final List<XueXi_TiKu_Itme> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xuexi_tiku);
        findViewById(R.id.xuexi_tiku_esc).setOnClickListener(v -> finish());
        ListView listView = findViewById(R.id.xuexi_tiku_list);
        // The adapter is built from list itself, so a row's position indexes list directly.
        listView.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, XueXi.class).putExtra("TestPaperId", list.get(position).getNumber())));
        Map<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "select_App_Exam_TestPaper_Name");
        map.put("UserId", Gup.UserId);
        OkHttpUtils.get().post(this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                JSONArray array = response.optJSONArray("ResultObj");
                // A missing ResultObj skips the loop and still sets an empty adapter. A failed
                // request leaves the ListView without an adapter.
                for (int i = 0; array != null && i < array.length(); i++) {
                    list.add(new XueXi_TiKu_Itme(array.optJSONObject(i).optString("Name"), array.optJSONObject(i).optString("Id")));
                }
                listView.setAdapter(new XueXi_TiKu_Adapter(XueXi_TiKu.this, list));
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }
}
