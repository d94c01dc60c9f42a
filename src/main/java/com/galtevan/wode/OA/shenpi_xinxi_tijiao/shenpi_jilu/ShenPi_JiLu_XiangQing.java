/*
 * Shows one approval record in detail: title, content, time, status, attached images in a
 * nine-image grid, attached files, and the approvers. onCreate binds the views and fills the
 * header from the logged-in user in Gup. It then fetches the record by the "id" extra through
 * okhttpPost_jilu_xiangqing, whose success callback fills the remaining views. A GoogleApiClient
 * built in onCreate is connected, and the App Indexing view started, in onStart; both are ended in
 * onStop. Tapping a file row opens that file through FileDisplayActivity.
 */
package com.galtevan.wode.OA.shenpi_xinxi_tijiao.shenpi_jilu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.shequ.jiukognge_imgs.view.NineGridTestLayout;
import com.galtevan.wode.OA.qingjia.QingJia_LiShi_XiangQing_adapter;
import com.galtevan.wode.OA.qingjia.QingJia_LiShi_XiangQing_itme;
import com.galtevan.wode.OA.shenpi_xinxi_tijiao.chakan_wenjian.FileDisplayActivity;
import com.galtevan.shequ.view.NoScrollListview;
import com.galtevan.zidingyi.GlideCircleTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShenPi_JiLu_XiangQing extends BaseActivity {
    /**
     * 对象
     */
    private Intent intent;
    /**
     * Adapter for the approver rows, created once the response's Table1 has been read.
     */
    private QingJia_LiShi_XiangQing_adapter adapter;
    /**
     * Adapter for the attachment rows; it is only created when FileUrl is not empty.
     */
    private Files_adapter files_adapter;

    /**
     * 控件
     */
    private NoScrollListview expandListView_ren, expandListView_file;
    private TextView textView_name, textView_IsState, textView_Title, textView_Content, textView_CreateTime;
    private NineGridTestLayout nineGridTestLayout;
    /**
     * Approver rows from Table1, kept in server order.
     */
    private ArrayList<QingJia_LiShi_XiangQing_itme> arrayliet = new ArrayList<QingJia_LiShi_XiangQing_itme>();
    /**
     * Attachment entries in FileUrl order; the file list's click position indexes into this list.
     */
    private List<Files_itme> list = new ArrayList<Files_itme>();
    /**
     * Image URLs for the grid, recreated at the start of each detail request.
     */
    private ArrayList<String> imgs;

    /**
     * App Indexing client, built in onCreate and used by onStart and onStop.
     */
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        setContentView(R.layout.shenpi_jilu_xiangqing);
        expandListView_file = (NoScrollListview) findViewById(R.id.shenpi_jilu_xiangqing_file);
        expandListView_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the whole entry, both the location and the display name with their "&_&"
                // marker, not only the location.
                FileDisplayActivity.show(ShenPi_JiLu_XiangQing.this, list.get(position).getPath());
            }
        });
        expandListView_ren = (NoScrollListview) findViewById(R.id.shenpi_jilu_xiangqing_ren);
        nineGridTestLayout = (NineGridTestLayout) findViewById(R.id.shenpi_jilu_xiangqing_image);
        findViewById(R.id.shenpi_jilu_xiangqing_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both avatars show the logged-in user's picture from Gup.User_url, cropped to a circle,
        // with wode_ymd shown on load error.
        Glide.with(this).load(Gup.User_url).transform(new GlideCircleTransform(this)).error(R.mipmap.wode_ymd).into((ImageView) findViewById(R.id.shenpi_jilu_xiangqing_touxiang));
        Glide.with(this).load(Gup.User_url).transform(new GlideCircleTransform(this)).error(R.mipmap.wode_ymd).into((ImageView) findViewById(R.id.shenpi_jilu_xiangqing_itme_Avatar));
        textView_name = (TextView) findViewById(R.id.shenpi_jilu_xiangqing_name);
        // The name comes from the session, not from the response.
        textView_name.setText(Gup.UserName);
        textView_IsState = (TextView) findViewById(R.id.shenpi_jilu_xiangqing_IsSatte);
        textView_Title = (TextView) findViewById(R.id.shenpi_jilu_xiangqing_Title);
        textView_Content = (TextView) findViewById(R.id.shenpi_jilu_xiangqing_Content);
        textView_CreateTime = (TextView) findViewById(R.id.shenpi_jilu_xiangqing_itme_CreateTime);


        // The list screen puts the record's Id in this extra; if the extra is missing,
        // getStringExtra returns null, and null is sent as the Id.
        okhttpPost_jilu_xiangqing(intent.getStringExtra("id"));
        // App Indexing API client
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Requests one record's details. The response holds Table, with the record in row 0, and
     * Table1, with one row per approver.
     */
    private void okhttpPost_jilu_xiangqing(String aa) {
        imgs = new ArrayList<String>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("datatype", "json");
        params.put("sqlname", "return_UserGeneralApprovalDetails_APP");
        params.put("Id", aa);

        OkHttpUtils.get().post(ShenPi_JiLu_XiangQing.this, Gup.Http, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("Table");

                    // Only the first row is read. An empty Table throws JSONException, which is
                    // caught below and leaves every view as the layout set it.
                    JSONObject object = jsonArray.getJSONObject(0);
                    textView_Title.setText(object.getString("Title"));
                    textView_Content.setText(object.getString("Content"));
                    textView_CreateTime.setText(object.getString("CreateTime"));
                    // Codes here: 0 unprocessed, 1 in progress, 2 approved, 3 rejected. Other
                    // values leave the layout's text.
                    if (object.getString("IsState").equals("0")) {
                        textView_IsState.setText("审核未处理");
                    } else if (object.getString("IsState").equals("1")) {
                        textView_IsState.setText("审核处理中");
                    } else if (object.getString("IsState").equals("2")) {
                        textView_IsState.setText("审核通过");
                    } else if (object.getString("IsState").equals("3")) {
                        textView_IsState.setText("审核未通过");
                    }
                    // ImgUrl is a comma-separated list. For example, "a.jpg,b.jpg" puts two URLs
                    // in the grid; an empty value leaves the grid without a list.
                    if (!object.getString("ImgUrl").equals("")) {
                        String[] img = object.getString("ImgUrl").split(",");
                        for (int i = 0; i < img.length; i++) {
                            imgs.add(img[i]);
                        }
                        nineGridTestLayout.setUrlList(imgs);
                    }
                    // FileUrl is split the same way, and each piece must carry "&_&" for
                    // Files_adapter. For example, "x.pdf&_&Plan.pdf,y.doc&_&Memo.doc" gives two
                    // rows.
                    if (!object.getString("FileUrl").equals("")) {
                        String[] path = object.getString("FileUrl").split(",");
                        for (int i = 0; i < path.length; i++) {
                            list.add(new Files_itme(path[i]));
                        }
                        files_adapter = new Files_adapter(ShenPi_JiLu_XiangQing.this, list);
                        expandListView_file.setAdapter(files_adapter);
                    }

                    // Approvers are read after the record fields, so a JSONException above also
                    // leaves the approver list empty.
                    JSONArray jsonArray1 = jsonObject.getJSONArray("Table1");
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject object1 = jsonArray1.getJSONObject(i);
                        arrayliet.add(new QingJia_LiShi_XiangQing_itme(object1.getString("Avatar"), object1.getString("Sort"), object1.getString("Remarks"), object1.getString("IsState"), object1.getString("CreateTime"), object1.getString("Name")));
                    }

                    adapter = new QingJia_LiShi_XiangQing_adapter(ShenPi_JiLu_XiangQing.this, arrayliet);
                    expandListView_ren.setAdapter(adapter);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }



    /**
     * Builds the App Indexing view action for this page.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder().setName("ShenPi_JiLu_XiangQing Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        // The same completed view action is built for both the start and the end of indexing.
        return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client is connected before indexing starts, since start uses it.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // Indexing is ended before the client is disconnected, the reverse of onStart.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
