/*
 * Loads one test paper's questions into a ViewPager whose page 0 is an introduction and each later
 * page one question. The parsed lists and several views live in public static fields, readable
 * from any class; ItemAdapter itself is given only the fragment manager. The static lists are
 * refilled on every successful load. A local broadcast on the jump-to-next action advances the
 * pager by one page.
 */
package com.galtevan.shequ.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.shequ.adapter.ItemAdapter;
import com.galtevan.shequ.bean.QuestionBean;
import com.galtevan.shequ.bean.QuestionOptionBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考试: 第 0 页是说明, 之后每页一题; 单选作答后跳到下一题
 */
public class XueXi extends BaseActivity {
    /**
     * Index 0 is the intro page. So question i of the paper sits at questionlist index i+1 but at
     * index i in arrayList4, Questionsid and CorrectAnswer. For example, the third question is
     * questionlist.get(3) and CorrectAnswer.get(2).
     */
    public static List<QuestionBean> questionlist = new ArrayList<>();
    public static List<String> arrayList4 = new ArrayList<>(), Questionsid = new ArrayList<>(), CorrectAnswer = new ArrayList<>();
    public static TextView tv_sequence, tv_total_count, textView, xuexi_dui, xuexi_cuo;
    public static String Id;
    /**
     * Points to the latest created instance. onDestroy clears the statics only while this still
     * points to itself, so an older screen closing later does not null a newer one's views.
     */
    public static Activity xuexi_activity;
    private ViewPager viewPager;
    /**
     * Moves one page on; ViewPager clamps a position past the last page to the last page.
     */
    private final BroadcastReceiver next = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xuexi);
        xuexi_activity = this;
        Id = getIntent().getStringExtra("TestPaperId");
        tv_sequence = findViewById(R.id.xuexi_sequence);
        tv_total_count = findViewById(R.id.xuexi_total_count);
        textView = findViewById(R.id.xuexi_text);
        xuexi_dui = findViewById(R.id.xuexi_dui);
        xuexi_cuo = findViewById(R.id.xuexi_cuo);
        viewPager = findViewById(R.id.xuexi_viewpager);
        findViewById(R.id.xuexi_esc).setOnClickListener(v -> finish());
        LocalBroadcastManager.getInstance(this).registerReceiver(next, new IntentFilter("com.leyikao.jumptonext"));
        okhttpPost_timu();
    }

    private void okhttpPost_timu() {
        Map<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "return_App_Exam_TestPaper_Questions");
        map.put("TestPaperid", Id);
        OkHttpUtils.get().post(this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // ResponseNum is read from the top level of the reply here, not from a ResultObj
                // entry. Any other value shows the Message and closes the screen.
                if (response.optInt("ResponseNum") != 1) {
                    Toast.makeText(XueXi.this, response.optString("Message"), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                JSONArray questions = response.optJSONArray("Table"), options = response.optJSONArray("Table1");
                // These lists are static and outlive the screen, so they are emptied first;
                // otherwise the previous paper's questions would carry over.
                questionlist.clear();
                arrayList4.clear();
                Questionsid.clear();
                CorrectAnswer.clear();
                questionlist.add(new QuestionBean("共 " + questions.length() + " 题, 选择答案后进入下一题", 0, new ArrayList<>()));
                for (int i = 0; i < questions.length(); i++) {
                    JSONObject q = questions.optJSONObject(i);
                    List<QuestionOptionBean> list = new ArrayList<>();
                    // Scans every option for each question and keeps those whose Id equals the
                    // question's Questionsid, in Table1 order. A question with no match gets an
                    // empty option list.
                    for (int j = 0; j < options.length(); j++) {
                        JSONObject o = options.optJSONObject(j);
                        if (o.optString("Id").equals(q.optString("Questionsid"))) {
                            list.add(new QuestionOptionBean(o.optString("Mark"), o.optString("CContent")));
                        }
                    }
                    // An answer key longer than one character gives type 2, otherwise type 1: "AC"
                    // gives 2, while "B" or an empty key gives 1.
                    questionlist.add(new QuestionBean(q.optString("Content"), q.optString("Answer").length() > 1 ? 2 : 1, list));
                    arrayList4.add(q.optString("TestPaperid"));
                    Questionsid.add(q.optString("Questionsid"));
                    CorrectAnswer.add(q.optString("Answer"));
                }
                viewPager.setAdapter(new ItemAdapter(getSupportFragmentManager()));
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Toast.makeText(XueXi.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(next);
        if (xuexi_activity == this) {
            xuexi_activity = null;
            tv_sequence = tv_total_count = textView = xuexi_dui = xuexi_cuo = null;
        }
    }
}
