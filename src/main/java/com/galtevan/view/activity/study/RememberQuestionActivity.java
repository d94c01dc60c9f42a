/*
 * Shows every question of one test paper in a scrollable list for study. onCreate reads the paper
 * id and name from the intent, and initView titles the bar with the name and attaches the adapter.
 * getQuestionLibrary fetches the same question and option tables the exam screen uses, and
 * createQuestion joins them and hands the result to the adapter. There is no timer, answer
 * tracking or grading here.
 */
package com.galtevan.view.activity.study;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.adapter.RememberQuestionAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.widget.NavigationBarView;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

/**
 * 背题---题库详情
 */
public class RememberQuestionActivity extends BaseActivity {

    private String                questionLibraryId;
    private String                questionLibraryName;

    private NavigationBarView remember_question_bar;       // 顶部导航
    private RecyclerView         remember_question_rv;      // 列表
    private RememberQuestionAdapter adapter;
    /**
     * Null until createQuestion runs; the adapter is constructed with this null value and receives
     * the built array through setDatas.
     */
    private JSONArray         questions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remember_question);
        questionLibraryId = getIntent().getStringExtra("questionLibraryId");
        questionLibraryName = getIntent().getStringExtra("questionLibraryName");
        initView();
        getQuestionLibrary();
    }

    private void initView() {
        remember_question_bar = findViewById(R.id.remember_question_bar);
        // The title comes straight from the intent extra, so the bar shows whatever name the
        // launching screen passed.
        remember_question_bar.setTitle(questionLibraryName);
        remember_question_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        remember_question_rv = findViewById(R.id.remember_question_rv);
        remember_question_rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RememberQuestionAdapter(questions, context);
        remember_question_rv.setAdapter(adapter);
    }

    /**
     * 获取题库
     */
    private void getQuestionLibrary() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("TestPaperid", questionLibraryId);
        requestParams.put("datatype", "json");
        // Same sqlname and TestPaperid parameters as the exam screen, so both screens receive the
        // same question content for a paper.
        requestParams.put("sqlname", "return_App_Exam_TestPaper_Questions");

        RequestCenter.baseApi(requestParams, new DisposeDataListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject responseObject = JSONObject.parseObject(response);
                // ResponseNum 1 means success, with questions in "Table" and options in "Table1".
                // Any other value, or a network failure, shows a toast and closes the screen.
                if (responseObject.getIntValue("ResponseNum") == 1) {
                    JSONArray questionArray = responseObject.getJSONArray("Table");
                    JSONArray answerArray = responseObject.getJSONArray("Table1");
                    createQuestion(questionArray, answerArray);
                } else {
                    ToastUtil.showToast(context, responseObject.getString("Message"));
                    finish();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
                finish();
            }
        });
    }

    /**
     * 组建问题和答案
     */
    private void createQuestion(JSONArray questionArray, JSONArray answerArray) {
        // Each question gets an "answers" array of the option rows whose Id equals its
        // Questionsid; a question with no matching rows gets an empty array. No selection field is
        // added, since nothing is answered on this screen.
        questions = new JSONArray();
        for (int i = 0; i < questionArray.size(); i++) {
            JSONObject object = questionArray.getJSONObject(i);
            JSONArray answer = new JSONArray();
            for (int j = 0; j < answerArray.size(); j++) {
                JSONObject obj = answerArray.getJSONObject(j);
                if (object.getString("Questionsid").equals(obj.getString("Id"))) {
                    answer.add(obj);
                }
            }
            object.put("answers", answer);
            questions.add(object);
        }
        // The adapter receives the whole merged array in one call, once every question has its
        // options.
        adapter.setDatas(questions);
    }
}
