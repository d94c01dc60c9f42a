/*
 * Loads one completed order for the current staff member and fills a detail screen with it.
 * onCreate reads orderId and orderStatusId from the Intent, initView binds the views and click
 * listeners, and getOrderDetails posts a query. On a successful reply the first row of "Table"
 * becomes orderInfo and "Table1" becomes goods, and then setViewData renders both. onClick reads
 * orderInfo, so copying the number and opening navigation do nothing until the reply arrives. The
 * sign-off button works at once because it needs only orderId.
 */
package com.galtevan.view.activity.order;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.adapter.GoodsAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.WebActivity;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.NavigationDialog;
import com.galtevan.widget.ninegrid.ImageInfo;
import com.galtevan.widget.ninegrid.NineGridAdapter;
import com.galtevan.widget.ninegrid.NineGridView;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderCompleteDetailsActivity extends BaseActivity implements View.OnClickListener {

    private NavigationBarView order_details_bar;
    private String orderId;
    private String orderStatusId;
    /**
     * The order row from the reply. It stays null until getOrderDetails succeeds, and onClick
     * checks for that before any click that reads it.
     */
    private JSONObject orderInfo;
    /**
     * Goods rows from the reply's Table1. The field is still null when initView hands it to the
     * adapter and is replaced only on a successful reply.
     */
    private JSONArray goods;
    private GoodsAdapter adapter;
    private TextView order_complete_details_number;
    private TextView order_complete_details_type;
    private TextView order_complete_details_reference;
    private LinearLayout order_complete_details_offer_price_layout;
    private TextView order_complete_details_offer_price;
    private LinearLayout order_complete_details_earnings_layout;
    private TextView order_complete_details_earnings;
    private TextView order_complete_details_time;
    private TextView order_complete_details_remark;
    private TextView order_complete_details_address;
    private TextView order_complete_details_name;
    private TextView order_complete_details_mobile;
    private LinearLayout order_complete_details_spare_layout;
    private TextView order_complete_details_spare_mobile;
    private TextView order_complete_details_waiter;
    private RecyclerView order_details_rv;
    private LinearLayout order_complete_details_logistics_layout;
    private TextView order_complete_details_driver_name;
    private TextView order_complete_details_driver_mobile;
    private TextView wait_order_details_from;
    private LinearLayout order_details_goods_layout;

    private LinearLayout order_details_img_layout;
    private NineGridView order_details_img_view;
    /**
     * Created only when Annexes_Image is non-empty. Whether it is null decides if the image
     * section is shown.
     */
    private List<ImageInfo> imageInfos;

    private LinearLayout ongoing_order_details_client_service_layout;
    private TextView ongoing_order_details_client_service;
    private LinearLayout ongoing_order_details_collected_fees_layout;
    private TextView ongoing_order_details_collected_fees;
    private LinearLayout ongoing_order_details_door_charging_layout;
    private TextView ongoing_order_details_door_charging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_complete_details);
        orderId = getIntent().getStringExtra("orderId");
        orderStatusId = getIntent().getStringExtra("orderStatusId");
        // initView must run before getOrderDetails, because the reply handler writes into the
        // views and the adapter that initView creates.
        initView();
        getOrderDetails();
    }

    private void initView() {
        order_details_bar = findViewById(R.id.order_details_bar);
        order_details_bar.setTitle("订单详情");
        order_details_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        // Every click target bound here is routed through onClick by view id. The order number and
        // the address each have both a text view and a button that do the same thing.
        findViewById(R.id.order_complete_sign).setOnClickListener(this);
        order_complete_details_number = findViewById(R.id.order_complete_details_number);
        order_complete_details_number.setOnClickListener(this);
        findViewById(R.id.order_complete_details_number_btn).setOnClickListener(this);
        order_complete_details_type = findViewById(R.id.order_complete_details_type);
        order_complete_details_reference = findViewById(R.id.order_complete_details_reference);
        order_complete_details_offer_price_layout = findViewById(R.id.order_complete_details_offer_price_layout);
        order_complete_details_offer_price = findViewById(R.id.order_complete_details_offer_price);
        order_complete_details_earnings_layout = findViewById(R.id.order_complete_details_earnings_layout);
        order_complete_details_earnings = findViewById(R.id.order_complete_details_earnings);
        order_complete_details_time = findViewById(R.id.order_complete_details_time);
        order_complete_details_remark = findViewById(R.id.order_complete_details_remark);
        order_complete_details_address = findViewById(R.id.order_complete_details_address);
        order_complete_details_address.setOnClickListener(this);
        findViewById(R.id.order_complete_details_address_btn).setOnClickListener(this);
        order_complete_details_name = findViewById(R.id.order_complete_details_name);
        order_complete_details_mobile = findViewById(R.id.order_complete_details_mobile);
        order_complete_details_spare_layout = findViewById(R.id.order_complete_details_spare_layout);
        order_complete_details_spare_mobile = findViewById(R.id.order_complete_details_spare_mobile);
        order_complete_details_waiter = findViewById(R.id.order_complete_details_waiter);
        order_details_img_layout = findViewById(R.id.order_details_img_layout);
        order_details_img_view = findViewById(R.id.order_details_img_view);
        order_complete_details_logistics_layout = findViewById(R.id.order_complete_details_logistics_layout);
        order_complete_details_driver_name = findViewById(R.id.order_complete_details_driver_name);
        order_complete_details_driver_mobile = findViewById(R.id.order_complete_details_driver_mobile);
        ongoing_order_details_client_service_layout = findViewById(R.id.ongoing_order_details_client_service_layout);
        ongoing_order_details_client_service = findViewById(R.id.ongoing_order_details_client_service);
        ongoing_order_details_collected_fees_layout = findViewById(R.id.ongoing_order_details_collected_fees_layout);
        ongoing_order_details_collected_fees = findViewById(R.id.ongoing_order_details_collected_fees);
        ongoing_order_details_door_charging_layout = findViewById(R.id.ongoing_order_details_door_charging_layout);
        ongoing_order_details_door_charging = findViewById(R.id.ongoing_order_details_door_charging);

        wait_order_details_from = findViewById(R.id.wait_order_details_from);
        order_details_goods_layout = findViewById(R.id.order_details_goods_layout);
        order_details_rv = findViewById(R.id.order_details_rv);
        // The goods adapter is created up front with the current goods value. setViewData later
        // passes the loaded rows in through setDatas, so the list is not rebuilt.
        order_details_rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new GoodsAdapter(goods, context);
        order_details_rv.setAdapter(adapter);
    }

    /**
     * Asks the backend for the order by a named SQL query, sending the order id, status id and the
     * staff id from YMDUtils. The reply is JSON with ResponseNum, Message and the row arrays Table
     * and Table1.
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
                JSONObject resp = JSONObject.parseObject(responseObj);
                // A ResponseNum of 1 means success. Any other value shows the server's Message as
                // a toast and leaves the screen unfilled, with orderInfo still null.
                if (resp.getIntValue("ResponseNum") == 1) {
                    JSONArray data = resp.getJSONArray("Table");
                    // Only the first row of Table is used as the order, and any further rows are
                    // ignored.
                    orderInfo = data.getJSONObject(0);
                    goods = resp.getJSONArray("Table1");
                    setViewData();
                } else {
                    ToastUtil.showToast(context, resp.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException okHttpException) {
                // On a transport failure, the toast joins a fixed network-error text and the
                // library's error message after a colon.
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + okHttpException.getEmsg());
            }
        });
    }

    /**
     * Renders orderInfo and goods, so it may only run after a successful reply has set both.
     * SetTextI18n is suppressed because several texts are built by concatenation.
     */
    @SuppressLint("SetTextI18n")
    private void setViewData() {
        //物流信息
        String deliveryname = orderInfo.getString("deliveryname");
        String deliveryPhone = orderInfo.getString("deliveryphone");
        // The logistics block is hidden only when both the driver name and the phone are empty.
        // With a phone but no name, the name shows as "*".
        if (YMDUtils.isEmpty(deliveryname) && YMDUtils.isEmpty(deliveryPhone)) {
            order_complete_details_logistics_layout.setVisibility(View.GONE);
        } else {
            if (YMDUtils.isEmpty(deliveryname)) deliveryname = "*";
            order_complete_details_driver_name.setText(deliveryname);
            order_complete_details_driver_mobile.setText(YMDUtils.getShowMobile2(deliveryPhone));
            order_complete_details_logistics_layout.setVisibility(View.VISIBLE);
        }

        order_complete_details_number.setText(orderInfo.getString("OrderNumberORIsellNumber"));
        order_complete_details_type.setText(orderInfo.getString("OrderSourceName"));
        String capacityallocated = orderInfo.getString("capacityallocated");
        // An empty capacityallocated value is shown as "0" rather than as a blank.
        order_complete_details_reference.setText(YMDUtils.isEmpty(capacityallocated) ? "0" : capacityallocated);
        int clientpaymentstatus = orderInfo.getIntValue("ClientPaymentStatus");
        // The door-charging row shows PendingPayment only when ClientPaymentStatus is 2 or 3.
        // Every other status hides it, including 0 from a missing key.
        if (clientpaymentstatus == 2 || clientpaymentstatus == 3) {
            ongoing_order_details_door_charging_layout.setVisibility(View.VISIBLE);
            //PendingPayment
            ongoing_order_details_door_charging.setText(String.valueOf(orderInfo.getDoubleValue("PendingPayment")));
        } else {
            ongoing_order_details_door_charging_layout.setVisibility(View.GONE);
        }
        // fastjson's getDoubleValue yields 0 for a missing key, so these rows show "0.0" in that
        // case. String.valueOf prints the raw double, for example 12.5 as "12.5", with no currency
        // sign or df formatting.
        ongoing_order_details_client_service.setText(String.valueOf(orderInfo.getDoubleValue("ClientServiceCharge")));
        ongoing_order_details_collected_fees.setText(String.valueOf(orderInfo.getDoubleValue("CostReceived")));

        wait_order_details_from.setText(String.valueOf(orderInfo.getString("OrderTypeName")));
        // The quoted-price and earnings rows are made visible only for amounts strictly above
        // zero, where BigDecimal.compareTo returns 1. For "0" or "-5" the row keeps its layout
        // visibility. For "12.5" the row shows "￥" followed by df's formatting of 12.5.
        if (!YMDUtils.isEmpty(orderInfo.getString("QuotationsMoney"))) {
            String quotationsmoney = orderInfo.getString("QuotationsMoney");
            if (new BigDecimal(quotationsmoney).compareTo(BigDecimal.ZERO) == 1) {
                order_complete_details_offer_price_layout.setVisibility(View.VISIBLE);
                order_complete_details_offer_price.setText("￥" + df.format(Double.parseDouble(quotationsmoney)));
            }
        }
        if (!YMDUtils.isEmpty(orderInfo.getString("MasterAmount"))) {
            String masterAmount = orderInfo.getString("MasterAmount");
            if (new BigDecimal(masterAmount).compareTo(BigDecimal.ZERO) == 1) {
                order_complete_details_earnings_layout.setVisibility(View.VISIBLE);
                order_complete_details_earnings.setText("￥" + df.format(Double.parseDouble(masterAmount)));
            }
        }
        order_complete_details_time.setText(orderInfo.getString("BeginTime"));
        String clientPemark = orderInfo.getString("ClientPemark");
        String customserviceremark = orderInfo.getString("CustomerServicePemark");
        String str3 = "";
        try {
            // A client remark with the dispatch prefix is shown without it. A client remark
            // without the prefix is shown as is. A customer-service remark follows the client
            // remark, or alone is shown as is. Parts are joined with one space.
            if (!YMDUtils.isEmpty(clientPemark)) {
                if (clientPemark.startsWith("派师傅：")) {
                    // substring(4) drops exactly the four characters of the prefix. For example,
                    // the prefix followed by "abc" becomes "abc".
                    String pai = clientPemark.substring(4);
                    if (YMDUtils.isEmpty(customserviceremark)) {
                        str3 = pai;
                    } else {
                        str3 = pai + " " + customserviceremark;
                    }
                } else if (!YMDUtils.isEmpty(customserviceremark)) {
                    str3 = clientPemark + " " + customserviceremark;
                } else {
                    str3 = clientPemark;
                }
            } else if (!YMDUtils.isEmpty(customserviceremark)) {
                str3 = customserviceremark;
            }
        } catch (Exception e) {
        }
        // If building the remark throws, the catch leaves str3 at whatever it held, which is ""
        // when nothing was assigned yet.
        order_complete_details_remark.setText(str3);
        // All spaces are stripped from the address for display. onClick strips them the same way
        // before passing the address to the navigation dialog.
        order_complete_details_address.setText(orderInfo.getString("Address").replace(" ", ""));
        order_complete_details_name.setText(orderInfo.getString("ClientName"));
        String clientphone = orderInfo.getString("ClientPhone");
        order_complete_details_mobile.setText(YMDUtils.getShowMobile2(clientphone));
        String sparephone = orderInfo.getString("ClientSparePhone");
        // The spare-phone row is only ever made visible here and never hidden. With no spare
        // phone, its visibility from the layout applies.
        if (!YMDUtils.isEmpty(sparephone)) {
            order_complete_details_spare_layout.setVisibility(View.VISIBLE);
            order_complete_details_spare_mobile.setText(YMDUtils.getShowMobile2(sparephone));
        }
        String dispatchedName = orderInfo.getString("DispatchedName");
        String dispatchedPhone = orderInfo.getString("DispatchedPhone");
        // The dispatcher's name and formatted phone are joined with a single space.
        order_complete_details_waiter.setText(dispatchedName + " " + YMDUtils.getShowMobile2(dispatchedPhone));


        //图片
        String annexes_image = orderInfo.getString("Annexes_Image");
        // Annexes_Image is a comma-separated URL list. Blank entries are skipped, so "a,,b" gives
        // 2 images. "&amp;" is turned back into "&", and one URL serves as both thumbnail and
        // large image.
        if (!YMDUtils.isEmpty(annexes_image)) {
            imageInfos = new ArrayList<>();
            String[] split = annexes_image.split(",");
            for (int i = 0; i < split.length; i++) {
                ImageInfo info = new ImageInfo();
                String s = split[i];
                if (YMDUtils.isEmpty(s)) continue;
                String replace = s.replace("&amp;", "&");
                info.setThumbnailUrl(replace);
                info.setBigImageUrl(replace);
                imageInfos.add(info);
            }
        }
        // Visibility follows whether the list was created, meaning whether Annexes_Image was
        // non-empty, not how many entries survived the blank check.
        if (imageInfos != null) {
            order_details_img_layout.setVisibility(View.VISIBLE);
            NineGridAdapter adapter1 = new NineGridAdapter(context, imageInfos);
            order_details_img_view.setAdapter(adapter1);
        } else {
            order_details_img_layout.setVisibility(View.GONE);
        }

        // The loaded goods are pushed into the existing adapter, and the goods section is hidden
        // when there are no rows.
        adapter.setDatas(goods);
        if (goods.size() > 0) {
            order_details_goods_layout.setVisibility(View.VISIBLE);
        } else {
            order_details_goods_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Before orderInfo is loaded, every click except sign-off returns early, because the copy
        // and address cases read from orderInfo.
        if (orderInfo == null && v.getId() != R.id.order_complete_sign) return;
        switch (v.getId()) {
            case R.id.order_complete_details_number:
            case R.id.order_complete_details_number_btn:
                ClipboardManager sy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the order number to the clipboard as plain text with no label, then
                // confirms with a toast.
                sy.setPrimaryClip(ClipData.newPlainText(null, orderInfo.getString("OrderNumberORIsellNumber")));
                ToastUtil.showToast(context, "已复制");
                break;
            case R.id.order_complete_details_address:
            case R.id.order_complete_details_address_btn:
                String address = orderInfo.getString("Address").replace(" ", "");
                // The dialog receives the space-free address together with two fixed coordinate
                // arguments.
                new NavigationDialog(context, 30.572924, 104.066128, address).show();
                break;
            case R.id.order_complete_sign:
                // The sign-off page URL is built by plain string concatenation from the API host,
                // this order's id and the current user id, with Sign=App. It then opens in
                // WebActivity under the title "工单签收".
                String url = RequestCenter.getHost() + "App/Handwriting_kitchen.html?ID=" + orderId + "&UserId=" + YMDUtils.getUserId() + "&Sign=App";
                startActivity(new Intent(context, WebActivity.class).putExtra("title", "工单签收").putExtra("url", url));
                break;
        }
    }
}
