/*
 * Lets staff complete ("消单") an order. It reads the order identifiers, the received cost, a type
 * code and an address from the launching intent. On start it loads any existing verification code
 * and any completion photos already recorded for the order. Camera shots are stamped with the
 * order number and coordinates, uploaded one at a time, and recorded on the server as a
 * comma-joined URL string. The `photos` list and `uploadPictureUrl` must always change together.
 * Submitting runs submitCheck, then ConfirmDialog, then checkCode, then submit. A positive on-site
 * charge then goes through ChargeActivity, and completion is reported to the caller with result
 * code 10002. The coordinates come from a one-shot location request started in initView.
 */
package com.galtevan.view.activity.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.galtevan.R;
import com.galtevan.adapter.PhotoAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.EmojiFilter;
import com.galtevan.utils.GlideEngine;
import com.galtevan.utils.ImageUtil;
import com.galtevan.utils.SignUtils;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.WebActivity;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.VerificationCodeView;
import com.galtevan.widget.dialog.ConfirmDialog;
import com.galtevan.widget.dialog.DoubleButtonDialogBuilder;
import com.galtevan.widget.dialog.PayTypeDialog;
import com.galtevan.widget.dialog.PermissionDialog;
import com.galtevan.widget.dialog.SingleButtonDialogBuilder;
import com.galtevan.widget.loading.Loading;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;
import com.calvavan.core.util.CalvavanUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

/**
 * 完成消单Activity
 */
@RuntimePermissions
public class OrderCompleteActivity extends BaseActivity implements PhotoAdapter.OnPicItemClickListener, View.OnClickListener {

    private NavigationBarView order_complete_bar;

    /**
     * Shows the received installation cost from the intent, formatted to two decimals by initView.
     */
    private TextView order_complete_tv_price;

    /**
     * Feedback amount sent as FeedBack. initView sets it to "0" and hides its layout, so it is
     * normally submitted as 0.0.
     */
    private EditText order_complete_feedback_price;

    /**
     * On-site charge sent as Money. After a successful submit, a value above zero leads to the
     * payment dialog instead of the completion dialog.
     */
    private EditText order_complete_charge_price;

    /**
     * Shows the server's remarks only when getCodeDetails gets a record with State 2.
     */
    private TextView order_complete_get_code_tip;

    /**
     * Opens GetCodeActivity. getCode hides it when a code already exists, and getCodeDetails shows
     * it again otherwise.
     */
    private TextView order_complete_get_code;

    /**
     * Holds the verification code. getCode fills it from the server, or the user enters it. Its
     * text is validated in checkCode and sent again as Code in submit.
     */
    private VerificationCodeView order_complete_verification;

    private EditText order_complete_remark;

    /**
     * orderNumber keys the code lookup, photo record and submit requests. orderId keys the
     * code-details request and GetCodeActivity. isellNumber is passed to ChargeActivity as
     * orderCode.
     */
    private String orderNumber, isellNumber, orderId;

    /**
     * Raw cost string from the intent, possibly null. It is parsed only in initView.
     */
    private String receivedInstallationCost;

    private RecyclerView order_complete_rv;

    /**
     * URLs of uploaded completion photos, shared with photoAdapter. Additions and removals must
     * also be reflected in uploadPictureUrl.
     */
    private List<String> photos;

    private PhotoAdapter photoAdapter;

    /**
     * Coordinates from the location listener. They stay 0.0 until a fix arrives, and that value is
     * what both the photo stamp and submit then use.
     */
    private double longitude;
    private double latitude;

    /**
     * Absolute path of image.jpg at the external storage root. The file Uri on SDK below 24 is
     * built from it.
     */
    private String tempImagePath;

    /**
     * Request code of the camera capture intent, matched in onActivityResult.
     */
    private static int OPEN_ALBUM = 188;
    /**
     * Where the camera writes its photo. onActivityResult reads it back, so it must be set before
     * the capture intent starts.
     */
    private Uri mCameraTempUri;//相机跳转，

