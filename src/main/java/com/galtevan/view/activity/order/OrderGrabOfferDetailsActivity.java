/*
 * Shows one order's details and lets the user either take the order or submit a price quote for
 * it. onCreate reads the order id, source id and the isGrab and push flags from the Intent, builds
 * the views, then getOrderDetails fetches the order. On success setViewData fills the views,
 * starts a once-per-second countdown and reveals the content layout. The slide button sends a take
 * request through grabOrder, and the quote button opens a dialog whose input goes to submitOffer.
 * Their outcomes are shown by showBackDialog, whose button sets result code 10002 and leaves,
 * opening HomeActivity instead of only finishing when push is true.
 */
package com.galtevan.view.activity.order;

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
import com.galtevan.view.activity.home.HomeActivity;
import com.galtevan.view.activity.start.SplashActivity;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.SlideButton;
import com.galtevan.widget.dialog.OfferDialog;
import com.galtevan.widget.dialog.SingleButtonDialogBuilder;
import com.galtevan.widget.loading.Loading;
import com.galtevan.widget.ninegrid.ImageInfo;
import com.galtevan.widget.ninegrid.NineGridAdapter;
import com.galtevan.widget.ninegrid.NineGridView;
import com.calvavan.core.app.ActivityCollector;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;
import com.calvavan.core.util.timer.BaseTimerTask;
import com.calvavan.core.util.timer.ITimerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 报价详情
 */
public class OrderGrabOfferDetailsActivity extends BaseActivity implements ITimerListener {
    private NavigationBarView graborder_details_bar;
    private RelativeLayout graborder_content_layout;//内容布局
    private SlideButton graborder_details_btn;//抢单按钮
    /**
     * First row of the details response's Table array, set once the fetch succeeds and read by
     * setViewData.
     */
    private JSONObject orderInfo;
    /**
     * Read from the orderId extra and sent with the details, take and quote requests and with the
     * follow-up in forWX.
     */
    private String orderId;
    private JSONObject addressInfo;
    private TextView graborder_details_number, graborder_details_type, graborder_details_time,
            graborder_details_remark, graborder_details_address;//订单号，订单类型，开始时间
    private TextView graborder_details_name,//联系人
            graborder_details_mobile,//联系电话
            graborder_details_spare_mobile;//备用手机
    private LinearLayout graborder_details_spare_layout,//备用联系人电话
            graborder_details_img_layout,//照片布局
            graborder_details_goods_layout;//报价配件布局
    private TextView offerorder_details_timer_h, offerorder_details_timer_m, offerorder_details_timer_s;//倒计时
    private NineGridView graborder_details_img_view;//拍照照片列表
    private RecyclerView graborder_details_rv;//报价配件列表
    /**
     * Table1 array from the details response; it is still null when initView builds the adapter,
     * and setViewData passes the fetched array to it.
     */
    private JSONArray goods;
    private GoodsAdapter adapter;
    private String orderSourceId;//订单来源编号
    /**
     * Chooses which action button initView shows: the slide button when true, the quote button
     * otherwise; defaults to false when the extra is absent.
     */
    private boolean isGrab;//是否为抢单
    /**
     * Defaults to false; when true, leaving by back, the bar's back button or the result dialog
     * opens HomeActivity through startCleanActivity.
     */
    private boolean push;//推送近来的
    /**
     * Stays null when Annexes_Image is empty, and setViewData uses that null to hide the photo
     * section.
     */
    private List<ImageInfo> imageInfos;//图片集合
    /**
     * Created in initTimer, cancelled and set to null once the countdown passes zero, and
     * cancelled in onDestroy if still set.
     */
    private Timer mTimer;
    /**
     * Remaining seconds, seeded from daysum and lowered by one on each onTimer tick.
     */
    private int mCount = 0;

