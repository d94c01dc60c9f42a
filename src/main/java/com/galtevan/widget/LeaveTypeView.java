/*
 * Dialog that lists the leave types fetched from the server for the current user's staff type. The
 * adapter is created empty in the constructor; onCreate builds the ListView and starts
 * getLeaveType, whose reply replaces types and adds each TypeName to the adapter. Tapping a row
 * reads the same index from types, passes that entry's Id and TypeName to the listener and closes
 * the dialog.
 */
package com.galtevan.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

/**
 * 请假类型选择
 */
public class LeaveTypeView extends Dialog {
    private LeaveTypeViewListener listener;
    /**
     * Rows are added in the same order as types, so a list position is also an index into types.
     */
    private final ArrayAdapter<String> adapter;
    private JSONArray types = new JSONArray();

    public LeaveTypeView(Context context) {
        super(context, R.style.dialogStyle);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
    }

    public void setLeaveTypeViewListener(LeaveTypeViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(getContext());
        listView.setId(R.id.leave_type_list);
        listView.setBackgroundResource(R.color.colorWhite);
        listView.setAdapter(adapter);
        // The listener is called without a null check, so setLeaveTypeViewListener must run before
        // any row can be tapped.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            JSONObject type = types.getJSONObject(position);
            listener.selectType(type.getString("Id"), type.getString("TypeName"));
            dismiss();
        });
        setContentView(listView);
        // The request runs in onCreate, which happens when the dialog is first shown.
        getLeaveType();
    }

    private void getLeaveType() {
        RequestParams params = new RequestParams();
        params.put("StaffTypeId", YMDUtils.getValue("StaffTypeId"));
        params.put("datatype", "json");
        params.put("sqlname", "select_UseraskForLeaveType_APP");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject res = JSONObject.parseObject(responseObj);
                // Any ResponseNum other than 1 shows the server's Message and leaves types and the
                // list unchanged.
                if (res.getIntValue("ResponseNum") != 1) {
                    ToastUtil.showToast(getContext(), res.getString("Message"));
                    return;
                }
                types = res.getJSONArray("ResultObj");
                for (int i = 0; i < types.size(); i++) {
                    adapter.add(types.getJSONObject(i).getString("TypeName"));
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                ToastUtil.showToast(getContext(), "网络异常，请检查网络连接后重试 :" + e.getEmsg());
            }
        });
    }

    public interface LeaveTypeViewListener {
        void selectType(String leaveTypeId, String leaveTypeName);
    }
}
