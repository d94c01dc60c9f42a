/*
 * Displays a notice's web page together with how many people have read it. The launching intent
 * supplies title, url and id. The title goes to the bar, AgentWeb loads the url inside
 * message_web_content, and the id is used both for the read-count request and for opening the
 * reader list. The back button walks the page's own history first. Each activity lifecycle step is
 * forwarded to AgentWeb's web lifecycle.
 */
package com.galtevan.view.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.just.agentweb.AgentWeb;
import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.widget.NavigationBarView;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;

public class MessageWebActivity extends BaseActivity {

    public  NavigationBarView message_web_bar;
    public LinearLayout message_web_content;
    private AgentWeb mAgentWeb;

    private String title;
    private String url;
    /**
     * Shows the read count. Only read() fills it, and read() runs after initView has assigned it.
     */
    private TextView message_web_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_web);
        initView();
        read();
    }

    private void initView() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");

        message_web_content = findViewById(R.id.message_web_content);
        message_web_bar = findViewById(R.id.message_web_bar);
        message_web_bar.setTitle(title);
        message_web_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                // back() returns false when the page has no history left, and only then does the
                // activity close.
                if (!mAgentWeb.back()) {
                    finish();
                }
            }

            @Override
            public void onRightClick() {

            }
        });

        message_web_count = findViewById(R.id.message_web_count);
        findViewById(R.id.message_web_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same notice id on, so the reader list matches this page.
                startActivity(new Intent(context, MessageReadDetailsActivity.class).putExtra("id", getIntent().getStringExtra("id")));
            }
        });

        message_web_content = findViewById(R.id.message_web_content);
        // Builds the web view inside message_web_content, filling it in both directions (-1 is
        // MATCH_PARENT). It uses the default progress bar and strict security mode, then loads the
        // url.
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(message_web_content, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认进度条
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) // 严格模式
                .createAgentWeb()
                .ready()
                .go(url);
    }

    /**
     * Fetches how many people have read the notice. ResponseNum 1 means the first ResultObj row
     * holds the count; any other result, or a network failure, shows zero.
     */
    private void read() {
        RequestParams params = new RequestParams();
        params.put("Id", getIntent().getStringExtra("id"));
        params.put("datatype", "json");
        params.put("sqlname", "select_NoticeInfoByIssee");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject object = JSONObject.parseObject(responseObj);
                if (object.getIntValue("ResponseNum") == 1) {
                    message_web_count.setText("已读：" + object.getJSONArray("ResultObj").getJSONObject(0).getString("count") + "人");
                } else {
                    message_web_count.setText("已读：0人");
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                message_web_count.setText("已读：0人");
            }
        });
    }

    /**
     * Forwards pause, resume and destroy to the web view so the page follows the screen's
     * lifecycle. mAgentWeb is created in onCreate, so it exists before any of these run.
     */
    @Override
    public void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();//暂停
        super.onPause();
    }

    @Override
    public void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();//恢复
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

}
