/*
 * Lists the test papers available to the current staff member. onCreate reads a "type" label from
 * the intent, and initView attaches a QuestionListAdapter before any data exists.
 * getQuestionLibrary then requests the paper list by staff name and user id, tags each entry with
 * that label, and passes the array to the adapter.
 */
package com.galtevan.view.activity.study;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.adapter.QuestionListAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.NavigationBarView;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

/**
 * 考试题库
 */
public class QuestionLibraryActivity extends BaseActivity {

    private NavigationBarView question_library_bar;
    private RecyclerView      question_library_rv;
    private QuestionListAdapter adapter;

    private String type; // 题库类型，"背题"为0，其余为1

    /**
     * Null until a non-empty ResultObj arrives; the adapter is first built around this null value
     * and later receives the array through setDatas.
     */
    private JSONArray datas;  // 数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_library);
        type = getIntent().getStringExtra("type");
        initView();
        getQuestionLibrary();
    }

    private void initView() {
        question_library_bar = findViewById(R.id.question_library_bar);
        question_library_bar.setTitle("考核题库");
        question_library_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        question_library_rv = findViewById(R.id.question_library_rv);
        question_library_rv.setLayoutManager(new LinearLayoutManager(context));
        // The list is attached straight away with no data, and the fetch fills it later.
        adapter = new QuestionListAdapter(datas, context);
        question_library_rv.setAdapter(adapter);
    }

    /**
     * 获取题库列表
     */
    private void getQuestionLibrary() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("Name", YMDUtils.getStaffName());
        requestParams.put("UserId", YMDUtils.getUserId());
        requestParams.put("datatype", "json");
        requestParams.put("sqlname", "select_App_Exam_TestPaper_Name");

        RequestCenter.baseApi(requestParams, new DisposeDataListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject responseObject = JSONObject.parseObject(response);
                // Only a present, non-empty ResultObj replaces datas. Otherwise datas keeps its
                // previous value, which is null on the first load, and setDatas is still called
                // below.
                if (responseObject.getJSONArray("ResultObj") != null && responseObject.getJSONArray("ResultObj").size() > 0) {
                    datas = responseObject.getJSONArray("ResultObj");
                    for (int i=0;i<datas.size();i++){
                        String name = datas.getJSONObject(i).getString("Name");
                        // The type label is appended to the name, and a numeric type field is set
                        // from it: for Name "A" with type "背题", the entry becomes "A（背题)" with
                        // type 0, and any other label gives type 1.
                        datas.getJSONObject(i).put("Name",name + "（" + type + ")");
                        if (type.equals("背题")){
                            datas.getJSONObject(i).put("type",0);
                        }else {
                            datas.getJSONObject(i).put("type",1);
                        }
                    }
                }
                adapter.setDatas(datas);
            }

            @Override
            public void onFailure(OkHttpException e) {
                // Unlike the paper screens, a failure here only shows a toast and leaves the
                // screen open with whatever the list already holds.
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
            }
        });
    }
}
