/*
 * Shows one order's coin record, passed in as the JSON data extra, and lets the user file an
 * exception report on it. initView fills the address, order number, earlier feedback, amount and
 * creation time from that object. It then starts two lookups: the commission for the order and the
 * time of any earlier report. The submit button sends the typed reason through
 * insert_Order_OrderMicCoin_Log_ByWorkId and, on success, shows a dialog whose button closes the
 * screen. Each request stops the shared loading indicator on success, while only submission shows
 * it.
 */
package com.galtevan.view.activity.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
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

import java.text.DecimalFormat;

public class MiCoinFeedBackActivity extends BaseActivity {
    /**
     * Parsed once in onCreate; every view and request below reads from it.
     */
    private JSONObject data;
    //导航栏
    private NavigationBarView micoin_feedback_bar;


    private LinearLayout feedback_time;
    private TextView time;
    //服务地址
    private TextView micoin_feedback_address;

    //订单编号
    private TextView micoin_feedback_order_number;
    //反馈理由
    private TextView micoin_feedback_feedback;
    //价格
    private TextView micoin_feedback_price,item_my_wallet_miduobao,capacityallocated;

    //时间
    private TextView micoin_feedback_time;
    /**
     * Keeps at least one integer digit and exactly two decimals, so 3 formats as 3.00 and 0.456 as
     * 0.46.
     */
    private DecimalFormat df=new DecimalFormat("######0.00");
    private EditText micoin_feedback_input;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micoin_feedback);
        data = JSONObject.parseObject(getIntent().getStringExtra("data"));
        initView();
    }

    private void initView() {
        micoin_feedback_bar = findViewById(R.id.micoin_feedback_bar);
        capacityallocated=findViewById(R.id.capacityallocated);
        feedback_time = findViewById(R.id.feedback_time);
        time = findViewById(R.id.time);
        micoin_feedback_bar.setTitle("异常反馈");
        micoin_feedback_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        micoin_feedback_address = findViewById(R.id.micoin_feedback_address);
        // Spaces are removed first and then slashes, so a value such as "A / B" is shown as "AB".
        String address=data.getString("ClientDetailedAddress").replace(" ","");
        address=address.replace("/","");
        micoin_feedback_address.setText(address);
        micoin_feedback_order_number = findViewById(R.id.micoin_feedback_order_number);
        micoin_feedback_order_number.setText(data.getString("OrderNumber"));
        micoin_feedback_feedback = findViewById(R.id.micoin_feedback_feedback);
        micoin_feedback_feedback.setText(data.getString("FeedBack"));
        micoin_feedback_price = findViewById(R.id.micoin_feedback_price);
        //多宝
        double mdb=data.getDoubleValue("MiDuoBao");
        // MiCoin falls back to 0 when empty. With MiCoin 12.5 and MiDuoBao 2, the amount shown is
        // 12.5 - 2 = 10.50米. The amount is negative when MiDuoBao is larger.
        double mc=YMDUtils.isEmpty(data.getString("MiCoin"))?0:data.getDouble("MiCoin");
        double price=mc-mdb;
        micoin_feedback_price.setText(df.format(price)+"米");
        item_my_wallet_miduobao=findViewById(R.id.item_my_wallet_miduobao);
        // String concatenation uses Java's default double text, so 2 is shown as 2.0, unlike the
        // two-decimal amount above.
        item_my_wallet_miduobao.setText(""+mdb);
        micoin_feedback_time = findViewById(R.id.micoin_feedback_time);
        String times=data.getString("CreateTime");
        // Cuts the fractional seconds at the first dot, and the T separator then becomes a space,
        // turning a <date>T<time>.<fraction> value into <date> <time>. With no dot, or a dot at
        // index 0, the string is kept whole.
        int idx=times.indexOf(".");
        if(idx>0){
            times=times.substring(0,idx);
        }

        micoin_feedback_time.setText(times.replace("T", " "));
        micoin_feedback_input=findViewById(R.id.micoin_feedback_input);

        // An empty reason stops here with a toast. Otherwise the loading indicator is shown before
        // the request, and feedback's callbacks stop it.
        findViewById(R.id.micoin_feedback_btn).setOnClickListener(view -> {
            String  fd=micoin_feedback_input.getText().toString();
            if (YMDUtils.isEmpty(fd)){
                ToastUtil.showToast(context,"请输入反馈理由");
                return;
            }
            Loading.showLoading(context);
            feedback(fd);
        });

        // Both lookups start together and may finish in either order; each one updates only its
        // own views.
        getCapacityallocated();
        getfeedback();
    }

    /**
     * 获取本单抽成
     * */
    private void getCapacityallocated(){
        RequestParams params=new RequestParams();
        // OrderId is read as an int and sent as text, so a missing OrderId is sent as "0".
        params.put("OrderId", ""+data.getIntValue("OrderId"));
        params.put("datatype", "json");
        params.put("sqlname", "select_Order_OrderMicCoin_byorderid");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject res=JSONObject.parseObject(responseObj);
                Loading.stopLoading();
                // Only the first row of ResultObj is used, and its capacityallocated is shown as
                // Java's default double text.
                if (res.getIntValue("ResponseNum")==1){
                    JSONArray arr=res.getJSONArray("ResultObj");
                    if(arr!=null&&arr.size()>0){
                        JSONObject o=arr.getJSONObject(0);
                        double cap=o.getDoubleValue("capacityallocated");
                        capacityallocated.setText(""+cap);
                    }
                }
            }

            // Failures are ignored here, leaving the commission view unchanged.
            @Override
            public void onFailure(OkHttpException reasonObj) {

            }
        });
    }

    /**
     * 查询反馈时间
     * */
    private void getfeedback(){
        RequestParams params=new RequestParams();
        params.put("Id", data.getString("Id"));
        params.put("datatype", "json");
        params.put("sqlname", "return_Order_OrderMicCoin_Log_ById");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject res=JSONObject.parseObject(responseObj);
                Loading.stopLoading();
                if (res.getIntValue("ResponseNum")==1){
                    // This query's rows come under Table, not ResultObj as in the other requests.
                    JSONArray  da=res.getJSONArray("Table");
                    if(da!=null&&da.size()>0){
                        feedback_time.setVisibility(View.VISIBLE);
                        String times=da.getJSONObject(0).getString("CreateTime");
                        // The time is split at T and the first two parts are joined with a space.
                        // Unlike CreateTime in initView, any fractional seconds stay in the text.
                        String []timea=times.split("T");
                        time.setText(timea[0]+" "+timea[1]);
                    }
                }else {
                    // A ResponseNum other than 1 shows the server's Message as a toast.
                    ToastUtil.showToast(context,res.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                Loading.stopLoading();
                ToastUtil.showToast(context,"网络异常，请检查网络连接后重试 :" + reasonObj.getEmsg());
            }
        });
    }


    /**
     * 异常反馈
     * */
    private void feedback(String txt){
        RequestParams params=new RequestParams();
        params.put("Id", data.getString("Id"));
        params.put("UserId", YMDUtils.getUserId());
        params.put("Remark", txt);
        params.put("datatype", "json");
        params.put("sqlname", "insert_Order_OrderMicCoin_Log_ByWorkId");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject res=JSONObject.parseObject(responseObj);
                Loading.stopLoading();
                if (res.getIntValue("ResponseNum")==1){
                    // The dialog's only button closes this screen after a successful report.
                    new SingleButtonDialogBuilder(MiCoinFeedBackActivity.this.context)
                            .title("反馈成功")
                            .message("您的反馈已成功提交，请耐心等待平台回复！")
                            .sureText("我知道了")
                            .setSureOnClickListener(view -> MiCoinFeedBackActivity.this.finish())
                            .build()
                            .show();
                }else {
                    ToastUtil.showToast(context,res.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                Loading.stopLoading();
                ToastUtil.showToast(context,"网络异常，请检查网络连接后重试 :" + reasonObj.getEmsg());
            }
        });
    }
}
