/*
 * Collects a client's name, mobile, address, optional remark and service type, then posts a new
 * order record with no order number. onCreateView wires the views and calls getTypes, which fills
 * the label picker and the parallel lists labels and labelIndexs. The button runs checkData, which
 * validates the form and shows the loading indicator before calling submitNew. submitNew clears
 * the indicator on a reply or a network failure, and closes the host screen on success.
 */
package com.galtevan.view.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.donkingliang.labels.LabelsView;
import com.galtevan.R;
import com.galtevan.base.BaseFragment;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.EmojiFilter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.loading.Loading;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class OtherUserFragment extends BaseFragment {
    private View mContentView;

    private EditText fragment_other_user_name;
    private EditText fragment_other_user_mobile;
    private EditText fragment_other_user_address;
    private LabelsView fragment_other_user_label;
    private EditText fragment_other_user_input;
    /**
     * Raw rows from the last successful getTypes reply; the two lists below are built from it.
     */
    private JSONArray labelArray;
    private List<String> labels;
    /**
     * Row Ids, aligned index for index with labels and with the picker's positions.
     */
    private List<String> labelIndexs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view.
        mContentView = inflater.inflate(R.layout.fragment_other_user, container, false);
        initView();
        // Must follow initView, since the reply fills fragment_other_user_label.
        getTypes();
        return mContentView;
    }

    private void initView() {
        fragment_other_user_name = mContentView.findViewById(R.id.fragment_other_user_name);
        // setFilters replaces the field's whole filter array, including any filter from the
        // layout.
        fragment_other_user_name.setFilters(new InputFilter[]{new EmojiFilter()});
        fragment_other_user_mobile = mContentView.findViewById(R.id.fragment_other_user_mobile);
        // The mobile field is left with whatever filters the layout gives it.
        fragment_other_user_address = mContentView.findViewById(R.id.fragment_other_user_address);
        fragment_other_user_address.setFilters(new InputFilter[]{new EmojiFilter()});
        fragment_other_user_label = mContentView.findViewById(R.id.fragment_other_user_label);
        fragment_other_user_input = mContentView.findViewById(R.id.fragment_other_user_input);
        fragment_other_user_input.setFilters(new InputFilter[]{new EmojiFilter()});
        mContentView.findViewById(R.id.fragment_other_user_btn).setOnClickListener(v->{
            checkData();
        });
    }

    /**
     * Name, mobile and address must all be non-empty, and then at least one service type must be
     * selected. The remark is optional. Each failed check shows a toast and returns before the
     * loading indicator appears.
     */
    private void checkData() {
        String name = fragment_other_user_name.getText().toString();
        String mobile = fragment_other_user_mobile.getText().toString();
        String address = fragment_other_user_address.getText().toString();
        if (YMDUtils.isEmpty(name) || YMDUtils.isEmpty(mobile) || YMDUtils.isEmpty(address)){
            ToastUtil.showToast(context, "请输入完整");
            return;
        }
        List<Integer> selectLabels = fragment_other_user_label.getSelectLabels();
        if (selectLabels == null || selectLabels.size() == 0) {
            ToastUtil.showToast(context, "请选择业务类型");
            return;
        }
        Loading.showLoading(context);
        // The form values are passed in rather than re-read, so submitNew sends exactly what was
        // validated.
        submitNew(name, mobile, address);
    }

    private void submit(String name, String mobile, String address) {
        RequestParams params = new RequestParams();
        params.put("StaffId", YMDUtils.getStaffId());
        params.put("OrderId", "");
        params.put("UserName", name);
        params.put("UserPhone", mobile);
        String note = fragment_other_user_input.getText().toString();
        if (YMDUtils.isEmpty(note)) {
            params.put("Remarks", address);
        } else {
            params.put("Remarks", note+"  "+address);
        }
        params.put("ServiceCodeList", getSelectLabel());
        params.put("datatype", "json");
        params.put("sqlname", "insert_Order_OrderQuotation_App");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject result = JSONObject.parseObject(response);
                Loading.stopLoading();
                int code = result.getIntValue("ResponseNum");
                if (code == 1) {
                    ToastUtil.showToast(context, "已提交");
                    context.finish();
                } else {
                    String message = result.getString("Message");
                    ToastUtil.showToast(context, message);
                }
            }

            @Override
            public void onFailure(OkHttpException okHttpException) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :"+okHttpException.getEmsg());
            }
        });
    }

    /**
     * Sends OrderNumber as an empty string, with the client fields taken straight from the form.
     * ServiceItemsId and ServiceItemsName come from the same selected position, so they describe
     * one row.
     */
    private void submitNew(String name, String mobile, String address) {
        RequestParams params = new RequestParams();
        params.put("userid", YMDUtils.getUserId());
        params.put("OrderNumber", "");
        params.put("ClientName", name);
        params.put("ClientPhone", mobile);
        params.put("ClientDetailedAddress", address);
        params.put("ServiceItemsId", getSelectLabel());
        params.put("ServiceItemsName", getSelectLabelName());
        // The remark goes as typed and may be empty.
        params.put("ClientPemark", fragment_other_user_input.getText().toString());
        params.put("datatype", "json");
        params.put("sqlname", "insert_Order_OrderInfo_Byapp");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject result = JSONObject.parseObject(response);
                // Cleared before reading ResponseNum so the spinner ends on both success and error
                // replies.
                Loading.stopLoading();
                int code = result.getIntValue("ResponseNum");
                if (code == 1) {
                    ToastUtil.showToast(context, "已提交");
                    // Closes the host screen only when ResponseNum is 1; otherwise the server
                    // Message is shown and the form stays open.
                    context.finish();
                } else {
                    String message = result.getString("Message");
                    ToastUtil.showToast(context, message);
                }
            }

            @Override
            public void onFailure(OkHttpException okHttpException) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :"+okHttpException.getEmsg());
            }
        });
    }

    /**
     * Uses only the first selected position. For example, selection [0] returns
     * labelIndexs.get(0), the Id of the first row.
     */
    private String getSelectLabel() {
        List<Integer> list = fragment_other_user_label.getSelectLabels();
        return labelIndexs.get(list.get(0));
    }

    /**
     * Same position lookup, returning the display name from labels.
     */
    private String getSelectLabelName() {
        List<Integer> list = fragment_other_user_label.getSelectLabels();
        return labels.get(list.get(0));
    }

    /**
     * Loads the service items. Row i contributes PName to labels and Id to labelIndexs, so picker
     * position i maps to both lists. Each success builds fresh lists, and any non-1 code or a
     * network failure shows a toast.
     */
    private void getTypes() {
        RequestParams params = new RequestParams();
        params.put("datatype", "json");
        params.put("sqlname", "select_System_Code_ServiceItems_New_bybig");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject result = JSONObject.parseObject(response);
                int code = result.getIntValue("ResponseNum");
                if (code == 1) {
                    labelArray = result.getJSONArray("ResultObj");
                    labels = new ArrayList<>();
                    labelIndexs = new ArrayList<>();
                    for (int i=0; i<labelArray.size(); i++) {
                        JSONObject obj = labelArray.getJSONObject(i);
                        labels.add(obj.getString("PName"));
                        labelIndexs.add(obj.getString("Id"));
                    }
                    // Displays the names; the selection getters depend on this order matching the
                    // lists.
                    fragment_other_user_label.setLabels(labels);
                } else {
                    String message = result.getString("Message");
                    ToastUtil.showToast(context, message);
                }
            }

            @Override
            public void onFailure(OkHttpException okHttpException) {
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :"+okHttpException.getEmsg());
            }
        });
    }
}
