/*
 * Shows one commission record and lets the user report a problem with it. onCreate inflates the
 * layout, binds the views, then reads the record id from the launching Intent and requests the
 * record; the response fills the text views, and a record that already has a reason switches the
 * screen to a read-only display of that reason. Submitting sends the typed remark with the same id
 * and closes the screen when the server reports a nonzero status. Both requests show a dialog
 * stored in the static OkHttpUtils.progressDialog through the dengluzhaungtai handler and dismiss
 * it in their callbacks, so that shared field must still point at the dialog this screen created.
 */
package com.galtevan.wode.qiaobao.details;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.utli.BaseBackBean;
import com.galtevan.utli.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 说明: 分成详情
 */

public class EarningsDetails extends BaseActivity implements View.OnClickListener {
    private LinearLayout aty_buttom;
    private ImageView imgReturn;
    private TextView tvReturn;
    private TextView tvOrderNumber;//订单编号
    private TextView tvBackamount;//分成金额
    private TextView tvNeme;//名称
    private TextView tvBacktime;//分成时间
    private TextView tvAccountperiod;//入账时间
    private TextView tvCheckaccrual;//配给金额
    private TextView tvAccrual;//订单金额
    private LinearLayout llReason;//异常原因显示
    private TextView tvReason;//异常原因
    private Button tvSubimt;//提交
    private EditText etRemark;//备注
    private EarningsBean earningsBean;
    private EarningsBean.ResultObjBean objBean;
    /**
     * Sent as the id parameter of both requests; initDeta replaces it with the Intent extra, which
     * is null when the launcher omits it.
     */
    private String id = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_earnings_details);
        // initView must run before initDeta, because the request started there writes into the
        // looked-up views from its callback.
        initView();
        initDeta();
        initEvent();
    }

    private void initView() {
        imgReturn = (ImageView) findViewById(R.id.aty_img_return);
        tvReturn = (TextView) findViewById(R.id.aty_tv_return);
        tvOrderNumber = (TextView) findViewById(R.id.aty_earnings_tv_orderNumber);
        tvBackamount = (TextView) findViewById(R.id.aty_earnings_tv_backamount);
        tvNeme = (TextView) findViewById(R.id.aty_earnings_tv_neme);
        tvBacktime = (TextView) findViewById(R.id.aty_earnings_tv_backtime);
        tvAccrual = (TextView) findViewById(R.id.aty_earnings_tv_accrual);
        tvAccountperiod = (TextView) findViewById(R.id.aty_earnings_tv_accountperiod);
        tvCheckaccrual = (TextView) findViewById(R.id.aty_earnings_tv_checkaccrual);
        llReason = (LinearLayout) findViewById(R.id.aty_ll_reason);
        tvReason = (TextView) findViewById(R.id.aty_earnings_tv_reason);
        etRemark = (EditText) findViewById(R.id.aty_earnings_et_remark);
        tvSubimt = (Button) findViewById(R.id.aty_earnings_tv_subimt);
        aty_buttom = (LinearLayout) findViewById(R.id.aty_buttom);
        // Clicks on these three views all reach onClick, which dispatches on the view id.
        tvSubimt.setOnClickListener(this);
        imgReturn.setOnClickListener(this);
        tvReturn.setOnClickListener(this);
    }

    private void initDeta() {
        id = getIntent().getStringExtra("id");
        getDetailsInfo();
    }

    private void initEvent() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both return views fall through to the same finish call.
            case R.id.aty_img_return://返回按钮
            case R.id.aty_tv_return:
                finish();
                break;
            case R.id.aty_earnings_tv_subimt://提交
                // isEmpty checks length only, so a remark made of spaces passes and is sent.
                if (TextUtils.isEmpty(etRemark.getText().toString())) {
                    Utils.showToast(this, "请输入异常原因");
                    return;
                }
                submitRemark();
                break;
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it handles messages
     * on that thread's Looper; each message builds a fresh dialog, replaces the shared static
     * reference and shows it.
     */
    private Handler dengluzhaungtai = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OkHttpUtils.progressDialog = new ProgressDialog(EarningsDetails.this, R.style.AppTheme_Dark_Dialog);
            OkHttpUtils.progressDialog.setIndeterminate(true);
            WindowManager.LayoutParams params = OkHttpUtils.progressDialog.getWindow().getAttributes();
            // Offsets the dialog window 30 pixels along x from its gravity position.
            params.x = 30;
            OkHttpUtils.progressDialog.getWindow().setAttributes(params);
            OkHttpUtils.progressDialog.setIndeterminateDrawable(EarningsDetails.this.getResources().getDrawable(R.drawable.progressbar));
            OkHttpUtils.progressDialog.show();
        }
    };

    private void getDetailsInfo() {
        // The dialog appears when the queued message is handled, not before this method goes on to
        // start the request.
        dengluzhaungtai.sendEmptyMessage(0);
        Map<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "select_Personnel_CommissionbyId");
        map.put("id", id);
        OkHttpUtils.get().post(this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int i, JSONObject resp) {
                Gson gson = new Gson();
                earningsBean = gson.fromJson(resp.toString(), EarningsBean.class);
                // Any ResponseNum other than 1 skips all binding, yet the dialog is still
                // dismissed below.
                if (earningsBean.getResponseNum() == 1) {
                    objBean = earningsBean.getResultObj().get(0);
                    logE("账单详情：" + objBean.toString());
                    tvOrderNumber.setText(objBean.getOrdernumber());//订单编号
                    tvBackamount.setText("¥" + objBean.getBackamount());//分成金额
                    tvNeme.setText(objBean.getStaffname());//名称
                    tvBacktime.setText(Utils.getSimpleTime(objBean.getBacktime()));//分成时间
                    tvAccountperiod.setText(Utils.getSimpleTime(objBean.getAccountperiod()));//入账时间
                    tvCheckaccrual.setText("¥" + objBean.getCheckaccrual());//配给金额
                    tvAccrual.setText("¥" + objBean.getAccrual());//订单金额
                    //异常原因显示
                    if (!TextUtils.isEmpty(objBean.getReason())) {
                        aty_buttom.setVisibility(View.GONE);//异常原因不为空

                        llReason.setVisibility(View.VISIBLE);
                        tvReason.setText(objBean.getReason());
                        etRemark.setVisibility(View.GONE);
                    }
                }
                // Runs whatever ResponseNum was, once parsing has finished.
                OkHttpUtils.progressDialog.dismiss();
            }


            @Override
            public void onFailure(int i, String s) {
                // On failure the views keep their layout defaults; only the dialog is closed.
                OkHttpUtils.progressDialog.dismiss();
            }
        });
    }

    private void submitRemark() {
        dengluzhaungtai.sendEmptyMessage(0);
        Map<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "update_Personnel_CommissionbyId");
        map.put("id", id);//有异常填入id
        map.put("remark", etRemark.getText().toString());//异常信息
        logE("提交信息" + map.toString());
        OkHttpUtils.get().post(this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int i, JSONObject resp) {
                Gson gson = new Gson();
                BaseBackBean baseBackBean = gson.fromJson(resp.toString(), BaseBackBean.class);
                // Success is any nonzero ResponseNum in the first ResultObj element: 1 closes the
                // screen, while 0 keeps it open so the user can try again.
                if (baseBackBean.getResultObj().get(0).getResponseNum() != 0) {
                    Utils.showToast(EarningsDetails.this, "反馈成功！");
                    finish();
                } else {
                    Utils.showToast(EarningsDetails.this, "反馈失败！");
                }
                // Still runs after finish, since finish only schedules the activity's teardown.
                OkHttpUtils.progressDialog.dismiss();
            }


            @Override
            public void onFailure(int i, String s) {
                OkHttpUtils.progressDialog.dismiss();
            }
        });
    }
}
