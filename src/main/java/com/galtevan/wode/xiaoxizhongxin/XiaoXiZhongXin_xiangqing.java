/*
 * Shows one notice in a WebView and, for notices opened from the list, its read statistics. The
 * state extra chooses the source: "1" loads the url extra as is and hides the read-info bar. Any
 * other value builds the display URL from the id, shows the bar, and starts two lookups. read
 * posts a query whose count fills tvYidu. Three seconds later, sendRequest_people fetches the
 * readers on a worker thread, stores Count, and posts to pingjia_, which updates the Count label.
 * JavaScript runs with an "Android" bridge whose backToApp closes the screen, and links open
 * inside the same WebView.
 */
package com.galtevan.wode.xiaoxizhongxin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.wode.xiaoxizhongxin.look.LookActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaoXiZhongXin_xiangqing extends BaseActivity {
    /**
     * Launch intent kept so the look button and the delayed task can read the id extra later.
     */
    private Intent intent;
    private WebView webView;
    private LinearLayout linearLayout;
    private TextView Count ;
    /**
     * Written by the worker thread and read by pingjia_ only after the worker posts its message.
     */
    private String count;
    /**
     * Collects each reader's UserName with a trailing comma; for example, readers A and B give
     * "A,B,".
     */
    private StringBuffer list_name=new StringBuffer();
    private TextView tvYidu;
    private RelativeLayout atyXioaxiRl;
    private TextView atyXiaoxiTvLook;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiaoxizhongxin_xiangqing);
        intent=getIntent();
        webView= (WebView) findViewById(R.id.webview);
        Count= (TextView) findViewById(R.id.xiaoxizhongxin_Count);
        linearLayout= (LinearLayout) findViewById(R.id.xiaoxizhongxin_xiangqing_layout);
        tvYidu = (TextView) findViewById(R.id.aty_xiaoxi_tv_yidu);
        // Lets the read-count text scroll inside its own bounds when it is longer than the view.
        tvYidu.setMovementMethod(new ScrollingMovementMethod());
        atyXioaxiRl = (RelativeLayout) findViewById(R.id.aty_xioaxi_rl);
        atyXiaoxiTvLook = (TextView) findViewById(R.id.aty_xiaoxi_tv_look);
        atyXiaoxiTvLook.setOnClickListener(view -> {
            // Passes the same notice id from the launching intent to LookActivity.
            Intent intent1 = new Intent(this, LookActivity.class);
            intent1.putExtra("id", intent.getStringExtra("id"));
            startActivity(intent1);
        });
        // Requires a state extra; GongGao always passes "0", so that path takes the else branch.
        if(intent.getStringExtra("state").equals("1")){
            webView.loadUrl(intent.getStringExtra("url"));
            atyXioaxiRl.setVisibility(View.GONE);

        }else {
            // Only the user name is encoded with Uri.encode; the phone and notice id are inserted
            // unchanged.
            webView.loadUrl(Gup.hppt_img + "OANotice/Display?UserId=" + Gup.Phone + "&NoticeId=" + intent.getStringExtra("id") + "&UserName=" + Uri.encode(Gup.UserName));
            atyXioaxiRl.setVisibility(View.VISIBLE);
            read(intent.getStringExtra("id"));
            // Created on the main thread, so the runnable runs there after 3000 ms and only then
            // starts the worker thread.
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendRequest_people(intent.getStringExtra("id"));
                }
            },3000);
        }
       // 此段代码实现的是webview调用本地Android方法
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // The page's script reaches the bridge as window.Android, for example Android.backToApp().
        webView.addJavascriptInterface(new WebAppInterface(), "Android");
        webView.getSettings().setDomStorageEnabled(true);
        //重写WebViewClient,处理点击链接由自己处理
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    public class WebAppInterface {
        /**
         * 网页调用，关闭当前页面
         */
        @JavascriptInterface
        public void backToApp() {
            XiaoXiZhongXin_xiangqing.this.finish();

        }
    }
    private void sendRequest_people(String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                // The id is appended to the query without encoding.
                HttpGet httpGet = new HttpGet(Gup.hppt_img + "OANotice/GetNoticeIsSee?NoticeId="+id);
                try {
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        HttpEntity entity = httpResponse.getEntity(); // 获得返回的结果信息
                        String response = EntityUtils.toString(entity);
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws if "Count" is missing; the JSONException catch then
                        // skips the message, and the label keeps its old text.
                        count=jsonObject.getString("Count");
                        JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                        for (int i = 0; i < jsonArray.length();i++){
                            JSONObject jsonObject_name=jsonArray.getJSONObject(i);
                            String  name=jsonObject_name.getString("UserName");
                            list_name.append(name+",");
                        }
                        // Hands off to the main thread; the worker itself never touches views.
                        pingjia_.sendEmptyMessage(0);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }).start();
    }
    /**
     * Created during field initialisation on the main thread, so handleMessage may set view text;
     * for example, count "5" shows "5人已读".
     */
    private Handler pingjia_= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Count.setText(count+"人已读");
        }
    };

    private void read(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "select_NoticeInfoByIssee");
        map.put("Id", id);
        OkHttpUtils.get().post(XiaoXiZhongXin_xiangqing.this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                //把JSONObject转换成bean类
                Gson gson = new Gson();
                // Gson maps the reply onto ReadNumberBean by matching JSON keys to field names.
                ReadNumberBean readNumberBean = gson.fromJson(response.toString(), ReadNumberBean.class);
                // Expects ResultObj to hold at least one row. For example, [{"count":4}] gives num
                // 4 and the text "已阅读人数：4人".
                int num = readNumberBean.getResultObj().get(0).getCount();
                tvYidu.setText("已阅读人数：" + num +"人");
            }

            @Override
            public void onFailure(int statusCode, String o) {

            }
        });
    }
}
