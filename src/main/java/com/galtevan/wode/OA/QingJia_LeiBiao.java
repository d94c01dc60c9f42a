/*
 * Shows the signed-in staff member's leave requests in a pull-to-refresh list and lets the user
 * narrow it by status and by end date. onCreate wires the views and sends one unfiltered request;
 * later refreshes, filter picks and onRestart go through the filtered request, which sends the
 * current listType and listTime. Both requests parse ResultObj into the shared list, build a fresh
 * adapter and set it on the recycler view. Tapping an item opens QingJia_XiangQing with that
 * item's id.
 */
package com.galtevan.wode.OA;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.utli.Utils;
import com.galtevan.wode.OA.adapter.QingJia_LeiBiao_Adapter;
import com.galtevan.wode.OA.adapter.QingJia_LeiBiao_Adapter_Itme;
import com.galtevan.zidingyi.Time_utls;
import com.galtevan.zidingyi.rili.CalendarView;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QingJia_LeiBiao extends BaseActivity implements View.OnClickListener{
    /**
     * Layout that is hidden when a response parses and shown when parsing throws or, for the first
     * request only, when the request fails.
     */
    private LinearLayout linearLayout;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Rows on screen; request callbacks fill it and item clicks read it by adapter position, so it
     * must stay in step with the adapter that is set.
     */
    public List<QingJia_LeiBiao_Adapter_Itme> list=new ArrayList<>();
    private QingJia_LeiBiao_Adapter qingJia_leiBiao_adapter;
    private TextView tvType,tvTime;
    private LinearLayout llType;
    private PopupWindow popupWindow;
    /**
     * Current filters sent as IsSatte and EndTime by the filtered request; the empty string means
     * no choice has been made yet.
     */
    private String listType="",listTime="";
    private TextView mTxtDate;
    private CalendarView mCalendarView;
    private AlertDialog dialog;
    /**
     * Dates handed to the calendar's setSelectDate; it is replaced with a new list each time the
     * date dialog opens.
     */
    private List<String> dates=new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qingjia_leibiao);

        llType=findViewById(R.id.aty_qingjia_lishi_ll_type);
        tvType=findViewById(R.id.aty_qingjia_lishi_tv_type);
        tvTime=findViewById(R.id.aty_qingjia_lishi_tv_time);
        llType.setOnClickListener(this);
        tvTime.setOnClickListener(this);

        linearLayout=findViewById(R.id.qingjia_leibiao_layout1);
        findViewById(R.id.qingjia_leibiao_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mPullLoadMoreRecyclerView = findViewById(R.id.qingjia_leibiao_pullLoadMoreRecyclerView);
        // Shows the refresh indicator at once, since the first request starts at the end of
        // onCreate; every request callback calls setPullLoadMoreCompleted to stop it.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setGridLayout(1);
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        //设置下拉刷新监听
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // After a 1500 ms delay the rows are cleared and the adapter told, so the list
                // empties before the filtered request refills it with the current filters.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list.clear();
                        if (qingJia_leiBiao_adapter != null) {
                            qingJia_leiBiao_adapter.notifyDataSetChanged();
                        }
                        xingdingdan_okhttpPost("");
                    }
                }, 1500);
            }
            @Override
            public void onLoadMore() {
                // There is no paging, so load-more only stops the footer indicator.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
        // Only the first load uses the unfiltered request; later reloads keep the chosen filters.
        xingdingdan_okhttpPost();
    }
    /**
     * 请假类表网络请求
     */
    private void xingdingdan_okhttpPost() {
        Map<String, String> params = new HashMap<>();
        params.put("StaffId", Gup.StaffId);
        params.put("datatype", "json");
        params.put("sqlname", "select_UserLeaveRequest_APP");
        Log.e("TAG", "xingdingdan_okhttpPost: "+params.toString() );
        OkHttpUtils.get().post(this, Gup.Http, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                try {
                    // The response is copied into a new JSONObject; a missing ResultObj or field
                    // throws and falls through to the catch, which shows linearLayout.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.e("TAG", "onSuccess: "+jsonObject.toString());
                    JSONArray array = jsonObject.getJSONArray("ResultObj");
                    // Hidden before the rows are read, so an empty ResultObj array leaves an empty
                    // list with the layout hidden.
                    linearLayout.setVisibility(View.GONE);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        QingJia_LeiBiao_Adapter_Itme leiBeadapter_itme = new QingJia_LeiBiao_Adapter_Itme(
                                o.getString("Id"),
                                o.getString("TypeName"),
                                o.getString("BeginTime"),
                                o.getString("Name"),
                                o.getString("Avatar"),
                                o.getString("EndTime"),
                                o.getString("DaysOfLeave"),
                                o.getString("Cause"),
                                o.getString("ImgUrl"),
                                Utils.getSimpleTime(o.getString("CreateTime")),
                                o.getString("IsSatte")
                        );
                        list.add(leiBeadapter_itme);
                    }
                    // A new adapter and click listener are made on each success instead of
                    // notifying the old one.
                    qingJia_leiBiao_adapter =new QingJia_LeiBiao_Adapter(QingJia_LeiBiao.this,list);
                    mPullLoadMoreRecyclerView.setAdapter(qingJia_leiBiao_adapter);
                    qingJia_leiBiao_adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            Intent intent = new Intent(QingJia_LeiBiao.this, QingJia_XiangQing.class);
                            // The position given by the adapter indexes list directly, which only
                            // holds while this adapter wraps this same list.
                            intent.putExtra("id", list.get(position).getId());
                            startActivity(intent);
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse error shows linearLayout and still sets an adapter over whatever
                    // rows were added before the error.
                    linearLayout.setVisibility(View.VISIBLE);
                    qingJia_leiBiao_adapter = new QingJia_LeiBiao_Adapter(QingJia_LeiBiao.this,list);
                    mPullLoadMoreRecyclerView.setAdapter(qingJia_leiBiao_adapter);
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                // Unlike the filtered request, this failure path also shows linearLayout.
                linearLayout.setVisibility(View.VISIBLE);
                Toast.makeText(QingJia_LeiBiao.this, "有错误啦："+error_msg, Toast.LENGTH_SHORT).show();
            }});
    }
    /**
     * 下拉刷新网络请求代码
     */
    private void xingdingdan_okhttpPost(String dateTime) {
        Map<String, String> params = new HashMap<>();
        params.put("StaffId", Gup.StaffId);
        params.put("datatype", "json");
        params.put("sqlname", "select_UserLeaveRequest_APP");
        params.put("IsSatte", listType);
        params.put("EndTime", listTime);
        Log.e("TAG", "xingdingdan_okhttpPost: "+params.toString() );
        OkHttpUtils.get().post(this, Gup.Http, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                // Cleared on success before parsing, so a good response replaces the rows; a
                // failure leaves the old rows shown.
                list.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.e("TAG", "onSuccess: "+jsonObject.toString());
                    JSONArray array = jsonObject.getJSONArray("ResultObj");
                    linearLayout.setVisibility(View.GONE);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        QingJia_LeiBiao_Adapter_Itme leiBeadapter_itme = new QingJia_LeiBiao_Adapter_Itme(
                                o.getString("Id"),
                                o.getString("TypeName"),
                                o.getString("BeginTime"),
                                o.getString("Name"),
                                o.getString("Avatar"),
                                o.getString("EndTime"),
                                o.getString("DaysOfLeave"),
                                o.getString("Cause"),
                                o.getString("ImgUrl"),
                                o.getString("CreateTime").replace("T"," "),
                                o.getString("IsSatte")
                        );
                        list.add(leiBeadapter_itme);
                    }
                    qingJia_leiBiao_adapter =new QingJia_LeiBiao_Adapter(QingJia_LeiBiao.this,list);
                    mPullLoadMoreRecyclerView.setAdapter(qingJia_leiBiao_adapter);
                    qingJia_leiBiao_adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            Intent intent = new Intent(QingJia_LeiBiao.this, QingJia_XiangQing.class);
                            intent.putExtra("id", list.get(position).getId());
                            startActivity(intent);
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    linearLayout.setVisibility(View.VISIBLE);
                    qingJia_leiBiao_adapter = new QingJia_LeiBiao_Adapter(QingJia_LeiBiao.this,list);
                    mPullLoadMoreRecyclerView.setAdapter(qingJia_leiBiao_adapter);
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Both requests report failures to the user.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                Toast.makeText(QingJia_LeiBiao.this, "有错误啦："+error_msg, Toast.LENGTH_SHORT).show();
            }});
    }

    @Override
    public void onClick(View v) {
        // Dispatches the two filter controls registered in onCreate; the back control has its own
        // listener.
        switch (v.getId()){
            case R.id.aty_qingjia_lishi_ll_type:
                //类型
                initPopupWindow();
                break;
            case R.id.aty_qingjia_lishi_tv_time:
                //时间
                showTimeDialog("");
                break;
        }
    }
    /**
     * 初始化PopupWindow
     */
    private void initPopupWindow() {
        View pop =LayoutInflater.from(QingJia_LeiBiao.this).inflate(R.layout.popup_qingjia_type, null);

        TextView pop_qb = (TextView) pop.findViewById(R.id.popup_qingjia_qb);
        TextView pop_wcl = (TextView) pop.findViewById(R.id.popup_qingjia_wcl);
        TextView pop_clz = (TextView) pop.findViewById(R.id.popup_qingjia_clz);
        TextView pop_shtg = (TextView) pop.findViewById(R.id.popup_qingjia_shtg);
        TextView pop_shwtg = (TextView) pop.findViewById(R.id.popup_qingjia_shwtg);
        // The last argument makes the popup focusable, so a touch outside it dismisses it.
        popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(tvType, 0, 0, Gravity.BOTTOM);
        //全部
        pop_qb.setOnClickListener(view -> {
            popupWindow.dismiss();
            tvType.setText("全部");
            // Empty listType means "全部"; the four other choices send "0" to "3" as IsSatte.
            listType="";
            xingdingdan_okhttpPost("");
        });
        //未处理
        pop_wcl.setOnClickListener(view -> {
            popupWindow.dismiss();
            tvType.setText("未处理");
            listType="0";
            xingdingdan_okhttpPost("");
        });
        //处理中
        pop_clz.setOnClickListener(view -> {
            popupWindow.dismiss();
            tvType.setText("处理中");
            listType="1";
            xingdingdan_okhttpPost("");
        });
        //审核通过
        pop_shtg.setOnClickListener(view -> {
            popupWindow.dismiss();
            tvType.setText("审核通过");
            listType="2";
            xingdingdan_okhttpPost("");
        });
        //审核未通过
        pop_shwtg.setOnClickListener(view -> {
            popupWindow.dismiss();
            tvType.setText("审核未通过");
            listType="3";
            xingdingdan_okhttpPost("");
        });
    }

    /**
     * Opens a dialog with a month calendar. Picking a day sets tvTime and listTime and reloads the
     * list with that date sent as EndTime. The arrow buttons move the month and update the header.
     * The title argument is not read.
     */
    public void showTimeDialog(String title) {
        dates=new ArrayList<>();
        dialog = new AlertDialog.Builder(QingJia_LeiBiao.this).create();
        // show() comes before setContentView because AlertDialog builds its own content when first
        // shown, and that content would replace a view set earlier.
        dialog.show();
        View inflate = LayoutInflater.from(QingJia_LeiBiao.this).inflate(R.layout.rili, null);
        mTxtDate = (TextView) inflate.findViewById(R.id.txt_date);
        ImageView mImgLastMonth = (ImageView) inflate.findViewById(R.id.rili_last);
        ImageView mImgNextMonth = (ImageView) inflate.findViewById(R.id.rili_next);
        Button mImgBack =(Button) inflate.findViewById(R.id.rili_queding);
        // The confirm button is hidden because a day tap alone applies the date and closes the
        // dialog.
        mImgBack.setVisibility(View.GONE);
        mCalendarView = (CalendarView) inflate.findViewById(R.id.calendarView);
        //设置日历的由java实现
        Calendar c = mCalendarView.getCalendar();
        //设置显示月份
        c.add(Calendar.MONTH,0);
        mCalendarView.setCalendar(c);
        //设置字体
        mCalendarView.setTypeface(Typeface.SERIF);
        //设置监听；当日期选择时
        mCalendarView.setOnDateChangeListener((view, select, year, month, dayOfMonth) -> {
            Log.e("TAG", "onSelectedDayChange: boolean select: " + select + " int year: " + year + "  int month: " + month + "  int day: " + dayOfMonth);
            // month is zero-based, so it gets +1 and no zero padding: year 2, month 3, day 5 give
            // "2-4-5". That text becomes listTime exactly.
            tvTime.setText(year+"-"+(month+1)+"-"+dayOfMonth);
            listTime=tvTime.getText().toString();
            xingdingdan_okhttpPost("");

            // The dialog closes after the request starts; the response arrives later through the
            // callback.
            dialog.dismiss();

        });
        //设置按钮；上个月、下个月
        mImgLastMonth.setOnClickListener(v -> {
            mCalendarView.lastMonth();
            setCurDate();
        });
        mImgNextMonth.setOnClickListener(v -> {
            mCalendarView.nextMonth();
            setCurDate();});
        //设置事件标识
        mCalendarView.setChangeDateStatus(true);
        // Builds one string from three Time_utls values with no separators and marks it through
        // setSelectDate.
        dates.add(Time_utls.getTimeyyyy()+Time_utls.getTime()+Time_utls.getDay());
        mCalendarView.setSelectDate(dates);
        // Fills the header before the view is attached, so the dialog never shows a blank month
        // label.
        setCurDate();
        dialog.setContentView(inflate);
    }

    /**
     * mTxtDate exists only after showTimeDialog has inflated the calendar, so this must not run
     * before that.
     */
    private void setCurDate() {
        // Converts the zero-based month: getMonth() returning 0 shows "1月".
        mTxtDate.setText(mCalendarView.getYear()+ "年" + (mCalendarView.getMonth()+1)+"月");
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs whenever the activity comes back after being stopped, such as returning from
        // QingJia_XiangQing, so the list reloads with the current filters.
        xingdingdan_okhttpPost("");
    }
}
