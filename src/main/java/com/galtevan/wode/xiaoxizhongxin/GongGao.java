/*
 * Shows the user's notice list fetched from the server. onCreate wires the row and back listeners,
 * then starts a background HTTP GET for page "0" with page size "100" for Gup.Phone. The worker
 * thread parses each ResultObj entry into an XiaoXiZhongXin_itme, appends it to the shared list,
 * and then posts message 0. The handler then builds the adapter on the main thread. Tapping a row
 * marks it seen in memory and opens XiaoXiZhongXin_xiangqing with the item's id and state "0".
 */
package com.galtevan.wode.xiaoxizhongxin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.shequ.bean.XiaoXiZhongXin_itme;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邮件公告
 */
public class GongGao extends BaseActivity {
    private LinearLayout linearLayout;
    private ListView listView;
    /**
     * Filled by the worker thread in server order, and read by the adapter once the handler has
     * attached it; rows are only ever appended, never cleared.
     */
    private List<XiaoXiZhongXin_itme> list = new ArrayList<XiaoXiZhongXin_itme>();
    /**
     * Stays null until the handler runs; no row can be clicked before then, because the list view
     * has no adapter to supply rows.
     */
    private XiaoXiZhongXin_adapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gonggao);
        linearLayout= (LinearLayout) findViewById(R.id.gonggao_layout);
        listView= (ListView) findViewById(R.id.xiaoxizhongxin_list);
        /**
         *  条目点击监听
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the item seen only in memory; notifyDataSetChanged lets the adapter redraw
                // that row with its new state.
                list.get(position).setIsSee("1");
                adapter.notifyDataSetChanged();
                Intent intent=new Intent(GongGao.this,XiaoXiZhongXin_xiangqing.class);
                intent.putExtra("id",list.get(position).getId());
                // State "0" makes the detail screen build the notice URL from the id and load the
                // read counts, instead of loading a supplied url.
                intent.putExtra("state","0");
                startActivity(intent);
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The page index and page size travel as strings and are placed into the query unchanged.
        sendRequestWithHttpClient("0","100",Gup.Phone);
    }

    /**
     * 获取邮件公告
     * @param Page
     * @param PageNum
     */
    private void sendRequestWithHttpClient(final String Page,final String PageNum,  final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                // The three values are joined into the query string without URL encoding.
                HttpGet httpGet = new HttpGet(Gup.hppt_img + "OANotice/GetNotice?UserId=" + name+"&pageIndex="+Page+"&pageSize="+PageNum);
                try {
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    // For any status other than 200 no message is posted, so the adapter is never
                    // set and the list stays blank.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        HttpEntity entity = httpResponse.getEntity(); // 获得返回的结果信息
                        String response = EntityUtils.toString(entity);
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // A missing key makes getString throw; the catch below then ends the
                            // loop before the handler is messaged, so entries added up to that
                            // point are never shown.
                            JSONObject jsonObject_itme = new JSONObject(jsonArray.getString(i));
                            String CreatePeople=jsonObject_itme.getString("CreatePeople");
                            String CreateTime=jsonObject_itme.getString("CreateTime");
                            String Title=jsonObject_itme.getString("Title");
                            String IsSee=jsonObject_itme.getString("IsSee");
                            String ID=jsonObject_itme.getString("Id");
                            list.add(new XiaoXiZhongXin_itme(CreatePeople,CreateTime,Title,ID,IsSee));
                        }
                        // The handler ignores the message code and only needs the signal to
                        // rebuild the adapter.
                        handler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether the request succeeded or threw, so the client's connections are
                    // released on every path.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }).start();
    }

    /**
     * Created on the main thread during field initialisation, so handleMessage runs on the UI
     * thread, where setting the adapter is allowed; each message builds a fresh adapter over the
     * same list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter = new XiaoXiZhongXin_adapter(GongGao.this, list);
            listView.setAdapter(adapter);
        }
    };
}
