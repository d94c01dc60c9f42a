/*
 * Shows the current user's cash-withdrawal records and their total. onCreate inflates the layout,
 * starts HongBaoVolleyPost and makes the back area call finish(). A background thread posts a form
 * request keyed by Gup.Phone and parses MoneySUM and each ResultObj entry into list. It then
 * signals handler, which runs on the main thread, builds a HongBao_Adapter over list and fills in
 * the total. list and MoneySUM are written on the worker thread and read only after its message
 * arrives.
 */
package com.galtevan.wode.qiaobao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.fragment.Gup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//现金钱包的红包

public class HongBao extends Activity {
    private LinearLayout linearLayout;
    private ListView listView;
    private HongBao_Adapter hongBao_adapter;
    private TextView textView_money;
    private String MoneySUM;//总金额
    private Intent intent;
    /**
     * Rows parsed from ResultObj; filled on the worker thread and handed to the adapter only once
     * the success message has been posted.
     */
    private ArrayList<HongBao_itme> list=new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hongbao);
        intent=getIntent();
        listView=(ListView)findViewById(R.id.hongbao_list);
        textView_money=(TextView)findViewById(R.id.hongbao_jine);
        linearLayout=(LinearLayout)findViewById(R.id.iv_money_hongbao);
        // The fetch starts at once, but the adapter is attached only after the response has been
        // parsed, so the list stays blank until then.
        HongBaoVolleyPost();
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * 异步加载提现列表
     * pageIndex
     * pageSize
     * UserPhone
     */
    public void HongBaoVolleyPost() {
        // Network I/O runs on its own thread; results come back through handler because views may
        // be changed only on the main thread.
        new Thread() {

            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                HttpParams httpParams = httpClient.getParams();
                // Both the connect and read timeouts are 6000 ms; a timeout ends in the
                // IOException branch, so no message is sent.
                HttpConnectionParams.setConnectionTimeout(
                        httpParams, 6000);
                HttpConnectionParams.setSoTimeout(httpParams, 6000);
                String httpUrl = "https://api.example/MoneyCashWithdrawal/GetMoneyCashWithdrawalList";
                HttpPost request = new HttpPost(httpUrl);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Asks for page 0 with up to 1000 rows, so the whole history is expected in one
                // response.
                params.add(new BasicNameValuePair("pageIndex", "0"));
                params.add(new BasicNameValuePair("pageSize", "1000"));
                params.add(new BasicNameValuePair("UserPhone", Gup.Phone));
                try {
                    request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                    HttpResponse response = httpClient.execute(request);
                    HttpEntity resEntity = response.getEntity();
                    InputStream inputStream = resEntity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            inputStream));
                    StringBuffer stringBuffer = new StringBuffer();
                    String line = "";
                    try {
                        while ((line = reader.readLine()) != null) {
                            stringBuffer.append(line);
                        }
                    } finally {
                        // Closing in finally releases the stream even when readLine throws partway
                        // through.
                        reader.close();
                    }
                    String httpRequest = stringBuffer.toString();
                    JSONObject object = new JSONObject(httpRequest);
                    // getString throws JSONException if MoneySUM is missing, which skips both the
                    // row loop and the message.
                    MoneySUM=object.getString("MoneySUM");
                    JSONArray array=object.getJSONArray("ResultObj");
                    for (int i=0;i<array.length();i++){
                        // Each element is rebuilt from its string form before its four fields are
                        // read.
                        JSONObject object1=new JSONObject(array.get(i).toString());
                        String OrderNumber=object1.getString("OrderNumber");
                        String Money=object1.getString("Money");
                        String StateId=object1.getString("StateId");
                        String Id=object1.getString("Id");
                        list.add(new HongBao_itme(Money, OrderNumber,StateId,Id));
                    }
                    // Reached only when every row has parsed; any exception above skips it, so
                    // handler never runs after a failed request.
                    handler.sendEmptyMessage(0);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A new adapter is built each time, with Gup.Phone and Gup.UserName passed on for its
            // account requests.
            hongBao_adapter=new HongBao_Adapter(HongBao.this, list,Gup.Phone,Gup.UserName);
            listView.setAdapter(hongBao_adapter);
            try {
                // Drops the last two characters, e.g. "8.5000" (length 6) becomes substring(0, 4)
                // = "8.50".
                textView_money.setText(MoneySUM.substring(0,MoneySUM.length()-2));
            }
            catch (StringIndexOutOfBoundsException e){
                // With fewer than two characters the end index is negative and substring throws,
                // so the total falls back to "0.00".
                textView_money.setText("0.00");
            }
        }
    };

}
