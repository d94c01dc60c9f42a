/*
 * Runs a timed exam over one test paper. onCreate reads the paper id from the intent, and
 * getQuestionLibrary fetches the paper's questions and answer options. createQuestion joins them
 * into the questions array, and initPage builds one AnswerFragment per question in a ViewPager
 * before starting the countdown. Fragments report choices through selectAnswer, which writes
 * "selectAnswers" on the shared question objects and moves to the next page. Submission comes from
 * the submit button via check, or from the countdown passing zero; theirPapers then stops the
 * timer, sorts the questions into right, wrong or unanswered, and shows the totals in an
 * AnswerDialog.
 */
package com.galtevan.view.activity.study;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.fragment.AnswerFragment;
import com.galtevan.widget.AnswerDialog;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.dialog.DoubleButtonDialogBuilder;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;
import com.calvavan.core.util.timer.BaseTimerTask;
import com.calvavan.core.util.timer.ITimerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 考题答题页面
 */
public class AnswerActivity extends BaseActivity implements OnAnswerListener, ITimerListener {

    private String                questionLibraryId;
    private String                questionLibraryName;

    private NavigationBarView answer_bar;       // 顶部导航
    private ViewPager         answer_page;      // 分页控件
    private TextView          answer_page_index;      // 页码
    private List<Fragment>    fragmentList;
    /**
     * Merged question objects built by createQuestion. Each carries an "answers" array of its
     * options and a "selectAnswers" string that selectAnswer fills and theirPapers grades. It
     * stays null until the fetch succeeds, which check relies on.
     */
    private JSONArray         questions;

    /**
     * Seconds left on the countdown; initTimer resets it to 1800 (30 minutes) and onTimer
     * decrements it once per tick.
     */
    private int mCount = 1800;

    /**
     * Non-null only while the countdown runs. onTimer, theirPapers and onDestroy cancel it and set
     * it to null, and onTimer's null check uses that to ignore ticks already posted.
     */
    private Timer mTimer;  // 定时器

    /**
     * Formats mCount as HH:MM:SS when it is above 3600 seconds, otherwise as MM:SS, and shows it
     * as the navigation bar title. For example, 3725 gives "01:", then 125/60 = 2 minutes and 5
     * seconds, so "01:02:05"; 65 gives "01:05".
     */
    private void setCountDown() {
        StringBuffer time = new StringBuffer();
        if (mCount > 3600) {
            time.append(mCount / 3600 < 10 ? "0" + mCount / 3600 + ":" : mCount / 3600 + ":");
            changeSeconds(mCount, mCount % 3600 / 60, time);
        } else {
            changeSeconds(mCount, mCount % 3600 / 60, time);
        }
        answer_bar.setTitle(time.toString());
    }

    /**
     * Appends the minutes value i and the seconds left over from the total, each padded to two
     * digits; for mCount 1800, i is 30 and 1800 % 60 is 0, giving "30:00".
     */
    private void changeSeconds(long mCount, int i, StringBuffer time) {
        time.append(i < 10 ? "0" + i + ":" : "" + i + ":");
        time.append(( (int) (mCount % 3600 % 60) < 10 ? "0" + (int) (mCount % 3600 % 60) : "" + (int) (mCount % 3600 % 60) +
                              ""));
    }

