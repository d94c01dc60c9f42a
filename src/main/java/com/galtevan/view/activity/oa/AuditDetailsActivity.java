/*
 * Shows one leave request and its approval chain, and lets the signed-in staff member approve or
 * reject it when a pending step bears their name. onCreate reads the request id, builds the views
 * and calls getDetails. getDetails fetches the record and hands it to setViewData, which fills the
 * applicant fields, the image grid and the process list, and decides whether the approve and
 * reject buttons show. A button opens showDialog, which confirms and calls submitAudit; on server
 * success, submitAudit calls getDetails again so the screen shows the new state. The loading
 * indicator started in the dialog is stopped by whichever request ends that flow.
 */
package com.galtevan.view.activity.oa;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.adapter.AuditProcessAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.EmojiFilter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.dialog.DoubleButtonDialogBuilder;
import com.galtevan.widget.loading.Loading;
import com.galtevan.widget.ninegrid.ImageInfo;
import com.galtevan.widget.ninegrid.NineGridAdapter;
import com.galtevan.widget.ninegrid.NineGridView;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AuditDetailsActivity extends BaseActivity {
    /**
     * Request id from the "id" extra, sent as Id when loading and as UserLeaveRequestId when
     * submitting.
     */
    private String id;
    private NavigationBarView audit_details_bar;
    private TextView audit_details_name;
    private TextView audit_details_type;
    private TextView audit_details_count;
    private TextView audit_details_start;
    private TextView audit_details_end;
    private TextView audit_details_remark;
    private NineGridView audit_details_img_view;
    private RecyclerView audit_details_rv;
    /**
     * First row of the "Table" array, replaced on every load.
     */
    private JSONObject applyInfo;//申请人员信息
    /**
     * List given to the adapter, rebuilt by setViewData on every load as either the whole sorted
     * process list or the copy made by creatData.
     */
    private JSONArray auditprocess;
    private RelativeLayout audit_details_btn_layout;
    private AuditProcessAdapter adapter;
    private EditText audit_opinion;
    /**
     * Set from the request status on each load; only when true are process rows searched for a
     * pending step belonging to the current staff member.
     */
    private boolean isDispose = false;//是否需要审核

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_details);
        // Read before getDetails, because the request sends this id.
        id = getIntent().getStringExtra("id");
        initView();
        getDetails();
    }

    private void initView() {
        audit_details_bar = findViewById(R.id.audit_details_bar);
        audit_details_bar.setTitle("审核详情");
        audit_details_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        audit_details_name = findViewById(R.id.audit_details_name);
        audit_details_type = findViewById(R.id.audit_details_type);
        audit_details_count = findViewById(R.id.audit_details_count);
        audit_details_start = findViewById(R.id.audit_details_start);
        audit_details_end = findViewById(R.id.audit_details_end);
        audit_details_remark = findViewById(R.id.audit_details_remark);
        audit_details_img_view = findViewById(R.id.audit_details_img_view);
        audit_details_rv = findViewById(R.id.audit_details_rv);
        audit_details_rv.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is built with whatever auditprocess holds now; real rows reach it later
        // through setDatas in setViewData.
        adapter = new AuditProcessAdapter(auditprocess, context);
        audit_details_rv.setAdapter(adapter);
        audit_details_btn_layout = findViewById(R.id.audit_details_btn_layout);
        audit_opinion = findViewById(R.id.audit_opinion);
        // The EmojiFilter is applied to what is typed into the opinion box before it can be sent
        // as Remarks.
        audit_opinion.setFilters(new InputFilter[]{new EmojiFilter()});
        findViewById(R.id.audit_btn_refused).setOnClickListener(view -> {
            showDialog(false);
        });
        findViewById(R.id.audit_btn_agree).setOnClickListener(view -> {
            showDialog(true);
        });
    }

    private void showDialog(boolean agree) {
        String str;
        if (agree) {
            str = "审批结果：同意";
        } else {
            str = "审批结果：不同意";
        }
        new DoubleButtonDialogBuilder(context)
                .title("审批").message(str)
                .sureText("确定")
                .cancelText("取消")
                .setSureOnClickListener(v -> {
                            // Loading started here is stopped by submitAudit's error branches, or
                            // by getDetails after a successful submit.
                            Loading.showLoading(context);
                            String opinion = audit_opinion.getText().toString();
                            // A blank opinion is replaced by the text of the chosen result, so
                            // Remarks always carries a value.
                            if (YMDUtils.isEmpty(opinion)) {
                                if (agree) {
                                    opinion = "同意";
                                } else {
                                    opinion = "不同意";
                                }
                            }
                            if (agree) {
                                submitAudit("1", opinion);
                            } else {
                                submitAudit("2", opinion);
                            }
                        }
                )
                .setCancelOnClickListener(
                        v -> {
                        }
                )
                .build()
                .show();
    }

    /**
     * 提交审核
     *
     * @param state   1：同意；2：拒绝
     * @param opinion 审核意见
     */
    private void submitAudit(String state, String opinion) {
        // Sends the decision to the server procedure named in sqlname, together with the request
        // id and the current staff id.
        RequestParams params = new RequestParams();
        params.put("Remarks", opinion);
        params.put("UserLeaveRequestId", id);
        params.put("Login_StaffId", YMDUtils.getStaffId());
        params.put("IsState", state);
        params.put("datatype", "json");
        params.put("sqlname", "insert_UserLeaveApprovalProcessing");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String json) {
                JSONObject jsonObject = JSONObject.parseObject(json);
                // Both the outer ResponseNum and that of the first ResultObj row must be 1; for
                // example outer 1 with inner 0 stops loading and shows the inner Message.
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    JSONObject jsonObject1 = jsonObject.getJSONArray("ResultObj").getJSONObject(0);
                    if (jsonObject1.getIntValue("ResponseNum") == 1) {
                        // Reloading refreshes the list and button visibility, and stops the
                        // loading indicator.
                        getDetails();
                    } else {
                        Loading.stopLoading();
                        ToastUtil.showToast(context, jsonObject1.getString("Message"));
                    }
                } else {
                    Loading.stopLoading();
                    ToastUtil.showToast(context, jsonObject.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
            }
        });
    }

    /**
     * 获取审批详情
     */
    private void getDetails() {
        RequestParams params = new RequestParams();
        params.put("Id", id);
        params.put("datatype", "json");
        params.put("sqlname", "return_UserLeaveApprovalProcessingDetails_APP");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String json) {
                JSONObject jsonObject = JSONObject.parseObject(json);
                // Stopped here for both the first load and the reload after a submit.
                Loading.stopLoading();
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    // "Table" supplies the applicant row, "Table1" the process rows.
                    applyInfo = jsonObject.getJSONArray("Table").getJSONObject(0);
                    setViewData(jsonObject.getJSONArray("Table1"));
                } else {
                    ToastUtil.showToast(context, jsonObject.getString("Message"));
                    // The activity closes on a failed load, including a reload after a submit.
                    finish();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
                finish();
            }
        });
    }

    private void setViewData(JSONArray jsonArray) {
        audit_details_name.setText(applyInfo.getString("Name"));
        audit_details_type.setText(applyInfo.getString("TypeName"));
        // DaysOfLeave is shown with a day suffix.
        audit_details_count.setText(applyInfo.getString("DaysOfLeave") + "天");
        audit_details_start.setText(applyInfo.getString("BeginTime"));
        audit_details_end.setText(applyInfo.getString("EndTime"));
        audit_details_remark.setText(applyInfo.getString("Cause"));
        String imgStr = applyInfo.getString("ImgUrl");
        // An empty ImgUrl hides the image grid.
        if (YMDUtils.isEmpty(imgStr)) {
            audit_details_img_view.setVisibility(View.GONE);
        } else {
            audit_details_img_view.setVisibility(View.VISIBLE);
            // ImgUrl is split on commas and each URL serves as both thumbnail and large image; for
            // example "a.jpg,b.jpg" gives two ImageInfo entries.
            String[] urlArr = imgStr.split(",");
            List<ImageInfo> mList = new ArrayList<>();
            for (int i = 0; i < urlArr.length; i++) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setThumbnailUrl(urlArr[i]);
                imageInfo.setBigImageUrl(urlArr[i]);
                mList.add(imageInfo);
            }
            NineGridAdapter nineGridAdapter = new NineGridAdapter(context, mList);
            audit_details_img_view.setAdapter(nineGridAdapter);
        }
        // Rows are ordered by their Sort field with the flag false before either branch below
        // picks from them.
        JSONArray sortedArray = YMDUtils.jsonArraySort(jsonArray, "Sort", false);
        // 按申请状态决定是否可审批以及显示哪些流程节点
        switch (applyInfo.getIntValue("IsSatte")) {
            // Status 0 keeps every sorted row and allows buttons; 1 keeps only creatData's rows
            // and allows buttons; 2 and 3 keep creatData's rows with no buttons; any other value
            // keeps every row with no buttons.
            case 0:
                isDispose = true;
                auditprocess = sortedArray;
                break;
            case 1:
                isDispose = true;
                creatData(sortedArray);
                break;
            case 2:
            case 3:
                isDispose = false;
                creatData(sortedArray);
                break;
            default:
                isDispose = false;
                auditprocess = sortedArray;
                break;
        }
        // Stays null unless a matching pending step is found, which leaves the buttons hidden.
        JSONObject jsonObject = null;
        if (isDispose) {
            for (int i = 0; i < jsonArray.size(); i++) {
                // A match is a row with IsState 0 whose Name equals the current staff name; the
                // unsorted array is scanned, and if several rows match the last one is kept,
                // though only whether one was found matters.
                if (jsonArray.getJSONObject(i).getIntValue("IsState") == 0
                        && jsonArray.getJSONObject(i).getString("Name").equals(YMDUtils.getStaffName())) {
                    jsonObject = jsonArray.getJSONObject(i);
                }
            }
        }
        if (jsonObject != null) {
            audit_details_btn_layout.setVisibility(View.VISIBLE);
        } else {
            audit_details_btn_layout.setVisibility(View.GONE);
        }
        // The adapter gets whichever list the status switch chose.
        adapter.setDatas(auditprocess);
    }

    /**
     * Rebuilds auditprocess with only the rows whose IsState is non-zero; for example states 1, 0,
     * 2 give a list of two rows with states 1 and 2.
     */
    private void creatData(JSONArray jsonArray) {
        auditprocess = new JSONArray();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject.getIntValue("IsState") != 0) {
                auditprocess.add(jsonObject);
            }
        }
    }
}
