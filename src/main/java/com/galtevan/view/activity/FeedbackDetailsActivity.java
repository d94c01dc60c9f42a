/*
 * Shows one submitted feedback item and its replies, looked up by the "id" intent extra. onCreate
 * binds the views, then getDetails queries the server. The first row of "Table" fills the text,
 * image grid and time through setViewData, and "Table1" holds the replies for the list. With no
 * replies, a failed call or a ResponseNum other than 1, the list is hidden and the empty-state
 * view is shown instead.
 */
package com.galtevan.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.adapter.FeedbackReplyAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.ninegrid.ImageInfo;
import com.galtevan.widget.ninegrid.NineGridAdapter;
import com.galtevan.widget.ninegrid.NineGridView;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈详情
 *
 */
public class FeedbackDetailsActivity extends BaseActivity {
    private NavigationBarView feedback_details_bar;
    /**
     * Record id from the launching intent, sent as "Id" in the query.
     */
    private String id;
    private TextView feedback_details_content,feedback_details_time;
    private NineGridView feedback_details_img_view;
    private RecyclerView feedback_details_rv;
    /**
     * Null when the adapter is built in initView; filled from "Table1" and passed to the adapter
     * through setDatas.
     */
    private JSONArray replys;
    private FeedbackReplyAdapter adapter;
    private TextView feedback_details_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_details);
        id = this.getIntent().getStringExtra("id");
        initView();
        getDetails();
    }

    private void initView() {
        feedback_details_bar = findViewById(R.id.feedback_details_bar);
        feedback_details_bar.setTitle("详情");
        feedback_details_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        feedback_details_content = findViewById(R.id.feedback_details_content);
        feedback_details_img_view = findViewById(R.id.feedback_details_img_view);
        feedback_details_time = findViewById(R.id.feedback_details_time);
        feedback_details_rv = findViewById(R.id.feedback_details_rv);
        feedback_details_rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FeedbackReplyAdapter(replys,context);
        feedback_details_rv.setAdapter(adapter);
        feedback_details_no = findViewById(R.id.feedback_details_no);
    }

    /**
     * First row of "Table" from the query; setViewData reads Opinion, Image and CreateTime from
     * it.
     */
    private JSONObject listData;
    private void getDetails() {
        RequestParams params = new RequestParams();
        params.put("Id",id);
        params.put("datatype","json");
        params.put("sqlname","return_OA_CEO_Mailbox_Reply_StaffId");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject object = JSONObject.parseObject(responseObj);
                if (object.getIntValue("ResponseNum") == 1){
                    JSONArray datas = object.getJSONArray("Table");
                    // A missing or empty "Table" leaves the content, image and time views as laid
                    // out, but the replies below are still handled.
                    JSONObject obj = (datas == null || datas.isEmpty()) ? null : datas.getJSONObject(0);
                    if (obj != null){
                        listData = obj;
                        setViewData();
                    }
                    replys = object.getJSONArray("Table1");
                    // Replies only choose between the list and the empty-state view; a null or
                    // empty array shows the empty state.
                    if (replys == null || replys.size() <= 0){
                        feedback_details_no.setVisibility(View.VISIBLE);
                        feedback_details_rv.setVisibility(View.GONE);
                    }else {
                        feedback_details_no.setVisibility(View.GONE);
                        feedback_details_rv.setVisibility(View.VISIBLE);
                        adapter.setDatas(replys);
                    }
                }else{
                    feedback_details_no.setVisibility(View.VISIBLE);
                    feedback_details_rv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                feedback_details_no.setVisibility(View.VISIBLE);
                feedback_details_rv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills the content, image grid and time from listData, so it must only run after listData is
     * set.
     */
    private void setViewData() {
        String opinion = listData.getString("Opinion");
        // Keeps the text after the first full-width colon, which removes a sender prefix such as
        // "name（匿名）：" and leaves just the message. If there is no colon, indexOf gives -1, index
        // becomes 0, and the whole text is kept.
        int index = opinion.indexOf("：") + 1;
        opinion = opinion.substring(index);//截取内容
        feedback_details_content.setText(opinion);
        String image = listData.getString("Image");
        if (YMDUtils.isEmpty(image)){
            feedback_details_img_view.setVisibility(View.GONE);
        }else {
            feedback_details_img_view.setVisibility(View.VISIBLE);
            // Image holds comma-separated URLs, and each one is used as both the thumbnail and the
            // full-size picture in the nine-grid.
            String[] images = image.split(",");
            List<ImageInfo> imageInfo = new ArrayList<>();
            for (int i = 0; i < images.length; i++) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(images[i]);
                info.setBigImageUrl(images[i]);
                imageInfo.add(info);
            }
            NineGridAdapter gridAdapter = new NineGridAdapter(context, imageInfo);
            feedback_details_img_view.setAdapter(gridAdapter);
        }
        String createTime = listData.getString("CreateTime");
        // Drops the last three characters and turns the "T" separator into a space, e.g. a value
        // shaped yyyy-MM-ddTHH:mm:ss displays as yyyy-MM-dd HH:mm.
        String time = createTime.substring(0,createTime.length()-3).replace("T"," ");
        feedback_details_time.setText(time);
    }

    /**
     * Sends this record's id to the update_NoticeInfo_APP query; both callbacks are empty, so the
     * outcome changes nothing on screen.
     */
    private void readMessage() {
        RequestParams params = new RequestParams();
        params.put("Id",id);
        params.put("datatype","json");
        params.put("sqlname","update_NoticeInfo_APP");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {

            }

            @Override
            public void onFailure(OkHttpException failuer) {

            }
        });
    }
}