    /**
     * 初始化定时器
     */
    private void initTimer() {
        mCount = 30 * 60;
        mTimer = new Timer();
        // The task is given this activity as its ITimerListener, which is how ticks reach onTimer.
        BaseTimerTask mTimerTask = new BaseTimerTask(this);
        // No initial delay and a 1000 ms period, so the first tick shows the full "30:00" at once.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * 计时器回调
     */
    @Override
    public void onTimer() {
        // 此处为非UI线程调用
        runOnUiThread(() -> {
            // A tick can already be queued on the UI thread when submission or onDestroy cancels
            // the timer; returning here keeps it from redrawing or submitting again.
            if (mTimer == null) {
                return;
            }
            // 显示时间
            setCountDown();
            // The value shown is the one before the decrement, so "00:00" is displayed on the tick
            // where mCount goes from 0 to -1, and that same tick auto-submits.
            mCount--;
            if (mCount < 0) {
                //关闭Task和Timer，设置回零状态
                mTimer.cancel();
                mTimer = null;
                mCount = 0;
                // Time is up, so results are graded and shown even if questions remain unanswered.
                theirPapers();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        questionLibraryId = getIntent().getStringExtra("questionLibraryId");
        questionLibraryName = getIntent().getStringExtra("questionLibraryName");
        // Views are bound before the request because the response path writes to the pager and the
        // page index label.
        initView();
        getQuestionLibrary();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面关闭时停止计时
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void initView() {
        answer_bar = findViewById(R.id.answer_bar);
        answer_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        answer_page_index = findViewById(R.id.answer_page_index);
        // The submit button runs check, which returns at once until the questions have loaded.
        findViewById(R.id.answer_submit).setOnClickListener(v -> check());
    }

    /**
     * 获取题库
     */
    private void getQuestionLibrary() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("TestPaperid", questionLibraryId);
        requestParams.put("datatype", "json");
        requestParams.put("sqlname", "return_App_Exam_TestPaper_Questions");

        RequestCenter.baseApi(requestParams, new DisposeDataListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject responseObject = JSONObject.parseObject(response);
                // ResponseNum 1 means success, with the questions in "Table" and the answer
                // options in "Table1". Any other value shows the server Message and closes the
                // page, as a network failure does.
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
        // Joins each question with every answer row whose Id equals its Questionsid. This scans
        // all of answerArray once per question, and a row matching several questions is added to
        // each; the parsed objects are modified in place.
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
            // Each question starts with an empty selection, so check and theirPapers count it as
            // unanswered until selectAnswer stores a choice.
            object.put("selectAnswers", "");
            questions.add(object);
        }
        initPage();
    }

    private void initPage() {
        fragmentList = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            // Each fragment gets the shared question object, its index, the total and this
            // activity as its OnAnswerListener.
            fragmentList.add(new AnswerFragment(questions.getJSONObject(i), i, questions.size(), this));
        }
        answer_page = findViewById(R.id.answer_page);
        // Keeping every page alive off screen means no fragment is destroyed and rebuilt while the
        // user pages through.
        answer_page.setOffscreenPageLimit(questions.size());
        answer_page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                answer_page_index.setText(( i + 1 ) + "/" + questions.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        answer_page.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // onPageSelected does not run for the initial page, so the label is set here; with 20
        // questions it reads "1/20".
        answer_page_index.setText(1 + "/" + questions.size());

        // The countdown starts only once the questions exist, so loading time is not counted.
        initTimer();
    }

    /**
     * 选择答案
     */
    @Override
    public void selectAnswer(int position, String selectAnswer) {
        questions.getJSONObject(position).put("selectAnswers", selectAnswer);
        // Moves to the next page after a choice; on the last question it only shows a toast and
        // stays.
        if (position < questions.size() - 1) {
            answer_page.setCurrentItem(position + 1);
        } else {
            ToastUtil.showToast(context, "最后一题了");
        }
    }

    /**
     * 点击交卷按钮， 如果都做完了确认后交卷，如果没做完给出提示有未做的题目
     */
    private void check() {
        if (questions == null) {
            return;
        }
        // Stops at the first unanswered question so the dialog can offer to jump to that index.
        for (int i = 0; i < questions.size(); i++) {
            if (YMDUtils.isEmpty(questions.getJSONObject(i).getString("selectAnswers"))) {
                showUnfinishDialog(i);
                return;
            }
        }

        // In this dialog the cancel-side button carries the submit label and calls theirPapers,
        // while the sure-side button has an empty handler.
        new DoubleButtonDialogBuilder(context)
                .title("交卷")
                .message("您已经全部答完，确定要交卷吗？")
                .sureText("再看看")
                .cancelText("交卷")
                .setSureOnClickListener(v -> {
                })
                .setCancelOnClickListener(v -> {
                    theirPapers();
                })
                .build()
                .show();

    }

    /**
     * 显示未答完对话框
     */
    private void showUnfinishDialog(int i) {
        new DoubleButtonDialogBuilder(context)
                .title("交卷")
                .message("您还有未答的题目，确定要交卷吗？")
                .sureText("继续答题")
                .cancelText("交卷")
                .setSureOnClickListener(v -> {
                    // Jumps to the first unanswered question that check found.
                    answer_page.setCurrentItem(i);
                })
                .setCancelOnClickListener(v -> {
                    theirPapers();
                })
                .build()
                .show();
    }

    /**
     * 交卷，弹出对错信息
     */
    private void theirPapers() {
        // Cancelling first keeps the countdown from auto-submitting again after a manual
        // submission.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        JSONArray rightQuestions = new JSONArray();    // 正确
        JSONArray wrongQuestions = new JSONArray();    // 错误
        JSONArray unansweredQuestions = new JSONArray();   // 未作答
        for (int i = 0; i < questions.size(); i++) {
            JSONObject object = questions.getJSONObject(i);
            String selectAnswers = object.getString("selectAnswers");
            String rightAnswer = object.getString("Answer");
            if (YMDUtils.isEmpty(selectAnswers)) {
                unansweredQuestions.add(object);
                continue;
            }
            // Grading is an exact string comparison between the stored selection and the
            // question's Answer field, so any difference in the string counts as wrong.
            if (selectAnswers.equals(rightAnswer)) {
                rightQuestions.add(object);
            } else {
                wrongQuestions.add(object);
            }
        }
        // The dialog receives only the three counts, plus the activity's finish method as its
        // callback.
        new AnswerDialog(context, rightQuestions.size(), wrongQuestions.size(), unansweredQuestions.size(), this::finish).show();
    }

    /**
     * Pager adapter that serves the prebuilt fragmentList by position; getCount follows the list
     * size.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }
}
