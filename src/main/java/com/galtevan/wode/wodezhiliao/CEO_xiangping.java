/*
 * Shows one message record and the replies to it. onCreate binds the views and then calls
 * volleyPost, which posts a form to Gup.Http on a background thread; the form asks for the record
 * whose Id came in the launching intent's "id" extra. The JSON response carries two arrays:
 * "Table" fills the Opinion, CreateTime and Image fields and triggers handlers, and "Table1" fills
 * list and triggers handler. Both handlers are built on the main thread, so parsing stays off it
 * while every view update runs on it.
 */
package com.galtevan.wode.wodezhiliao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.zidingyi.weixin_imgview.MultiImageView;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CEO_xiangping extends BaseActivity{
    private TextView title,time;
    private ListView listView;
    /**
     * Reply rows parsed from "Table1"; the worker thread appends to it, and it goes to the adapter
     * only after the whole array has been read.
     */
    private List<CEO_xiangping_itme> list=new ArrayList<>();
    /**
     * Opinion, CreateTime and Image hold the last "Table" row; the worker thread writes them
     * before messaging handlers, which reads them.
     */
    private String Opinion;private MultiImageView multiImageView;
    private String CreateTime;private ImageView imageView;
    private String Image;private LinearLayout layout;
    private CEO_xiangping_adapter ceo_xiangping_adapter;
    private StringBuffer sb1;private Intent intent;
    /**
     * Image URLs split out of Image; how many there are decides between the single ImageView and
     * the MultiImageView.
     */
    private ArrayList<String> imagelList=new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ceo_xiangping);
        intent=getIntent();
        title=(TextView)findViewById(R.id.ceo_xiangping_title);
        time=(TextView)findViewById(R.id.ceo_xiangping_time);
        multiImageView=(MultiImageView)findViewById(R.id.ceo_multi);
        imageView=(ImageView)findViewById(R.id.ceo_xiangqing_img);
        listView=(ListView)findViewById(R.id.ceo_xiangping_listview);
        layout=(LinearLayout)findViewById(R.id.ceo_fankui_xiangping_esc);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The load starts only after every view is bound, because both handlers write straight
        // into these views.
        volleyPost();
    }
    /**
     * Created as a field while the activity is built on the main thread, so it runs on the main
     * looper; the worker thread sends it one message when "Table" has at least one row.
     */
    private Handler handlers=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            title.setText(Opinion);
            time.setText(CreateTime);
            // Image is comma-separated: "a.jpg,b.jpg" gives two entries for the MultiImageView,
            // while "a.jpg" alone gives one entry, which makes the single ImageView visible and
            // loads it with Glide.
            String[] str=Image.split(",");
            for (int i=0;i<str.length;i++){
                imagelList.add(str[i]);
            }
            if (imagelList.size()==1){
                imageView.setVisibility(View.VISIBLE);
                Glide.with(CEO_xiangping.this).load(imagelList.get(0)).into(imageView);
            }else {
                multiImageView.setList(imagelList);
            }
        }
    };
    /**
     * Sets the adapter only after the worker has finished appending, so the ListView receives the
     * complete reply set at once.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ceo_xiangping_adapter=new CEO_xiangping_adapter(CEO_xiangping.this,list);
            listView.setAdapter(ceo_xiangping_adapter);
        }
    };
    private void volleyPost(){
        new Thread(){
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                HttpParams httpParams = httpClient.getParams();
                // Connecting and reading each time out after 6000 ms; a timeout arrives as an
                // IOException in the catch below, and the screen stays unfilled.
                HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
                HttpConnectionParams.setSoTimeout(httpParams, 6000);
                HttpPost httpPost = new HttpPost(Gup.Http);
                // This local list holds the form fields and shadows the field of the same name,
                // which is why the reply rows go through CEO_xiangping.this.list.
                List<NameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("datatype", "json"));
                list.add(new BasicNameValuePair("sqlname", "return_OA_CEO_Mailbox_Reply_StaffId"));
                // The record Id comes from the "id" extra of the intent stored in onCreate.
                list.add(new BasicNameValuePair("Id", intent.getStringExtra("id")));
                try{
                    httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    sb1 = new StringBuffer();
                    String str = null;
                    // readLine strips line breaks, so the body is joined into a single string
                    // before parsing.
                    while ((str = bufferedReader.readLine()) != null) {
                        sb1.append(str);
                    }
                    bufferedReader.close();
                    JSONObject jo = new JSONObject(sb1.toString());
                    JSONArray ja = jo.getJSONArray("Table");
                    // Each row overwrites the three fields, so when there are several rows only
                    // the last one is shown.
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject json = new JSONObject(ja.get(i).toString());
                        Opinion=json.getString("Opinion");
                        CreateTime=json.getString("CreateTime");
                        Image=json.getString("Image");
                    }
                    // With an empty "Table" the header views keep their layout defaults, but
                    // parsing still goes on to the replies.
                    if (ja.length() > 0) handlers.sendEmptyMessage(0);
                    // getJSONArray throws JSONException if "Table1" is absent; handler is then
                    // never messaged and no adapter is set.
                    JSONArray jsonArray =jo.getJSONArray("Table1");
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject=new JSONObject(jsonArray.get(i).toString());
                        CEO_xiangping.this.list.add(new CEO_xiangping_itme(jsonObject.getString("ReplyContent"),jsonObject.getString("AddTime"),jsonObject.getString("Name")));
                    }
                    handler.sendEmptyMessage(0);
                }catch (IOException | JSONException e){
                    e.printStackTrace();
                }finally {
                    // Runs whether parsing succeeded or failed, releasing the client's
                    // connections.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }.start();
    }
}
