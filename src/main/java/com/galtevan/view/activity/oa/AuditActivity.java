/*
 * Lists approval requests for the current staff member, with optional filters for state and end
 * date. Each filter change, a pull-to-refresh, the first onCreate, and a return from the detail
 * screen all go through onRefresh. onRefresh turns the spinner on and calls getAuditList, which
 * posts select_UserLeaveRequest_APP with the current IsSatte and EndTime. The response replaces
 * datas, toggles between the list and the empty-state view, pushes datas to the adapter and stops
 * the spinner. Item taps index into the same datas array to open AuditDetailsActivity for request
 * code 10001.
 */
package com.galtevan.view.activity.oa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.adapter.AuditAdapter;
import com.galtevan.adapter.OnClickItemListener;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.BottomMenuDialog;
import com.galtevan.widget.NavigationBarView;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

/**
 * 审批列表
 */
public class AuditActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OnClickItemListener {
    private NavigationBarView audit_bar;
    private LinearLayout custom_refresh_view_no_data;
    private SwipeRefreshLayout custom_refresh_view_sr;
    private RecyclerView custom_refresh_view_rv;
    private AuditAdapter adapter;
    /**
     * Null until the first successful response; after that it is the array handed to the adapter,
     * so clickItem positions line up with the rows shown.
     */
    private JSONArray datas;
    /**
     * State filter sent as IsSatte; empty for "全部", otherwise "0" to "3" in the order of the
     * bottom menu items.
     */
    private String IsSatte = "";
    private TextView audit_time, audit_state;
    /**
     * End-date filter sent as EndTime, empty until a date is picked; a chosen date stays in
     * effect, since no path here clears it.
     */
    private String EndTime = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit);
        initView();
        // Loads the list with both filters empty as soon as the views exist.
        onRefresh();
    }

    private void initView() {
        audit_bar = findViewById(R.id.audit_bar);
        audit_bar.setTitle("审批");
        audit_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }
            @Override
            public void onRightClick() {
            }
        });
        audit_time = findViewById(R.id.audit_time);
        audit_state = findViewById(R.id.audit_state);
        audit_time.setOnClickListener(this);
        audit_state.setOnClickListener(this);
        custom_refresh_view_sr = findViewById(R.id.custom_refresh_view_sr);
        custom_refresh_view_sr.setColorSchemeResources(R.color.colorSystem, R.color.colorSystem);//下拉刷新颜色
        custom_refresh_view_sr.setOnRefreshListener(this);//监听
        custom_refresh_view_rv = findViewById(R.id.custom_refresh_view_rv);
        custom_refresh_view_rv.setLayoutManager(new LinearLayoutManager(context));
        // datas is still null here, so the adapter starts without rows until getAuditList calls
        // setDatas.
        adapter = new AuditAdapter(datas, context);
        adapter.setListener(this);
        custom_refresh_view_rv.setAdapter(adapter);
        custom_refresh_view_no_data = findViewById(R.id.custom_refresh_view_no_data);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audit_time:
                showDatePicker();
                break;
            case R.id.audit_state:
                showBottomDialog();
                break;
        }
    }

    @Override
    public void clickItem(int position) {
        // Uses the item's "Id" as the detail key; the request code 10001 is matched in
        // onActivityResult.
        startActivityForResult(new Intent(context, AuditDetailsActivity.class)
                .putExtra("id",datas.getJSONObject(position).getString("Id")),10001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes on any return from the detail screen, regardless of resultCode, so state
        // changes made there show up in the list.
        if (requestCode == 10001) {
            onRefresh();
        }
    }

    /**
     * 显示日期选择器
     */
    private void showDatePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = getLayoutInflater().inflate(R.layout.custom_date_picker_view, null);
        DatePicker datePicker = view.findViewById(R.id.date_picker_view);
        datePicker.setCalendarViewShown(false);//隐藏日历控件
        builder.setTitle("选择日期");
        builder.setPositiveButton("确  定", (dialog, which) -> {
            int year = datePicker.getYear();
            // DatePicker months are zero-based, so index 0 becomes 1; values are not zero-padded,
            // so month 3 and day 5 give "-3-5".
            int month = datePicker.getMonth() + 1;
            int day = datePicker.getDayOfMonth();
            audit_time.setText(year + "-" + month + "-" + day);
            EndTime = year + "-" + month + "-" + day;
            dialog.cancel();
            onRefresh();
        });
        builder.setNegativeButton("取  消", (dialog, which) -> dialog.cancel());
        builder.setView(view);
        // The dialog can only close through its two buttons, so a date is committed only by "确
        // 定".
        builder.setCancelable(false);
        builder.create().show();//显示DatePicker的dialog
    }

    /**
     * 底部弹框选择审批状态
     */
    private void showBottomDialog() {
        new BottomMenuDialog.BottomMenuBuilder()
                .addItem("全部", v -> {
                    IsSatte = "";
                    audit_state.setText("全部");
                    onRefresh();
                })
                .addItem("未处理", v -> {
                    IsSatte = "0";
                    audit_state.setText("未处理");
                    onRefresh();
                })
                .addItem("处理中", v -> {
                    IsSatte = "1";
                    audit_state.setText("处理中");
                    onRefresh();
                })
                .addItem("审核通过", v -> {
                    IsSatte = "2";
                    audit_state.setText("审核通过");
                    onRefresh();
                })
                .addItem("未通过", v -> {
                    IsSatte = "3";
                    audit_state.setText("未通过");
                    onRefresh();
                })
                .addItem("取消", null)
                .build()
                .show(getSupportFragmentManager());
    }
    @Override
    public void onRefresh() {
        // Turns the spinner on explicitly, because this method is also called from code and not
        // only by the swipe gesture.
        custom_refresh_view_sr.setRefreshing(true);
        getAuditList();
    }
    /**
     * Requests the filtered list for the current staff id. Each outcome shows either the list or
     * the empty view, never both, and clears the spinner.
     */
    private void getAuditList() {
        RequestParams params = new RequestParams();
        params.put("StaffId", YMDUtils.getStaffId());
        params.put("IsSatte", IsSatte);
        params.put("EndTime", EndTime);
        params.put("datatype", "json");
        params.put("sqlname", "select_UserLeaveRequest_APP");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject resultJson = JSONObject.parseObject(responseObj);
                if (resultJson.getIntValue("ResponseNum") == 1) {
                    datas = resultJson.getJSONArray("ResultObj");
                    if (datas != null && datas.size() > 0) {
                        custom_refresh_view_rv.setVisibility(View.VISIBLE);
                        custom_refresh_view_no_data.setVisibility(View.GONE);
                    } else {
                        // An empty or missing ResultObj is replaced by a new empty array so that
                        // setDatas and clickItem never receive null.
                        datas = new JSONArray();
                        custom_refresh_view_rv.setVisibility(View.GONE);
                        custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A failure message containing the known "no data" phrase only shows the empty
                    // view; any other message is also shown as a toast.
                    if (!resultJson.getString("Message").contains("未查询到数据或请求失败")) {
                        ToastUtil.showToast(context, resultJson.getString("Message"));
                    }
                    datas = new JSONArray();
                    custom_refresh_view_rv.setVisibility(View.GONE);
                    custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                }
                // Runs for both response branches, so the adapter always shows the latest datas,
                // including an empty array.
                adapter.setDatas(datas);
                if (custom_refresh_view_sr.isRefreshing()){
                    custom_refresh_view_sr.setRefreshing(false);
                }
            }
            @Override
            public void onFailure(OkHttpException failuerException) {
                // Unlike onSuccess, this path does not update datas or the adapter; the previous
                // rows are only hidden behind the empty view.
                custom_refresh_view_rv.setVisibility(View.GONE);
                custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + failuerException.getEmsg());
                if (custom_refresh_view_sr.isRefreshing()){
                    custom_refresh_view_sr.setRefreshing(false);
                }
            }
        });
    }
}
