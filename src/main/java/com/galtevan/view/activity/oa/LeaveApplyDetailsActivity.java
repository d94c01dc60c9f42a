/*
 * Shows the details of one leave request. onCreate reads the "id" extra, builds the views, then
 * sends one request. On success, the first row of "Table" becomes applyInfo and "Table1" feeds the
 * audit list through setViewData. The audit adapter is created in initView while auditprocess is
 * still null, and it gets rows only when setViewData calls setDatas after the response. A
 * ResponseNum other than 1, or a network failure, shows a toast and closes the screen.
 */
package com.galtevan.view.activity.oa;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.adapter.AuditProcessAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.ninegrid.ImageInfo;
import com.galtevan.widget.ninegrid.NineGridAdapter;
import com.galtevan.widget.ninegrid.NineGridView;
import com.galtevan.widget.roundimageview.RoundedImageView;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class LeaveApplyDetailsActivity extends BaseActivity {
    private NavigationBarView leave_apply_details_bar;
    private RoundedImageView leave_apply_details_head;
    private TextView leave_apply_details_name;
    private TextView leave_apply_details_state;
    private TextView leave_apply_details_type;
    private TextView leave_apply_details_count;
    private TextView leave_apply_details_start;
    private TextView leave_apply_details_end;
    private TextView leave_apply_details_remark;
    private NineGridView leave_apply_details_img_view;
    private RecyclerView leave_apply_details_rv;

    /**
     * Comes from the launching intent's "id" extra and is sent unchanged as the "Id" request
     * parameter.
     */
    private String id;
    /**
     * First row of the response's "Table" array; setViewData reads every displayed field from it,
     * so it must be assigned before that call.
     */
    private JSONObject applyInfo;
    /**
     * Rows shown in the audit list. It is null until the response arrives, then holds either the
     * whole sorted "Table1" array or the filtered copy built by creatData.
     */
    private JSONArray auditprocess;
    private AuditProcessAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_apply_details);
        // Must be read before getDetails, because the request sends it.
        id = getIntent().getStringExtra("id");
        // Runs before getDetails so the adapter already exists when the response callback calls
        // setDatas on it.
        initView();
        getDetails();
    }

    private void initView(){
        leave_apply_details_bar = findViewById(R.id.leave_apply_details_bar);
        leave_apply_details_bar.setTitle("详情");
        leave_apply_details_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        leave_apply_details_head = findViewById(R.id.leave_apply_details_head);
        leave_apply_details_name = findViewById(R.id.leave_apply_details_name);
        leave_apply_details_state = findViewById(R.id.leave_apply_details_state);
        leave_apply_details_type = findViewById(R.id.leave_apply_details_type);
        leave_apply_details_count = findViewById(R.id.leave_apply_details_count);
        leave_apply_details_start = findViewById(R.id.leave_apply_details_start);
        leave_apply_details_end = findViewById(R.id.leave_apply_details_end);
        leave_apply_details_remark = findViewById(R.id.leave_apply_details_remark);
        leave_apply_details_img_view = findViewById(R.id.leave_apply_details_img_view);

        leave_apply_details_rv = findViewById(R.id.leave_apply_details_rv);
        leave_apply_details_rv.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with the still-null auditprocess; real rows arrive later through
        // setDatas in setViewData.
        adapter = new AuditProcessAdapter(auditprocess,context);
        leave_apply_details_rv.setAdapter(adapter);
    }

    private void getDetails(){
        RequestParams params = new RequestParams();
        params.put("Id",id);
        params.put("datatype", "json");
        params.put("sqlname","return_UserLeaveApprovalProcessingDetails_APP");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject res = JSONObject.parseObject(responseObj);
                // A ResponseNum of 1 is the only success case; any other value shows the server's
                // Message and closes the screen.
                if (res.getIntValue("ResponseNum") == 1){
                    applyInfo = res.getJSONArray("Table").getJSONObject(0);
                    // applyInfo is assigned on the line above because setViewData reads it right
                    // away.
                    setViewData(res.getJSONArray("Table1"));
                }else{
                    ToastUtil.showToast(context,res.getString("Message"));
                    finish();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                // The error text from the exception is appended to the toast, and the screen
                // closes because there is nothing to show.
                ToastUtil.showToast(context,"网络异常，请检查网络连接后重试 :"+failuer.getEmsg());
                finish();
            }
        });
    }

    private void setViewData(JSONArray arr){
        // The same default head image is used both while loading and when loading fails.
        Glide.with(context).load(YMDUtils.getHeadImg()).placeholder(R.mipmap.img_def_head).error(R.mipmap.img_def_head)
                .into(leave_apply_details_head);
        leave_apply_details_name.setText(applyInfo.getString("Name"));
        // Sorting by the "Sort" field happens before any filtering, so creatData keeps rows in
        // this sorted order.
        arr = YMDUtils.jsonArraySort(arr,"Sort",false);
        // The overall status is read from the "IsSatte" key of the request row, while each audit
        // row is filtered on "IsState". Status 0, 1 or an unknown value shows every sorted step.
        // Status 2 or 3 shows only processed steps: audit rows with IsState 1, 1, 0 give a list of
        // two.
        int isState = applyInfo.getIntValue("IsSatte");
        switch (isState) {
            case 0:
                leave_apply_details_state.setText("待处理");
                auditprocess = arr;
                break;
            case 1:
                leave_apply_details_state.setText("处理中");
                auditprocess = arr;
                break;
            case 2:
                leave_apply_details_state.setText("审核通过");
                creatData(arr);
                break;
            case 3:
                leave_apply_details_state.setText("审核失败");
                creatData(arr);
                break;
            default:
                leave_apply_details_state.setText("未知");
                auditprocess = arr;
                break;
        }
        leave_apply_details_type.setText(applyInfo.getString("TypeName"));
        leave_apply_details_count.setText(applyInfo.getString("DaysOfLeave") + " 天");
        leave_apply_details_start.setText(applyInfo.getString("BeginTime"));
        leave_apply_details_end.setText(applyInfo.getString("EndTime"));
        leave_apply_details_remark.setText(applyInfo.getString("Cause"));
        String imgUrl = applyInfo.getString("ImgUrl");
        // With no image URLs, the grid is hidden instead of being left empty.
        if (YMDUtils.isEmpty(imgUrl)){
            leave_apply_details_img_view.setVisibility(View.GONE);
        }else{
            leave_apply_details_img_view.setVisibility(View.VISIBLE);
            // ImgUrl is a comma-separated list, and each entry serves as both thumbnail and full
            // image. For example, "a.jpg,b.jpg" gives two ImageInfo items.
            String[] arrImg = imgUrl.split(",");
            List<ImageInfo> imgUrls = new ArrayList<>();
            for (int i = 0; i < arrImg.length; i++) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(arrImg[i]);
                info.setBigImageUrl(arrImg[i]);
                imgUrls.add(info);
            }
            NineGridAdapter madapter = new NineGridAdapter(context, imgUrls);
            leave_apply_details_img_view.setAdapter(madapter);
        }
        // Must come after the switch, which decides whether auditprocess is the full sorted array
        // or the filtered one.
        adapter.setDatas(auditprocess);
    }

    // Keeps only the audit steps that have been processed
    private void creatData(JSONArray auditlog){
        // A new array replaces the previous list on each call. Rows are appended in input order,
        // and fastjson's getIntValue treats a missing IsState as 0, so such rows are dropped too.
        auditprocess = new JSONArray();
        for (int i=0;i<auditlog.size();i++) {
            JSONObject json = auditlog.getJSONObject(i);
            if (json.getIntValue("IsState") != 0){
                auditprocess.add(json);
            }
        }
    }
}