    //声明LocationManager
    private LocationManager locationManager;
    /**
     * Order address from the intent. submit strips spaces and slashes from it before sending.
     */
    private String address;

    /**
     * Label above the feedback field, chosen in initView from miCoinType.
     */
    private TextView order_complete_feedback_title;

    /**
     * Comma-joined photo URLs sent as Annexes_Image. Local updates leave a trailing comma, for
     * example "a,b,", while getpic stores the server's string unchanged.
     */
    private String uploadPictureUrl = "";

    private LinearLayout order_complete_feedback_layout;

    /**
     * Type code from the intent. Values "0" to "4" pick the feedback label, and any other value
     * leaves the layout's default text.
     */
    private String miCoinType;

    /**
     * Explanation dialog shown next to the system permission prompt. The permission callbacks
     * cancel it when they are non-null.
     */
    private PermissionDialog instance;

    /**
     * Kept so onDestroy can unregister the listener and stop the client. It stays null if
     * construction fails.
     */
    private LocationClient locationClient;

    /**
     * Receives the fix requested in initLocation and copies its longitude and latitude. A null
     * location leaves the previous values untouched.
     */
    private BDAbstractLocationListener oneLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null) {
                longitude = bdLocation.getLongitude();
                latitude = bdLocation.getLatitude();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_complete);
        // Missing extras come back as null. Each request and formatter below copes with that
        // differently.
        orderNumber = getIntent().getStringExtra("orderNumber");
        isellNumber = getIntent().getStringExtra("isellNumber");
        orderId = getIntent().getStringExtra("orderId");
        receivedInstallationCost = getIntent().getStringExtra("receivedInstallationCost");
        miCoinType = getIntent().getStringExtra("miCoinType");
        address = getIntent().getStringExtra("address");
        Log.e(TAG, "orderNumber = " + orderNumber);
        Log.e(TAG, "isellNumber = " + isellNumber);
        Log.e(TAG, "orderId = " + orderId);
        // initView must run first, because the callbacks of getCode and getpic write to the views
        // and to photoAdapter.
        initView();
        // getCode and getpic are independent requests, and their callbacks may arrive in either
        // order.
        getCode();
        getpic();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the screen for obtaining a code for this order by orderId.
            case R.id.order_complete_get_code:
                startActivity(new Intent(context, GetCodeActivity.class).putExtra("orderId", orderId));
                break;
            case R.id.order_complete_btn:
                submitCheck();
                break;
            case R.id.order_complete_feedback_note:
                // Shows the feedback explanation page, loaded from the API host plus a fixed
                // relative path.
                startActivity(new Intent(context, WebActivity.class).putExtra("title", "服务反馈说明").putExtra("url", RequestCenter.getHost() + "App/Agreement/Cancellation.html"));
                break;
        }
    }

    private void initView() {
        order_complete_bar = findViewById(R.id.order_complete_bar);
        order_complete_bar.setTitle("完成消单");
        order_complete_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        order_complete_tv_price = findViewById(R.id.order_complete_tv_price);
        // Example: "12.5" displays as "12.50". An empty or null value displays "0". Unparseable
        // text throws, the exception is swallowed, and the view keeps its layout text.
        try {
            if (!YMDUtils.isEmpty(receivedInstallationCost)) {
                double price = Double.parseDouble(receivedInstallationCost);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String p = decimalFormat.format(price);//format 返回的是字符串
                order_complete_tv_price.setText(p);
            } else {
                order_complete_tv_price.setText("0");
            }

        } catch (Exception e) {

        }
        order_complete_feedback_title = findViewById(R.id.order_complete_feedback_title);
        // "0" and "1" share the amount label, while "2", "3" and "4" label quantity, goods value
        // and area.
        switch (miCoinType) {
            case "0":
            case "1":
                order_complete_feedback_title.setText("反馈服务金额");
                break;
            case "2":
                order_complete_feedback_title.setText("反馈服务数量");
                break;
            case "3":
                order_complete_feedback_title.setText("反馈服务货值");
                break;
            case "4":
                order_complete_feedback_title.setText("反馈服务面积");
                break;
        }
        order_complete_feedback_layout = findViewById(R.id.order_complete_feedback_layout);

        order_complete_feedback_price = findViewById(R.id.order_complete_feedback_price);
        YMDUtils.dotReservedTwo(order_complete_feedback_price, 2);
        findViewById(R.id.order_complete_feedback_note).setOnClickListener(this);
        // The field is set to "0" and then hidden. submit therefore sends 0.0 unless the layout is
        // shown elsewhere.
        order_complete_feedback_price.setText("0");
        order_complete_feedback_layout.setVisibility(View.GONE);

        order_complete_charge_price = findViewById(R.id.order_complete_charge_price);
        YMDUtils.dotReservedTwo(order_complete_charge_price, 2);

        order_complete_get_code = findViewById(R.id.order_complete_get_code);
        order_complete_get_code.setOnClickListener(this);
        order_complete_verification = findViewById(R.id.order_complete_verification);
        order_complete_get_code_tip = findViewById(R.id.order_complete_get_code_tip);
        order_complete_remark = findViewById(R.id.order_complete_remark);
        // Filters emoji out of the remark, which is sent as Remarks.
        order_complete_remark.setFilters(new InputFilter[]{new EmojiFilter()});
        // The list is created before the adapter, so the adapter and this activity start out
        // sharing the same instance.
        photos = new ArrayList<>();
        order_complete_rv = findViewById(R.id.order_complete_rv);
        photoAdapter = new PhotoAdapter(photos, context);
        photoAdapter.setOnPicItemClickListener(this);
        // Photos are laid out three per row.
        order_complete_rv.setLayoutManager(new GridLayoutManager(context, 3));
        order_complete_rv.setAdapter(photoAdapter);
        findViewById(R.id.order_complete_btn).setOnClickListener(this);
        initLocation();
    }

    private void initLocation() {
        // If the LocationClient constructor throws, locClient stays null. The second block then
        // fails and is caught, no fix is requested, and the coordinates remain 0.0.
        LocationClient locClient = null;
        try {
            locClient = new LocationClient(this);
            locationClient = locClient;
            locClient.registerLocationListener(oneLocationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            LocationClientOption option = new LocationClientOption();
            // High accuracy mode may combine GPS and network sources.
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
            //LocationMode.Hight_Accuracy：高精度；
            //LocationMode. Battery_Saving：低功耗；
            //LocationMode. Device_Sensors：仅使用设备；
            option.setOnceLocation(true);//可选，设置是否单次定位。默认是false
            // bd09ll selects Baidu's latitude/longitude coordinate system for the returned values.
            option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02

            locClient.setLocOption(option);
            locClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitCheck() {
        // An empty code stops submission before any dialog or request.
        final String code = order_complete_verification.getPasswordString();
        if (YMDUtils.isEmpty(code)) {
            ToastUtil.showToast(context, "请输入核销码");
            return;
        }
        // Only an empty list is rejected here. With one or more photos the flow continues.
        if (photos.size() <= 0) {
            ToastUtil.showToast(context, "请上传至少三张完工图");
            return;
        }

        // Empty fields are shown as "0" in the confirmation dialog. submit applies the same
        // defaults when building its request.
        String tepy = order_complete_feedback_price.getText().toString();
        if (YMDUtils.isEmpty(tepy)) tepy = "0";
        String tempy = order_complete_charge_price.getText().toString();
        if (YMDUtils.isEmpty(tempy)) tempy = "0";
        // Only confirming starts the network chain. The loading indicator shown here stays up
        // until checkCode or submit stops it.
        new ConfirmDialog(context, tepy, tempy, () -> {
            Loading.showLoading(context);
            checkCode(code);
        }).show();
    }

    /**
     * Validates the code against the order on the server before anything is submitted.
     */
    private void checkCode(final String code) {
        RequestParams params = new RequestParams();
        params.put("Code", code);
        params.put("OrderNumber", orderNumber);
        params.put("datatype", "json");
        params.put("sqlname", "select_Order_CustomerScore_Code");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                int ResponseNum = jsonObject.getIntValue("ResponseNum");
                // Passing requires outer ResponseNum 1 and ResponseNum 1 on the first ResultObj
                // entry. Only then does submit run, with the loading indicator still showing.
                if (ResponseNum == 1) {
                    JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                    // An empty or missing ResultObj counts as a failed check, and the user must
                    // tap submit again.
                    if (jsonArray == null || jsonArray.size() == 0) {
                        Loading.stopLoading();
                        ToastUtil.showToast(context, "核销码校验失败，请重试");
                        return;
                    }
                    JSONObject data = jsonArray.getJSONObject(0);
                    int ResponseNum2 = data.getIntValue("ResponseNum");
                    if (ResponseNum2 == 1) {
                        submit();
                    } else {
                        ToastUtil.showToast(context, data.getString("Message"));
                        Loading.stopLoading();
                    }
                } else {
                    Loading.stopLoading();
                    String Message2 = jsonObject.getString("Message");
                    ToastUtil.showToast(context, Message2);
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
     * The scan option only shows a notice that scanning is closed. Only the cash option proceeds
     * to submit.
     */
    private void showPayTypeDialog(double price) {
        new PayTypeDialog(context, new PayTypeDialog.OnPayTypeDialogListener() {

            @Override
            public void onScan() {
                new SingleButtonDialogBuilder(OrderCompleteActivity.this.context).title("提示")
                        .message("扫码支付暂时关闭，请选择现金代收选项，消单后在 我的-费用代收 支付。")
                        .sureText("我知道了")
                        .setSureOnClickListener(view -> {
                        }).build()
                        .show();
            }

            @Override
            public void onCash() {
                submit();
            }
        }).show();
    }

    /**
     * Uploads one local image as multipart field "file". The returned URL is in "res".
     */
    private void uploadPic(String path) {
        Map<String, File> params = new HashMap<>();
        File file = new File(path);
        params.put("file", file);

        RequestCenter.uploadFile(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                String imageUrl = jsonObject.getString("res");
                if (CalvavanUtils.isEmpty(imageUrl)) {
                    Loading.stopLoading();
                    ToastUtil.showToast(context, "图片上传失败 请重试  image url == null");
                } else {
                    // The URL is added to the list, the adapter and the joined string together,
                    // then the full string is saved with completionRecor.
                    photos.add(imageUrl);
                    photoAdapter.setPhotoList(photos);
                    uploadPictureUrl = uploadPictureUrl + jsonObject.getString("res") + ",";
                    completionRecor();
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
     * 完成消单图片记录
     */
    private void completionRecor() {
        // Sends the whole current uploadPictureUrl rather than only the newest URL. It runs after
        // each upload and each removal.
        RequestParams params = new RequestParams();
        params.put("OrderNumber", orderNumber);
        params.put("Annexes_Image", uploadPictureUrl);
        params.put("datatype", "json");
        params.put("sqlname", "insert_Order_Completion_Recor");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            // The server's answer on success is parsed but not acted on.
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                int ResponseNum = jsonObject.getIntValue("ResponseNum");

            }

            @Override
            public void onFailure(OkHttpException e) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
            }
        });
    }

    /**
     * 完成消单
     */
    private void submit() {
        // Completion needs the GPS provider enabled. Otherwise loading stops and the user must
        // start again from submitCheck.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //判断GPS是否正常启动
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Loading.stopLoading();
            ToastUtil.showCenterToast(context, "请打开定位开关!");
            return;
        }
        // Example: "A Road/3" is sent as "ARoad3". A null or empty address is sent as "".
        String submitAddress = !YMDUtils.isEmpty(address) ? address.replace(" ", "").replace("/", "") : "";
        RequestParams params = new RequestParams();
        params.put("UserId", YMDUtils.getUserId());
        params.put("StaffId", YMDUtils.getStaffId());
        params.put("StaffName", YMDUtils.getStaffName());
        params.put("OrderNumber", orderNumber);
        params.put("OrderId", orderId);
        // CouponId is always sent empty from this screen.
        params.put("CouponId", "");

        String tepy = order_complete_feedback_price.getText().toString();
        if (YMDUtils.isEmpty(tepy)) tepy = "0";

        String tempy = order_complete_charge_price.getText().toString();
        if (YMDUtils.isEmpty(tempy)) tempy = "0";
        // Money is the on-site charge and FeedBack is the feedback field, both re-serialised
        // through double. For example, "5" is sent as "5.0".
        params.put("Money", "" + Double.parseDouble(tempy));
        params.put("FeedBack", "" + Double.parseDouble(tepy));
        params.put("Code", order_complete_verification.getPasswordString());
        params.put("Annexes_Image", uploadPictureUrl);
        params.put("Remarks", order_complete_remark.getText().toString());
        params.put("datatype", "json");
        params.put("address", submitAddress);
        // The city is fixed. Only the address and coordinates vary per order.
        params.put("city", "成都");
        // These are 0.0 when no location fix has arrived.
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        // Also carries Code and Annexes_Image again, so the server receives the validated code and
        // the final photo list with the completion.
        params.put("sqlname", "update_Order_OrderInfo_ByComplete");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                // Loading is stopped before the result is inspected, so every outcome below ends
                // with a dialog rather than the spinner.
                Loading.stopLoading();
                int ResponseNum = jsonObject.getIntValue("ResponseNum");
                String Message = jsonObject.getString("Message");
                // Success needs outer and inner ResponseNum 1. The charge field is then re-read:
                // above zero shows the payment prompt, and zero or empty shows the server message
                // with finishing enabled.
                if (ResponseNum == 1) {
                    if (jsonObject.getJSONArray("ResultObj") != null && jsonObject.getJSONArray("ResultObj").size() > 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                        JSONObject data = jsonArray.getJSONObject(0);
                        int ResponseNum2 = data.getIntValue("ResponseNum");
                        if (ResponseNum2 == 1) {
                            String tempy = order_complete_charge_price.getText().toString();
                            if (YMDUtils.isEmpty(tempy)) tempy = "0";
                            double aDouble = Double.parseDouble(tempy);
                            if (aDouble > 0) {
                                showPayDialog();
                            } else {
                                showSubmitDialog(data.getString("Message"), true);
                            }
                        } else {
                            // For failure, the message comes from the inner entry when present,
                            // otherwise from the outer response. Either way the dialog leaves the
                            // screen open.
                            showSubmitDialog(data.getString("Message"), false);
                        }
                    } else {
                        showSubmitDialog(Message, false);
                    }
                } else {
                    showSubmitDialog(Message, false);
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
     * With isPass true, confirming finishes with result 10002. With false, confirming only closes
     * the dialog.
     */
    private void showSubmitDialog(String message, boolean isPass) {
        new SingleButtonDialogBuilder(context).title("提示")
                .message(message)
                .sureText("我知道了")
                .setSureOnClickListener(view -> {
                    if (isPass) {
                        onFinishActivity();
                    }
                }).build()
                .show();
    }

    /**
     * 支付
     */
    private void showPayDialog() {
        // "立即支付" opens ChargeActivity with request code 10001. "待会付" finishes with result 10002
        // anyway, so the order counts as completed with payment outstanding.
        new DoubleButtonDialogBuilder(context).title("提示")
                .message("该订单现场收费 ￥" + order_complete_charge_price.getText().toString() + ",是否立即去支付？")
                .sureText("立即支付")
                .setSureOnClickListener(view -> {
                    // onActivityResult treats a 10002 result for request 10001 as a completed
                    // payment.
                    startActivityForResult(new Intent(context, ChargeActivity.class).putExtra("orderCode", isellNumber).putExtra("price", order_complete_charge_price.getText().toString()), 10001);
                })
                .cancelText("待会付")
                .setCancelOnClickListener(view -> {
                    onFinishActivity();
                })
                .build()
                .show();
    }

    /**
     * Looks up an existing code for the order. If found, it fills the code view and hides the
     * get-code button. A failed response, an empty ResultObj or a network failure all fall back to
     * getCodeDetails.
     */
    private void getCode() {

        RequestParams params = new RequestParams();
        params.put("OrderNumber", orderNumber);
        params.put("datatype", "json");
        params.put("sqlname", "select_Order_CustomerScore");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                int ResponseNum = jsonObject.getIntValue("ResponseNum");
                if (ResponseNum == 1) {
                    if (jsonObject.getJSONArray("ResultObj") != null && jsonObject.getJSONArray("ResultObj").size() > 0) {
                        order_complete_get_code.setVisibility(View.GONE);
                        order_complete_verification.setText(jsonObject.getJSONArray("ResultObj").getJSONObject(0).getString("Code"));
                    } else {
                        getCodeDetails();
                    }
                } else {
                    getCodeDetails();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                getCodeDetails();
            }
        });
    }

    /**
     * Queries the completion-code request status by orderId. It shows the get-code button in both
     * success and failure.
     */
    private void getCodeDetails() {
        RequestParams params = new RequestParams();
        params.put("OrderId", orderId);
        params.put("datatype", "json");
        params.put("sqlname", "select_OrderCompletionCode_APP");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                order_complete_get_code.setVisibility(View.VISIBLE);
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                int ResponseNum = jsonObject.getIntValue("ResponseNum");
                if (ResponseNum == 1) {
                    if (jsonObject.getJSONArray("ResultObj") != null && jsonObject.getJSONArray("ResultObj").size() > 0) {
                        JSONObject jsonObject2 = jsonObject.getJSONArray("ResultObj").getJSONObject(0);
                        int state = jsonObject2.getIntValue("State");
                        // State 2 shows the server's Remarks prefixed with "*". Any other state,
                        // or no record, hides the tip.
                        if (state == 2) {
                            order_complete_get_code_tip.setVisibility(View.VISIBLE);
                            order_complete_get_code_tip.setText("*" + jsonObject2.getString("Remarks"));
                        } else {
                            order_complete_get_code_tip.setVisibility(View.GONE);
                        }
                    } else {
                        order_complete_get_code_tip.setVisibility(View.GONE);
                    }
                } else {
                    order_complete_get_code_tip.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                order_complete_get_code.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Restores photos recorded earlier for this order so they can be shown and resubmitted.
     */
    private void getpic() {
        RequestParams params = new RequestParams();
        params.put("OrderNumber", orderNumber);
        params.put("datatype", "json");
        params.put("sqlname", "select_Order_Completion_Recor");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                int ResponseNum = jsonObject.getIntValue("ResponseNum");
                if (ResponseNum == 1) {
                    try {
                        // A null or empty ResultObj makes the next line throw. The exception is
                        // swallowed and nothing is restored.
                        JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                        String pathList = jsonObject1.getString("Annexes_Image");
                        if (!YMDUtils.isEmpty(pathList)) {
                            // String.split drops trailing empty strings, so "a,b," restores
                            // ["a","b"]. uploadPictureUrl keeps the raw server string.
                            String[] split = pathList.split(",");
                            uploadPictureUrl = pathList;
                            for (int i = 0; i < split.length; i++) {
                                photos.add(split[i]);
                            }
                            photoAdapter.setPhotoList(photos);
                        }
                    } catch (Exception e) {

                    }

                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
            }
        });
    }

    @Override
    public void onClickItem(int position) {
        // A position equal to the list size is treated as the add slot, and any lower position as
        // an existing photo.
        if (photos.size() == position) {
            // At 9 photos, adding is refused.
            if (photos.size() >= 9) {
                ToastUtil.showToast(context, "最多只能添加9张图片");
            } else {
                // With permissions already granted, this calls needPermission at once. Otherwise
                // the system prompt appears and the result arrives in onRequestPermissionsResult.
                OrderCompleteActivityPermissionsDispatcher.needPermissionWithPermissionCheck(this);
                // Without the permissions in SignUtils.PERMISSION_CAMERA, an explanation dialog is
                // shown alongside the prompt. The permission callbacks dismiss it.
                if (!PermissionUtils.hasSelfPermissions(this, SignUtils.PERMISSION_CAMERA)) {
                    instance = new PermissionDialog(this, "我们需要相机和读写文件的权限，用于上传图片的使用");
                    instance.show();
                }
            }
        } else {
            // Wraps each URL in a LocalMedia so PictureSelector can preview the whole set,
            // starting at the tapped index, with downloading disabled.
            List<LocalMedia> localMedias = new ArrayList<>();
            for (int i = 0; i < photos.size(); i++) {
                LocalMedia media = new LocalMedia();
                media.setPath(photos.get(i));
                localMedias.add(media);
            }
            PictureSelector.create(context)
                    .themeStyle(R.style.picture_default_style)
                    .isNotPreviewDownload(true)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT)
                    .openExternalPreview(position, localMedias);
        }
    }

    @Override
    public void onRemovePicItemClick(int position) {
        // Example: removing index 0 from [a,b] leaves [b]. uploadPictureUrl becomes "b,", which is
        // saved to the server before the grid refreshes.
        photos.remove(position);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < photos.size(); i++) {
            stringBuilder.append(photos.get(i));
            stringBuilder.append(",");
        }
        uploadPictureUrl = stringBuilder.toString();
        completionRecor();
        photoAdapter.setPhotoList(photos);
    }

    /**
     * 授权成功后，会被调用
     */
    @NeedsPermission(value = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE})
    void needPermission() {
        // Dismisses the explanation dialog before launching the camera.
        if (instance != null) instance.cancelDialog();
        openAlbum();
    }

    private void openAlbum() {
        // The capture target is a fixed name, image.jpg, at the external storage root.
        tempImagePath = Environment.getExternalStorageDirectory().getPath();
        tempImagePath += "/image.jpg";
        if (Build.VERSION.SDK_INT >= 24) {
            //系统版本在7.0及以上时，通过MediaStore生成uri
            File file = new File(tempImagePath);
            String filePath = file.getAbsolutePath();
            takePhotoBiggerThan7(filePath);
        } else {
            //当系统版本小于7.0的时候进入这里的代码
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // On older versions the camera writes directly to the file behind this file Uri.
            mCameraTempUri = Uri.fromFile(new File(tempImagePath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraTempUri);
            startActivityForResult(intent, OPEN_ALBUM);
        }
    }

    //当在7.0以上的时候，生成uri的方式
    private void takePhotoBiggerThan7(String path) {
        try {
            // Inserts an empty JPEG row into external MediaStore images. The camera app writes
            // into it through the grant flags.
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            mCameraTempUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // If the insert returns null, the camera is launched without an output target.
            if (mCameraTempUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraTempUri);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            }
            startActivityForResult(intent, OPEN_ALBUM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result so that needPermission, deniedPermission or againPermission runs,
        // depending on the outcome.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        OrderCompleteActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE})
    void whyPermission(PermissionRequest request) {
        // Continues straight to the system prompt without a separate rationale screen.
        request.proceed();
    }

    @SuppressLint("CheckResult")
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE})
    void deniedPermission() {
        // After a denial, offers to ask again. "拒绝" simply closes the dialog.
        if (instance != null) instance.cancelDialog();
        new DoubleButtonDialogBuilder(context).title("提示")
                .message("APP需要访问您的相册和相机，在使用相机或相册功能前，需要您同意一些必要的权限后才能继续！")
                .sureText("同意")
                .cancelText("拒绝")
                .setSureOnClickListener(view -> {
                    OrderCompleteActivityPermissionsDispatcher.needPermissionWithPermissionCheck(OrderCompleteActivity.this);
                })
                .setCancelOnClickListener(view -> {

                })
                .build()
                .show();
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE})
    void againPermission() {
        // After "never ask again", only the app's system settings page can grant the permissions,
        // and "去授权" opens it.
        new DoubleButtonDialogBuilder(context).title("提示")
                .message("APP需要访问您的相册和相机，在使用相机或相册功能前，需要您同意一些必要的权限后才能继续！")
                .sureText("去授权")
                .cancelText("拒绝")
                .setSureOnClickListener(view -> {
                    if (instance != null) instance.cancelDialog();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    // Reuses request code 10001. onActivityResult acts on 10001 only when the
                    // result code is 10002, so returning from settings changes nothing.
                    context.startActivityForResult(intent, 10001);
                })
                .setCancelOnClickListener(view -> {
                    if (instance != null) instance.cancelDialog();
                })
                .build()
                .show();

    }

    /**
     * @param bitmap 入参
     * @return url
     * <b>description:</b><br>
     * Bitmap 转 url
     */
    private String bitmapToUrl(Bitmap bitmap) {
        // Writes the bitmap as a JPEG at quality 40 into the cache directory under a
        // millisecond-timestamp name. It returns the absolute path, or null if writing fails.
        File filesDir = context.getCacheDir();
        File imageFile = new File(filesDir, System.currentTimeMillis() + ".jpg");
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, os);
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        String filePath = imageFile.getAbsolutePath();
        return filePath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // ChargeActivity returning 10002 means payment finished. The completion dialog then
        // finishes this screen with the same result.
        if (requestCode == 10001 && resultCode == 10002) {
            showSubmitDialog("消单完成", true);
        }


        // Camera result flow: decode the image from mCameraTempUri, stamp the order number and
        // coordinates, save it to the cache, then upload it.
        if (resultCode == RESULT_OK && requestCode == OPEN_ALBUM) {
            try {
                ContentResolver resolver = getContentResolver();
                Uri originalUri = mCameraTempUri;
                Bitmap photo;
                // try-with-resources closes the stream once the bitmap is decoded.
                try (InputStream in = resolver.openInputStream(originalUri)) {
                    photo = BitmapFactory.decodeStream(in);
                }
                //在照片左下角加上订单编号和经纬度
                Bitmap markedPhoto = ImageUtil.drawTextToLeftBottom(OrderCompleteActivity.this, photo, "订单编号：" + orderNumber, "longitude:" + longitude + " latitude:" + latitude, 14, getResources().getColor(R.color.colorFFFFFF), 20, 40);
                // If saving the stamped image fails, the unstamped photo is uploaded instead.
                if (bitmapToUrl(markedPhoto) != null) {
                    uploadPic(bitmapToUrl(markedPhoto));
                } else {
                    uploadPic(bitmapToUrl(photo));
                }
            } catch (Exception e) {
                // Any failure while decoding, stamping or saving ends with a retry toast, and
                // nothing is uploaded.
                e.printStackTrace();
                ToastUtil.showToast(context, "图片处理失败，请重试");

            }
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered and the client stopped before super.onDestroy. Nulling the
        // field keeps this from running twice.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(oneLocationListener);
            locationClient.stop();
            locationClient = null;
        }
        super.onDestroy();
    }

    /**
     * 完成订单
     */
    private void onFinishActivity() {
        // Returns the launching intent with result code 10002, the code that callers of this
        // screen read as completion.
        setResult(10002, getIntent());
        finish();
    }

    private void uploadPicture(int i) {
    }

}
