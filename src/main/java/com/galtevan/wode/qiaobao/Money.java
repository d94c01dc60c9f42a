/*
 * Shows a wallet screen with two tabs: earnings records and withdrawal records, both loaded page
 * by page into one pull-to-refresh list. Earnings can be filtered by a date range picked in a
 * calendar dialog. typeId marks the active tab and decides whether refresh and load-more act on
 * the earnings or the withdrawal paging state. Each tab has its own list and page counter, which
 * are cleared and reset before a first page is requested. A response handler then appends rows to
 * that list and either attaches a fresh adapter for the first page or extends the existing one.
 * The calendar dialog fills dates_set, which okhttpPost_shouyi reads to set its begin and end.
 */
package com.galtevan.wode.qiaobao;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.utli.StringUtils;
import com.galtevan.view.activity.pay.WalletActivity;
import com.galtevan.wode.qiaobao.details.EarningsDetails;
import com.galtevan.zidingyi.ParamUtil;
import com.galtevan.zidingyi.SPUtil;
import com.galtevan.zidingyi.Time_utls;
import com.galtevan.zidingyi.rili.CalendarView;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Money extends BaseActivity implements View.OnClickListener {
    private LinearLayout tablayout4Layout;
    private TextView textView_shouyi;
    private TextView textView_tixian;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private LinearLayout linearLayout;
    private Wallet_adapter wallet_adapter;
    private Money_adapter money_adapter;
    private TextView textView_surplusAmount;
    private TextView textView_withdrawals;
    /**
     * Backing list for the earnings adapter. It is cleared before every page-0 request, and each
     * non-empty response appends to it. Item clicks read it by position.
     */
    private List<Wallet_itme.TableBean> list_shouyi = new ArrayList<>();
    /**
     * Earnings page counter, zero-based: the first request sends "0" and each load-more sends the
     * next integer.
     */
    private int pageIndex_shouyi;
    /**
     * Withdrawal page counter, one-based, unlike the earnings counter; the first withdrawal
     * request sends "1".
     */
    private int pageIndex_tixian = 1;
    private TextView edittext;
    private TextView tablayout4Chaxun;
    private TextView tablayout4EditText;
    /**
     * Active tab: "1" for earnings, "2" for withdrawals. onClick reloads only when the tapped tab
     * differs from this value.
     */
    private String typeId = "1";
    private List<Money_itme> list_tixian = new ArrayList<>();
    /**
     * Total withdrawal count from the last withdrawal response. It is null until a response
     * arrives, and load-more stops once list_tixian holds this many rows.
     */
    private String Counts;
    /**
     * When true, the next onStart reloads the wallet balance and then resets it to false.
     */
    public static boolean is_shuaxing;

    private TextView mTxtDate;
    private CalendarView mCalendarView;
    /**
     * yyyyMMdd keys of the days to highlight in the calendar, including the days filled in between
     * two taps.
     */
    private List<String> dates = new ArrayList<>();
    /**
     * Day-of-month numbers of the taps in the current selection, used to find the gap between the
     * first two taps.
     */
    private List<String> days = new ArrayList<>();
    /**
     * Chosen range as year-month-day strings without zero padding, earliest first once two are
     * picked; empty means the default last-month range.
     */
    private List<String> dates_set = new ArrayList<>();

    private SPUtil spUtil;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money);
        spUtil = new SPUtil(this, ParamUtil.SPName);
        // init has to run before the requests below, because their handlers write into the views
        // it looks up.
        init();
        okhttpPost();
        okhttpPost_shouyi("0");
    }

    private void init() {
        textView_shouyi = (TextView) findViewById(R.id.money_shouyi);
        textView_tixian = (TextView) findViewById(R.id.money_tixianmingxi);
        tablayout4Layout = (LinearLayout) findViewById(R.id.tablayout4_layout);
        edittext = (TextView) findViewById(R.id.tablayout4_editText);
        tablayout4Chaxun = (TextView) findViewById(R.id.tablayout4_chaxun);
        tablayout4Layout.setOnClickListener(this);
        textView_shouyi.setOnClickListener(this);
        textView_tixian.setOnClickListener(this);

        linearLayout = (LinearLayout) findViewById(R.id.money_layout);

        findViewById(R.id.money_tixian_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Money.this, WalletActivity.class);
                intent.putExtra("money", textView_surplusAmount.getText().toString());
                startActivity(intent);
            }
        });
        textView_surplusAmount = (TextView) findViewById(R.id.money_yue);
        textView_withdrawals = (TextView) findViewById(R.id.money_tixian);
        findViewById(R.id.money_esc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.money_pullLoadMoreRecyclerView);
        // The spinner keeps running until the first earnings response calls
        // setPullLoadMoreCompleted.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                logE("下拉刷新：" + "onLoadMore" + pageIndex_shouyi);
                // After a 1.5 s delay, restarts whichever tab typeId marks from its first page,
                // clearing its list so that rows are not duplicated.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (typeId.equals("1")) {
                            pageIndex_shouyi = 0;
                            list_shouyi.clear();
                            okhttpPost_shouyi("0");
                        } else {
                            pageIndex_tixian = 1;
                            list_tixian.clear();
                            okhttpPost_tixian("1");
                        }

                    }
                }, 1500);
            }

            @Override
            public void onLoadMore() {
                logE("上拉加载：" + "onLoadMore" + pageIndex_shouyi);
                // Earnings have no total count, so load-more always asks for the next page; an
                // empty reply then shows the no-more toast.
                if (typeId.equals("1")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pageIndex_shouyi = pageIndex_shouyi + 1;
                            okhttpPost_shouyi(pageIndex_shouyi + "");
                        }
                    }, 1500);
                } else {

                    // Withdrawals stop when the total is unknown or already reached. For example,
                    // with Counts "23" and 23 rows loaded, no request is sent and the toast shows
                    // instead.
                    if (Counts == null || Integer.parseInt(Counts) == list_tixian.size()) {
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        Toast.makeText(Money.this, "没有更多了", Toast.LENGTH_LONG).show();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pageIndex_tixian = pageIndex_tixian + 1;
                                okhttpPost_tixian(pageIndex_tixian + "");
                            }
                        }, 1500);
                    }
                }
            }
        });
    }

    /**
     * 获取收益
     */
    private void okhttpPost_shouyi(final String PageIndex) {

        Map<String, String> map = new HashMap<>();
        map.put("sqlname", "return_Personnel_Commission");
        map.put("pagesize", "10");
        map.put("pageindex", PageIndex);
        // Range rules: with nothing picked, the query covers last month to today. With one day
        // picked, that day is both begin and end. With two days, they are begin and end in order.
        // Any other count leaves begin and end out of the map.
        if (dates_set.size() == 0) {
            map.put("begin", Time_utls.getLastMonth());
            map.put("end", Time_utls.getTimeToady());
        } else if (dates_set.size() == 1) {
            map.put("begin", dates_set.get(0));
            map.put("end", dates_set.get(0));
        } else if (dates_set.size() == 2) {
            map.put("begin", dates_set.get(0));
            map.put("end", dates_set.get(1));
        }
        map.put("staffid", spUtil.getString("StaffId", ""));
        map.put("datatype", "json");
        logE("提交信息：" + map.toString());
        OkHttpUtils.get().post(this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Ends the refresh or load-more spinner before parsing, so it stops even when the
                // page is empty.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                Wallet_itme wallet_itme = new Gson().fromJson(response.toString(), Wallet_itme.class);
                logE("返回数据:" + wallet_itme.toString());
                // There are three outcomes. Rows that come back are appended. No rows and an empty
                // list show the empty-state layout. No rows after earlier pages mean the end was
                // reached.
                if (wallet_itme.getTable() != null && wallet_itme.getTable().size() > 0) {
                    list_shouyi.addAll(wallet_itme.getTable());
                    linearLayout.setVisibility(View.GONE);
                    // Page "0" attaches a new adapter over list_shouyi; later pages pass the same
                    // list to addAllData.
                    if (PageIndex.equals("0")) {
                        wallet_adapter = new Wallet_adapter(Money.this, list_shouyi);
                        mPullLoadMoreRecyclerView.setAdapter(wallet_adapter);
                    } else
                        wallet_adapter.addAllData(list_shouyi);
                    // The click listener is set again on each non-empty page. It looks up
                    // list_shouyi by adapter position, so the rows and the list must stay in the
                    // same order.
                    wallet_adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            Intent intent = new Intent(Money.this, EarningsDetails.class);
                            intent.putExtra("id", list_shouyi.get(position).getId() + "");
                            startActivity(intent);

                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                } else if (list_shouyi.size() == 0) {
                    linearLayout.setVisibility(View.VISIBLE);
                    wallet_adapter = new Wallet_adapter(Money.this, list_shouyi);
                    mPullLoadMoreRecyclerView.setAdapter(wallet_adapter);
                } else {
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    Toast.makeText(Money.this, "没有更多了", Toast.LENGTH_LONG).show();
                }
            }

            // Nothing is done on failure, so the spinner state is left as it was.
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    /**
     * 获取提现信息
     */
    private void okhttpPost_tixian(final String PageIndex) {

        // This query sends only the user id and a page number, with no date range, so the calendar
        // does not filter this tab.
        Map<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "return_UserWithdrawalRecord");
        map.put("PageIndex", PageIndex);
        map.put("UserId", Gup.UserId);
        OkHttpUtils.get().post(this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                try {
                    // Expects Table1[0].Counts to hold the total and Table to hold the page rows.
                    // A missing key throws, and the catch below ends the handling of that
                    // response.
                    JSONObject Json = new JSONObject(response.toString());
                    JSONArray table1 = Json.getJSONArray("Table1");
                    JSONObject table1_json = new JSONObject(table1.getJSONObject(0).toString());
                    Counts = table1_json.getString("Counts");
                    JSONArray table = Json.getJSONArray("Table");
                    for (int i = 0; i < table.length(); i++) {
                        JSONObject header = new JSONObject(table.get(i).toString());
                        // The constructor arguments follow Money_itme's order; every value is read
                        // as a string.
                        list_tixian.add(new Money_itme(header.getString("RowNumber"), header.getString("Id"), header.getString("money"), header.getString("CreateTime"), header.getString("Remarks"), header.getString("IsDelete"), header.getString("Source")));
                    }

                    // The empty-state check here is on the whole accumulated list. An empty later
                    // page therefore reaches addAllData with no new rows.
                    if (list_tixian.size() > 0) {
                        linearLayout.setVisibility(View.GONE);
                        // The first page is "1" here because the withdrawal counter starts at one.
                        if (PageIndex.equals("1")) {
                            money_adapter = new Money_adapter(Money.this, list_tixian);
                            mPullLoadMoreRecyclerView.setAdapter(money_adapter);
                        } else
                            money_adapter.addAllData(list_tixian);

                    } else {
                        linearLayout.setVisibility(View.VISIBLE);
                        money_adapter = new Money_adapter(Money.this, list_tixian);
                        mPullLoadMoreRecyclerView.setAdapter(money_adapter);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    /**
     * 获取用户钱包信息
     */
    private void okhttpPost() {
        // Fills the balance and cumulative-withdrawal labels from ResultObj[0]. The balance text
        // is later passed to WalletActivity as its "money" extra.
        Map<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "select_UserWallet");
        map.put("UserId", Gup.UserId);
        OkHttpUtils.get().post(this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject Json = new JSONObject(response.toString());
                    JSONArray array = Json.getJSONArray("ResultObj");
                    JSONObject array_json = new JSONObject(array.getJSONObject(0).toString());
                    textView_surplusAmount.setText(array_json.getString("SurplusAmount"));
                    textView_withdrawals.setText("累计提现: " + array_json.getString("Withdrawals") + "元");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads only the balance, not the record lists.
        if (is_shuaxing) {
            okhttpPost();
            is_shuaxing = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.money_shouyi:
                if (!typeId.equals("1")) {
                    typeId = "1";
                    textView_shouyi.setBackgroundResource(R.drawable.baoxian_caisun);
                    textView_tixian.setBackgroundResource(R.drawable.button_baise);
                    list_shouyi.clear();
                    pageIndex_shouyi = 0;
                    okhttpPost_shouyi("0");
                    tablayout4Layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.money_tixianmingxi:
                if (!typeId.equals("2")) {
                    // Clears the date range and resets the label, so a later switch back to
                    // earnings queries the default last-month range.
                    dates_set.clear();
                    edittext.setText("选择日期查询");
                    typeId = "2";
                    textView_tixian.setBackgroundResource(R.drawable.baoxian_caisun);
                    textView_shouyi.setBackgroundResource(R.drawable.button_baise);
                    list_tixian.clear();
                    pageIndex_tixian = 1;
                    okhttpPost_tixian("1");
                    // The date picker bar appears only on the earnings tab.
                    tablayout4Layout.setVisibility(View.GONE);
                }
                break;
            case R.id.tablayout4_layout:
                // Any previous range is dropped before the dialog opens. If the dialog is
                // dismissed without confirming, the next earnings load uses the default range.
                dates_set.clear();
                showTimeDialog();
                break;
        }
    }

    /**
     * 日历dialog
     */

    public void showTimeDialog() {
        // The calendar dialog collects one day or a two-day range for the earnings query.
        // Confirming reloads page 0 with that range.
        dialog = new AlertDialog.Builder(this, R.style.dialog_translucent).create();
        dialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.rili, null);
        mTxtDate = (TextView) view.findViewById(R.id.txt_date);
        ImageView mImgLast = (ImageView) view.findViewById(R.id.rili_last);
        ImageView mImgNext = (ImageView) view.findViewById(R.id.rili_next);
        final Button rili_queding = (Button) view.findViewById(R.id.rili_queding);
        rili_queding.setOnClickListener(v -> {
            dialog.dismiss();
            mPullLoadMoreRecyclerView.setRefreshing(true);
            // A reload is triggered only for a one- or two-day pick. The list, the page counter
            // and the highlight lists are reset on every confirm, even when no request is sent.
            if (dates_set.size() == 2) {
                edittext.setText(dates_set.get(0) + "——" + dates_set.get(1));
                okhttpPost_shouyi("0");
            } else if (dates_set.size() == 1) {
                edittext.setText(dates_set.get(0));
                okhttpPost_shouyi("0");
            }
            dates.clear();
            days.clear();
            list_shouyi.clear();
            pageIndex_shouyi = 0;
            if (wallet_adapter != null) wallet_adapter.notifyDataSetChanged();
        });
        mImgLast.setOnClickListener(v -> {
            dates.clear();
            mCalendarView.lastMonth();//上月
            setCurDate();
        });

        mImgNext.setOnClickListener(v -> {
            dates.clear();
            mCalendarView.nextMonth();//下月
            setCurDate();
        });

        mCalendarView = (CalendarView) view.findViewById(R.id.calendarView);
        Calendar instance = mCalendarView.getCalendar();//获取日历对象
        instance.add(Calendar.MONTH, 0);//如果你想默认显示当前月的上一个月日历，那么在这里就传入-1，下个月就传入1，当前月就传入0
        mCalendarView.setCalendar(instance);
        mCalendarView.setTypeface(Typeface.SERIF);//设置字体样式
        // month is zero-based, so month < 9 means a single-digit month number that needs a leading
        // zero.
        mCalendarView.setOnDateChangeListener((view1, isClick, year, month, day) -> {
            if (isClick) {
                // Pads month and day by hand into a yyyyMMdd key. For example, month index 2 and
                // day 5 end in "0305".
                if (month < 9 && day < 10) {
                    dates.add(year + "0" + (month + 1) + "0" + day);
                } else if (month < 9 && day >= 10) {
                    dates.add(year + "0" + (month + 1) + day);
                } else if (month >= 9 && day < 10) {
                    dates.add(year + "" + (month + 1) + "0" + day);
                } else if (month >= 9 && day >= 10) {
                    dates.add(year + "" + (month + 1) + day);
                }
                // dates_set keeps the unpadded form that okhttpPost_shouyi sends as begin and end.
                dates_set.add(year + "-" + (month + 1) + "-" + day);
                // With two picks, the pair is reversed when getTimeToCompare returns true for
                // (second, first), so begin comes before end.
                if (dates_set.size() == 2 && StringUtils.getTimeToCompare(dates_set.get(1), dates_set.get(0), "yyyy-M-d")) {
                    Collections.reverse(dates_set);//先点了较晚的日期
                }
                days.add(day + "");
                rili_queding.setEnabled(true);
                rili_queding.setBackgroundColor(Color.parseColor("#fbc601"));
                // With two taps, highlights the days strictly between them, stepping from the
                // latest tap back toward the first. For example, taps on day 12 and then day 8
                // give 12 - 8 = 4, and i = 1..3 adds days 9, 10 and 11. Only day numbers are
                // compared, and the current tap's year and month are used for every filled day.
                if (days.size() == 2) {
                    if (Integer.parseInt(days.get(0)) > Integer.parseInt(days.get(1))) {
                        for (int i = 1; i < Integer.parseInt(days.get(0)) - Integer.parseInt(days.get(1)); i++) {
                            dates.add(String.format("%d%02d%02d", year, month + 1, day + i));
                        }
                        mCalendarView.setSelectDate(dates);
                    } else {
                        for (int i = 1; i < Integer.parseInt(days.get(1)) - Integer.parseInt(days.get(0)); i++) {
                            dates.add(String.format("%d%02d%02d", year, month + 1, day - i));
                        }
                        mCalendarView.setSelectDate(dates);
                    }

                }
            } else {
                dates.clear();
                dates_set.clear();
                days.clear();
                mCalendarView.setSelectDate(dates);
                rili_queding.setEnabled(true);
                rili_queding.setBackgroundColor(Color.parseColor("#cecece"));
            }
        });
        mCalendarView.setChangeDateStatus(true);
        mCalendarView.setOnDataClickListener((view1, year, month, day) -> {
        });

        setCurDate();
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Header shows the year and the one-based month; getMonth is treated as zero-based.
     */
    private void setCurDate() {
        mTxtDate.setText(mCalendarView.getYear() + "年" + (mCalendarView.getMonth() + 1) + "月"
        );
    }
}