    private TextView offerorder_details_btn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graborder_details);

        //判断是否重新登录
        if (CraftsmanPreferences.getLoginInfo() == null) {
            //重新登录
            ActivityCollector.startCleanActivity(new Intent(context, SplashActivity.class), context);
        }
        // The extras are read before initView because it uses isGrab to pick the visible button.
        orderId = getIntent().getStringExtra("orderId");
        orderSourceId = getIntent().getStringExtra("orderSourceId");
        isGrab = getIntent().getBooleanExtra("isGrab", false);
        push = getIntent().getBooleanExtra("push", false);

        initView();
        initMapView(savedInstanceState);

        // The details request goes out last, after the views exist, since its callback writes into
        // them.
        getOrderDetails();

    }


    // 点击返回键监听
    @Override
    public void onBackPressed() {
        // super runs first, so the activity is already finishing; with push set, HomeActivity is
        // opened as well.
        super.onBackPressed();
        if (push != false) {
            ActivityCollector.startCleanActivity(new Intent(context, HomeActivity.class), context);
        }
    }


    private void initView() {
        graborder_details_bar = (NavigationBarView) findViewById(R.id.graborder_details_bar);
        graborder_details_bar.setTitle("订单详情");
        graborder_details_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                // Same rule as onBackPressed: a pushed launch goes to HomeActivity, otherwise the
                // screen just finishes.
                if (push != false) {
                    ActivityCollector.startCleanActivity(new Intent(context, HomeActivity.class), context);
                } else {
                    finish();
                }
            }

            @Override
            public void onRightClick() {

            }
        });


        graborder_content_layout = (RelativeLayout) findViewById(R.id.graborder_content_layout);
        offerorder_details_timer_h = (TextView) findViewById(R.id.offerorder_details_timer_h);
        offerorder_details_timer_m = (TextView) findViewById(R.id.offerorder_details_timer_m);
        offerorder_details_timer_s = (TextView) findViewById(R.id.offerorder_details_timer_s);
        graborder_details_number = (TextView) findViewById(R.id.graborder_details_number);
        graborder_details_type = (TextView) findViewById(R.id.graborder_details_type);
        graborder_details_time = (TextView) findViewById(R.id.graborder_details_time);
        graborder_details_remark = (TextView) findViewById(R.id.graborder_details_remark);
        graborder_details_address = (TextView) findViewById(R.id.graborder_details_address);
        graborder_details_name = (TextView) findViewById(R.id.graborder_details_name);
        graborder_details_mobile = (TextView) findViewById(R.id.graborder_details_mobile);
        graborder_details_spare_layout = (LinearLayout) findViewById(R.id.graborder_details_spare_layout);
        graborder_details_spare_mobile = (TextView) findViewById(R.id.graborder_details_spare_mobile);
        graborder_details_img_layout = (LinearLayout) findViewById(R.id.graborder_details_img_layout);
        graborder_details_img_view = (NineGridView) findViewById(R.id.graborder_details_img_view);
        graborder_details_goods_layout = (LinearLayout) findViewById(R.id.graborder_details_goods_layout);
        graborder_details_rv = (RecyclerView) findViewById(R.id.graborder_details_rv);

        // The adapter is built while goods is still null because the details fetch has not
        // returned; setViewData supplies the data later.
        graborder_details_rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new GoodsAdapter(goods, context);
        graborder_details_rv.setAdapter(adapter);

        graborder_details_btn = (SlideButton) findViewById(R.id.graborder_details_btn);
        // The loading indicator is shown before grabOrder, and both of that request's callbacks
        // stop it.
        graborder_details_btn.setOnSlideButtonListener(() -> {

            //抢单操作
            Loading.showLoading(context);
            grabOrder();
        });

        offerorder_details_btn = (TextView) findViewById(R.id.offerorder_details_btn);
        offerorder_details_btn.setOnClickListener(v -> {
            //报价操作
            showOfferDialog();
        });

        //抢单 显示抢单按钮
        if (isGrab) {
            graborder_details_btn.setVisibility(View.VISIBLE);
            offerorder_details_btn.setVisibility(View.GONE);
        } else { //报价 显示报价按钮
            graborder_details_btn.setVisibility(View.GONE);
            offerorder_details_btn.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 路径规划
     */
    private void routePlan() {
        searchButtonProcess();
    }

    /**
     * 显示报价弹窗
     */
    private void showOfferDialog() {
        // The dialog's callback gets the typed text, which is passed unchanged to submitOffer as
        // the price; submitOffer's callbacks stop the loading indicator.
        new OfferDialog(context, "输入报价", "", "请输入当前市场价格(单位:元)", (content) -> {
            Loading.showLoading(context);
            submitOffer(content);
        }).show();
    }

    /**
     * 提交报价
     */
    private void submitOffer(String content) {
        // Uses the same sqlname as grabOrder; the two requests differ in Source, 0 here and 1
        // there, and in the amount carried only by this one.
        RequestParams params = new RequestParams();
        params.put("SUserId", YMDUtils.getStaffId());
        params.put("UserId", YMDUtils.getUserId());
        params.put("Source", "0");
        // The typed amount goes out as the raw dialog string under the key Moeny, with no parsing
        // or range check here.
        params.put("Moeny", content);
        params.put("OrderId", orderId);
        params.put("datatype", "json");
        params.put("sqlname", "insert_Order_Push_Message_APP");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                Loading.stopLoading();
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                // Success needs the outer ResponseNum to be 1 and then ResponseNum 0 on the first
                // ResultObj row; a different value at either level shows that level's Message.
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    JSONArray jr = jsonObject.getJSONArray("ResultObj");
                    JSONObject j = jr.getJSONObject(0);
                    if (j.getIntValue("ResponseNum") == 0) {
                        showBackDialog("报价成功", "恭喜您报价成功，您可以在 ‘订单 - 更多 - 报价中查看订单’。");
                        // forWX runs only after an accepted quote, and its outcome is ignored.
                        forWX();
                    } else {
                        showBackDialog("提示", j.getString("Message"));
                    }
                } else {
                    showBackDialog("提示", jsonObject.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException ex) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + ex.getEmsg());
            }
        });

    }


    //微信推送
    private void forWX() {
        // Sends the order id with Id 7 through baseWxApi; both callbacks are empty, so nothing
        // about its result reaches the user.
        RequestParams params = new RequestParams();
        params.put("OrderId", orderId);
        params.put("Id", "7");
        RequestCenter.baseWxApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {

            }

            @Override
            public void onFailure(OkHttpException ex) {
            }
        });

    }


    /**
     * 抢单
     */
    private void grabOrder() {
        // Same request shape as submitOffer but with Source 1 and no amount.
        RequestParams params = new RequestParams();
        params.put("SUserId", YMDUtils.getStaffId());
        params.put("OrderId", orderId);
        params.put("UserId", YMDUtils.getUserId());
        params.put("Source", "1");
        params.put("sqlname", "insert_Order_Push_Message_APP");
        params.put("datatype", "json");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                Loading.stopLoading();
                // Same two-level check as submitOffer; an accepted take shows its dialog but sends
                // no forWX follow-up.
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    JSONArray jr = jsonObject.getJSONArray("ResultObj");
                    JSONObject j = jr.getJSONObject(0);
                    if (j.getIntValue("ResponseNum") == 0) {
                        showBackDialog("抢单成功", "恭喜您抢单成功，您可以在 ‘订单 - 待开始中查看订单’。");
                    } else {
                        showBackDialog("提示", j.getString("Message"));
                    }
                } else {
                    showBackDialog("提示", jsonObject.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException ex) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + ex.getEmsg());
            }
        });
    }


    /**
     * Whatever the title or message, tapping the button runs onFinishActivity, so every dialog
     * shown through here ends the screen.
     */
    private void showBackDialog(String title, String message) {
        new SingleButtonDialogBuilder(context)
                .title(title)
                .message(message)
                .sureText("知道了")
                .setSureOnClickListener(v -> {
                    onFinishActivity();
                })
                .build()
                .show();
    }


    /**
     * 获取订单详情数据
     */
    private void getOrderDetails() {
        // Asks for the order by user, order id and source id; a ResponseNum other than 1 or a
        // network failure only shows a toast and never reaches setViewData, so this code does not
        // make the content layout visible.
        RequestParams params = new RequestParams();
        params.put("UserId", YMDUtils.getUserId());
        params.put("OrderId", orderId);
        params.put("OrderSourceId", orderSourceId);
        params.put("datatype", "json");
        params.put("sqlname", "return_OrderQuotations_DetailsAPP");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    JSONArray table0 = jsonObject.getJSONArray("Table"); //订单信息
                    // A missing or empty Table is reported as a status change, and the dialog's
                    // button closes the screen.
                    if (table0 == null || table0.size() == 0) {
                        showBackDialog("提示", "订单状态发生改变，请刷新下试试");
                    } else {
                        orderInfo = table0.getJSONObject(0);
                        goods = jsonObject.getJSONArray("Table1"); //订单配件
                        // The call is wrapped so any exception it throws cannot stop setViewData
                        // from running.
                        try {
                            getBaiduLocation();
                        } catch (Exception e) {
                        }
                        setViewData();
                    }
                } else {
                    ToastUtil.showToast(context, jsonObject.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException ex) {
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + ex.getEmsg());
            }
        });
    }


    private void setViewData() {
        //倒计时
        mCount = orderInfo.getInteger("daysum");
        setCountDown();
        initTimer();

        graborder_details_number.setText(orderInfo.getString("OrderNumberORIsellNumber"));
        graborder_details_type.setText(orderInfo.getString("OrderSourceName"));
        graborder_details_time.setText(orderInfo.getString("BeginTime"));
        String proRemark = orderInfo.getString("ClientPemark");
        String conRemark = orderInfo.getString("CustomerServicePemark");
        // The remark joins the client remark and customer-service remark with one space, and a
        // client remark starting with the four-character prefix 派师傅： loses that prefix; for
        // example 派师傅：修门 and 急 give 修门 急, and an empty client remark shows only the other.
        String resultRem = "";
        try {

            if (!YMDUtils.isEmpty(proRemark)) {
                if (proRemark.startsWith("派师傅：")) {
                    resultRem = proRemark.substring(4);
                    if (!YMDUtils.isEmpty(conRemark)) {
                        resultRem += " " + conRemark;
                    }
                } else {
                    resultRem = proRemark;
                    if (!YMDUtils.isEmpty(conRemark)) {
                        resultRem += " " + conRemark;
                    }
                }

            } else {

                if (!YMDUtils.isEmpty(conRemark)) {
                    resultRem = conRemark;
                }

            }

        } catch (Exception e) {
            // Any exception while building the remark leaves the field blank instead of stopping
            // the rest of setViewData.
            resultRem = "";
        }
        graborder_details_remark.setText(resultRem);


        // Every space is removed from the address before display.
        graborder_details_address.setText(orderInfo.getString("Address").replace(" ", ""));
        graborder_details_name.setText(orderInfo.getString("ClientName"));


        String clientPhone = orderInfo.getString("ClientPhone");
        // Phone numbers are passed through getShowMobile for display instead of being shown raw.
        graborder_details_mobile.setText(YMDUtils.getShowMobile(clientPhone));

        String clientSparePhone = orderInfo.getString("ClientSparePhone");
        // The spare-phone row is only ever made visible here, never hidden, so its state for an
        // empty number comes from the layout.
        if (!YMDUtils.isEmpty(clientSparePhone)) {
            graborder_details_spare_layout.setVisibility(View.VISIBLE);
            graborder_details_spare_mobile.setText(YMDUtils.getShowMobile(clientSparePhone));
        }

        //附件图片
        String str = orderInfo.getString("Annexes_Image");
        if (!YMDUtils.isEmpty(str)) {
            imageInfos = new ArrayList<>();
            // Annexes_Image is a comma-separated URL list. Blank entries are skipped, and "&amp;"
            // is turned back into "&".
            String[] imgs = str.split(",");
            for (int i = 0; i < imgs.length; i++) {
                ImageInfo imageInfo = new ImageInfo();
                String t = imgs[i];
                if (!YMDUtils.isEmpty(t)) {
                    t = t.replace("&amp;", "&");
                    imageInfo.setThumbnailUrl(t);
                    imageInfo.setBigImageUrl(t);
                    imageInfos.add(imageInfo);
                }
            }

        }

        // imageInfos is non-null whenever Annexes_Image was non-empty, even if no entry was added,
        // so the photo section can appear with an empty list.
        if (imageInfos != null) {
            graborder_details_img_layout.setVisibility(View.VISIBLE);
            NineGridAdapter adapter = new NineGridAdapter(context, imageInfos);
            graborder_details_img_view.setAdapter(adapter);
        } else {
            graborder_details_img_layout.setVisibility(View.GONE);
        }


        //设置配件数据
        adapter.setDatas(goods);
        if(goods.size()>0){
            graborder_details_goods_layout.setVisibility(View.VISIBLE);
        }else{
            graborder_details_goods_layout.setVisibility(View.GONE);

        }


        // The content layout is revealed last, once all fields are filled.
        graborder_content_layout.setVisibility(View.VISIBLE);

    }


    /**
     * Splits mCount seconds into hours, minutes and seconds and pads single digits with a zero;
     * for example 3725 gives 3725/3600 = 1, 125/60 = 2 and 125%60 = 5, shown as 01 02 05, and
     * hours are not capped, so 360000 shows 100.
     */
    private void setCountDown() {
        int h = 0;
        int d = 0;
        int s = 0;
        int temp = mCount;
        h = temp / 3600;
        d = temp % 3600 / 60;
        s = temp % 3600 % 60;
        if (("" + h).length() == 1) {
            offerorder_details_timer_h.setText("0" + h);
        } else {
            offerorder_details_timer_h.setText("" + h);
        }
        if (("" + d).length() == 1) {
            offerorder_details_timer_m.setText("0" + d);
        } else {
            offerorder_details_timer_m.setText("" + d);
        }

        if (("" + s).length() == 1) {
            offerorder_details_timer_s.setText("0" + s);
        } else {
            offerorder_details_timer_s.setText("" + s);
        }
    }


    private void initTimer() {
        mTimer = new Timer();
        BaseTimerTask mTask = new BaseTimerTask(this);
        // Schedules the task with no initial delay and a one-second period, so each tick reaches
        // onTimer through BaseTimerTask.
        mTimer.schedule(mTask, 0, 1000);
    }


    @Override
    public void onTimer() {
        // The view update and the counter change are posted to the UI thread because the tick
        // comes from the Timer's scheduling rather than the main thread.
        runOnUiThread(() -> {
            // The value is shown before it drops, so with mCount 2 the ticks display 2, 1 and 0,
            // and the tick that takes it to -1 stops the timer and resets mCount to 0.
            setCountDown();
            mCount--;
            if (mCount < 0) {
                mTimer.cancel();
                mTimer = null;
                mCount = 0;
            }
        });
    }


    @Override
    protected void onDestroy() {
        // The null check covers an activity destroyed before the details loaded or after the
        // countdown ended.
        if (mTimer != null) {
            mTimer.cancel();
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


    private void onFinishActivity() {
        // Result code 10002 is set with the launching Intent as its data before leaving, for a
        // caller that started this screen for a result.
        setResult(10002, getIntent());
        if (push != false) {
            ActivityCollector.startCleanActivity(new Intent(context, HomeActivity.class), context);
        } else {
            finish();
        }
    }


    private void getBaiduLocation() {
    }

    private void initMapView(Bundle saveInstanceState) {

    }


// 路线规划

    public void searchButtonProcess() {
    }

    private void updateRouteResult() {
    }


}
