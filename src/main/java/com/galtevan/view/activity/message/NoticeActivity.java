/*
 * Shows one notice passed in as JSON under the "notice" intent extra and records that the current
 * staff member has read it. The notice Content is HTML-decoded, every img tag is widened to full
 * width with Jsoup, and the result is loaded into a WebView inside a NestedScrollView. The confirm
 * button only acts once isClick is true. That happens when the user scrolls to within 100 pixels
 * of the bottom, or when the content already fits on screen one second after setup. Confirming
 * posts update_OA_Notice_Look, and finish always returns result code 10002.
 */
package com.galtevan.view.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.just.agentweb.LogUtils;
import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.user.ReadActivity;
import com.galtevan.widget.NavigationBarView;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NoticeActivity extends BaseActivity {
    private NavigationBarView notice_bar;
    private TextView read;
    /**
     * Gate for the confirm button; once set true nothing here sets it back, so confirming stays
     * possible for the rest of this screen's life.
     */
    private boolean isClick = false;
    private NestedScrollView scroll_view;
    private TextView login_btn_login;
    private WebView notice_content_layout;
    /**
     * Parsed once in onCreate and read for its "Id" and "Content" keys by the view setup and both
     * requests.
     */
    private JSONObject notice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        // Must run before initView, because initView and the requests it starts all read fields of
        // notice.
        notice = JSONObject.parseObject(getIntent().getStringExtra("notice"));
        initView();
    }

    private void initView() {
        notice_bar = findViewById(R.id.notice_bar);
        login_btn_login =findViewById(R.id.login_btn_login);
        scroll_view = findViewById(R.id.scroll_view);
        scroll_view.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {//滑动监听
            @Override
            public void onScrollChanged() {
                View contentView = scroll_view.getChildAt(scroll_view.getChildCount() - 1);//获得子节点
                int offset = contentView.getMeasuredHeight() - scroll_view.getMeasuredHeight();//可滑动的最大距离
                int currY = scroll_view.getScrollY();
                // Adds 100 pixels of slack so the bottom only has to be nearly reached; e.g.
                // content 2400 high in a 1600 view gives offset 800, and scrollY 700 makes single
                // 800 >= 800, so the button is enabled.
                int single=currY+100;
                boolean result=false;
                if (single>= offset){
                    result=true;
                }
                // 已经滑到距底部100以内
                if (result) {
                    login_btn_login.setClickable(true);
                    login_btn_login.setBackgroundResource(R.drawable.button_sure_style);
                    isClick = true;
                }
            }
        });
        read = findViewById(R.id.read);
        notice_bar.setTitle("公告详情");
        notice_bar.getNavigation_layout().setBackgroundColor(getResources().getColor(R.color.colorFFF6D7));
        notice_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }
            @Override
            public void onRightClick() {

            }
        });
        read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the reader list for this notice, passing the notice's "Id" value under the
                // key "id".
                startActivity(new Intent(NoticeActivity.this,ReadActivity.class).putExtra("id",notice.getString("Id")));
            }
        });
        login_btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come before the bottom is reached, or before the short-content check
                // passes, do nothing.
                if (isClick){
                    readNotice();
                }
            }
        });
        notice_content_layout = findViewById(R.id.notice_content_layout);

        // fromHtml(...).toString() keeps only the decoded text. Real tags in Content are dropped,
        // while entity-escaped markup such as &lt;img&gt; comes out as tags for Jsoup to parse.
        String string = Html.fromHtml(notice.getString("Content")).toString();
        // Scripts embedded in the notice content do not run in this view.
        notice_content_layout.getSettings().setJavaScriptEnabled(false);
        LogUtils.e("ceshi   " , string );
        // The processed markup is loaded as an HTML string with no base URL, so only absolute
        // image and link URLs resolve.
        notice_content_layout.loadDataWithBaseURL(null, changeImageWidth(string), "text/html", "utf-8", null);
        notice_content_layout.setHorizontalScrollBarEnabled(false);
        notice_content_layout.setVerticalScrollBarEnabled(false);
        // Waits one second so the loaded content has been laid out; measured heights are zero
        // before layout. Content that fits within the scroll view would never fire a scroll event,
        // so this check is the only way to enable the button in that case.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scroll_view != null) {
                    View child = scroll_view.getChildAt(0);
                    if (child != null && child.getMeasuredHeight() <= scroll_view.getHeight()) {
                        // 内容不足一屏，无需滑动即可确认
                        login_btn_login.setClickable(true);
                        login_btn_login.setBackgroundResource(R.drawable.button_sure_style);
                        isClick = true;
                    }
                }
            }
        }, 1000);
        notice_content_layout.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        notice_content_layout.setBackgroundColor(getResources().getColor(R.color.colorFFF7D3));
        // Runs after the views are bound, because the response handler writes into the read label.
        lookNotice();
    }
    /**
     * Fetches the reader records for this notice; the label shows the size of ResultObj, e.g. 3
     * rows give "3人已读". On failure, or when ResponseNum is not 1, the label is left unchanged.
     */
    private void lookNotice() {
        RequestParams params = new RequestParams();
        params.put("NoticeId", notice.getString("Id"));
        params.put("datatype", "json");
        params.put("sqlname", "select_OA_Notice_Look");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject resultJson = JSONObject.parseObject(responseObj);
                if (resultJson.getIntValue("ResponseNum") == 1) {
                    JSONArray data= resultJson.getJSONArray("ResultObj");
                    read.setText(data.size()+"人已读");
                }
            }
            @Override
            public void onFailure(OkHttpException failuerException) {

            }
        });
    }
    /*
    * 调整网页图片的大小
    * */
    private String changeImageWidth(String oldString){
        // Jsoup wraps a fragment in html, head and body elements, so "<p>a</p><img src=x>" is
        // returned as a full document whose img now carries style="width: 100%".
        Document document = Jsoup.parse(oldString);//获取html文档
        Elements elements = document.getElementsByTag("img");
        if (elements.size()>0){
            for (Element element : elements) {
                // Replaces any existing inline style on the image instead of merging with it.
                element.attr("style","width: 100%");
            }
        }
        return document.toString();
    }
    /**
     * Marks the notice as read for the current staff id. Both callbacks call finish, so the screen
     * closes whether or not the request succeeds.
     */
    private void readNotice() {
        RequestParams params = new RequestParams();
        params.put("NoticeId", notice.getString("Id"));
        params.put("StaffId", YMDUtils.getStaffId());
        params.put("datatype", "json");
        params.put("sqlname", "update_OA_Notice_Look");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                finish();
            }
            @Override
            public void onFailure(OkHttpException failuerException) {
                finish();
            }
        });
    }
    @Override
    public void finish() {
        // The back arrow also goes through this override, so the caller always receives 10002 with
        // the original intent, whether or not the notice was confirmed.
        setResult(10002, getIntent());
        super.finish();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
