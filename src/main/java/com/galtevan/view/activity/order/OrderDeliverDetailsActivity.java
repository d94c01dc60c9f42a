/*
 * Shows one delivery or return order to a driver and lets them report it as succeeded or failed.
 * onCreate takes the order number and a JSON string of the order header from the Intent, builds
 * the views, then asks the server for the order lines. setViewData fills the header fields from
 * the Intent JSON and the goods list from the server response. Taps copy the order number, open a
 * navigation dialog, or call the customer after a confirm dialog, either directly or through a
 * virtual number fetched by a second request. A status report goes to insert_shipmentorderstate,
 * and on success the screen closes with result code 10002.
 */
package com.galtevan.view.activity.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.adapter.GoodsAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.start.SplashActivity;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.NavigationDialog;
import com.galtevan.widget.dialog.DoubleButtonDialogBuilder;
import com.galtevan.widget.loading.Loading;
import com.galtevan.widget.ninegrid.ImageInfo;
import com.galtevan.widget.ninegrid.NineGridView;
import com.calvavan.core.app.ActivityCollector;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDeliverDetailsActivity extends BaseActivity implements View.OnClickListener {

    private NavigationBarView ongoing_order_details_bar;
    private RelativeLayout ongoing_order_details_content;
    private TextView ongoing_order_details_number;
    private TextView ongoing_order_details_type;
    private TextView ongoing_order_details_reference;
    private TextView ongoing_order_details_time;
    private TextView ongoing_order_details_address;
    private TextView ongoing_order_details_name;
    private TextView ongoing_order_details_mobile;
    private TextView ongoing_order_details_spare_mobile;
    private LinearLayout ongoing_order_details_spare_layout;
    private LinearLayout ongoing_order_details_logistics_layout;
    private TextView ongoing_order_details_driver_name;
    private TextView ongoing_order_details_driver_mobile;
    private LinearLayout ongoing_order_details_img_layout;
    private NineGridView ongoing_order_details_img_view;
    private LinearLayout ongoing_order_details_goods_layout;
    private RecyclerView ongoing_order_details_rv;
    private TextView ongoing_order_totalVolume;
    private TextView ongoing_order_totalWeight;
    private TextView ongoing_order_totalquantity;
    private TextView ongoing_order_transport;
    private TextView ongoing_order_details_fail;
    private TextView ongoing_order_details_complete;
    /**
     * Order header parsed from the "jsonObject" Intent extra in onCreate; the labels, the delivery
     * method and the copied order number all come from it, not from the server response.
     */
    private JSONObject orderInfo;
    /**
     * Order lines from the select_orderline response; null until getOrderDetails succeeds, then
     * handed to the adapter in setViewData.
     */
    private JSONArray orderData;
    /**
     * Set only when the spare-number row is made visible, and passed to the call dialog from that
     * row.
     */
    private String standbyPhone; //联系人备用电话
    /**
     * Number actually dialled from the main contact row, kept without the "+86" prefix and without
     * the display formatting applied to the label.
     */
    private String phone = ""; //主要电话号码
    /**
     * Chosen in setViewData from deliveryMethod and used as both the title and the question of the
     * failure confirm dialog.
     */
    private String dialogTitle; //送货失败/退货失败
    private String orderId,jsonObjectString;
    private GoodsAdapter adapter;

    private List<ImageInfo> imageInfos;
    private JSONObject addressInfo;
    /**
     * Stays 0 unless the login info holds a non-empty PositionId; showCallPhoneDialog checks it
     * against 17 to decide between dialling directly and fetching a virtual number.
     */
    int  PositionId = 0;//登录用户岗位Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_order);
        // When there is no login info, the splash screen is started through ActivityCollector and
        // the rest of this method is skipped.
        if(CraftsmanPreferences.getLoginInfo()==null) {
            ActivityCollector.startCleanActivity(new Intent(context, SplashActivity.class), context);
            return;
        }
        // orderId is what the server requests send and what the number label shows.
        orderId = getIntent().getStringExtra("ordernumber");
        jsonObjectString = getIntent().getStringExtra("jsonObject");
        orderInfo = JSONObject.parseObject(jsonObjectString);
        // initView must run before getOrderDetails, because the response callback writes into the
        // views and the adapter it creates.
        initView();
        getOrderDetails();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void initView() {
        ongoing_order_details_bar = (NavigationBarView) findViewById(R.id.ongoing_order_details_bar);
        ongoing_order_details_bar.setTitle("订单详情");
        ongoing_order_details_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        ongoing_order_details_content = (RelativeLayout) findViewById(R.id.ongoing_order_details_content);
        ongoing_order_details_number = (TextView) findViewById(R.id.ongoing_order_details_number);
        ongoing_order_details_number.setOnClickListener(this);
        findViewById(R.id.ongoing_order_details_number_btn).setOnClickListener(this);
        ongoing_order_details_type = (TextView) findViewById(R.id.ongoing_order_details_type);
        ongoing_order_details_reference = (TextView) findViewById(R.id.ongoing_order_details_reference);
        ongoing_order_details_time = (TextView) findViewById(R.id.ongoing_order_details_time);
        ongoing_order_details_address = (TextView) findViewById(R.id.ongoing_order_details_address);
        ongoing_order_details_address.setOnClickListener(this);
        findViewById(R.id.ongoing_order_details_address_btn).setOnClickListener(this);
        ongoing_order_details_name = (TextView) findViewById(R.id.ongoing_order_details_name);
        ongoing_order_details_mobile = (TextView) findViewById(R.id.ongoing_order_details_mobile);
        ongoing_order_details_mobile.setOnClickListener(this);
        findViewById(R.id.ongoing_order_details_mobile_btn).setOnClickListener(this);
        ongoing_order_details_spare_layout = (LinearLayout) findViewById(R.id.ongoing_order_details_spare_layout);
        ongoing_order_details_spare_mobile = (TextView) findViewById(R.id.ongoing_order_details_spare_mobile);
        ongoing_order_details_spare_mobile.setOnClickListener(this);
        findViewById(R.id.ongoing_order_details_spare_mobile_btn).setOnClickListener(this);
        ongoing_order_details_logistics_layout = (LinearLayout) findViewById(R.id.ongoing_order_details_logistics_layout);
        ongoing_order_details_driver_name = (TextView) findViewById(R.id.ongoing_order_details_driver_name);
        ongoing_order_details_driver_mobile = (TextView) findViewById(R.id.ongoing_order_details_driver_mobile);
        ongoing_order_details_img_layout = (LinearLayout) findViewById(R.id.ongoing_order_details_img_layout);
        ongoing_order_details_img_view = (NineGridView) findViewById(R.id.ongoing_order_details_img_view);
        ongoing_order_details_goods_layout = (LinearLayout) findViewById(R.id.ongoing_order_details_goods_layout);
        ongoing_order_details_rv = (RecyclerView) findViewById(R.id.ongoing_order_details_rv);
        ongoing_order_details_rv.setLayoutManager(new LinearLayoutManager(context));
        // orderData is still null here; the adapter gets the real list later through setDatas in
        // setViewData.
        adapter = new GoodsAdapter(orderData, context);
        adapter.isDeliver(true);
        ongoing_order_details_rv.setAdapter(adapter);
        ongoing_order_totalVolume = (TextView) findViewById(R.id.ongoing_order_totalVolume);
        ongoing_order_totalWeight = (TextView) findViewById(R.id.ongoing_order_totalWeight);
        ongoing_order_totalquantity = (TextView) findViewById(R.id.ongoing_order_totalquantity);
        ongoing_order_transport = (TextView) findViewById(R.id.ongoing_order_transport);
        ongoing_order_details_fail = (TextView) findViewById(R.id.ongoing_order_details_fail);
        ongoing_order_details_fail.setOnClickListener(this);
        ongoing_order_details_complete = (TextView) findViewById(R.id.ongoing_order_details_complete);
        ongoing_order_details_complete.setOnClickListener(this);

    }

    /**
     * Loads the order lines for orderId; only a response with ResponseNum equal to 1 fills the
     * screen, any other value shows the server's Message, and a network failure shows a toast with
     * the error text.
     */
    private void getOrderDetails(){
        RequestParams params = new RequestParams();
        params.put("ordernumber",orderId);
        params.put("datatype","json");
        params.put("sqlname","select_orderline");

        RequestCenter.baseApi(params,new DisposeDataListener(){
            @Override
            public void onSuccess(String responseObj) {
                JSONObject object = JSONObject.parseObject(responseObj);
                int ResponseNum = object.getIntValue("ResponseNum");
                // The rest of the screen is filled only on this path, so after an error or a
                // failed request the content stays as it was before this call.
                if (ResponseNum==1){
                    orderData = object.getJSONArray("ResultObj");
                    setViewData();
                }else {
                    ToastUtil.showToast(context,object.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                ToastUtil.showToast(context,"网络异常，请检查网络连接后重试 :"+failuer.getEmsg());
            }
        });
    }
    //送达/退货  操作
    private void getshipmentorderstate(String type){
        RequestParams params = new RequestParams();
        params.put("number",orderId);
        params.put("userid",YMDUtils.getUserId());
        params.put("type",type);
        params.put("datatype","json");
        params.put("sqlname","insert_shipmentorderstate");

        RequestCenter.baseApi(params,new DisposeDataListener(){
            @Override
            public void onSuccess(String responseObj) {
                JSONObject object = JSONObject.parseObject(responseObj);
                // Only ResponseNum 1 closes the screen through onFinishActivity; otherwise the
                // server Message is shown and the driver stays on the screen.
                if (object.getIntValue("ResponseNum")==1){
                    onFinishActivity();
                }else {
                    ToastUtil.showToast(context,object.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                ToastUtil.showToast(context,"网络异常，请检查网络连接后重试 :"+failuer.getEmsg());
            }
        });
    }

    /**
     * Runs only from the success callback of getOrderDetails, so orderData is non-null here, while
     * every header value comes from orderInfo.
     */
    private void setViewData() {

        // The PositionId is checked as a string first, so a missing or empty value leaves
        // PositionId at 0.
        if(!YMDUtils.isEmpty(CraftsmanPreferences.getLoginInfo().getString("PositionId"))) {
            PositionId = CraftsmanPreferences.getLoginInfo().getIntValue("PositionId");
        }
        ongoing_order_details_driver_name.setText(orderInfo.getString("pilot"));
        ongoing_order_details_driver_mobile.setText(orderInfo.getString("vehiclenumber"));
        ongoing_order_transport.setText(orderInfo.getString("perterlist"));
        ongoing_order_details_logistics_layout.setVisibility(View.VISIBLE);
        ongoing_order_totalVolume.setText(orderInfo.getDouble("totalVolume")+"m³");
        ongoing_order_totalWeight.setText(orderInfo.getDouble("totalWeight")+"kg");
        ongoing_order_totalquantity.setText(orderInfo.getInteger("totalquantity")+"件");
        ongoing_order_details_number.setText(orderId);
        // Any deliveryMethod other than "RET" is treated as a delivery order; the same "RET" test
        // picks the status codes in onClick.
        if (orderInfo.getString("deliveryMethod").equals("RET")){
            ongoing_order_details_type.setText("退货订单");
            ongoing_order_details_fail.setText("退货失败");
            ongoing_order_details_complete.setText("退货成功");
            dialogTitle = "退货失败";
        }else {
            ongoing_order_details_type.setText("送货订单");
            ongoing_order_details_fail.setText("送货失败");
            ongoing_order_details_complete.setText("送货成功");
            dialogTitle = "送货失败";
        }
        ongoing_order_details_reference.setText(orderInfo.getString("postalCode"));

        // Expects timeWindowDateFrom to contain a "T" between date and time; the two parts are
        // shown joined by a space instead.
        String[] split = orderInfo.getString("timeWindowDateFrom").split("T");
        ongoing_order_details_time.setText(split[0]+" "+split[1]);

        ongoing_order_details_address.setText(orderInfo.getString("address"));
        ongoing_order_details_name.setText(orderInfo.getString("name"));
        String primaryPhone = orderInfo.getString("primaryPhone"); //主要号码
        String cellPhone = orderInfo.getString("cellPhone"); //单手机
        String secondaryPhone = orderInfo.getString("secondaryPhone"); //备用号码
        // The first non-empty number in the order primaryPhone, cellPhone, secondaryPhone becomes
        // phone, with a leading "+86" removed, so "+86" followed by eleven digits becomes just
        // those digits; the numbers after the chosen one are cleared.
        if(!YMDUtils.isEmpty(primaryPhone)){ //主要号码
            phone = primaryPhone;
            if(primaryPhone.startsWith("+86")){
                primaryPhone = primaryPhone.substring(3);
                phone = primaryPhone;
            }
            // Clearing the lower-priority numbers here decides what the spare-number check below
            // can still show.
            cellPhone = "";
            secondaryPhone = "";
        }else if(!YMDUtils.isEmpty(cellPhone)){ //单手机
            phone = cellPhone;
            if(cellPhone.startsWith("+86")){
                cellPhone = cellPhone.substring(3);
                phone = cellPhone;
            }
            secondaryPhone = "";
        }else if(!YMDUtils.isEmpty(secondaryPhone)){ //备用号码
            phone = secondaryPhone;
            if(secondaryPhone.startsWith("+86")){
                secondaryPhone = secondaryPhone.substring(3);
                phone = secondaryPhone;
            }
            cellPhone = "";
        }else {
            cellPhone = "";
            secondaryPhone = "";
        }
        // The label shows YMDUtils.getShowMobile2's version of the number, while phone keeps the
        // plain number used for dialling.
        ongoing_order_details_mobile.setText(YMDUtils.getShowMobile2(phone));
        // The spare row is shown only for a cell or secondary number that is still non-empty after
        // the selection above and differs from phone; cellPhone is checked before secondaryPhone.
        if(!YMDUtils.isEmpty(cellPhone) && !phone.equals(cellPhone)){
            ongoing_order_details_spare_layout.setVisibility(View.VISIBLE);
            standbyPhone = cellPhone;
            ongoing_order_details_spare_mobile.setText(YMDUtils.getShowMobile2(cellPhone));
        }else if(!YMDUtils.isEmpty(secondaryPhone) && !phone.equals(secondaryPhone)){
            ongoing_order_details_spare_layout.setVisibility(View.VISIBLE);
            standbyPhone = secondaryPhone;
            ongoing_order_details_spare_mobile.setText(YMDUtils.getShowMobile2(secondaryPhone));
        }

        // The photo grid is always hidden on this screen.
        ongoing_order_details_img_layout.setVisibility(View.GONE);
        adapter.setDatas(orderData);
        // The goods section is shown only when the server returned at least one order line.
        if (orderData.size()>0){
            ongoing_order_details_goods_layout.setVisibility(View.VISIBLE);
        }else {
            ongoing_order_details_goods_layout.setVisibility(View.GONE);
        }

        // The content container is made visible only after every field above is filled.
        ongoing_order_details_content.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ongoing_order_details_number:
            case R.id.ongoing_order_details_number_btn: //订单编号
                // Copies the "ordernumber" field from the Intent JSON, which may differ from the
                // displayed orderId extra if the caller passed different values.
                ClipboardManager cm1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm1.setPrimaryClip(ClipData.newPlainText(null, orderInfo.getString("ordernumber")));
                ToastUtil.showToast(context, "已复制");
                break;
            case R.id.ongoing_order_details_address:
            case R.id.ongoing_order_details_address_btn: //地址
                String title = orderInfo.getString("address");
                // The dialog gets constant coordinates, with the order address only as its title.
                NavigationDialog navigationDialog = new NavigationDialog(context,30.572924,104.066128,title);
                navigationDialog.show();
                break;
            case R.id.ongoing_order_details_mobile:
            case R.id.ongoing_order_details_mobile_btn:
                String title2 = "联系客户";
                // The dialog message repeats the customer name and the formatted number from the
                // label, while the call itself uses the plain phone value.
                String message2 = orderInfo.getString("name")+" "+ongoing_order_details_mobile.getText();
                showCallPhoneDialog(title2, message2, phone);
                break;
            case R.id.ongoing_order_details_spare_mobile:
            case R.id.ongoing_order_details_spare_mobile_btn:
                String title3 = "联系客户";
                String message3 = orderInfo.getString("name")+" "+ongoing_order_details_spare_mobile.getText();
                showCallPhoneDialog(title3, message3, standbyPhone);
                break;
            // Failure asks for confirmation first; the codes chosen below are "7" for a return
            // order and "5" for a delivery order.
            case R.id.ongoing_order_details_fail: {
                new DoubleButtonDialogBuilder(context)
                        .title(dialogTitle)
                        .message("确认是否"+dialogTitle+"?")
                        .sureText("确定")
                        .cancelText("取消")
                        .setSureOnClickListener(v1 -> {
                            if (orderInfo.getString("deliveryMethod").equals("RET")){
                                getshipmentorderstate("7");
                            }else {
                                getshipmentorderstate("5");
                            }
                        })
                        .setCancelOnClickListener(view -> {})
                        .build()
                        .show();
            }
                break;
            // Success is reported at once, with no confirm dialog, using "6" for a return order
            // and "4" for a delivery order.
            case R.id.ongoing_order_details_complete:
            {
                if (orderInfo.getString("deliveryMethod").equals("RET")){
                    getshipmentorderstate("6");
                }else {
                    getshipmentorderstate("4");
                }
            }
                break;
        }
    }

    /**
     * After the driver confirms, position 17 dials the customer's number directly; any other
     * position shows a loading indicator and requests a virtual number, which getVirtualMobile
     * then dials.
     */
    private void showCallPhoneDialog(String title, String message, String mobile) {
        new DoubleButtonDialogBuilder(context)
                .title(title)
                .message(message)
                .cancelText("取消")
                .sureText("确定")
                .setCancelOnClickListener(v -> {
                })
                .setSureOnClickListener(v -> {

                    if(PositionId == 17){//岗位17直接拨打
                        YMDUtils.callPhone(context,mobile);
                    }else{
                        Loading.showLoading(context);
                        getVirtualMobile(mobile);//获取虚拟号码
                    }
                })
                .build()
                .show();
    }
    /**
     *  直接打电话拿虚拟号
     */
    private void getVirtualMobile(String  mobile){
        RequestParams params = new RequestParams();
        params.put("bindNumberA", YMDUtils.getStaffPhone());
        params.put("bindNumberB", mobile);
        RequestCenter.getVirtualMobile(params, new DisposeDataListener(){
            @Override
            public void onSuccess(String responseObj) {
                JSONObject object = JSONObject.parseObject(responseObj);
                // The loading indicator opened in showCallPhoneDialog is stopped first in both
                // callbacks, so it closes whatever the outcome.
                Loading.stopLoading();
                if (object.getIntValue("code")==200){
                    // replace removes every "+86" in the returned number, not only a leading one.
                    String mobile = object.getString("res").replace("+86","");
                    YMDUtils.callPhone(context,mobile);
                }else {
                    ToastUtil.showToast(context,object.getString("msg"));
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Loading.stopLoading();
                ToastUtil.showToast(context,"网络异常，请检查网络连接后重试 :"+failuer.getEmsg());
            }
        });
    }
    /**
     * Only calls searchButtonProcess, whose body is empty.
     */
    private void routePlan(){
        searchButtonProcess();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    protected void onPause() {
        super.onPause();

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    private void getBaiduLocation() {


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When a screen started with request code 10001 returns 10002, this screen also closes
        // with 10002, so the result passes on to whoever opened it.
        if (requestCode == 10001 && resultCode == 10002) {
            onFinishActivity();
        }
    }
    /**
     * Returns the original Intent with result code 10002, so the caller gets back the extras it
     * sent, including the order number.
     */
    private void onFinishActivity(){
        setResult(10002, getIntent());
        finish();
    }

    private void updateRouteResult() {

    }

    public void searchButtonProcess() {

    }
}
