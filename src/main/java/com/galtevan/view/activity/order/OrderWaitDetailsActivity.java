/*
 * Shows one order that is waiting to be started and runs the actions a worker can take on it.
 * onCreate reads orderId, orderStatusId and the push flag from the intent, wires every view in
 * initView, then calls getOrderDetails. The success callback of getOrderDetails stores orderInfo,
 * goods and logisticsInfo, and setViewData renders them. onClick reads these stored objects, which
 * is why it ignores most taps until orderInfo is loaded. The start, fail, reassign and share flows
 * finish through onFinishActivity, which either reopens the home screen for push launches or
 * returns result 10002. A granted location permission triggers a single location fix that is
 * uploaded to the server.
 */
package com.galtevan.view.activity.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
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
import com.galtevan.widget.ShareOrderView;
import com.galtevan.widget.dialog.DoubleButtonDialogBuilder;
import com.galtevan.widget.dialog.PermissionDialog;
import com.galtevan.widget.dialog.SingleButtonDialogBuilder;
import com.galtevan.widget.dialog.ToSendByMasterDialog;
import com.galtevan.widget.dialog.ToSendBySystemDialog;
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

/**
 * Acts as the click listener for its own buttons and as the callback target for the share view and
 * both resend dialogs, so the dialog results come back into methods of this activity.
 */
