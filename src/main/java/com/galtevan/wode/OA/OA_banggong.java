/*
 * Builds the office-menu screen for the current staff member. onCreate first reads StaffId,
 * StaffTypeId and DepartmentId from the "data" store into fields. It then decides whether the
 * statistics row is shown and starts oaMassage, which sends StaffId and reveals a message
 * indicator when the server reports pending items. Each remaining row opens another screen. The
 * fields must be filled before oaMassage runs, because the request uses StaffId and the statistics
 * click handler uses DepartmentId and StaffId.
 */
package com.galtevan.wode.OA;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.wode.OA.qingjia.QingJia;
import com.galtevan.wode.OA.shenpi_xinxi_tijiao.ShenPi_tijiao;
import com.galtevan.wode.OA.shenpi_xinxi_tijiao.shenpi_pigai.ShenPi_PiGai;
import com.galtevan.wode.OA.tongji.StatisticalActivity;
import com.galtevan.view.activity.oa.MonthIncomeActivity;
import com.galtevan.zidingyi.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OA_banggong extends BaseActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before any findViewById call, or those lookups would find
        // nothing.
        super.onCreate(savedInstanceState);   setContentView(R.layout.oa_banggong);
        //判断人员
        oaLayout10 = (LinearLayout) findViewById(R.id.oa_layout10);
        atyOaMessageOa=findViewById(R.id.aty_oa_message_oa);
        spUtil = new SPUtil(this, "data");
        // StaffId falls back to an empty string, while the type and department fall back to "0",
        // which matches none of the department cases below.
        StaffId = spUtil.getString("StaffId", "");
        StaffTypeId = spUtil.getString("StaffTypeId", "0");
        DepartmentId = spUtil.getString("DepartmentId", "0");
        // The empty branch is taken unless the department is 2, 5, 10 or 15 and the staff type is
        // "1". For example, department "5" with type "1" makes both negated parts false, so the
        // else branch shows the statistics row. Department "3" takes the empty branch and leaves
        // the row as the layout defines it.
        if (!(DepartmentId.equals("2") ||DepartmentId.equals("5") || DepartmentId.equals("10") || DepartmentId.equals("15")) || ! StaffTypeId.equals("1")) {

        }else{
            //设置 统计图形 可见
            oaLayout10.setVisibility(View.VISIBLE);
        }
        // This is called after StaffId has been read, because the request map includes it.
        oaMassage();

        //审批填写
        findViewById(R.id.oa_layout7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OA_banggong.this,ShenPi_PiGai.class);
                startActivity(intent);
            }
        });
        //审批提交
        findViewById(R.id.oa_layout6).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OA_banggong.this,ShenPi_tijiao.class);
                startActivity(intent);
            }
        });
        //请假
        findViewById(R.id.oa_layout5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OA_banggong.this,QingJia.class);
                startActivity(intent);
            }
        });
        //签到
        findViewById(R.id.oa_layout4).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The user id and name come from Gup, not from the SPUtil store, and travel under
                // the extras "name" and "srealname".
                Intent intent = new Intent(OA_banggong.this,QianDao.class).putExtra("name", Gup.UserId).putExtra("srealname", Gup.UserName);
                startActivity(intent);
            }
        });
        //统计
        findViewById(R.id.oa_layout10).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = "";
                // The page is picked by department, and departments 2 and 15 share the same page.
                // Any other value leaves url as "", and that empty string is passed on.
                switch (DepartmentId) {
                    case "2":
                        url = Gup.hppt_img + "App/Personnel/Personnel_statistics.html?DepartmentId=" + DepartmentId + "&StaffId=" + StaffId;
                        break;
                    case "5":
                        url = Gup.hppt_img + "App/Personnel/Personnel_Operate.html?DepartmentId=" + DepartmentId + "&StaffId=" + StaffId;
                        break;
                    case "10":
                        url = Gup.hppt_img + "App/Personnel/Personnel_Service.html?DepartmentId=" + DepartmentId + "&StaffId=" + StaffId;
                        break;
                    case "15":
                        url = Gup.hppt_img + "App/Personnel/Personnel_statistics.html?DepartmentId=" + DepartmentId + "&StaffId=" + StaffId;
                        break;
                }
                // The receiving activity reads the chosen page address from the "url" extra.
                Intent intent = new Intent(OA_banggong.this,StatisticalActivity.class).putExtra("url", url);
                startActivity(intent);
            }
        });
        //打卡
        findViewById(R.id.oa_layout2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Intent intent = new Intent(OA_banggong.this,DaKa.class).putExtra("name", Gup.UserId).putExtra("srealname", Gup.UserName);
                startActivity(intent);
            }
        });
        //请假类表
        findViewById(R.id.oa_layout1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OA_banggong.this,QingJia_LeiBiao.class);
                startActivity(intent);
            }
        });
        //返回
        findViewById(R.id.oa_layout3).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing this activity returns to whatever screen started it.
                finish();
            }
        });
        findViewById(R.id.oa_ydsr).setOnClickListener(v -> {
            startActivity(new Intent(this, MonthIncomeActivity.class));
        });
    }
    /**
     * This is the indicator that oaMassage makes visible when count is above zero.
     */
    private View atyOaMessageOa;
    private SPUtil spUtil;
    private String StaffId;
    private String StaffTypeId;
    private String DepartmentId;
    private LinearLayout oaLayout10;

    /**
     * The request goes out asynchronously to Gup.Http with sqlname select_UserLeaveRequestTips_APP
     * and the current StaffId. Only the first element of ResultObj is read.
     */
    private void oaMassage() {
        Map<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "select_UserLeaveRequestTips_APP");
        map.put("StaffId", StaffId);
        Log.e("TAG", "XingXi_TiXing: "+map.toString() );
        OkHttpUtils.get().post(OA_banggong.this, Gup.Http, map,
                new JsonResponseHandler() {

                    // Failures are ignored, so the indicator keeps its layout-defined visibility.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            // The response is copied into a new JSONObject by re-parsing its text
                            // before ResultObj is read.
                            JSONObject jsonObject = new JSONObject(response.toString());
                            Log.e("TAG", "onSuccessOA消息: "+jsonObject.toString());
                            JSONArray resultObj = jsonObject.getJSONArray("ResultObj");
                            // An empty ResultObj makes getJSONObject(0) throw a JSONException.
                            // That exception is caught below, and the indicator stays unchanged.
                            JSONObject jsonObject1 = resultObj.getJSONObject(0);

                            int count = jsonObject1.getInt("count");
                            // The indicator is only ever shown here, never hidden. A count of 3
                            // makes it visible, while a count of 0 leaves it as it was.
                            if (count>0){
                               atyOaMessageOa.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

}
