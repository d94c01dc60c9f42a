/*
 * Collects an order number and a service type, fetches that order's client details from the
 * server, and posts a new order record built from those details. onCreateView wires the views and
 * requests the service-item list that fills the label picker. The button runs checkData, then
 * getOrderInfo, then submitNew, and a success closes the host screen. Two parallel lists, labels
 * and labelIndexs, are filled from the same rows and read at the same selected position.
 * getOrderInfo stores the client fields that submitNew then sends. The loading indicator is shown
 * once both checks pass and is cleared when the request chain ends in a reply or a network
 * failure.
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

public class OrderUserFragment extends BaseFragment {
    private View mContentView;

    /**
     * Order-number input, prefilled from the constructor argument when one is given.
     */
    private EditText fragment_order_user_order;
    private LabelsView fragment_order_user_label;
    private EditText fragment_order_user_input;
    /**
     * Raw rows from the last successful service-item query; labels and labelIndexs are derived
     * from it.
     */
    private JSONArray labelArray;
    /**
     * Display names, one per row, in the same order as labelIndexs, so index i in both lists
     * refers to the same row.
     */
    private List<String> labels;
    private List<String> labelIndexs;

    /**
     * Starts as the constructor argument and is overwritten with the looked-up order text just
     * before submitNew reads it.
     */
    private String orderNumber;

    /**
     * Filled by getOrderInfo from the first result row and sent by submitNew; stays null until a
     * lookup succeeds.
     */
    private String clientName;
    private String clientPhone;
    private String clientDetailedAddress;

    /**
     * Stores the number so initView can prefill the input; the no-argument constructor leaves it
     * null and the input empty.
     */
    public OrderUserFragment(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public OrderUserFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        mContentView = inflater.inflate(R.layout.fragment_order_user, container, false);
        initView();
        // Requests the picker contents; initView must run first because the reply writes into
        // fragment_order_user_label.
        getServiceItems();
        return mContentView;
    }

    private void initView() {
        fragment_order_user_order = mContentView.findViewById(R.id.fragment_order_user_order);
        // setFilters replaces the whole filter array, so any filter declared on this field in the
        // layout no longer applies.
        fragment_order_user_order.setFilters(new InputFilter[]{new EmojiFilter()});
        fragment_order_user_label = mContentView.findViewById(R.id.fragment_order_user_label);
        fragment_order_user_input = mContentView.findViewById(R.id.fragment_order_user_input);
        fragment_order_user_input.setFilters(new InputFilter[]{new EmojiFilter()});
        mContentView.findViewById(R.id.fragment_order_user_btn).setOnClickListener(view ->
            checkData()
        );
        // Prefills only for a non-empty number, so a null or blank argument leaves the field for
        // the user.
        if (!YMDUtils.isEmpty(orderNumber)) {
            fragment_order_user_order.setText(orderNumber);
        }
    }

    /**
     * Checks inputs in order, order number first and then service type, and returns after the
     * first toast. The loading indicator is shown only after both checks pass, so an early return
     * leaves no spinner on screen.
     */
    private void checkData() {
        String order = fragment_order_user_order.getText().toString();
        if (YMDUtils.isEmpty(order)){
            ToastUtil.showToast(context, "请输入订单号");
            return;
        }
        // Holds the positions of the selected labels, which index into labels and labelIndexs.
        List<Integer> selectLabels = fragment_order_user_label.getSelectLabels();
        if (selectLabels == null || selectLabels.size() == 0) {
            ToastUtil.showToast(context, "请选择业务类型");
            return;
        }
        Loading.showLoading(context);
        getOrderInfo(order);
    }

    /**
     * Looks up the order by number. ResponseNum 1 means success and leads straight into submitNew.
     * Any other code shows the server's Message, and either way the indicator is left to the last
     * call in the chain.
     */
    private void getOrderInfo(String order) {
        RequestParams params = new RequestParams();
        params.put("OrderNumber", order);
        params.put("datatype", "json");
        params.put("sqlname", "select_Order_OrderInfo_Individual_details");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject result = JSONObject.parseObject(response);
                int code = result.getIntValue("ResponseNum");
                if (code == 1) {
                    JSONArray resultObj = result.getJSONArray("ResultObj");
                    // Only the first matching row is used for the client details.
                    JSONObject obj = resultObj.getJSONObject(0);
                    clientName = obj.getString("ClientName");
                    clientPhone = obj.getString("ClientPhone");
                    clientDetailedAddress = obj.getString("ClientDetailedAddress");
                    // submit under the order number that was looked up
                    orderNumber = order;
                    // The indicator stays visible here; submitNew clears it when its own request
                    // finishes.
                    submitNew();
                } else {
                    // The chain ends on this branch, so the indicator is cleared before the error
                    // toast.
                    Loading.stopLoading();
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

    private void submit(JSONObject obj) {
        RequestParams params = new RequestParams();
        params.put("StaffId", YMDUtils.getStaffId());
        params.put("OrderId", obj.getString("OrderId"));
        params.put("UserName", obj.getString("ClientName"));
        params.put("UserPhone", obj.getString("ClientPhone"));
        String note = fragment_order_user_input.getText().toString();
        if (YMDUtils.isEmpty(note)) {
            params.put("Remarks", obj.getString("ClientDetailedAddress"));
        } else {
            params.put("Remarks", note+"  "+obj.getString("ClientDetailedAddress"));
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
     * Posts the new order using the client fields captured by getOrderInfo and the picker
     * selection. ServiceItemsId and ServiceItemsName are read at the same selected position, so
     * they describe one row.
     */
    private void submitNew() {
        RequestParams params = new RequestParams();
        params.put("userid", YMDUtils.getUserId());
        params.put("OrderNumber", orderNumber);
        params.put("ClientName", clientName);
        params.put("ClientPhone", clientPhone);
        params.put("ClientDetailedAddress", clientDetailedAddress);
        params.put("ServiceItemsId", getSelectLabel());
        params.put("ServiceItemsName", getSelectLabelName());
        // The remark is sent as typed and may be an empty string.
        params.put("ClientPemark", fragment_order_user_input.getText().toString());
        params.put("datatype", "json");
        params.put("sqlname", "insert_Order_OrderInfo_Byapp");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject result = JSONObject.parseObject(response);
                // Cleared before the code check so the spinner goes away on both success and error
                // replies.
                Loading.stopLoading();
                int code = result.getIntValue("ResponseNum");
                if (code == 1) {
                    ToastUtil.showToast(context, "已提交");
                    // Closes the host screen only after the server confirms with ResponseNum 1.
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
     * Maps the first selected position to that row's Id. For example, selection [2] returns
     * labelIndexs.get(2), the Id of the third row. Any selections after the first are ignored.
     */
    private String getSelectLabel() {
        List<Integer> list = fragment_order_user_label.getSelectLabels();
        return labelIndexs.get(list.get(0));
    }

    /**
     * Same position lookup as getSelectLabel, but returns the display name from labels.
     */
    private String getSelectLabelName() {
        List<Integer> list = fragment_order_user_label.getSelectLabels();
        return labels.get(list.get(0));
    }

    private void getTypes() {
        RequestParams params = new RequestParams();
        params.put("datatype", "json");
        params.put("sqlname", "select_System_Code_ServiceItems_APP");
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
                        labels.add(obj.getString("Name"));
                        labelIndexs.add(obj.getString("Id"));
                    }
                    fragment_order_user_label.setLabels(labels);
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

    /**
     * Fills the picker from the service-item query. Each row i adds PName to labels and Id to
     * labelIndexs, keeping both lists aligned with picker position i. A new success replaces both
     * lists instead of appending.
     */
    private void getServiceItems() {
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
                    // Shows the names; the picker's positions match the list indexes used by the
                    // selection getters.
                    fragment_order_user_label.setLabels(labels);
                } else {
                    String message = result.getString("Message");
                    ToastUtil.showToast(context, message);
                }
            }

            @Override
            public void onFailure(OkHttpException okHttpException) {
            }
        });
    }
}
