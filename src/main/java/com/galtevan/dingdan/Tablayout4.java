/*
 * Shows a staff member's orders from the "return_OrderInfo_Staff_Complete" query in a
 * pull-to-refresh list, with a calendar dialog for picking a date range. The first load starts
 * once, when the view exists and the fragment is visible. Pull-to-refresh reloads page 1, and
 * load-more asks for the next page after a 1500 ms delay. The days picked in the dialog stay in
 * dates_set, and load-more reuses them, so later pages keep the chosen range. Each response sets
 * Counts, the total that decides when load-more stops, and arrayList backs both the adapter and
 * the item clicks.
 */
package com.galtevan.dingdan;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.utli.StringUtils;
import com.galtevan.utli.Utils;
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
import org.json.JSONException;
import org.json.JSONObject;

public class Tablayout4 extends Fragment {
    /**
     * Set by loadData, so the automatic first load runs only once and later visibility changes do
     * not repeat it.
     */
    protected boolean mHasLoadedOnce;
    private View parentView;
    /**
     * Rows shown by the adapter and read by position on item click; a page-1 response clears it
     * and later pages append to it.
     */
    private ArrayList<Tablayout_Itme1_2> arrayList = new ArrayList<>();
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private Tablayout_adapater1_2 tablayout_adapater1_2;
    /**
     * Becomes true only after the views exist, so isCanLoadData ignores visibility calls that
     * arrive before onCreateView.
     */
    protected boolean isInit = false;
    /**
     * Page used by load-more: refresh and a confirmed pick reset it to 1, load-more raises it
     * before posting, and a failed later page lowers it again.
     */
    private int pageIndex = 1;
    public static int sta = 1;
    private CalendarView mCalendarView;
    private TextView mTxtDate;
    private AlertDialog dialog;
    /**
     * Picked days as digits with no separators, handed to the calendar for highlighting; after two
     * picks it holds whatever StringUtils.getTimeDifferDay returns.
     */
    private List<String> dates = new ArrayList<>();
    /**
     * One entry per pick, used only to count picks, so a third pick can start a new range.
     */
    private List<String> days = new ArrayList<>();
    /**
     * Picked days as yyyy-MM-dd strings sent as BeginTime/EndTime; its size (0, 1 or 2) chooses
     * which request load-more makes.
     */
    private List<String> dates_set = new ArrayList<>();
    private TextView edittext;
    private LinearLayout linearlayout;
    /**
     * Total taken from Table1[0].Counts of the last response; it stays null until a response
     * arrives, and load-more stops while it is null.
     */
    private String Counts;
    /**
     * Sent as BeginTime/EndTime when a request gives no date. Filled on the first request and
     * reused by every later one.
     */
    private String begintimes;
    private String endtimes;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.tablayout4, container, false);
        // initVIew runs before isInit is set, so any load that isCanLoadData starts finds the list
        // and empty-state views ready.
        initVIew();
        isInit = true;
        isCanLoadData();
        return parentView;
    }

    private void initVIew() {
        linearlayout = parentView.findViewById(R.id.tablayout4_4_layout);
        edittext = parentView.findViewById(R.id.tablayout4_editText);

        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) parentView.findViewById(R.id.tablayout4_pullLoadMoreRecyclerView);
        // The list starts in the refreshing state, and the first response or failure ends it
        // through setPullLoadMoreCompleted.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setGridLayout(1);
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh always queries the default window with empty bounds and ignores
                        // any picked dates; resetting pageIndex makes the next load-more ask for
                        // page 2.
                        pageIndex = 1;
                        xingdingdan_okhttpPost("1", "3", "", "");

                    }
                }, 1500);
            }

            @Override
            public void onLoadMore() {
                // Load-more stops when no total is known yet or the list already holds Counts
                // rows; for example, Counts "25" with 25 rows stops, while 20 rows asks for the
                // next page.
                if (Counts == null || Integer.parseInt(Counts) == arrayList.size()) {
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_LONG).show();
                } else {
                    // The page is raised before the delayed post; onFailure lowers it again, so a
                    // retry asks for the same page.
                    pageIndex++;
                    // With two picks, both are sent as bounds in the order the confirm button left
                    // them.
                    if (dates_set.size() == 2) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                xingdingdan_okhttpPost("" + pageIndex, "2", dates_set.get(0), dates_set.get(1));
                            }
                        }, 1500);

                    } else if (dates_set.size() == 1) {
                        // A single pick that was never confirmed goes out as EndTime with an empty
                        // BeginTime, so the request starts from begintimes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                xingdingdan_okhttpPost("" + pageIndex, "1", "", dates_set.get(0));
                            }
                        }, 1500);

                    } else {
                        // With no picks, the request falls back to the default window.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                xingdingdan_okhttpPost("" + pageIndex, "3", "", "");
                            }
                        }, 1500);

                    }
                }
            }
        });

    }

    /**
     * Posts the order query for one page and fills the list from the response. PageIndex "1"
     * rebuilds the list and adapter; other pages append. TypeId is always sent as "2", and an
     * empty time bound falls back to begintimes/endtimes.
     */
    private void xingdingdan_okhttpPost(final String PageIndex, String typeId, String beginTime, String endTime) {
        Map<String, String> params = new HashMap<>();

        // Gup.StaffId decides whose orders the server returns.
        params.put("MasterWorkerId", Gup.StaffId);
        params.put("TypeId", "2");
        params.put("PageIndex", PageIndex);
        // Each default bound is filled only while it is still null, so once set the default window
        // stays the same for the life of the fragment.
        if (begintimes == null) {
            begintimes = Utils.getDateLastM();
        }
        if (endtimes == null) {
            endtimes = Utils.getDateDay();
        }
        // An explicit bound wins over the default: a confirmed pick sends its own day, while
        // refresh sends "" and gets begintimes.
        params.put("BeginTime", beginTime.isEmpty() ? begintimes : beginTime);
        params.put("EndTime", endTime.isEmpty() ? endtimes : endTime);
        params.put("datatype", "json");
        params.put("sqlname", "return_OrderInfo_Staff_Complete");
        Log.e("TAG", "xingdingdan_okhttpPost: " + params.toString());
        // The handlers run later; PageIndex is final, so they know which page they are answering
        // even after pageIndex has changed.
        OkHttpUtils.get().post(getActivity(), Gup.Http, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The spinner is stopped before parsing, so it stops even when the JSON is missing
                // a key and the catch below is taken.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                try {
                    JSONObject jsonObject0 = new JSONObject(response.toString());
                    Log.e("TAG", "onSuccess: WC:" + "xingdingdan_okhttpPost" + jsonObject0.toString());
                    // Expected response shape: Table1[0].Counts holds the total and Table holds
                    // this page's rows.
                    JSONArray jsonArray = jsonObject0.getJSONArray("Table1");
                    JSONObject object = new JSONObject(jsonArray.getJSONObject(0).toString());
                    Counts = object.getString("Counts");
                    JSONArray jsonArray0 = jsonObject0.getJSONArray("Table");
                    // the first page replaces the list instead of appending to it
                    if (PageIndex.equals("1")) {
                        arrayList.clear();
                    }
                    for (int i = 0; i < jsonArray0.length(); i++) {
                        JSONObject jsonObject = jsonArray0.getJSONObject(i);
                        // Address loses its spaces and slashes; OrderStatusId and OtherOneNumber
                        // are passed as "", so the adapter's status label stays blank.
                        arrayList.add(new Tablayout_Itme1_2
                                (jsonObject.getString("OrderId"),
                                        jsonObject.getString("OrderNumberORIsellNumber"),
                                        jsonObject.getString("OrderSourceName"),
                                        jsonObject.getString("Address").replace(" ", "").replace("/", ""),
                                        jsonObject.getString("Name"),
                                        jsonObject.getString("BeginTime"),
                                        jsonObject.getString("CompanyName"), "", "", jsonObject.getString("MasterAmount")));
                    }
                    // A non-empty result hides the empty-state layout; page 1 builds a new adapter
                    // over arrayList, and later pages call addAllData with arrayList.
                    if (arrayList.size() > 0) {
                        linearlayout.setVisibility(View.GONE);
                        if (PageIndex.equals("1")) {
                            tablayout_adapater1_2 = new Tablayout_adapater1_2(getActivity(), arrayList);
                            mPullLoadMoreRecyclerView.setAdapter(tablayout_adapater1_2);

                        } else {
                            tablayout_adapater1_2.addAllData(arrayList);


                        }
                    } else {
                        // An empty result shows the empty-state layout and still sets an adapter
                        // over the now-empty list, so old rows disappear.
                        linearlayout.setVisibility(View.VISIBLE);
                        tablayout_adapater1_2 = new Tablayout_adapater1_2(getActivity(), arrayList);
                        mPullLoadMoreRecyclerView.setAdapter(tablayout_adapater1_2);
                    }

                    // The listener is attached after every response because the adapter may have
                    // been replaced; position indexes arrayList.
                    tablayout_adapater1_2.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            // Opens the detail screen for the clicked order with fixed extras
                            // describing this tab.
                            Intent intent = new Intent(getActivity(), DingDan_XiangQing.class);
                            intent.putExtra("OrderId", arrayList.get(position).getOrderId());
                            intent.putExtra("button", "wancheng");
                            intent.putExtra("OrderStatusId", "26");
                            intent.putExtra("wancgeng","true");
                            startActivity(intent);
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                // Only a later page rolls back; for example, a failed page 3 puts pageIndex back
                // to 2, so the next load-more asks for 3 again.
                if (!PageIndex.equals("1")) {
                    pageIndex--;
                }
                Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 弹出自定义日历界面
     */
    public void showNoticeDialog() {
        // The dialog is shown first and gets its content at the end of this method; the field lets
        // the confirm button dismiss it.
        dialog = new AlertDialog.Builder(getActivity(), R.style.dialog_translucent).create();
        dialog.show();
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.rili, null);
        mTxtDate = v.findViewById(R.id.txt_date);
        ImageView imageView = v.findViewById(R.id.rili_last);
        ImageView imageView2 = v.findViewById(R.id.rili_next);
        final Button quedingbutton = v.findViewById(R.id.rili_queding);
        quedingbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming starts a fresh page-1 query, so the spinner is turned on and
                // pageIndex is reset.
                mPullLoadMoreRecyclerView.setRefreshing(true);
                pageIndex = 1;
                // Two picks are ordered by StringUtils.getTimeToCompare before display and
                // request, and dates_set keeps that order for the load-more pages. A single pick
                // is queried alone and then duplicated, so dates_set holds two entries.
                if (dates_set.size() > 1) {

                    if (StringUtils.getTimeToCompare(dates_set.get(0), dates_set.get(1), "yyyy-MM-dd")) {
                        edittext.setText(dates_set.get(0) + "——" + dates_set.get(1));
                        xingdingdan_okhttpPost("1", "2", dates_set.get(0), dates_set.get(1));
                    } else {
                        edittext.setText(dates_set.get(1) + "——" + dates_set.get(0));
                        xingdingdan_okhttpPost("1", "2", dates_set.get(1), dates_set.get(0));
                        Collections.reverse(dates_set);
                    }
                } else if (dates_set.size() == 1) {
                    dates_set.add(dates_set.get(0));
                    edittext.setText(dates_set.get(0));
                    xingdingdan_okhttpPost("1", "1", dates_set.get(0), dates_set.get(0));

                } else {
                    // With nothing picked, only the spinner is stopped; no request is sent and the
                    // list is left as it was.
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }
                // These run right after the request is posted: arrayList empties now and the
                // page-1 response refills it, and the highlight and pick count are reset while
                // dates_set is kept for load-more.
                dates.clear();
                days.clear();
                arrayList.clear();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The month arrows drop the highlight, move one month and refresh the header text.
                dates.clear();
                mCalendarView.lastMonth();
                setCurDate();
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dates.clear();
                mCalendarView.nextMonth();
                setCurDate();
            }
        });

        mCalendarView = (CalendarView) v.findViewById(R.id.calendarView);
        Calendar calendar = mCalendarView.getCalendar();
        calendar.add(Calendar.MONTH, 0);
        mCalendarView.setCalendar(calendar);
        mCalendarView.setTypeface(Typeface.SERIF);
        mCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, boolean isSelect, int year, int month, int dayOfMonth) {
                // A selection adds a pick; a deselection, in the else branch, resets every pick.
                if (isSelect) {

                    // The month is shifted by one and padded to two digits, as is the day; for
                    // example, month 2 and day 7 give year+"0307" in dates and year+"-03-07" in
                    // dates_set.
                    if (month + 1 < 10) {
                        if (dayOfMonth < 10) {
                            dates.add(year + "0" + (month + 1) + "0" + dayOfMonth);
                            dates_set.add(year + "-0" + (month + 1) + "-0" + dayOfMonth);
                        } else {

                            dates.add(year + "0" + (month + 1) + dayOfMonth);
                            dates_set.add(year + "-0" + (month + 1) + "-" + dayOfMonth);
                        }
                    } else {
                        if (dayOfMonth < 10) {
                            dates.add("" + year + (month + 1) + "0" + dayOfMonth);
                            dates_set.add(year + "-" + (month + 1) + "-0" + dayOfMonth);
                        } else {
                            dates.add("" + year + (month + 1) + dayOfMonth);
                            dates_set.add(year + "-" + (month + 1) + "-" + dayOfMonth);
                        }
                    }

                    // The day number is stored only so that the picks can be counted.
                    days.add("" + dayOfMonth);
                    // A third pick discards the first two and keeps only the new day as the first
                    // pick of a new range.
                    if (days.size() > 2) {
                        days.clear();
                        dates.clear();
                        dates_set.clear();
                        days.add("" + dayOfMonth);
                        if (month + 1 < 10) {
                            if (dayOfMonth < 10) {
                                dates.add(year + "0" + (month + 1) + "0" + dayOfMonth);
                                dates_set.add(year + "-0" + (month + 1) + "-0" + dayOfMonth);
                            } else {

                                dates.add(year + "0" + (month + 1) + dayOfMonth);
                                dates_set.add(year + "-0" + (month + 1) + "-" + dayOfMonth);
                            }
                        } else {
                            if (dayOfMonth < 10) {
                                dates.add("" + year + (month + 1) + "0" + dayOfMonth);
                                dates_set.add(year + "-" + (month + 1) + "-0" + dayOfMonth);
                            } else {
                                dates.add("" + year + (month + 1) + dayOfMonth);
                                dates_set.add(year + "-" + (month + 1) + "-" + dayOfMonth);
                            }
                        }
                        mCalendarView.setSelectDate(dates );
                        quedingbutton.setEnabled(true);
                        quedingbutton.setBackgroundColor(Color.parseColor("#cecece"));
                    }
                    quedingbutton.setEnabled(true);
                    quedingbutton.setBackgroundColor(Color.parseColor("#fbc601"));
                    // After exactly two picks, the highlight becomes the result of
                    // StringUtils.getTimeDifferDay for the last two dates_set entries with their
                    // hyphens removed.
                    if (days.size() == 2) {
                        dates = StringUtils.getTimeDifferDay(dates_set.get(dates_set.size() - 2).replace("-", ""), dates_set.get(dates_set.size() - 1).replace("-", ""));
                    }
                    mCalendarView.setSelectDate(dates);
                } else {
                    // Deselecting clears all three lists and the highlight; the button is greyed
                    // but stays enabled.
                    dates.clear();
                    dates_set.clear();
                    days.clear();
                    mCalendarView.setSelectDate(dates );
                    quedingbutton.setEnabled(true);
                    quedingbutton.setBackgroundColor(Color.parseColor("#cecece"));
                }
            }


        });
        mCalendarView.setChangeDateStatus(true);
        mCalendarView.setOnDataClickListener(new CalendarView.OnDataClickListener() {
            @Override
            public void onDataClick(@NonNull CalendarView view, int year, int month, int day) {

            }
        });
        // Fills the header with the calendar's current month before the content is attached.
        setCurDate();
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
    }

    private void setCurDate() {
        // The month is shifted by one for display; for example, getMonth() 0 shows "1月".
        mTxtDate.setText(mCalendarView.getYear() + "年" + (mCalendarView.getMonth() + 1) + "月");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //setUserVisibleHint()有可能在fragment的生命周期外被调用
        isCanLoadData();
    }

    /**
     * 是否可以加载数据
     */
    private void isCanLoadData() {
        // setUserVisibleHint can arrive before onCreateView; this guard keeps loadData from
        // running without views.
        if (!isInit) {
            return;
        }

        // A load needs both visibility and no earlier automatic load.
        if (getUserVisibleHint()) {
            if (!mHasLoadedOnce) {
                loadData();
            }
        }

    }

    /**
     * 加载页面数据
     */
    protected void loadData() {
        // The flag is set before the request, so a failed first load is not retried on visibility
        // changes; pull-to-refresh can still reload.
        mHasLoadedOnce = true;
        xingdingdan_okhttpPost("1", "3", "", "");
    }

}
