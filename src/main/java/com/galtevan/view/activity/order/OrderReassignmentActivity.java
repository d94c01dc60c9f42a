/*
 * Lets the user reassign an order either back to the system or to another worker found by phone
 * number. Two images act as a toggle that sets isSystem and shows or hides the phone row, and the
 * submit button picks a request path from that flag. The system path sends a single request with
 * the remark. The worker path first looks the worker up by phone, then passes the first match to a
 * second request, keeping one loading indicator up across both calls. Success in either path ends
 * the screen through onFinishActivity.
 */
package com.galtevan.view.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.dialog.SingleButtonDialogBuilder;
import com.galtevan.widget.loading.Loading;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

public class OrderReassignmentActivity extends BaseActivity {

    private NavigationBarView order_fail_bar;
    private TextView order_fail_btn;
    private ImageView erassignment_left, erassignment_right;
    /**
     * Label and input for the target worker's phone, shown only in worker mode.
     */
    private LinearLayout phone_text;
    private EditText phone, order_fail_input;

    /**
     * Order being reassigned, read from the launching intent's "orderId" extra and sent with the
     * system and final reassignment requests.
     */
    private String orderId;

    /**
     * True selects system reassignment (left image) and false selects a named worker (right
     * image). It starts true, so submit uses the system path until the right image is tapped.
     */
    private boolean isSystem = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_reassignment);
        orderId = getIntent().getStringExtra("orderId");
        initView();
    }

    private void initView() {
        order_fail_bar = findViewById(R.id.order_fail_bar);
        order_fail_btn = findViewById(R.id.order_fail_btn);
        erassignment_left = findViewById(R.id.erassignment_left);
        erassignment_right = findViewById(R.id.erassignment_right);
        phone_text = findViewById(R.id.phone_text);
        phone = findViewById(R.id.phone);
        order_fail_input = findViewById(R.id.order_fail_input);

        order_fail_bar.setTitle("订单改派");
        order_fail_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        erassignment_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchButton(true);
            }
        });

        erassignment_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchButton(false);
            }
        });

        order_fail_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Texts are read at click time. The phone field is read only in worker mode, even
                // though it keeps its text while hidden.
                if (isSystem) {
                    onToSendBySystem(order_fail_input.getText().toString());
                } else {
                    onToSendByMaster(phone.getText().toString(), order_fail_input.getText().toString());
                }
            }
        });

    }

    /**
     * 切换按钮
     */
    private void switchButton(boolean isLeft) {
        // Tapping the side that is already selected does nothing, so images and visibility change
        // only on a real switch.
        if (isSystem == isLeft) {
            return;
        }
        // isLeft false means worker mode: show the phone row and highlight the right image.
        if (!isLeft) {
            phone_text.setVisibility(View.VISIBLE);
            phone.setVisibility(View.VISIBLE);
            erassignment_left.setImageResource(R.drawable.reassign_left_no_click);
            erassignment_right.setImageResource(R.drawable.reassign_right_click);
        } else {
            phone_text.setVisibility(View.GONE);
            phone.setVisibility(View.GONE);
            erassignment_left.setImageResource(R.drawable.reassign_left_click);
            erassignment_right.setImageResource(R.drawable.reassign_right_no_click);
        }
        // The flag is updated last, and the submit handler reads it to choose which request to
        // send.
        isSystem = isLeft;
    }

    /**
     * 提交由系统改派的申请
     */
    public void onToSendBySystem(String remark) {
        // Every callback branch below stops this indicator before showing a toast.
        Loading.showLoading(context);
        RequestParams params = new RequestParams();
        params.put("StaffId", YMDUtils.getStaffId());
        params.put("StaffName", YMDUtils.getStaffName());
        params.put("OrderId", orderId);
        params.put("Remarks", remark);
        params.put("datatype", "json");
        // sqlname selects the server-side operation. The three requests here all go through
        // baseApi and differ only in this value and their fields.
        params.put("sqlname", "update_Order_OrderInfo_appOrderChange");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String o) {
                JSONObject jsonObject = JSONObject.parseObject(o);
                Loading.stopLoading();
                // ResponseNum 1 means success and closes the screen. Any other value shows the
                // server's Message and leaves the screen open so the user can retry.
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    ToastUtil.showToast(context, "改派申请成功");
                    onFinishActivity();
                } else {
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
     * 按手机号查询需要改派到的师傅
     */
    public void onToSendByMaster(String phone, String remark) {
        // A successful lookup does not stop the indicator, because toSend carries it on and stops
        // it when its own request returns.
        Loading.showLoading(context);
        RequestParams params = new RequestParams();
        params.put("Phone", phone);
        params.put("datatype", "json");
        params.put("sqlname", "select_System_Userinfo_ByStaffName");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String o) {
                JSONObject jsonObject = JSONObject.parseObject(o);
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    // Only the first matching worker is used; its Id and Name become the receiving
                    // side in toSend.
                    JSONObject temp = jsonObject.getJSONArray("ResultObj").getJSONObject(0);
                    toSend(temp, remark);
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
     * 发起改派申请
     */
    private void toSend(JSONObject jsonObject, String remark) {
        // Front fields describe the worker handing the order over and After fields the looked-up
        // worker receiving it.
        RequestParams params = new RequestParams();
        params.put("OrderId", orderId);
        params.put("MasterWorkerIdFront", YMDUtils.getUserId());
        params.put("MasterWorkerNameFront", YMDUtils.getStaffName());
        params.put("MasterWorkerIdAfter", jsonObject.getString("Id"));
        params.put("MasterWorkerNameAfter", jsonObject.getString("Name"));
        params.put("StaffId", YMDUtils.getStaffId());
        params.put("StaffName", YMDUtils.getStaffName());
        params.put("Remarks", remark);
        params.put("datatype", "json");
        params.put("sqlname", "update_Order_Share_Record");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String o) {
                JSONObject jsonObject = JSONObject.parseObject(o);
                Loading.stopLoading();
                // Success needs two levels: the outer ResponseNum for the call and the inner one
                // in the first ResultObj row. If either fails, its Message is shown in a failure
                // dialog.
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    JSONObject temp = jsonObject.getJSONArray("ResultObj").getJSONObject(0);
                    if (temp.getIntValue("ResponseNum") == 1) {
                        showToSendDialog("申请成功", "请提醒对方及时确认订单", true);
                    } else {
                        showToSendDialog("申请失败", temp.getString("Message"), false);
                    }
                } else {
                    showToSendDialog("申请失败", jsonObject.getString("Message"), false);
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
     * 发送申请弹窗
     */
    private void showToSendDialog(String title, String content, boolean isSuccess) {
        new SingleButtonDialogBuilder(context)
                .title(title)
                .message(content)
                .sureText("我知道了")
                .setSureOnClickListener(view -> {
                    // Only a successful submission closes the screen. After a failure the screen
                    // stays open for another attempt.
                    if (isSuccess) {
                        onFinishActivity();
                    }
                })
                .build()
                .show();
    }

    private void onFinishActivity() {
        // Passes result code 10002 and the launching intent back to the caller. Both the system
        // path and the worker success dialog end here.
        setResult(10002, getIntent());
        finish();
    }

}
