/*
 * Shows one leave request in detail, found by the "id" extra that the list screen puts in the
 * intent. onCreate binds the views through initview, which also fills in the user's name and both
 * avatar images from Gup, and then calls okhttpPost_qingjia_xiangqing. That request returns the
 * leave request itself in Table[0] and its approval steps in Table1. Table[0] fills the text
 * fields and the image strip. Table1 becomes QingJia_LiShi_XiangQing_itme rows, shown by
 * QingJia_LiShi_XiangQing_adapter in a NoScrollListview. A failed request leaves the screen with
 * only what initview set.
 */
package com.galtevan.wode.OA.qingjia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.shequ.view.NoScrollListview;
import com.galtevan.zidingyi.GlideCircleTransform;
import com.galtevan.zidingyi.weixin_imgview.MultiImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
请假历史记录详情
 */
public class QingJia_LiShi_XiangQing extends BaseActivity {
    private Intent intent;
    /**
     * Approval steps from Table1. It is filled only once, because the request runs only from
     * onCreate.
     */
    private ArrayList<QingJia_LiShi_XiangQing_itme> arrayliet = new ArrayList<>();
    private NoScrollListview listview;
    /**
     * Image URLs split from the request's ImgUrl field, recreated empty at the start of each
     * request.
     */
    private ArrayList<String> imgs;
    private QingJia_LiShi_XiangQing_adapter adapter;
    private TextView textView_BeginTime,textView_EndTime,textView_DaysOfLeave,textView_Cause,textView_IsSatte,textView_name;
    private ImageView imageView_touxiang, imageView_Avatar;
    private MultiImageView multiImageView;
    private LinearLayout linearLayout;
    private TextView textView_CreateTime,textView_TypeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qingjia_lishi_xiangqing);
        intent = getIntent();
        initview();
        // The "id" extra is the record Id chosen on the list screen.
        okhttpPost_qingjia_xiangqing(intent.getStringExtra("id"));
    }

    private void initview() {
        multiImageView = (MultiImageView) findViewById(R.id.baojia_image);
        imageView_Avatar = (ImageView) findViewById(R.id.qingjia_lishi_xiangqing_itme_Avatar);
        textView_CreateTime = (TextView) findViewById(R.id.qingjia_lishi_xiangqing_itme_CreateTime);
        linearLayout = (LinearLayout) findViewById(R.id.qingjia_lishi_xiangqing_layout);
        textView_name = (TextView) findViewById(R.id.qingjia_xiangqing_name);
        // The name and both avatars come from the signed-in user held in Gup, which matches the
        // StaffId sent with the request, not from the response.
        textView_name.setText(Gup.UserName);
        listview = (NoScrollListview) findViewById(R.id.qingjia_xiangqing_listview);
        textView_BeginTime = (TextView) findViewById(R.id.qingjia_xiangqing_BeginTime);
        textView_EndTime = (TextView) findViewById(R.id.qingjia_xiangqing_EndTime);
        textView_DaysOfLeave = (TextView) findViewById(R.id.qingjia_xiangqing_DaysOfLeave);
        textView_Cause = (TextView) findViewById(R.id.qingjia_xiangqing_Cause);
        textView_IsSatte = (TextView) findViewById(R.id.qingjia_xiangqing_IsSatte);
        imageView_touxiang = (ImageView) findViewById(R.id.qingjia_xiangqing_touxiang);
        textView_TypeName = (TextView) findViewById(R.id.qingjia_xiangqing_TypeName);

        // Both avatar views load the same Gup.User_url, cropped to a circle by
        // GlideCircleTransform, and show wode_ymd if loading fails.
        Glide.with(this)
                .load(Gup.User_url)
                .transform(new GlideCircleTransform(this))
                .error(R.mipmap.wode_ymd)
                .into(imageView_touxiang);

        Glide.with(this)
                .load(Gup.User_url)
                .transform(new GlideCircleTransform(this))
                .error(R.mipmap.wode_ymd)
                .into(imageView_Avatar);
        // Tapping the header layout closes the screen.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts the detail query for one record, sending StaffId and the record Id.
     */
    private void okhttpPost_qingjia_xiangqing(final String id) {
        imgs = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "return_UserLeaveRequestDetails_APP");
        map.put("StaffId", Gup.StaffId);
        map.put("Id", id);
        Log.e("TAG", "okhttpPost_qingjia_xiangqing: " + map.toString());
        OkHttpUtils.get().post(QingJia_LiShi_XiangQing.this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.e("TAG", jsonObject.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("Table");
                    // Only the first row of Table is read. An empty Table throws JSONException,
                    // and the fields keep what initview set.
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    textView_TypeName.setText(jsonObject1.getString("TypeName"));
                    textView_BeginTime.setText(jsonObject1.getString("BeginTime"));
                    textView_EndTime.setText(jsonObject1.getString("EndTime"));
                    textView_DaysOfLeave.setText(jsonObject1.getString("DaysOfLeave"));
                    textView_Cause.setText(jsonObject1.getString("Cause"));
                    textView_CreateTime.setText(jsonObject1.getString("CreateTime"));
                    // Maps the IsSatte code to a status label: 0 not processed, 1 in progress, 2
                    // approved, 3 rejected. Any other value leaves the view's text as laid out.
                    if (jsonObject1.getString("IsSatte").equals("0")) {
                        textView_IsSatte.setText("审核未处理");
                    } else if (jsonObject1.getString("IsSatte").equals("1")) {
                        textView_IsSatte.setText("审核处理中");
                    } else if (jsonObject1.getString("IsSatte").equals("2")) {
                        textView_IsSatte.setText("审核通过");
                    } else if (jsonObject1.getString("IsSatte").equals("3")) {
                        textView_IsSatte.setText("审核未通过");
                    }

                    // ImgUrl is a comma-separated list. An empty string adds nothing, and for
                    // example "a.jpg,b.jpg" adds two entries.
                    if (!jsonObject1.getString("ImgUrl").equals("")) {
                        String[] ImgUrl = jsonObject1.getString("ImgUrl").split(",");
                        for (String url : ImgUrl) {
                            imgs.add(url);
                        }
                    }
                    // Each Table1 row is one approval step. Its constructor takes the fields in
                    // the order Avatar, Sort, Remarks, IsState, CreateTime, Name.
                    JSONArray jsonArray1 = jsonObject.getJSONArray("Table1");
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                        arrayliet.add(new QingJia_LiShi_XiangQing_itme(jsonObject2.getString("Avatar"),
                                jsonObject2.getString("Sort"), jsonObject2.getString("Remarks"),
                                jsonObject2.getString("IsState"), jsonObject2.getString("CreateTime"),
                                jsonObject2.getString("Name")));

                    }

                    // The image strip and the step list are set only after both tables have
                    // parsed, so a JSONException earlier skips both.
                    multiImageView.setList(imgs);
                    adapter = new QingJia_LiShi_XiangQing_adapter(QingJia_LiShi_XiangQing.this, arrayliet);
                    listview.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Failure is ignored: no message is shown and the views keep their initial content.
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });

    }

}
