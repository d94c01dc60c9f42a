/*
 * Shows an employee's pay breakdown for one month, chosen as "yyyy-MM". On creation it shows the
 * previous month and requests its wage data. A bottom dialog lists twelve months, and picking one
 * repeats the request. getWageInfo posts a query map to Gup.Http and parses the reply with Gson
 * into WageBean. It fills the header fields and the total, groups the detail rows by pname into
 * beanList, and passes them to IncomeParentAdapter as a JSONArray. A Handler shows a
 * ProgressDialog stored in the shared OkHttpUtils.progressDialog field, and both callbacks dismiss
 * it.
 */
package com.galtevan.view.activity.oa;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.galtevan.R;
import com.galtevan.adapter.IncomeParentAdapter;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.utils.YMDUtils;
import com.galtevan.wode.yuedushouru.SelectTimeAdapter;
import com.galtevan.wode.yuedushouru.WageBean;
import com.galtevan.wode.yuedushouru.WageDetails;
import com.galtevan.zidingyi.Time_utls;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 月度收入（工资流水）
 */
public class MonthIncomeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llTime;
    private TextView tvTime;
    private ImageView imgReturn;
    private RecyclerView recyclerView;
    private IncomeParentAdapter adapter;
    /**
     * Reused across requests. getWageInfo clears it and the success callback rebuilds it. The
     * adapter only sees the result when it is converted and passed through setDatas.
     */
    private List<WageDetails> beanList= new ArrayList<>();
    // 选择时间dialog
    private Dialog dialog;
    private View view;
    private RecyclerView recyclerViewTime;
    private SelectTimeAdapter timeAdapter;
    private List<String> timeList;
    /**
     * Built on the first request and kept afterwards, so later calls only overwrite "date".
     */
    private Map<String, String> map;

    private TextView tvMoney,tvName,tvDepartment,tvPosition;
    /**
     * Each message creates a new ProgressDialog, shifts it 30 pixels along x and shows it. It is
     * stored in the static OkHttpUtils.progressDialog field, which the request callbacks dismiss.
     * The message's what and data are ignored.
     */
    private Handler dengluzhaungtai = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OkHttpUtils.progressDialog = new ProgressDialog(MonthIncomeActivity.this, R.style.AppTheme_Dark_Dialog);
            OkHttpUtils.progressDialog.setIndeterminate(true);
            WindowManager.LayoutParams lp = OkHttpUtils.progressDialog.getWindow().getAttributes();
            lp.x = 30;// 新位置X坐标
            OkHttpUtils.progressDialog.getWindow().setAttributes(lp);
            OkHttpUtils.progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            OkHttpUtils.progressDialog.show();
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView both creates the adapter and starts the first request, so it must run before
        // anything that relies on either.
        setContentView(R.layout.aty_ydsr);
        initView();
        initDeta();
        initEvent();
    }

    private void initView() {
        imgReturn = findViewById(R.id.aty_ydsr_img_return);
        llTime = findViewById(R.id.aty_ydsr_ll_time);
        tvTime = findViewById(R.id.aty_ydsr_tv_time);
        tvName = findViewById(R.id.aty_ydsr_tv_name);
        tvMoney = findViewById(R.id.aty_ydsr_tv_money);
        tvDepartment = findViewById(R.id.aty_ydsr_tv_department);
        tvPosition = findViewById(R.id.aty_ydsr_tv_position);
        recyclerView = findViewById(R.id.aty_ydsr_recyclerView);
        // 时间默认为上一个月
        int year = Integer.parseInt(Time_utls.getTimeyyyy());
        // Month minus one gives the previous month. January gives 0, which wraps to 12 of the year
        // before, so month 1 of year Y becomes Y-1, month 12.
        int number = Integer.parseInt(Time_utls.getTime()) - 1;
        if (number <= 0) {
            number = 12;
            year--;
        }
        // Single-digit months are zero-padded so the string matches the dialog entries, e.g. month
        // 3 gives "Y-03" and month 11 gives "Y-11".
        if (number < 10) {
            tvTime.setText(year + "-0" + number);
            getWageInfo(year + "-0" + number);
        } else {
            tvTime.setText(year + "-" + number);
            getWageInfo(year + "-" + number);
        }

        imgReturn.setOnClickListener(this);
        llTime.setOnClickListener(this);

        // beanList is empty here, so the list starts blank until a response arrives.
        adapter = new IncomeParentAdapter((JSONArray) JSON.toJSON(beanList), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void initEvent() {}

    private void initDeta() {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aty_ydsr_img_return:
                finish();
                break;
            case R.id.aty_ydsr_ll_time:
                showSelectTime();
                break;
        }

    }

    /**
     * 选择时间弹窗
     */
    private void showSelectTime() {
        // The dialog, its view and the month list are built only on the first open. Later opens
        // reuse them, so the months are those current when the dialog was first shown.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.CustomDialog);
            view = LayoutInflater.from(this).inflate(R.layout.dialog_select_time, null);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            // 弹窗显示在底部
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams wl = window.getAttributes();
            //  以下这两句是为了保证按钮可以水平满屏
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(wl);
            recyclerViewTime = view.findViewById(R.id.dialog_recyclerView_time);
            timeList = new ArrayList<>();

            // Builds twelve entries, starting at the current month and counting back. The wrap
            // check runs before each add, so 0 becomes 12 of the previous year. For current month
            // 2 the list is Y-02, Y-01, then (Y-1)-12 down to (Y-1)-03.
            int number = 12;
            int time = Integer.parseInt(Time_utls.getTime());
            int year = Integer.parseInt(Time_utls.getTimeyyyy());
            for (int i = 0; i < number; i++) {
                if (time <= 0) {
                    time = 12;
                    year--;
                }
                if (time < 10) {
                    timeList.add(year + "-0" + time);
                } else {
                    timeList.add(year + "-" + time);
                }
                time--;
            }
            timeAdapter = new SelectTimeAdapter(R.layout.item_select_time, timeList);
            recyclerViewTime.setLayoutManager(new LinearLayoutManager(this));
            recyclerViewTime.setAdapter(timeAdapter);
        }
        // Set on every show, replacing the previous listener. A pick shows the month, reloads the
        // data and closes the dialog.
        timeAdapter.setOnItemClickListener((adapter, view, position) -> {
            tvTime.setText(timeList.get(position));
            getWageInfo(tvTime.getText().toString());
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * 查询工资信息
     */
    private void getWageInfo(String date){
        // Shows the progress dialog before the request. onSuccess dismisses it at the end and
        // onFailure dismisses it at once.
        dengluzhaungtai.sendEmptyMessage(0);
        if (map == null){
            map = new HashMap<>();
            map.put("phone", YMDUtils.getStaffPhone());
            map.put("datatype", "json");
            map.put("sqlname", "return_Personnel_Wages");
        }
        map.put("date", date);
        Log.e("TAG", "getWageInfo: "+map.toString());
        // Emptied before the response arrives. The adapter keeps showing its last data until
        // setDatas runs again.
        beanList.clear();
        OkHttpUtils.get().post(this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                WageBean bean = new Gson().fromJson(response.toString(), WageBean.class);
                // The first Table row supplies name, department and post. An empty Table sets the
                // total to "0", shows a toast and gives the adapter the now-empty list.
                if (bean.getTable().size() > 0){
                    tvName.setText(bean.getTable().get(0).getName());
                    tvDepartment.setText(bean.getTable().get(0).getDepartment());
                    tvPosition.setText(bean.getTable().get(0).getPost());
                    List<WageBean.Table1Bean> table1 = bean.getTable1();
                    // Collects the pname of each row whose datavalue is non-empty, with duplicates
                    // kept.
                    List<String> list = new ArrayList<>();
                    for (WageBean.Table1Bean table1Bean : table1){
                        if (!TextUtils.isEmpty(table1Bean.getDatavalue())){
                            list.add(table1Bean.getPname());
                        }
                        // The row named 实发金额 sets the total at the top, rounded half-up to two
                        // places. A row with an empty datavalue is skipped.
                        if (table1Bean.getPname().equals("实发金额") && !TextUtils.isEmpty(table1Bean.getDatavalue())){
                            Double a = Double.parseDouble(table1Bean.getDatavalue());
                            BigDecimal bigDecimal = BigDecimal.valueOf(a);
                            // Rounds half-up, then shows the result through double. So "12.345"
                            // shows as 12.35 and "12.3" shows as 12.3, not "12.30".
                            double value =  bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            tvMoney.setText(String.valueOf(value));
                        }
                    }
                    // Removes duplicate pnames but keeps first-seen order, e.g. [A, B, A] becomes
                    // [A, B].
                    LinkedHashSet<String> set = new LinkedHashSet<>(list);
                    List<String> list1 = new ArrayList<>(set);
                    // beanList was cleared, so the entry appended in each pass sits at index i and
                    // beanList.get(i) is that new group. Each group rescans all rows and takes
                    // those with the same pname and a non-empty datavalue. Since groups only come
                    // from such rows, every group gets at least one item.
                    for (int i=0;i<list1.size();i++){
                        WageDetails details = new WageDetails();
                        details.setType(list1.get(i));
                        beanList.add(details);
                        for (WageBean.Table1Bean table1Bean : table1){
                            if (beanList.get(i).getType().equals(table1Bean.getPname())){
                                if (!TextUtils.isEmpty(table1Bean.getDatavalue())){
                                    WageDetails.Table1Bean table1Bean1 = new WageDetails.Table1Bean();
                                    table1Bean1.setName(table1Bean.getName());
                                    table1Bean1.setDatavalue(table1Bean.getDatavalue());
                                    beanList.get(i).getTable1().add(table1Bean1);
                                }
                            }
                        }
                    }
                    adapter.setDatas((JSONArray) JSON.toJSON(beanList));
                } else {
                    tvMoney.setText("0");
                    Toast.makeText(MonthIncomeActivity.this, "当前选择暂无数据", Toast.LENGTH_SHORT).show();
                    adapter.setDatas((JSONArray) JSON.toJSON(beanList));
                }
                OkHttpUtils.progressDialog.dismiss();
            }



            @Override
            public void onFailure(int statusCode, String throwable) {
                // On failure the adapter is not updated, so the previous month's rows stay on
                // screen even though beanList was cleared.
                OkHttpUtils.progressDialog.dismiss();
            }
        });
    }
}