public class OrderWaitDetailsActivity extends BaseActivity implements View.OnClickListener,
	ShareOrderView.OnShareOrderViewListener, ToSendBySystemDialog.OnToSendBySystemDialogListener, ToSendByMasterDialog.OnToSendByMasterDialogListener {
	/**
	 * Both come from intent extras and are sent with the detail query; orderId is also reused by
	 * the reassignment, share and sign flows.
	 */
	private String orderId, orderStatusId;
	/**
	 * When true, the back arrow, system back and onFinishActivity all open HomeActivity through
	 * startCleanActivity instead of just returning to the caller.
	 */
	private boolean push;//是否是推送打开
	private NavigationBarView wait_order_details_bar;
	/**
	 * setViewData sets this container to VISIBLE as its very last step, after every field has been
	 * filled.
	 */
	private RelativeLayout wait_order_details_content;//主界面
	//订单信息
	private TextView wait_order_details_number, wait_order_details_type, wait_order_details_reference;
	private LinearLayout wait_order_details_offer_price_layout;//报价布局
	private TextView wait_order_details_offer_price;//报价金额
	private LinearLayout wait_order_details_earnings_layout;//收益布局
	private TextView wait_order_details_earnings;//预计收益
	private TextView wait_order_details_time;
	private TextView wait_order_details_remark;//备注
	private TextView wait_order_details_address;//地址
	private TextView wait_order_details_name;//姓名
	private TextView wait_order_details_mobile;//电话
	private LinearLayout wait_order_details_spare_layout;//备用电话布局
	private TextView wait_order_details_spare_mobile;//备用电话
	private LinearLayout wait_order_details_logistics_layout;//配送信息布局
	private TextView ongoing_order_details_driver_name;//姓名
	private TextView ongoing_order_details_driver_mobile;//联系方式
	private TextView ongoing_order_detail_mobile;//取货时间
	private TextView ongoing_order_transport;//配送状态
	private TextView ongoing_order_expect;//预计送达时间
	private TextView wait_order_details_waiter;//调度信息
	private LinearLayout wait_order_details_img_layout;
	private NineGridView wait_order_details_img_view;
	//费用信息
	private LinearLayout ongoing_order_details_client_service_layout;//订单服务费布局
	private TextView ongoing_order_details_client_service;//订单服务费
	private LinearLayout ongoing_order_details_collected_fees_layout;//客户已支付布局
	private TextView ongoing_order_details_collected_fees;//客户已支付
	private LinearLayout ongoing_order_details_door_charging_layout;//上门收费布局
	private TextView ongoing_order_details_door_charging;//上门收费
	private TextView wait_order_details_from;//订单来源
	private LinearLayout wait_order_details_goods_layout;
	private RecyclerView wait_order_details_rv;//商品列表
	/**
	 * Built in initView while goods is still null; setViewData later hands it the loaded array
	 * through setDatas.
	 */
	private GoodsAdapter adapter;
	/**
	 * First row of the response's Table array. It stays null until getOrderDetails succeeds, and
	 * onClick depends on it.
	 */
	private JSONObject orderInfo;//订单详情
	private JSONArray goods;//商品列表
	/**
	 * Set only when Table2 is present and non-empty. When it stays null, setViewData hides the
	 * delivery block.
	 */
	private JSONObject logisticsInfo;//送货信息
	private List<ImageInfo> imageInfos;
	private String addressTo;
	/**
	 * Explanation dialog shown when location permission is missing. Each of the permission
	 * callbacks cancels it if it exists.
	 */
	private PermissionDialog instance;//权限弹窗
	/**
	 * Fetched on the start tap so the GPS provider state can be checked before starting the order.
	 */
	private LocationManager locationManager;//定位管理
	private JSONObject addressInfo;//地址信息
	/**
	 * Kept in a field so onDestroy can unregister the listener and stop the client.
	 */
	private LocationClient locationClient;//定位客户端
	/**
	 * Filled from the login info in setViewData. The value 17 makes call confirmations dial the
	 * number directly; any other value, including the default 0, goes through getVirtualMobile.
	 */
	int PositionId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the login check, so the activity always has a content view even
		// on the redirect path.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_order);
		// Without login info, the task is cleared to SplashActivity and the method returns, so
		// nothing below reads the missing login data.
		if (CraftsmanPreferences.getLoginInfo() == null) {//登录信息为空
			ActivityCollector.startCleanActivity(new Intent(context, SplashActivity.class), context);
			return;
		}
		orderId = getIntent().getStringExtra("orderId");
		orderStatusId = getIntent().getStringExtra("orderStatusId");
		push = getIntent().getBooleanExtra("push", false);
		// initView must run before getOrderDetails, because the request callback writes into the
		// views found here.
		initView();
		initMapView(savedInstanceState);
		getOrderDetails();
	}

	@Override
	public void onBackPressed() {
		// super finishes this screen first; a push launch then also restarts HomeActivity with a
		// cleared stack.
		super.onBackPressed();
		if (push) {//是否是推送打开，回到首页
			ActivityCollector.startCleanActivity(new Intent(context, HomeActivity.class), context);
		}
	}

	private void initView() {
		wait_order_details_bar = (NavigationBarView) findViewById(R.id.wait_order_details_bar);
		wait_order_details_bar.setTitle("订单详情");
		// The back arrow does one thing or the other (open home or finish), while system back
		// always finishes and then may also open home.
		wait_order_details_bar.setClickCallback(new NavigationBarView.ClickCallback() {
			@Override
			public void onBackClick() {
				if (push) {//是否是推送打开，回到首页
					ActivityCollector.startCleanActivity(new Intent(context, HomeActivity.class), context);
				} else {
					finish();
				}
			}

			@Override
			public void onRightClick() {

			}
		});
		findViewById(R.id.wait_order_resend).setOnClickListener(this);
		findViewById(R.id.wait_order_sign).setOnClickListener(this);

		wait_order_details_content = (RelativeLayout) findViewById(R.id.wait_order_details_content);
		wait_order_details_number = (TextView) findViewById(R.id.wait_order_details_number);
		wait_order_details_number.setOnClickListener(this);
		findViewById(R.id.wait_order_details_number_btn).setOnClickListener(this);
		wait_order_details_type = (TextView) findViewById(R.id.wait_order_details_type);
		wait_order_details_reference = (TextView) findViewById(R.id.wait_order_details_reference);

		wait_order_details_offer_price_layout = (LinearLayout) findViewById(R.id.wait_order_details_offer_price_layout);
		wait_order_details_offer_price = (TextView) findViewById(R.id.wait_order_details_offer_price);
		wait_order_details_earnings_layout = (LinearLayout) findViewById(R.id.wait_order_details_earnings_layout);
		wait_order_details_earnings = (TextView) findViewById(R.id.wait_order_details_earnings);
		wait_order_details_time = (TextView) findViewById(R.id.wait_order_details_time);
		wait_order_details_remark = (TextView) findViewById(R.id.wait_order_details_remark);
		wait_order_details_address = (TextView) findViewById(R.id.wait_order_details_address);
		wait_order_details_address.setOnClickListener(this);
		findViewById(R.id.wait_order_details_address_btn).setOnClickListener(this);
		wait_order_details_name = (TextView) findViewById(R.id.wait_order_details_name);
		wait_order_details_mobile = (TextView) findViewById(R.id.wait_order_details_mobile);
		wait_order_details_mobile.setOnClickListener(this);
		findViewById(R.id.wait_order_details_mobile_btn).setOnClickListener(this);
		wait_order_details_spare_layout = (LinearLayout) findViewById(R.id.wait_order_details_spare_layout);
		wait_order_details_spare_mobile = (TextView) findViewById(R.id.wait_order_details_spare_mobile);
		wait_order_details_spare_mobile.setOnClickListener(this);
		findViewById(R.id.wait_order_details_spare_mobile_btn).setOnClickListener(this);
		wait_order_details_logistics_layout = (LinearLayout) findViewById(R.id.wait_order_details_logistics_layout);
		ongoing_order_details_driver_name = (TextView) findViewById(R.id.ongoing_order_details_driver_name);
		ongoing_order_details_driver_mobile = (TextView) findViewById(R.id.ongoing_order_details_driver_mobile);
		ongoing_order_details_driver_mobile.setOnClickListener(this);
		findViewById(R.id.ongoing_order_details_driver_mobile_btn).setOnClickListener(this);
		ongoing_order_detail_mobile = (TextView) findViewById(R.id.ongoing_order_detail_mobile);
		ongoing_order_transport = (TextView) findViewById(R.id.ongoing_order_transport);
		ongoing_order_expect = (TextView) findViewById(R.id.ongoing_order_expect);
		wait_order_details_waiter = (TextView) findViewById(R.id.wait_order_details_waiter);
		wait_order_details_waiter.setOnClickListener(this);
		findViewById(R.id.wait_order_details_waiter_btn).setOnClickListener(this);
		wait_order_details_img_layout = (LinearLayout) findViewById(R.id.wait_order_details_img_layout);
		wait_order_details_img_view = (NineGridView) findViewById(R.id.wait_order_details_img_view);
		ongoing_order_details_client_service_layout = (LinearLayout) findViewById(R.id.ongoing_order_details_client_service_layout);
		ongoing_order_details_client_service = (TextView) findViewById(R.id.ongoing_order_details_client_service);
		ongoing_order_details_collected_fees_layout = (LinearLayout) findViewById(R.id.ongoing_order_details_collected_fees_layout);
		ongoing_order_details_collected_fees = (TextView) findViewById(R.id.ongoing_order_details_collected_fees);
		ongoing_order_details_door_charging_layout = (LinearLayout) findViewById(R.id.ongoing_order_details_door_charging_layout);
		ongoing_order_details_door_charging = (TextView) findViewById(R.id.ongoing_order_details_door_charging);
		wait_order_details_from = (TextView) findViewById(R.id.wait_order_details_from);

		wait_order_details_goods_layout = (LinearLayout) findViewById(R.id.wait_order_details_goods_layout);
		wait_order_details_rv = (RecyclerView) findViewById(R.id.wait_order_details_rv);
		wait_order_details_rv.setLayoutManager(new LinearLayoutManager(context));
		// goods is null at this point; the adapter is filled with real data only after the detail
		// request returns.
		adapter = new GoodsAdapter(goods, context);
		wait_order_details_rv.setAdapter(adapter);

		findViewById(R.id.wait_order_details_fail).setOnClickListener(this);
		findViewById(R.id.wait_order_details_start).setOnClickListener(this);
		// The generated dispatcher calls needPermission directly if location is already granted,
		// and otherwise requests it. The result then comes back through
		// onRequestPermissionsResult.
		OrderWaitDetailsActivityPermissionsDispatcher.needPermissionWithPermissionCheck(this);
		// The explanation dialog is shown while any permission in SignUtils.PERMISSION_LOCATION is
		// still missing, and it stays up until a permission callback cancels it.
		if (!PermissionUtils.hasSelfPermissions(this, SignUtils.PERMISSION_LOCATION)) {
			instance = new PermissionDialog(this, "我们需要你的位置权限，用于推送附近的订单");
			instance.show();
		}
	}

	/**
	 * Sends the named query with the order, status and staff ids. A reply with ResponseNum 1 is
	 * expected to carry Table (the order row), Table1 (the goods) and an optional Table2 (the
	 * delivery row). Any other ResponseNum shows the server Message as a toast.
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
			public void onSuccess(String o) {
				JSONObject object = JSONObject.parseObject(o);
				if (object.getIntValue("ResponseNum") == 1) {
					orderInfo = object.getJSONArray("Table").getJSONObject(0);
					// Both null and empty are checked, so an order with no delivery record leaves
					// logisticsInfo null and the delivery block hidden.
					if (object.getJSONArray("Table2") != null && !object.getJSONArray("Table2").isEmpty()) {
						logisticsInfo = object.getJSONArray("Table2").getJSONObject(0);
					}
					goods = object.getJSONArray("Table1");
					setViewData();
				} else {
					ToastUtil.showToast(context, object.getString("Message"));
				}
			}

			@Override
			public void onFailure(OkHttpException e) {
				ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
			}
		});
	}

	private void setViewData() {
		// PositionId is read only when the login value is non-empty; otherwise it keeps its
		// previous value, which starts at 0.
		if (!YMDUtils.isEmpty(CraftsmanPreferences.getLoginInfo().getString("PositionId"))) {
			PositionId = CraftsmanPreferences.getLoginInfo().getIntValue("PositionId");
		}
		wait_order_details_name.setText(orderInfo.getString("ClientName"));
		String mobile = orderInfo.getString("ClientPhone");
		wait_order_details_mobile.setText(YMDUtils.getShowMobile2(mobile));
		String spareMobile = orderInfo.getString("ClientSparePhone");
		// The spare-phone row is made visible only when a spare number exists. There is no else
		// branch, so otherwise it keeps its layout visibility.
		if (!YMDUtils.isEmpty(spareMobile)) {
			wait_order_details_spare_layout.setVisibility(View.VISIBLE);
			wait_order_details_spare_mobile.setText(YMDUtils.getShowMobile2(spareMobile));
		}

		if (logisticsInfo != null) {
			wait_order_details_logistics_layout.setVisibility(View.VISIBLE);
			ongoing_order_details_driver_name.setText(logisticsInfo.getString("Name"));
			ongoing_order_details_driver_mobile.setText(YMDUtils.getShowMobile2(logisticsInfo.getString("Phone")));
			// Replacing "T" with a space turns a timestamp written as date T time into date time
			// for display.
			ongoing_order_detail_mobile.setText(logisticsInfo.getString("Timewindowfrom").replace("T", " "));
			ongoing_order_transport.setText(logisticsInfo.getString("StateName"));
			// The expected delivery time is written only when present, so an empty value leaves
			// the text view unchanged.
			if (!YMDUtils.isEmpty(logisticsInfo.getString("Estimateddeliverytime"))) {
				ongoing_order_expect.setText(logisticsInfo.getString("Estimateddeliverytime").replace("T", " "));
			}
		} else {
			wait_order_details_logistics_layout.setVisibility(View.GONE);
		}

		wait_order_details_number.setText(orderInfo.getString("OrderNumberORIsellNumber"));
		wait_order_details_type.setText(orderInfo.getString("OrderSourceName"));
		String capacityallocated = orderInfo.getString("capacityallocated");
		// An empty capacityallocated is shown as "0" rather than as a blank.
		wait_order_details_reference.setText(YMDUtils.isEmpty(capacityallocated) ? "0" : capacityallocated);

		int paymentStatus = orderInfo.getIntValue("ClientPaymentStatus");
		// The on-site charge row appears only for payment status 2 or 3. PendingPayment is printed
		// as a raw double, so 50 shows as "50.0".
		if (paymentStatus == 2 || paymentStatus == 3) {
			ongoing_order_details_door_charging_layout.setVisibility(View.VISIBLE);
			ongoing_order_details_door_charging.setText(String.valueOf(orderInfo.getDoubleValue("PendingPayment")));
		} else {
			ongoing_order_details_door_charging_layout.setVisibility(View.GONE);
		}
		// getDoubleValue yields 0 for a missing key, so these fields show "0.0" instead of staying
		// blank.
		ongoing_order_details_client_service.setText(String.valueOf(orderInfo.getDoubleValue("ClientServiceCharge")));
		ongoing_order_details_collected_fees.setText(String.valueOf(orderInfo.getDoubleValue("CostReceived")));

		wait_order_details_from.setText(String.valueOf(orderInfo.getString("OrderTypeName")));
		if (!YMDUtils.isEmpty(orderInfo.getString("QuotationsMoney"))) {
			String quotationsMoney = orderInfo.getString("QuotationsMoney");
			// compareTo returns 1 only for values strictly above zero, so "0" or "0.00" leaves the
			// quote row hidden, while "120.5" shows it as ¥ followed by df's formatting.
			if (new BigDecimal(quotationsMoney).compareTo(BigDecimal.ZERO) == 1) {
				wait_order_details_offer_price_layout.setVisibility(View.VISIBLE);
				wait_order_details_offer_price.setText("￥" + df.format(Double.parseDouble(quotationsMoney)));
			}
		}
		if (!YMDUtils.isEmpty(orderInfo.getString("MasterAmount"))) {
			String masterAmount = orderInfo.getString("MasterAmount");
			// Same rule as the quote: the earnings row appears only when MasterAmount parses to a
			// value greater than zero.
			if (new BigDecimal(masterAmount).compareTo(BigDecimal.ZERO) == 1) {
				wait_order_details_earnings_layout.setVisibility(View.VISIBLE);
				wait_order_details_earnings.setText("￥" + df.format(Double.parseDouble(masterAmount)));
			}
		}
		wait_order_details_time.setText(orderInfo.getString("BeginTime"));
		String remark = "";
		String clientPemark = orderInfo.getString("ClientPemark");//客户备注
		String customerServicePemark = orderInfo.getString("CustomerServicePemark");//客服备注
		// Merges the two remarks. If both are empty the text is "未填写". A client remark starting
		// with the four-character prefix "派师傅：" loses that prefix, and a non-empty service remark
		// is appended after a comma. For example, client "派师傅：A" and service "B" give "A,B".
		if (YMDUtils.isEmpty(clientPemark) && YMDUtils.isEmpty(customerServicePemark)) {
			remark = "未填写";
		} else {
			try {
				if (!YMDUtils.isEmpty(clientPemark)) {
					if (clientPemark.startsWith("派师傅：")) {
						clientPemark = clientPemark.substring(4);
						if (!YMDUtils.isEmpty(customerServicePemark)) {
							remark = clientPemark + "," + customerServicePemark;
						} else {
							remark = clientPemark;
						}
					} else {
						if (!YMDUtils.isEmpty(customerServicePemark)) {
							remark = clientPemark + "," + customerServicePemark;
						} else {
							remark = clientPemark;
						}
					}
				} else {
					if (!YMDUtils.isEmpty(customerServicePemark)) {
						remark = customerServicePemark;
					} else {
						remark = "";
					}
				}
			} catch (Exception e) {
				remark = "";
			}
		}
		wait_order_details_remark.setText(remark);
		// The display copy removes spaces and slashes. The copy onClick passes to navigation
		// removes only spaces.
		String address = orderInfo.getString("Address").replace(" ", "").replace("/", "");
		wait_order_details_address.setText(address);
		String dispatchedName = orderInfo.getString("DispatchedName");
		String dispatchedPhone = orderInfo.getString("DispatchedPhone");
		// Shows the dispatcher's name and masked phone separated by a space; onClick uses the
		// unmasked phone for calling.
		wait_order_details_waiter.setText(dispatchedName + " " + YMDUtils.getShowMobile2(dispatchedPhone));
		String annexes = orderInfo.getString("Annexes_Image");
		// Annexes_Image is a comma-separated list of URLs. Empty entries are skipped and "&amp;"
		// is turned back into "&", so "a.jpg,,b.jpg" gives two images. imageInfos stays null when
		// the field is empty, which hides the image block below. If every entry is empty, the list
		// is non-null but has no items.
		if (!YMDUtils.isEmpty(annexes)) {
			imageInfos = new ArrayList<>();
			String[] split = annexes.split(",");
			for (int i = 0; i < split.length; i++) {
				ImageInfo info = new ImageInfo();
				String url = split[i];
				if (!YMDUtils.isEmpty(url)) {
					url = url.replace("&amp;", "&");
					info.setThumbnailUrl(url);
					info.setBigImageUrl(url);
					imageInfos.add(info);
				}
			}
		}
		// A non-null but empty list still shows the image block. Only a null list, meaning the
		// field was empty, hides it.
		if (imageInfos != null) {
			wait_order_details_img_layout.setVisibility(View.VISIBLE);
			// This local NineGridAdapter shadows the adapter field; the setDatas call below still
			// goes to the GoodsAdapter field.
			NineGridAdapter adapter = new NineGridAdapter(context, imageInfos);
			wait_order_details_img_view.setAdapter(adapter);
		} else {
			wait_order_details_img_layout.setVisibility(View.GONE);
		}
		adapter.setDatas(goods);
		// The goods section is visible only when Table1 has at least one item.
		if (goods.size() > 0) {
			wait_order_details_goods_layout.setVisibility(View.VISIBLE);
		} else {
			wait_order_details_goods_layout.setVisibility(View.GONE);
		}
		wait_order_details_content.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Until orderInfo is loaded, every tap except the sign button is ignored, because the sign
		// link needs only orderId and the user id.
		if (orderInfo == null && v.getId() != R.id.wait_order_sign) return;
		switch (v.getId()) {
			case R.id.wait_order_details_number:
			case R.id.wait_order_details_number_btn:
				ClipboardManager cm1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the full order number, not a masked form, and confirms with a toast.
				ClipData mClipData1 = ClipData.newPlainText(null, orderInfo.getString("OrderNumberORIsellNumber"));
				cm1.setPrimaryClip(mClipData1);
				ToastUtil.showToast(context, "已复制");
				break;
			case R.id.wait_order_details_address:
			case R.id.wait_order_details_address_btn:
				String address = orderInfo.getString("Address").replace(" ", "");
				// Opens the navigation chooser with the fixed coordinate pair shown here and the
				// space-stripped address text.
				new NavigationDialog(context, 30.572924, 104.066128, address).show();
				break;
			case R.id.wait_order_details_mobile:
			case R.id.wait_order_details_mobile_btn:
				String clientName = orderInfo.getString("ClientName");
				String clientPhone = orderInfo.getString("ClientPhone");
				// The dialog text shows the masked number, while the real number is passed on to
				// be dialled.
				showCallPhoneDialog("联系客户", clientName + " " + YMDUtils.getShowMobile2(clientPhone), clientPhone);
				break;
			case R.id.wait_order_details_spare_mobile:
			case R.id.wait_order_details_spare_mobile_btn:
				String clientName2 = orderInfo.getString("ClientName");
				String clientPhone2 = orderInfo.getString("ClientSparePhone");
				showCallPhoneDialog("联系客户", clientName2 + " " + YMDUtils.getShowMobile2(clientPhone2), clientPhone2);
				break;
			case R.id.wait_order_details_waiter:
			case R.id.wait_order_details_waiter_btn:
				String name = orderInfo.getString("DispatchedName");
				String phone = orderInfo.getString("DispatchedPhone");
				showCallPhoneDialog("联系调度", name + " " + YMDUtils.getShowMobile2(phone), phone);
				break;
			case R.id.ongoing_order_details_driver_mobile:
			case R.id.ongoing_order_details_driver_mobile_btn:
				String name1 = logisticsInfo.getString("Name");
				String phone1 = logisticsInfo.getString("Phone");
				// With no driver phone, the worker is told to contact customer service, and the
				// method returns before any dialog is shown.
				if (YMDUtils.isEmpty(phone1)) {
					ToastUtil.showToast(context, "没有司机联系方式,请联系客服");
					return;
				}
				showCallPhoneDialog("联系司机", name1 + " " + YMDUtils.getShowMobile2(phone1), phone1);
				break;
			case R.id.wait_order_details_fail:
				// Request code 10001 pairs with onActivityResult: if this screen gets result 10002
				// back, it closes as well.
				startActivityForResult(new Intent(context, OrderFailActivity.class).putExtra("orderNumber", orderInfo.getString("OrderNumber"))
					.putExtra("orderId", orderInfo.getString("OrderId")).putExtra("state", true), 10001);
				break;
			case R.id.wait_order_details_start:
				locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				// Only the GPS provider counts here; if it is off, a centered toast asks the user
				// to enable location and nothing is started.
				if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
					startActivityForResult(new Intent(context, StartOrderActivity.class).putExtra("orderNumber", orderInfo.getString("OrderNumber"))
						.putExtra("orderId", orderInfo.getString("OrderId")).putExtra("address", orderInfo.getString("Address")), 10001);
				} else {
					ToastUtil.showCenterToast(context, "请打开定位开关!");
				}
				break;
			case R.id.wait_order_resend:
				if (orderInfo != null) {
					startActivity(new Intent(context, OrderReassignmentActivity.class).putExtra("orderId", orderInfo.getString("OrderId")));
				}
				break;
			case R.id.wait_order_sign:
				// Builds the signing page URL from the request host, this order's id and the
				// current user id, then opens it in WebActivity with its title.
				String url = RequestCenter.getHost() + "App/Handwriting_kitchen.html?ID=" + orderId + "&UserId=" + YMDUtils.getUserId() + "&Sign=App";
				startActivity(new Intent(context, WebActivity.class).putExtra("title", "工单签收").putExtra("url", url));
				break;
		}
	}

	/**
	 * 开始订单
	 */
	private void startOrder() {
		Loading.showLoading(context);//Loading
		RequestParams params = new RequestParams();
		params.put("OrderId", orderId);
		params.put("StaffId", YMDUtils.getStaffId());
		params.put("StaffName", YMDUtils.getStaffName());
		params.put("datatype", "json");
		params.put("sqlname", "update_Order_OrderInfoNew");
		RequestCenter.baseApi(params, new DisposeDataListener() {
			@Override
			public void onSuccess(String o) {
				JSONObject object = JSONObject.parseObject(o);
				Loading.stopLoading();
				if (object.getIntValue("ResponseNum") == 1) {
					// Success needs both levels: the outer ResponseNum and the ResponseNum of the
					// first ResultObj row must each be 1. An inner failure shows its Message in a
					// dialog that does nothing when dismissed.
					JSONObject data = object.getJSONArray("ResultObj").getJSONObject(0);
					if (data.getIntValue("ResponseNum") == 1) {
						ToastUtil.showToast(context, "订单已开始");
						onFinishActivity();
					} else {
						new SingleButtonDialogBuilder(context)
							.title("失败")
							.message(data.getString("Message"))
							.sureText("确定")
							.setSureOnClickListener(view -> {
							}).build().show();
					}
				} else {
					ToastUtil.showToast(context, object.getString("Message"));
				}
			}

			@Override
			public void onFailure(OkHttpException e) {
				Loading.stopLoading();//Loading
				ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
			}
		});
	}

	@Override
	public void onSendSystem() {//申请系统改派
		new ToSendBySystemDialog(context, this).show();
	}

	@Override
	public void onToSendBySystem(String remarks) {
		Loading.showLoading(context);//Loading
		RequestParams params = new RequestParams();
		params.put("StaffId", YMDUtils.getStaffId());
		params.put("StaffName", YMDUtils.getStaffName());
		params.put("OrderId", orderId);
		params.put("Remarks", remarks);
		params.put("datatype", "json");
		params.put("sqlname", "update_Order_OrderInfo_appOrderChange");
		RequestCenter.baseApi(params, new DisposeDataListener() {
			@Override
			public void onSuccess(String o) {
				JSONObject object = JSONObject.parseObject(o);
				Loading.stopLoading();//Loading
				if (object.getIntValue("ResponseNum") == 1) {
					ToastUtil.showToast(context, "改派申请成功");
					onFinishActivity();
				} else {
					ToastUtil.showToast(context, object.getString("Message"));
				}
			}

			@Override
			public void onFailure(OkHttpException e) {
				Loading.stopLoading();//Loading
				ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
			}
		});
	}

	@Override
	public void onSendMaster() {//分享
		// Opens the dialog that collects a phone number and remarks; its confirmation arrives in
		// onToSendByMaster.
		new ToSendByMasterDialog(context, this).show();
	}

	@Override
	public void onToSendByMaster(String phone, String remarks) {
		// 给指定人发单
		Loading.showLoading(context);//Loading
		RequestParams params = new RequestParams();
		params.put("Phone", phone);
		params.put("datatype", "json");
		params.put("sqlname", "select_System_Userinfo_ByStaffName");
		RequestCenter.baseApi(params, new DisposeDataListener() {
			@Override
			public void onSuccess(String o) {
				JSONObject object = JSONObject.parseObject(o);
				if (object.getIntValue("ResponseNum") == 1) {
					JSONObject data = object.getJSONArray("ResultObj").getJSONObject(0);
					toSend(data, remarks);
				} else {
					Loading.stopLoading();//Loading
					ToastUtil.showToast(context, object.getString("Message"));
				}
			}

			@Override
			public void onFailure(OkHttpException e) {
				Loading.stopLoading();//Loading
				ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
			}
		});
	}

	/**
	 * 分享发单
	 *
	 * @param data
	 * @param remarks
	 */
	private void toSend(JSONObject data, String remarks) {
		RequestParams params = new RequestParams();
		params.put("OrderId", orderId);
		// The Front id comes from getUserId, while StaffId below comes from getStaffId; the two
		// are separate values.
		params.put("MasterWorkerIdFront", YMDUtils.getUserId());
		params.put("MasterWorkerNameFront", YMDUtils.getStaffName());
		params.put("MasterWorkerIdAfter", data.getString("Id"));
		params.put("MasterWorkerNameAfter", data.getString("Name"));
		params.put("StaffId", YMDUtils.getStaffId());
		params.put("StaffName", YMDUtils.getStaffName());
		params.put("Remarks", remarks);
		params.put("datatype", "json");
		params.put("sqlname", "update_Order_Share_Record");
		RequestCenter.baseApi(params, new DisposeDataListener() {
			@Override
			public void onSuccess(String o) {
				JSONObject object = JSONObject.parseObject(o);
				Loading.stopLoading();//Loading
				if (object.getIntValue("ResponseNum") == 1) {
					JSONObject data = object.getJSONArray("ResultObj").getJSONObject(0);
					if (data.getIntValue("ResponseNum") == 1) {
						showToSendDialog("申请成功", "请提醒对方及时确认订单", true);
					} else {
						showToSendDialog("申请失败", data.getString("Message"), false);
					}
				} else {
					showToSendDialog("申请失败", object.getString("Message"), false);
				}
			}

			@Override
			public void onFailure(OkHttpException e) {
				Loading.stopLoading();//Loading
				ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
			}
		});
	}

	/**
	 * Only a successful handover finishes the screen, and only after the user taps the button.
	 * Failure dialogs just close.
	 */
	private void showToSendDialog(String title, String message, boolean isFinish) {
		new SingleButtonDialogBuilder(context)
			.title(title)
			.message(message)
			.sureText("我知道了")
			.setSureOnClickListener(view -> {
				if (isFinish) {
					onFinishActivity();
				}
			}).build().show();
	}

	/**
	 * 联系电话
	 *
	 * @param title
	 * @param message
	 * @param phone
	 */
	private void showCallPhoneDialog(String title, String message, String phone) {
		new DoubleButtonDialogBuilder(context)
			.title(title)
			.message(message)
			.cancelText("取消")
			.sureText("确定")
			.setCancelOnClickListener(view -> {
			})
			.setSureOnClickListener(view -> {
				if (PositionId == 17) {
					YMDUtils.callPhone(context, phone);
				} else {
					Loading.showLoading(context);//Loading
					getVirtualMobile(phone);
				}
			}).build().show();
	}

	/**
	 * Asks the server to bind the staff phone (A) to the target phone (B). On code 200 it dials
	 * the returned number with "+86" removed, so "+86" followed by eleven digits dials just the
	 * eleven digits; any other code shows msg as a toast.
	 */
	private void getVirtualMobile(String phone) {
		RequestParams params = new RequestParams();
		params.put("bindNumberA", YMDUtils.getStaffPhone());
		params.put("bindNumberB", phone);
		RequestCenter.getVirtualMobile(params, new DisposeDataListener() {
			@Override
			public void onSuccess(String o) {
				JSONObject object = JSONObject.parseObject(o);
				Loading.stopLoading();//Loading
				if (object.getIntValue("code") == 200) {
					String number = object.getString("res").replace("+86", "");
					YMDUtils.callPhone(context, number);
				} else {
					ToastUtil.showToast(context, object.getString("msg"));
				}
			}

			@Override
			public void onFailure(OkHttpException e) {
				Loading.stopLoading();//Loading
				ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
			}
		});
	}

	/**
	 * 路线规划
	 */
	private void routePlan() {
		searchButtonProcess();
	}

	/**
	 * Receives the fix requested in initLocation and uploads any non-null location.
	 */
	private BDAbstractLocationListener oneLocationListener = new BDAbstractLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				uploadLication(location);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The listener is unregistered and the client stopped before super, and the field is
		// cleared so no later callback can reach this destroyed activity.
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
		// Both child screens use request 10001, and a 10002 result means the order was handled
		// there, so this screen closes and passes 10002 on. The settings screen from
		// againPermission also uses 10001, but it closes this screen only if it returns 10002.
		if (requestCode == 10001 && resultCode == 10002) {
			onFinishActivity();
		}
	}

	/**
	 * For push launches it clears to HomeActivity with no result. Otherwise it returns 10002
	 * together with the original intent, matching the check in onActivityResult.
	 */
	private void onFinishActivity() {
		if (push) {//是否是推送打开，回到首页
			ActivityCollector.startCleanActivity(new Intent(context, HomeActivity.class), context);
		} else {
			setResult(10002, getIntent());
			finish();
		}
	}

	//定位权限申请
	@NeedsPermission({android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION})
	void needPermission() {
		if (instance != null) {
			instance.cancelDialog();
		}
		initLocation();
	}

	@OnShowRationale({android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION})
	void whyNeedPermission(PermissionRequest request) {
		request.proceed();

	}

	@OnPermissionDenied({android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION})
	void deniedPermission() {
		if (instance != null) {
			instance.cancelDialog();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding the result is required; without it the dispatcher never calls the annotated
		// granted, denied or never-ask methods.
		OrderWaitDetailsActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@OnNeverAskAgain({android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION})
	void againPermission() {
		new DoubleButtonDialogBuilder(context)
			.title("提示")
			.message("APP需要访问您的位置权限，用于推送附近的订单！")
			.sureText("去授权")
			.cancelText("拒绝")
			.setSureOnClickListener(view -> {
				if (instance != null) {
					instance.cancelDialog();
				}
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", context.getPackageName(), null));
				context.startActivityForResult(intent, 10001);
			})
			.setCancelOnClickListener(view -> {
				if (instance != null) {
					instance.cancelDialog();
				}
			})
			.build()
			.show();
	}

	//上传坐标
	public void uploadLication(BDLocation location) {
		RequestParams params = new RequestParams();
		params.put("SQLName", "insert_appinfo_new");
		params.put("datatype", "json");
		params.put("UserId", YMDUtils.getUserId());
		params.put("Phone", YMDUtils.getStaffPhone());
		// Concatenating with "" sends the coordinates as their decimal string form.
		params.put("Longitude", location.getLongitude() + "");
		params.put("Latitude", location.getLatitude() + "");
		RequestCenter.baseApi(params, new DisposeDataListener() {
			@Override
			public void onSuccess(String o) {

			}

			@Override
			public void onFailure(OkHttpException e) {

			}
		});
	}

	//获取经纬度
	private void initLocation() {
		// Creates the client and registers the listener, then configures and starts it. The two
		// steps sit in separate try blocks, so an exception in either is only printed.
		LocationClient client = null;
		try {
			client = new LocationClient(this);
			// Stored before the options are applied, so onDestroy can release the client even if
			// configuring it fails.
			locationClient = client;
			client.registerLocationListener(oneLocationListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			final LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			// A single fix is requested in high-accuracy mode with bd09ll coordinates, so
			// oneLocationListener is called once for each start.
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

	private void initMapView(Bundle savedInstanceState) {
	}

	private void updateRouteResult() {
	}

	public void searchButtonProcess() {
	}
}
