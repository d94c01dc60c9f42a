/*
 * Builds the worker's personal page. onCreateView inflates the layout, lets initView wire up the
 * views, the collapsing-header behaviour, the click routing and the attendance switch, then calls
 * onRefresh. onRefresh sends six independent backend queries, and each callback fills only its own
 * views. Every request goes through RequestCenter.baseApi, with a "sqlname" parameter naming a
 * server query, and treats ResponseNum == 1 as a hit. The callbacks store level, ceditscore and
 * bondData, which onClick later passes as extras; until then they hold 0, 0 and null. A
 * pull-to-refresh, or a return from any activity started for a result, runs onRefresh again.
 */
package com.galtevan.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.luck.picture.lib.tools.ScreenUtils;
import com.galtevan.R;
import com.galtevan.base.BaseFragment;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.AddValueBusinessActivity;
import com.galtevan.view.activity.CreditScoreActivity;
import com.galtevan.view.activity.FeedbackActivity;
import com.galtevan.view.activity.GrowthValueActivity;
import com.galtevan.view.activity.InsuranceActivity;
import com.galtevan.view.activity.ShareActivity;
import com.galtevan.view.activity.WebActivity;
import com.galtevan.view.activity.message.MessageCenter;
import com.galtevan.view.activity.oa.AuditActivity;
import com.galtevan.view.activity.oa.LeaveApplyActivity;
import com.galtevan.view.activity.oa.MonthIncomeActivity;
import com.galtevan.view.activity.order.ChargeActivity;
import com.galtevan.view.activity.order.OrderCenterActivity;
import com.galtevan.view.activity.pay.BondActivity;
import com.galtevan.view.activity.pay.WalletActivity;
import com.galtevan.view.activity.set.SetActivity;
import com.galtevan.view.activity.store.AddressListActivity;
import com.galtevan.view.activity.store.MallOrderActivity;
import com.galtevan.view.activity.study.OrderReceivingKnowActivity;
import com.galtevan.view.activity.study.QuestionLibraryActivity;
import com.galtevan.view.activity.user.RecordActivity;
import com.galtevan.view.activity.user.SkillDetailsActivity;
import com.galtevan.view.activity.user.SkillListActivity;
import com.galtevan.view.activity.user.UserActivity;
import com.galtevan.view.activity.wallet.MyWalletActivity;
import com.galtevan.widget.dialog.SingleButtonDialogBuilder;
import com.galtevan.widget.dialog.SingleButtonNewDialogBuilder;
import com.galtevan.widget.loading.Loading;
import com.galtevan.widget.roundimageview.RoundedImageView;
import com.willy.ratingbar.ScaleRatingBar;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;
import com.calvavan.core.util.timer.TimeUtil;
import com.calvavan.core.widget.CircleImageView;

import java.util.Random;

/**
 * 我的
 */
