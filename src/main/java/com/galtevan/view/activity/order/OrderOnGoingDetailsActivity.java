/*
 * Shows one ongoing order to the logged-in user and lets them act on it. onCreate reads the order
 * ids and a push flag from the Intent, initView binds the views and starts the location-permission
 * flow, and getOrderDetails fetches the order, whose result tables (order row, goods list,
 * optional logistics row) setViewData writes into those views. onClick then reads the shared
 * orderInfo and logisticsInfo to copy the order number, open navigation, place calls (direct or
 * through a fetched virtual number), or open the complete, fail, evaluation and signing screens.
 * Once location permission is held, one high-accuracy Baidu fix is taken and uploaded with the
 * user's ids.
 */
package com.galtevan.view.activity.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galtevan.R;
import com.galtevan.adapter.GoodsAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.utils.SignUtils;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.WebActivity;
import com.galtevan.view.activity.home.HomeActivity;
import com.galtevan.view.activity.start.SplashActivity;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.NavigationDialog;
import com.galtevan.widget.dialog.DoubleButtonDialogBuilder;
import com.galtevan.widget.dialog.PermissionDialog;
import com.galtevan.widget.loading.Loading;
import com.galtevan.widget.ninegrid.ImageInfo;
import com.galtevan.widget.ninegrid.NineGridAdapter;
import com.galtevan.widget.ninegrid.NineGridView;
import com.calvavan.core.app.ActivityCollector;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class OrderOnGoingDetailsActivity extends BaseActivity implements View.OnClickListener {
    private NavigationBarView ongoing_order_details_bar;
    private RelativeLayout ongoing_order_details_content;
    private TextView ongoing_order_details_number;
    private TextView ongoing_order_details_type;
    private TextView ongoing_order_details_reference;
    private LinearLayout ongoing_order_details_offer_price_layout;
    private TextView ongoing_order_details_offer_price;
    private LinearLayout ongoing_order_details_earnings_layout;
    private TextView ongoing_order_details_earnings;
    private TextView ongoing_order_details_time;
    private TextView ongoing_order_details_remark;
    private TextView ongoing_order_details_address;
    private TextView ongoing_order_details_name;
    private TextView ongoing_order_details_mobile;
    private LinearLayout ongoing_order_details_spare_layout;
    private TextView ongoing_order_details_spare_mobile;
    private LinearLayout ongoing_order_details_logistics_layout;
    private TextView ongoing_order_details_driver_name;
    private TextView ongoing_order_details_driver_mobile;
    private TextView ongoing_order_details_waiter;
    private LinearLayout ongoing_order_details_img_layout;
    private NineGridView ongoing_order_details_img_view;
    private TextView ongoing_order_detail_mobile;
    private TextView ongoing_order_transport;
    private TextView ongoing_order_expect;
    private LinearLayout ongoing_order_details_goods_layout;
    private RecyclerView ongoing_order_details_rv;
    private GoodsAdapter adapter;
    private LinearLayout ongoing_order_details_client_service_layout;
    private TextView ongoing_order_details_client_service;
    private LinearLayout ongoing_order_details_collected_fees_layout;
    private TextView ongoing_order_details_collected_fees;
    private LinearLayout ongoing_order_details_door_charging_layout;
    private TextView ongoing_order_details_door_charging;
    private TextView wait_order_details_from;

    /**
     * Created only when Annexes_Image has text and stays null otherwise; setViewData uses that
     * null to hide the image section.
     */
    private List<ImageInfo> imageInfos;
    /**
     * Set from the first row of the response's Table and null until getOrderDetails succeeds,
     * which is why onClick ignores most clicks before then.
     */
    private JSONObject orderInfo;
    /**
     * Rows of Table1; still null when the goods adapter is built in initView, and handed to it
     * later through setDatas.
     */
    private JSONArray goods;
    /**
     * First row of Table2, left null when that table is missing or empty; setViewData then hides
     * the logistics section.
     */
    private JSONObject logisticsInfo;
    private String orderId;
    private String orderStatusId;
    /**
     * Explanation dialog shown while location permission is pending; needPermission,
     * deniedPermission and againPermission each cancel it when it exists.
     */
    private PermissionDialog instance;
    private boolean push; // 推送进来的，需要返回到首页
    /**
     * Read from the login info in setViewData; 17 makes the call buttons dial the real number, and
     * any other value, including this default 0, asks for a virtual number first.
     */
    int PositionId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ongoing_order);
        // Without saved login info it starts SplashActivity, and the rest of onCreate is skipped.
        if (CraftsmanPreferences.getLoginInfo() == null) {
            // startCleanActivity opens the splash screen instead of this one, so nothing below
            // runs without login info.
            ActivityCollector.startCleanActivity(new Intent(context, SplashActivity.class), context);
            return;
        }
        // Both ids are sent unchanged to the details request; a missing extra gives null here.
        orderId = getIntent().getStringExtra("orderId");
        orderStatusId = getIntent().getStringExtra("orderStatusId");
        // When true, every exit path (back key, the bar's back arrow, finishing after complete or
        // fail) starts HomeActivity through startCleanActivity instead of just returning.
        push = getIntent().getBooleanExtra("push", false);
        // initView must run first, because the details response handler writes into the views that
        // initView looks up.
        initView();
        getOrderDetails();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first; for push launches the home screen is
        // then started so the user lands there.
        super.onBackPressed();
        if(push) ActivityCollector.startCleanActivity(new Intent(context,HomeActivity.class),context);
    }

    private void initView() {
        ongoing_order_details_bar = findViewById(R.id.ongoing_order_details_bar);
        ongoing_order_details_bar.setTitle("订单详情");
        // The bar's back arrow mirrors onBackPressed: home for push launches, plain finish
        // otherwise; the right button does nothing.
        ongoing_order_details_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                if(push){
                    ActivityCollector.startCleanActivity(new Intent(context,HomeActivity.class),context);
                }else {
                    finish();
                }
            }

            @Override
            public void onRightClick() {

            }
        });
        // Each clickable text and its matching _btn view share this listener, and onClick handles
        // the two ids of a pair as one case.
        findViewById(R.id.ongoing_order_evaluation).setOnClickListener(this);
        findViewById(R.id.ongoing_order_sign).setOnClickListener(this);
        ongoing_order_details_content = findViewById(R.id.ongoing_order_details_content);
        ongoing_order_details_number = findViewById(R.id.ongoing_order_details_number);
        ongoing_order_details_number.setOnClickListener(this);
        ((findViewById(R.id.ongoing_order_details_number_btn))).setOnClickListener(this);
        ongoing_order_details_type = findViewById(R.id.ongoing_order_details_type);
        ongoing_order_details_reference = findViewById(R.id.ongoing_order_details_reference);
        ongoing_order_details_offer_price_layout = findViewById(R.id.ongoing_order_details_offer_price_layout);
        ongoing_order_details_offer_price = findViewById(R.id.ongoing_order_details_offer_price);
        ongoing_order_details_earnings_layout = findViewById(R.id.ongoing_order_details_earnings_layout);
        ongoing_order_details_earnings = findViewById(R.id.ongoing_order_details_earnings);
        ongoing_order_details_time = findViewById(R.id.ongoing_order_details_time);
        ongoing_order_details_remark = findViewById(R.id.ongoing_order_details_remark);
        ongoing_order_details_address = findViewById(R.id.ongoing_order_details_address);
        ongoing_order_details_address.setOnClickListener(this);
        findViewById(R.id.ongoing_order_details_address_btn).setOnClickListener(this);
        ongoing_order_details_name = findViewById(R.id.ongoing_order_details_name);
        ongoing_order_details_mobile = findViewById(R.id.ongoing_order_details_mobile);
        ongoing_order_details_mobile.setOnClickListener(this);
        findViewById(R.id.ongoing_order_details_mobile_btn).setOnClickListener(this);
        ongoing_order_details_spare_layout = findViewById(R.id.ongoing_order_details_spare_layout);
        ongoing_order_details_spare_mobile = findViewById(R.id.ongoing_order_details_spare_mobile);
        ongoing_order_details_spare_mobile.setOnClickListener(this);
        findViewById(R.id.ongoing_order_details_spare_mobile_btn).setOnClickListener(this);
        ongoing_order_details_logistics_layout = findViewById(R.id.ongoing_order_details_logistics_layout);
        ongoing_order_details_driver_name = findViewById(R.id.ongoing_order_details_driver_name);
        ongoing_order_details_driver_mobile = findViewById(R.id.ongoing_order_details_driver_mobile);
        ongoing_order_details_driver_mobile.setOnClickListener(this);
        findViewById(R.id.ongoing_order_details_driver_mobile_btn).setOnClickListener(this);
        ongoing_order_details_waiter = findViewById(R.id.ongoing_order_details_waiter);
        ongoing_order_details_waiter.setOnClickListener(this);
        findViewById(R.id.ongoing_order_details_waiter_btn).setOnClickListener(this);
        ongoing_order_details_img_layout = findViewById(R.id.ongoing_order_details_img_layout);
        ongoing_order_details_img_view = findViewById(R.id.ongoing_order_details_img_view);
        ongoing_order_detail_mobile = findViewById(R.id.ongoing_order_detail_mobile);
        ongoing_order_transport = findViewById(R.id.ongoing_order_transport);
        ongoing_order_expect = findViewById(R.id.ongoing_order_expect);
        ongoing_order_details_goods_layout = findViewById(R.id.ongoing_order_details_goods_layout);
        ongoing_order_details_rv = findViewById(R.id.ongoing_order_details_rv);
        ongoing_order_details_rv.setLayoutManager(new LinearLayoutManager(context));
        ongoing_order_details_rv.setAdapter(adapter = new GoodsAdapter(goods, context));
        ongoing_order_details_client_service_layout = findViewById(R.id.ongoing_order_details_client_service_layout);
        ongoing_order_details_client_service = findViewById(R.id.ongoing_order_details_client_service);
        ongoing_order_details_collected_fees_layout = findViewById(R.id.ongoing_order_details_collected_fees_layout);
        ongoing_order_details_collected_fees = findViewById(R.id.ongoing_order_details_collected_fees);
        ongoing_order_details_door_charging_layout = findViewById(R.id.ongoing_order_details_door_charging_layout);
        ongoing_order_details_door_charging = findViewById(R.id.ongoing_order_details_door_charging);
        wait_order_details_from = (TextView) findViewById(R.id.wait_order_details_from);
        findViewById(R.id.ongoing_order_details_fail).setOnClickListener(this);
        findViewById(R.id.ongoing_order_details_complete).setOnClickListener(this);
        //用来处理定位
        OrderOnGoingDetailsActivityPermissionsDispatcher.needPermissionWithPermissionCheck(OrderOnGoingDetailsActivity.this);
        // The generated check above calls needPermission at once when location is already granted,
        // otherwise it starts the system request; only in that second case is the explanation
        // dialog created here, to be closed by whichever permission callback runs next.
        if (!PermissionUtils.hasSelfPermissions(this, SignUtils.PERMISSION_LOCATION)) {
            instance = new PermissionDialog(this, "我们需要你的位置权限，用于推送附近的订单");
            instance.show();
        }

    }

    /**
     * Sends the order id, status id and staff id with a named server query. On ResponseNum 1 it
     * takes Table's first row as the order, Table1 as goods and Table2's first row, when present,
     * as logistics, then renders; any other ResponseNum shows the server's Message as a toast.
     */
    private void getOrderDetails() {
        RequestParams params = new RequestParams();
        params.put("OrderId", orderId);
        params.put("OrderStatusId", orderStatusId);
        params.put("MasterWorkerId", YMDUtils.getStaffId());
        params.put("datatype", "json");
        params.put("sqlname", "return_OrderInfo_Staff_newDetails_ByMiCoin");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject obj = JSONObject.parseObject(responseObj);
                if (obj.getIntValue("ResponseNum") == 1) {
                    orderInfo = obj.getJSONArray("Table").getJSONObject(0);
                    if (obj.getJSONArray("Table2") != null && !obj.getJSONArray("Table2").isEmpty())
                        logisticsInfo = obj.getJSONArray("Table2").getJSONObject(0);
                    goods = obj.getJSONArray("Table1");
                    setViewData();
                } else {
                    ToastUtil.showToast(context, obj.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + failuer.getEmsg());
            }
        });
    }

    /**
     * Reads PositionId from the saved login info first, since showCallPhoneDialog decides by it,
     * then fills every section from orderInfo and logisticsInfo, toggling optional sections
     * visible or gone, and reveals the content container only after all fields are set.
     */
    private void setViewData() {
      //判断权限
        if (!YMDUtils.isEmpty(CraftsmanPreferences.getLoginInfo().getString("PositionId"))) {
            PositionId = CraftsmanPreferences.getLoginInfo().getIntValue("PositionId");
        }
        if (logisticsInfo != null) {
            //有物流信息
            ongoing_order_details_logistics_layout.setVisibility(View.VISIBLE);
            ongoing_order_details_driver_name.setText(logisticsInfo.getString("Name"));
            ongoing_order_details_driver_mobile.setText(YMDUtils.getShowMobile2(logisticsInfo.getString("Phone")));
            // Server date-times carry a T between date and time; replacing it with a space gives a
            // readable value, so "dateTtime" shows as "date time".
            ongoing_order_detail_mobile.setText(logisticsInfo.getString("Timewindowfrom").replace("T", " "));
            ongoing_order_transport.setText(logisticsInfo.getString("StateName"));
            // A blank estimated delivery time leaves the field with whatever text it already has.
            if (!YMDUtils.isEmpty(logisticsInfo.getString("Estimateddeliverytime"))) {
                ongoing_order_expect.setText(logisticsInfo.getString("Estimateddeliverytime").replace("T", " "));
            }
        } else {
            ongoing_order_details_logistics_layout.setVisibility(View.GONE);
        }
        ongoing_order_details_number.setText(orderInfo.getString("OrderNumberORIsellNumber"));
        ongoing_order_details_type.setText(orderInfo.getString("OrderSourceName"));
        String reference = orderInfo.getString("capacityallocated");
        // A blank capacityallocated is shown as "0".
        ongoing_order_details_reference.setText(YMDUtils.isEmpty(reference) ? "0" : reference);
        ///待收款  进入待收款，未进入待收款
        int state_Te = orderInfo.getIntValue("ClientPaymentStatus");
        if (state_Te == 2 || state_Te == 3) {
            ongoing_order_details_door_charging_layout.setVisibility(View.VISIBLE);
            ongoing_order_details_door_charging.setText(String.valueOf(orderInfo.getDoubleValue("PendingPayment")));
        } else {
            ongoing_order_details_door_charging_layout.setVisibility(View.GONE);
        }
        // getDoubleValue turns a missing amount into 0.0, so these fields show "0.0" rather than
        // being empty.
        ongoing_order_details_client_service.setText(String.valueOf(orderInfo.getDoubleValue("ClientServiceCharge")));
        ongoing_order_details_collected_fees.setText(String.valueOf(orderInfo.getDoubleValue("CostReceived")));

        //订单来源
        wait_order_details_from.setText(String.valueOf(orderInfo.getString("OrderTypeName")));

        // The quote row is made visible only when QuotationsMoney is strictly above zero, the one
        // case where compareTo returns 1; "0" or "-3" leave the row as the layout set it. The
        // amount is formatted by the inherited df and prefixed with ￥.
        if (!YMDUtils.isEmpty(orderInfo.getString("QuotationsMoney"))) {
            String QuotationsMoney = orderInfo.getString("QuotationsMoney");
            BigDecimal bigDecimal = new BigDecimal(QuotationsMoney);
            if (bigDecimal.compareTo(BigDecimal.ZERO) == 1) {
                ongoing_order_details_offer_price_layout.setVisibility(View.VISIBLE);
                ongoing_order_details_offer_price.setText("￥" + df.format(Double.parseDouble(QuotationsMoney)));
            }
        }
        // Same rule for MasterAmount and the earnings row: shown only for a value above zero.
        if (!YMDUtils.isEmpty(orderInfo.getString("MasterAmount"))) {
            String MasterAmount = orderInfo.getString("MasterAmount");
            BigDecimal bigDecimal = new BigDecimal(MasterAmount);
            if (bigDecimal.compareTo(BigDecimal.ZERO) == 1) {
                ongoing_order_details_earnings_layout.setVisibility(View.VISIBLE);
                ongoing_order_details_earnings.setText("￥" + df.format(Double.parseDouble(orderInfo.getString("MasterAmount"))));
            }
        }
        ongoing_order_details_time.setText(orderInfo.getString("BeginTime"));
        // Builds one remark line from the client and customer-service remarks, joined by a comma
        // when both are set. A client remark starting with the four-character "派师傅：" prefix loses
        // it: "派师傅：X" with service remark "Y" gives "X,Y", and "X" alone gives "X". Both blank
        // gives "未填写"; any exception inside leaves the remark empty.
        String ClientRemark = orderInfo.getString("ClientPemark");
        String CustomerServicePemark = orderInfo.getString("CustomerServicePemark");
        String remarkData = "";
        if (YMDUtils.isEmpty(ClientRemark) && YMDUtils.isEmpty(CustomerServicePemark)) {
            remarkData = "未填写";
        } else {
            try {
                if (!YMDUtils.isEmpty(ClientRemark)) {
                    if (ClientRemark.startsWith("派师傅：")) {
                        remarkData = ClientRemark.substring(4);
                        if (!YMDUtils.isEmpty(CustomerServicePemark)) {
                            remarkData += "," + CustomerServicePemark;
                        }
                    } else {
                        if (!YMDUtils.isEmpty(CustomerServicePemark)) {
                            remarkData = ClientRemark + "," + CustomerServicePemark;
                        } else {
                            remarkData = ClientRemark;
                        }
                    }
                } else {
                    if (!YMDUtils.isEmpty(CustomerServicePemark)) {
                        remarkData = CustomerServicePemark;
                    }
                }
            } catch (Exception e) {
                remarkData = "";
            }
        }
        ongoing_order_details_remark.setText(remarkData);
        // The displayed address drops every space and slash, so "A / B 1" shows as "AB1"; the
        // navigation case in onClick removes only spaces.
        String address = orderInfo.getString("Address").replace(" ", "").replace("/", "");
        ongoing_order_details_address.setText(address);
        ongoing_order_details_name.setText(orderInfo.getString("ClientName"));
        String clientPhone = orderInfo.getString("ClientPhone");
        ongoing_order_details_mobile.setText(YMDUtils.getShowMobile2(clientPhone));
        String clientSparePhone = orderInfo.getString("ClientSparePhone");
        // The spare-phone row is only ever made visible here, so with no spare phone it keeps the
        // layout's visibility.
        if (!YMDUtils.isEmpty(clientSparePhone)) {
            ongoing_order_details_spare_layout.setVisibility(View.VISIBLE);
            ongoing_order_details_spare_mobile.setText(YMDUtils.getShowMobile2(clientSparePhone));
        }
        String dispatchedName = orderInfo.getString("DispatchedName");
        String dispatchedPhone = orderInfo.getString("DispatchedPhone");
        // Phones pass through getShowMobile2 for display only; onClick hands the raw number to the
        // call path.
        ongoing_order_details_waiter.setText(dispatchedName + " " + YMDUtils.getShowMobile2(dispatchedPhone));
        String annexes = orderInfo.getString("Annexes_Image");
        //图片不为空，显示图片信息布局
        if (!YMDUtils.isEmpty(annexes)) {
            // Annexes_Image is comma-separated; empty pieces are skipped and "&amp;" becomes "&",
            // each kept piece serving as thumbnail and full image, so "a.jpg,,b.jpg?x=1&amp;y=2"
            // yields two images. A value of only commas still makes an empty, non-null list, which
            // shows the section with no pictures.
            imageInfos = new ArrayList<>();
            String[] imageList = annexes.split(",");
            for (int i = 0; i < imageList.length; i++) {
                ImageInfo info = new ImageInfo();
                String str = imageList[i];
                if (!YMDUtils.isEmpty(str)) {
                    str = str.replace("&amp;", "&");
                    info.setThumbnailUrl(str);
                    info.setBigImageUrl(str);
                    imageInfos.add(info);
                }
            }
        }
        if (imageInfos != null) {
            ongoing_order_details_img_layout.setVisibility(View.VISIBLE);
            // This local adapter feeds the image grid and shadows the goods adapter field used
            // again below.
            NineGridAdapter adapter = new NineGridAdapter(context, imageInfos);
            ongoing_order_details_img_view.setAdapter(adapter);
        } else {
            ongoing_order_details_img_layout.setVisibility(View.GONE);
        }
        // The goods section is shown only when Table1 has at least one row.
        adapter.setDatas(goods);
        if (goods.size() > 0) {
            ongoing_order_details_goods_layout.setVisibility(View.VISIBLE);
        } else {
            ongoing_order_details_goods_layout.setVisibility(View.GONE);
        }
        ongoing_order_details_content.setVisibility(View.VISIBLE);
    }

    @SuppressLint({"NonConstantResourceId", "ResourceType"})
    @Override
    public void onClick(View v) {
        // Before the details arrive orderInfo is null, so every click except signing is ignored;
        // signing builds its URL from orderId and the user id only.
        if (orderInfo == null && v.getId() != R.id.ongoing_order_sign) return;
        switch (v.getId()) {
            case R.id.ongoing_order_details_complete:
                // Complete and fail both use request code 10001; onActivityResult closes this
                // screen when either returns 10002.
                startActivityForResult(new Intent(context, OrderCompleteActivity.class)
                        .putExtra("orderNumber", orderInfo.getString("OrderNumber"))
                        .putExtra("isellNumber", orderInfo.getString("OrderNumberORIsellNumber"))
                        .putExtra("orderId", orderInfo.getString("OrderId"))
                        .putExtra("miCoinType", orderInfo.getString("MiCoinType"))
                        .putExtra("address", orderInfo.getString("Address"))
                        .putExtra("receivedInstallationCost", orderInfo.getString("ReceivedInstallationCost")),
                        10001);
                break;
            case R.id.ongoing_order_details_address:
            case R.id.ongoing_order_details_address_btn:
                //位置导航
                String address = orderInfo.getString("Address").replace(" ", "");
                // The dialog gets the address with only spaces removed, together with the two
                // numeric arguments written here.
                new NavigationDialog(context, 30.572924, 104.066128, address).show();
                break;
            case R.id.ongoing_order_evaluation://评价

                if (orderInfo == null) return;
                startActivity(new Intent(context, InvitationEvaluationActivity.class)
                        .putExtra("orderCode",orderInfo.getString("OrderNumber"))
                );
                break;
            case R.id.ongoing_order_sign://签收
                // The signing page lives on the API host, is addressed by order id and user id,
                // and is opened inside WebActivity.
                String url = RequestCenter.getHost() + "App/Handwriting_kitchen.html?ID=" + orderId + "&UserId=" + YMDUtils.getUserId() + "&Sign=App";

                startActivity(new Intent(context, WebActivity.class).putExtra("title", "工单签收").putExtra("url", url));
                break;
            case R.id.ongoing_order_details_number:
            case R.id.ongoing_order_details_number_btn:
                // Copies the same value shown in the number field, as plain text with no label.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(null, orderInfo.getString("OrderNumberORIsellNumber"));
                cmb.setPrimaryClip(clipData);
                ToastUtil.showToast(context, "已复制");
                break;
            case R.id.ongoing_order_details_mobile:
            case R.id.ongoing_order_details_mobile_btn:
                String name = orderInfo.getString("ClientName");
                String phone = orderInfo.getString("ClientPhone");
                showCallPhoneDialog("联系客户", name + " " + YMDUtils.getShowMobile2(phone), phone);
                break;
            case R.id.ongoing_order_details_spare_mobile:
            case R.id.ongoing_order_details_spare_mobile_btn:
                String name_sp = orderInfo.getString("ClientName");
                String phone_sp = orderInfo.getString("ClientSparePhone");
                showCallPhoneDialog("联系客户", name_sp + " " + YMDUtils.getShowMobile2(phone_sp), phone_sp);
                break;
            case R.id.ongoing_order_details_driver_mobile:
            case R.id.ongoing_order_details_driver_mobile_btn:
                // Driver details come from logisticsInfo; a blank driver phone shows a toast and
                // opens no call dialog.
                String name_dr = logisticsInfo.getString("Name");
                String phone_dr = logisticsInfo.getString("Phone");
                if (YMDUtils.isEmpty(phone_dr)) {
                    ToastUtil.showToast(context, "没有司机联系方式,请联系客服");
                    return;
                }
                showCallPhoneDialog("联系司机", name_dr + " " + YMDUtils.getShowMobile2(phone_dr), phone_dr);
                break;
            case R.id.ongoing_order_details_waiter:
            case R.id.ongoing_order_details_waiter_btn:
                String name_wa = orderInfo.getString("DispatchedName");
                String phone_wa = orderInfo.getString("DispatchedPhone");
                showCallPhoneDialog("联系调度", name_wa + " " + YMDUtils.getShowMobile2(phone_wa), phone_wa);
                break;
            case R.id.ongoing_order_details_fail:
                startActivityForResult(new Intent(context, OrderFailActivity.class)
                        .putExtra("orderNumber", orderInfo.getString("OrderNumber"))
                        .putExtra("orderId", orderInfo.getString("OrderId"))
                        .putExtra("state", false), 10001);
                break;
        }
    }

    /**
     * Confirming with PositionId 17 dials the given number directly; any other PositionId shows
     * the loading indicator and fetches a virtual number to dial instead. The cancel listener adds
     * nothing.
     */
    private void showCallPhoneDialog(String title, String message, String phone) {
        new DoubleButtonDialogBuilder(context)
                .title(title)
                .message(message)
                .cancelText("取消")
                .sureText("确定")
                .setCancelOnClickListener(v -> {

                })
                .setSureOnClickListener(v -> {
                    if (PositionId == 17) {
                        YMDUtils.callPhone(context, phone);

                    } else {
                        // 先获取虚拟号码，再拨打
                        Loading.showLoading(context);
                        getVirtualMobile(phone);
                    }
                })
                .build()
                .show();
    }

    /**
     * Requests a virtual number bound between the staff phone (A) and the target phone (B). Both
     * callbacks stop the loading indicator first, so it ends whatever the outcome. On code 200 the
     * returned number has "+86" removed before dialing, so the bare national number is called;
     * other codes show the server's msg.
     */
    private void getVirtualMobile(String phone) {
        RequestParams params = new RequestParams();
        params.put("bindNumberA", YMDUtils.getStaffPhone());
        params.put("bindNumberB", phone);
        RequestCenter.getVirtualMobile(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject obj = JSONObject.parseObject(responseObj);
                Loading.stopLoading();
                if (obj.getIntValue("code") == 200) {
                    String mobile = obj.getString("res").replace("+86", "");
                    YMDUtils.callPhone(context, mobile);
                } else {
                    ToastUtil.showToast(context, obj.getString("msg"));
                }
            }
            @Override
            public void onFailure(OkHttpException failuer) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + failuer.getEmsg());
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Unregisters the upload listener before stopping the client, then drops the reference;
        // skipped when initLocation never ran.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(oneLocationListener);
            locationClient.stop();
            locationClient = null;
        }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a 10002 result closes this screen; the settings page opened by againPermission
        // shares request code 10001 but is handled the same way.
        if (requestCode == 10001 && resultCode == 10002) {
            onFinishActivity();
        }

    }

    /**
     * Push launches jump to a cleaned HomeActivity; otherwise 10002 is handed to the caller with
     * the original Intent, so the caller gets the same signal this screen reacts to.
     */
    private void onFinishActivity() {
        if (push) ActivityCollector.startCleanActivity(new Intent(context, HomeActivity.class), context);
        else {
            setResult(10002, getIntent());
            finish();
        }
    }

    /**
     * Runs when location permission is held, either at once from the check in initView or after
     * the user grants it; it closes the explanation dialog and starts one location fix.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void needPermission() {
        if (instance != null) {
            instance.cancelDialog();
        }
        initLocation();
    }

    /**
     * Proceeds with the system request at once, so no rationale is shown beyond the
     * PermissionDialog.
     */
    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    //调用前
    void whyNeedPermission(final PermissionRequest request) {
        request.proceed();
    }

    /**
     * This forwarding is what lets the generated dispatcher call needPermission, deniedPermission
     * or againPermission after the system prompt.
     */
    @Override  //访问结果
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OrderOnGoingDetailsActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * On denial only the explanation dialog is closed; no location is taken and the rest of the
     * screen works as before.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void deniedPermission() {
        if (instance != null) {
            instance.cancelDialog();
        }
    }

    /**
     * Used when the user has chosen not to be asked again; the sure button opens this app's system
     * settings page so the permission can be granted by hand, and both buttons close the
     * explanation dialog first.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}) //请勿再次请求
    void againPermission() {
        new DoubleButtonDialogBuilder(context)
                .title("提示")
                .message("APP需要访问您的位置权限，用于推送附近的订单！")
                .sureText("去授权")
                .cancelText("拒绝")
                .setSureOnClickListener(v -> {
                    if (instance != null) {
                        instance.cancelDialog();
                    }
                    // 跳转到系统应用设置界面
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(uri);
                    context.startActivityForResult(intent, 10001);
                })
                .setCancelOnClickListener(v -> {
                    if (instance != null) {
                        instance.cancelDialog();
                    }

                })
                .build()
                .show();
    }

    /**
     * Kept in a field so onDestroy can unregister and stop it; null until initLocation runs.
     */
    private LocationClient locationClient;

    //收取位置结果以后需要将其进行上传
    private BDAbstractLocationListener oneLocationListener = new BDAbstractLocationListener() {
        // Any non-null fix is uploaded; the client is set for a single fix, so one result per
        // start is delivered.
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null) {
                uploadLication(bdLocation);
            }
        }
    };

    // 单次高精度百度定位
    private void initLocation() {
        // Creates the client, registers the upload listener, and starts it in high-accuracy mode
        // for a single fix in bd09ll coordinates. Each stage sits in its own try, so a failure is
        // printed instead of thrown.
        LocationClient client = null;
        try {
            client = new LocationClient(this);
            locationClient = client;
            client.registerLocationListener(oneLocationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setOnceLocation(true);
            option.setCoorType("bd09ll");
            client.setLocOption(option);
            client.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getBaiduLocation() {
    }

    /**
     * Posts the user id, staff phone and the fix's longitude and latitude, as decimal strings, to
     * a named server insert; both callbacks are empty, so the result is not checked and nothing is
     * retried.
     */
    public void uploadLication(BDLocation location){
        RequestParams param = new RequestParams();
        param.put("SQLName","insert_appinfo_new");
        param.put("datatype","json");
        param.put("UserId", YMDUtils.getUserId());
        param.put("Phone",YMDUtils.getStaffPhone());
        param.put("Longitude", location.getLongitude()+"");
        param.put("Latitude", location.getLatitude()+"");
        RequestCenter.baseApi(param, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
            }
            @Override
            public void onFailure(OkHttpException failuer) {

            }
        });
    }

    private void initMapView(Bundle savedInstanceState) {
    }
}