public class MeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Root view inflated in onCreateView; every findViewById lookup in this class goes through it,
     * so initView must not run before it is set.
     */
    private View mContentView;
    private SwipeRefreshLayout fragment_me_sr;
    private RoundedImageView fragment_me_head_img;
    private TextView fragment_me_name;
    private TextView fragment_me_close_name;
    private CircleImageView fragment_me_close_img;
    private ScaleRatingBar fragment_me_srb;
    private RelativeLayout fragment_me_state_bar;
    private TextView fragment_me_zl;
    private TextView fragment_me_score;
    private TextView fragment_me_integral;
    private TextView sigin;
    private TextView bond_icon;
    private View fragment_me_message_unred;
    private Switch fragment_me_work_state;
    /**
     * Points total written by getIntegral; it is only displayed, never passed on.
     */
    private int myIntegral = 0;//我的积分
    private AppBarLayout appBar;
    private ImageView touxiang;

    /**
     * toolbarClose appears once the header starts collapsing; the two background views fade in
     * opposite directions, so their alphas always add up to 255.
     */
    private View toolbarClose, bgToolbarClose,bg_toolbar_close2;

    /**
     * Growth value from getLevel, passed to GrowthValueActivity; it stays 0 until a getLevel call
     * succeeds.
     */
    private int level;//成长值
    /**
     * Credit score from getLevel, passed to CreditScoreActivity as a float extra; it is 0 until
     * getLevel succeeds.
     */
    private float ceditscore;//信用值
    /**
     * First row of the bond query; it stays null until queryBond finds a row, and is never cleared
     * by a later empty answer.
     */
    private JSONObject bondData;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_me, container, false);
        // initView must come before onRefresh, because the request callbacks write into views that
        // initView looks up.
        initView();
        // Called directly so the first load needs no swipe; the refresh spinner is not turned on
        // for this call.
        onRefresh();
        return mContentView;
    }

    private void initView() {
        fragment_me_state_bar = mContentView.findViewById(R.id.fragment_me_state_bar);
        ViewGroup.LayoutParams layoutParams = fragment_me_state_bar.getLayoutParams();
        // The spacer takes the status-bar height, so the header content starts below the system
        // status bar.
        layoutParams.height = ScreenUtils.getStatusBarHeight(context);
        fragment_me_state_bar.setLayoutParams(layoutParams);

        appBar = mContentView.findViewById(R.id.app_bar);
        touxiang = mContentView.findViewById(R.id.touxiang);
        toolbarClose = mContentView.findViewById(R.id.include_toolbar_close);
        bgToolbarClose = mContentView.findViewById(R.id.bg_toolbar_close);
        bg_toolbar_close2 = mContentView.findViewById(R.id.bg_toolbar_close2);
        fragment_me_close_img = mContentView.findViewById(R.id.fragment_me_close_img);
        fragment_me_close_name = mContentView.findViewById(R.id.fragment_me_close_name);
        // verticalOffset is 0 when the app bar is fully expanded and goes down to
        // -totalScrollRange when it is fully collapsed, so dy runs from 0 to the range.
        appBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // 垂直方向偏移量  即完全折叠的时候verticalOffset的绝对值就是toolbarLayout的高度
            int totalScrollRange = appBarLayout.getTotalScrollRange();
            int dy = Math.abs(verticalOffset);
            // Integer division gives the threshold: with a range of 400 the collapsed toolbar
            // stays hidden until dy passes 20 pixels.
            if (dy <= (totalScrollRange / 20)) {
                toolbarClose.setVisibility(View.GONE);
            } else {
                toolbarClose.setVisibility(View.VISIBLE);
            }
            //计算透明度
            int alpha = (int) (dy / (float) totalScrollRange * 255);
            bgToolbarClose.setBackgroundColor(Color.argb(alpha, 250, 192, 2));
            bg_toolbar_close2.setBackgroundColor(Color.argb(255 - alpha, 250, 192, 2));
            // Swipe-to-refresh works only while the header is fully expanded, so a downward drag
            // on a partly collapsed page expands the header instead of starting a refresh.
            if (verticalOffset >= 0) {
                fragment_me_sr.setEnabled(true);
            } else {
                fragment_me_sr.setEnabled(false);
            }
        });

        fragment_me_sr = mContentView.findViewById(R.id.fragment_me_sr);
        // The same colour is given twice, so the spinner shows one colour.
        fragment_me_sr.setColorSchemeResources(R.color.colorSystem, R.color.colorSystem);
        fragment_me_sr.setOnRefreshListener(this);

        fragment_me_head_img = mContentView.findViewById(R.id.fragment_me_head_img);
        fragment_me_name = mContentView.findViewById(R.id.fragment_me_name);
        fragment_me_head_img.setOnClickListener(this);
        fragment_me_name.setOnClickListener(this);

        fragment_me_srb = mContentView.findViewById(R.id.fragment_me_srb);
        fragment_me_zl = mContentView.findViewById(R.id.fragment_me_zl);
        fragment_me_score = mContentView.findViewById(R.id.fragment_me_score);
        fragment_me_integral = mContentView.findViewById(R.id.fragment_me_integral);
        sigin = mContentView.findViewById(R.id.sigin);
        bond_icon = mContentView.findViewById(R.id.bond_icon);
        fragment_me_zl.setOnClickListener(this);
        fragment_me_score.setOnClickListener(this);
        sigin.setOnClickListener(this);
        // Every id registered here has a matching case in onClick; a new entry needs both the
        // registration and a case, or clicks on it do nothing.
        mContentView.findViewById(R.id.bond_item).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_wallet_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_me_order_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_me_wallet_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_me_leave_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_me_audit_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_record_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_me_income_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_me_online_study_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_me_answer_library_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_me_online_answer_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_me_know_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_me_collecting_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_me_share_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_me_message_layout).setOnClickListener(this);
        fragment_me_message_unred = mContentView.findViewById(R.id.fragment_me_message_unred);
        mContentView.findViewById(R.id.fragment_me_record_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_me_insurance_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_me_mal_order_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_me_address_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_me_feedback_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_me_decorate_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_me_measurement_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_me_addvalue_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_me_set_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.credit_score_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_me_skill_layout).setOnClickListener(this);

        /*考勤打卡*/
        fragment_me_work_state = mContentView.findViewById(R.id.fragment_me_work_state);
        // The stored state is applied before the listener is attached, so restoring it does not
        // fire the listener or show the clock dialog.
        fragment_me_work_state.setChecked(CraftsmanPreferences.getWorkState());
        fragment_me_work_state.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state is saved locally at once. No request is sent, so the loading
                // indicator and the one-second delay only pace the confirmation dialog.
                CraftsmanPreferences.setWorkState(isChecked);
                Loading.showLoading(context);
                // The no-argument Handler binds to the current thread's looper, here the main
                // thread, so the delayed dialog runs on the UI thread.
                new Handler().postDelayed(() -> {
                            Loading.stopLoading();
                            showClockDailog(isChecked);
                        },
                        1000);
            }
        });
        // Today's sign-in status is checked only when the view is created; onRefresh does not
        // repeat it.
        getSigin();
    }

    /**
     * Asks for the sign-in log between today and today. A hit means the user has already signed
     * in, so the button is relabelled "signed in" and disabled. Any other answer leaves the button
     * as the layout defines it, and a failed request is ignored.
     */
    private void getSigin() {
        RequestParams params = new RequestParams();
        params.put("userid", YMDUtils.getUserId());
        params.put("begindate", getDate());
        params.put("enddate", getDate());
        params.put("datatype", "json");
        params.put("sqlname", "select_System_Userinfo_Grade_Log");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    sigin.setText("已签到");
                    // The click listener was attached earlier in initView; setOnClickListener
                    // makes a view clickable again, so this disable only holds because it comes
                    // after that registration.
                    sigin.setClickable(false);
                }
            }

            @Override
            public void onFailure(OkHttpException exception) {
            }
        });
    }

    /**
     * Builds a year-month-day string with dashes and pads one-digit month and day values: a month
     * of 3 becomes "03" and a day of 12 stays "12". The numbers are used exactly as TimeUtil
     * returns them.
     */
    private String getDate() {
        StringBuilder stringBuilder = new StringBuilder();
        String year = "" + TimeUtil.getYear();
        String month = "" + TimeUtil.getMonth();
        String day = "" + TimeUtil.getDay();
        stringBuilder.append(year);
        stringBuilder.append("-");
        if (month.length() == 1) {
            month = "0" + month;
        }
        stringBuilder.append(month);
        stringBuilder.append("-");
        if (day.length() == 1) {
            day = "0" + day;
        }
        stringBuilder.append(day);
        return stringBuilder.toString();
    }

    /**
     * Inserts a sign-in record keyed by the staff phone, sending "1" as IpAddress. On a hit it
     * disables the button, shows a toast and calls getLevel, so the growth and credit figures are
     * read again. A non-1 answer shows nothing; a network failure shows the error message.
     */
    private void setSigin() {
        RequestParams params = new RequestParams();
        params.put("UserName", YMDUtils.getStaffPhone());
        params.put("IpAddress", "1");
        params.put("datatype", "json");
        params.put("sqlname", "insert_System_Userinfo_LogByusername");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    sigin.setText("已签到");
                    sigin.setClickable(false);
                    ToastUtil.showToast(context, "签到成功");
                    getLevel();
                }
            }

            @Override
            public void onFailure(OkHttpException exception) {
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + exception.getEmsg());
            }
        });
    }

    /**
     * 设置考勤打卡信息
     */
    private void showClockDailog(boolean isOnWorkStatus) {
        // The text depends on the new switch state: checked means clocking in, unchecked means
        // clocking out.
        String message = "";
        if (isOnWorkStatus) {
            message = "开始考勤打卡成功！";
        } else {
            message = "结束考勤打卡成功！";
        }
        new SingleButtonDialogBuilder(context)
                .title("考勤打卡")
                .message(message)
                .sureText("我知道了")
                .setSureOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .build()
                .show();
    }

    /**
     * 数据刷新
     */
    private void setViewData(JSONObject jsonObject) {
        // The avatar is loaded only when UserImg is not empty by YMDUtils.isEmpty. The same URL
        // goes into the expanded header and the collapsed toolbar avatar and is saved to
        // preferences. If UserImg is empty, both images keep what they showed before.
        if (!YMDUtils.isEmpty(jsonObject.getString("UserImg"))) {
            Glide.with(context)
                    .load(jsonObject.getString("UserImg"))
                    .placeholder(R.mipmap.img_def_head)
                    .error(R.mipmap.img_def_head)
                    .into(fragment_me_head_img);
            Glide.with(context)
                    .load(jsonObject.getString("UserImg"))
                    .placeholder(R.mipmap.img_def_head)
                    .error(R.mipmap.img_def_head)
                    .into(fragment_me_close_img);
            CraftsmanPreferences.setHeadImg(jsonObject.getString("UserImg"));
        }
        // The name comes from locally stored staff data, not from this response, so it shows even
        // if the server omits it.
        fragment_me_name.setText(YMDUtils.getStaffName());
        fragment_me_close_name.setText(YMDUtils.getStaffName());
        fragment_me_srb.setRating(jsonObject.getFloat("Grade"));
    }

    @Override
    public void onClick(View v) {
        // Each case opens a screen for one menu entry. Several ids share a case, such as the
        // avatar and the name, or the score text and the credit row.
        switch (v.getId()) {
            case R.id.fragment_me_share_layout://分享赚钱
                startActivity(new Intent(context, ShareActivity.class));
                break;
            case R.id.fragment_me_wallet_layout://我的钱包
                startActivity(new Intent(context, MyWalletActivity.class));
                break;
            case R.id.fragment_me_leave_layout://请假申请
                startActivity(new Intent(context, LeaveApplyActivity.class));
                break;
            case R.id.fragment_me_audit_layout://我的审核
                startActivity(new Intent(context, AuditActivity.class));
                break;
            case R.id.fragment_record_layout://我的记录
                startActivity(new Intent(context, RecordActivity.class));
                break;
            case R.id.fragment_me_income_layout://月度薪酬
                startActivity(new Intent(context, MonthIncomeActivity.class));
                break;
            case R.id.fragment_me_online_study_layout://在线学习
                // The staff id comes from the stored login info JSON and is appended unencoded.
                String h = "https://erp.company.example/App/Common_Problem.html?Staff=" + CraftsmanPreferences.getLoginInfo().getString("StaffId");
                // Appends the value YMDUtils.getMessageDigest returns for the decimal text of a
                // random number from 0 to 9999, so the URL usually differs from one open to the
                // next.
                String b = h + "&b=" + YMDUtils.getMessageDigest(String.valueOf(new Random().nextInt(10000)).getBytes());
                startActivity(new Intent(context, WebActivity.class)
                        .putExtra("title", "在线学习")
                        .putExtra("url", b));
                break;
            case R.id.fragment_me_answer_library_layout://背题库
                // The same activity serves both entries; the "type" extra selects memorising
                // questions or answering them.
                startActivity(new Intent(context, QuestionLibraryActivity.class).putExtra("type", "背题"));
                break;
            case R.id.fragment_me_online_answer_layout://在线答题
                startActivity(new Intent(context, QuestionLibraryActivity.class).putExtra("type", "答题"));
                break;
            case R.id.fragment_me_know_layout://接单必知
                startActivity(new Intent(context, OrderReceivingKnowActivity.class));
                break;
            case R.id.fragment_me_collecting_layout://收款
                startActivity(new Intent(context, ChargeActivity.class));
                break;
            case R.id.fragment_me_message_layout://消息
                // Message center, user details and bond all start with request code 10001;
                // onActivityResult refreshes the whole page whatever code or result comes back.
                startActivityForResult(new Intent(context, MessageCenter.class), 10001);
                break;
            case R.id.fragment_me_head_img://详情
            case R.id.fragment_me_name:
                startActivityForResult(new Intent(context, UserActivity.class), 10001);
                break;
            case R.id.fragment_me_insurance_layout://保险
                startActivity(new Intent(context, InsuranceActivity.class));
                break;
            case R.id.fragment_me_mal_order_layout://商城订单
                startActivity(new Intent(context, MallOrderActivity.class));
                break;
            case R.id.fragment_me_address_layout://地址管理
                // isSelect false is passed explicitly, so the list opens as plain address
                // management.
                startActivity(new Intent(context, AddressListActivity.class).putExtra("isSelect", false));
                break;
            case R.id.fragment_me_feedback_layout://意见反馈
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
            case R.id.fragment_me_decorate_layout://装修
                startActivity(new Intent(context, WebActivity.class)
                        .putExtra("title", "装修服务")
                        .putExtra("url", "https://zx.company.example/WapApp/Login.aspx?AppId=" + YMDUtils.getAndroidId(context)));
                break;
            case R.id.fragment_me_measurement_layout://测量
                startActivity(new Intent(context, WebActivity.class)
                        .putExtra("title", "测量服务")
                        .putExtra("url", "https://erp.company.example/IKEA_Measure/MasterWorker/Order_List.aspx?UserId=" + YMDUtils.getUserId() + "&UserName=" + Uri.encode(YMDUtils.getStaffName())));
                break;
            case R.id.fragment_me_addvalue_layout://增值业务
                startActivity(new Intent(context, AddValueBusinessActivity.class));
                break;
            case R.id.fragment_me_score://信用
            case R.id.credit_score_layout:
                // Passes the last ceditscore from getLevel, or 0 if no getLevel call has succeeded
                // yet.
                startActivity(new Intent(context, CreditScoreActivity.class)
                        .putExtra("ceditscore", ceditscore));
                break;
            case R.id.fragment_me_zl://成长值
            case R.id.fragment_me_record_layout:
                startActivity(new Intent(context, GrowthValueActivity.class)
                        .putExtra("level", level));
                break;
            case R.id.sigin:
                // Reached only while the button is still clickable; a successful sign-in or a
                // positive getSigin answer disables it.
                setSigin();
                break;
            case R.id.bond_item:
                startActivityForResult(new Intent(context, BondActivity.class), 10001);
                break;
            case R.id.fragment_me_order_layout://订单中心
                startActivity(new Intent(context, OrderCenterActivity.class));
                break;
            case R.id.fragment_me_set_layout://设置
                startActivity(new Intent(context, SetActivity.class));
                break;
            case R.id.fragment_me_skill_layout://技能管理
                startActivity(new Intent(context, SkillListActivity.class));
                break;
            case R.id.fragment_wallet_layout://钱包认证
                // When queryBond found a row, its username and price go along as extras;
                // getDoubleValue yields 0 for a missing price. Without a row the wallet opens with
                // no extras.
                if(bondData!=null){
                    Intent  intent=new Intent(context, WalletActivity.class);
                    intent.putExtra("username",bondData.getString("username"));
                    intent.putExtra("price",bondData.getDoubleValue("price"));
                    startActivity(intent);
                }else {
                    startActivity(new Intent(context, WalletActivity.class));
                }

                break;
        }
    }

    /**
     * Sends all six requests at once without waiting; their answers can arrive in any order. Only
     * getUserInfo stops the refresh spinner, so it can stop while other sections are still
     * loading.
     */
    @Override
    public void onRefresh() {
        getUserInfo();
        getNotice();
        getIntegral();
        getLevel();
        queryBond();
        getMasterSkill();
    }

    /**
     * 查询技能
     */
    private void getMasterSkill() {
        // Shows the skill reminder when no returned row has a pid other than "0". For example,
        // pids "0" and "0" show it, while "0" and "12" do not. An empty list or a non-1 answer
        // also shows it; a network failure does not. The dialog can show again on every refresh.
        RequestParams params = new RequestParams();
        params.put("StaffId", YMDUtils.getStaffId());
        params.put("datatype", "json");
        params.put("sqlname", "select_Personnel_Staff_bySkillId");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    boolean isEmpty = true;
                    JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        if (!"0".equals(jsonArray.getJSONObject(i).getString("pid"))) {
                            isEmpty = false;
                        }
                    }
                    //技能列表中的数据没有二级
                    if (isEmpty) {
                        showSkill();
                    }
                } else {
                    showSkill();
                }

            }

            @Override
            public void onFailure(OkHttpException exception) {

            }
        });
    }

    /*提示技能*/
    private void showSkill() {
        // Confirming opens SkillDetailsActivity, so the user can update skills.
        new SingleButtonNewDialogBuilder(context)
                .title("技能中心")
                .message("请及时更新你的技能中心，否则影响你的接单")
                .sureText("我知道了")
                .setSureOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(context, SkillDetailsActivity.class));
                    }
                })
                .build()
                .show();
    }

    /**
     * Reads growthvalue and ceditscore from the first result row. The try block swallows a missing
     * row or a parse error and leaves the labels and fields as they were, though level may already
     * be updated if ceditscore fails.
     */
    private void getLevel() {
        RequestParams params = new RequestParams();
        params.put("userid", YMDUtils.getUserId());
        params.put("datatype", "json");
        params.put("sqlname", "select_System_Userinfo_Grade");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    try {
                        level = jsonObject.getJSONArray("ResultObj").getJSONObject(0).getIntValue("growthvalue");
                        // The double is narrowed to float, because CreditScoreActivity receives
                        // ceditscore as a float extra.
                        ceditscore = (float) jsonObject.getJSONArray("ResultObj").getJSONObject(0).getDoubleValue("ceditscore");
                        fragment_me_zl.setText("成长值:" + level);
                        // Whole scores drop the decimal part: 85.0 shows as "85", while 85.5 shows
                        // as "85.5".
                        if (ceditscore % 1 == 0) {
                            fragment_me_score.setText("信用分:" + (int) ceditscore);
                        } else {
                            fragment_me_score.setText("信用分:" + ceditscore);
                        }

                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFailure(OkHttpException exception) {

            }
        });
    }

    /**
     * Reads the Lntegral field of the first row into myIntegral and the points label; a missing
     * row or any parse error is swallowed and the label keeps its previous text.
     */
    private void getIntegral() {
        RequestParams params = new RequestParams();
        params.put("UserId", YMDUtils.getUserId());
        params.put("datatype", "json");
        params.put("sqlname", "select_CommodityUserLntegral");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    try {
                        myIntegral = jsonObject.getJSONArray("ResultObj").getJSONObject(0).getIntValue("Lntegral");
                        fragment_me_integral.setText("积分: " + myIntegral);
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFailure(OkHttpException exception) {

            }
        });
    }

    /**
     * 查询认证信息
     */
    private void queryBond() {
        // Only runs the parse when YMDUtils.returnDataIsNormal accepts the raw result. On a hit
        // with at least one row it stores the row, relabels the bond entry as certified and loads
        // iconurl into the header image, with a default icon on failure. An empty answer changes
        // nothing.
        RequestParams params = new RequestParams();
        params.put("userid", YMDUtils.getUserId());
        params.put("datatype", "json");
        params.put("sqlname", "select_Personnel_Bond_Level_userid");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String result) {
                if (YMDUtils.returnDataIsNormal(result)) {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (jsonObject.getIntValue("ResponseNum") == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                        if (jsonArray != null && jsonArray.size() > 0) {
                            bondData = jsonArray.getJSONObject(0);
                            bond_icon.setText("已认证");
                            Glide.with(context)
                                    .load(bondData.getString("iconurl"))
                                    .placeholder(R.drawable.touxiang_icon)
                                    .error(R.drawable.touxiang_icon)
                                    .into(touxiang);
                        }
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException exception) {
                // Stops the loading indicator, the same one the attendance switch may have
                // started.
                Loading.stopLoading();
            }
        });
    }

    /**
     * 获取个人信息
     */
    private void getUserInfo() {
        // On a hit the first row goes to setViewData. Otherwise only the locally stored name is
        // shown. Both success paths and the failure path end the pull-to-refresh spinner.
        RequestParams params = new RequestParams();
        params.put("StaffId", YMDUtils.getStaffId());
        params.put("datatype", "json");
        params.put("sqlname", "select_System_Userinfo");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    JSONObject data = jsonObject.getJSONArray("ResultObj").getJSONObject(0);
                    setViewData(data);
                } else {
                    fragment_me_name.setText(YMDUtils.getStaffName());
                    fragment_me_close_name.setText(YMDUtils.getStaffName());
                }

                if (fragment_me_sr.isRefreshing()) {
                    fragment_me_sr.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(OkHttpException exception) {
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + exception.getEmsg());
                if (fragment_me_sr.isRefreshing()) {
                    fragment_me_sr.setRefreshing(false);
                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning activity triggers a full refresh; neither requestCode nor resultCode is
        // checked.
        super.onActivityResult(requestCode, resultCode, data);
        onRefresh();
    }
    /**
     * Shows the message badge when the notice query returns at least one row, and hides it on an
     * empty list, a non-1 answer or a network failure.
     */
    private void getNotice() {
        RequestParams params = new RequestParams();
        params.put("StaffId", YMDUtils.getStaffId());
        params.put("datatype", "json");
        params.put("sqlname", "select_OA_Notice_All");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        fragment_me_message_unred.setVisibility(View.VISIBLE);
                    } else {
                        fragment_me_message_unred.setVisibility(View.GONE);
                    }
                } else {
                    fragment_me_message_unred.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(OkHttpException exception) {
                fragment_me_message_unred.setVisibility(View.GONE);
            }
        });
    }
}
