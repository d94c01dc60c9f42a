/*
 * Builds the grab-orders screen: two tabs of child fragments in a MyViewPage, with start-up checks
 * that may show dialogs. On each view creation it sets up crash reporting and the tabs, and asks
 * the server about a newer app version and about pending notices. A notice dialog routes to a
 * detail activity by type and then marks the notice as handled. Each onResume asks whether today's
 * temperature was reported and, if not, shows a prompt that opens a form. The pager's adapter is
 * attached lazily in loadData, reached through isCanLoadData.
 */
package com.galtevan.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galtevan.R;
import com.galtevan.login.UpdateAppManager;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.qiangdan.PagerAdapter_qiangdan;
import com.galtevan.qiangdan.lishidingdan.LiShiDingDan;
import com.galtevan.qiangdan.qiangdan_list;
import com.galtevan.utli.MyLog;
import com.galtevan.utli.Utlit_Dialog;
import com.galtevan.wode.OA.QingJia_XiangQing;
import com.galtevan.wode.OA.qingjia.QingJia_LiShi_XiangQing;
import com.galtevan.wode.OA.shenpi_xinxi_tijiao.shenpi_pigai.ShenPi_PiGai_xiangqing;
import com.galtevan.wode.wodezhiliao.CEO_xiangping;
import com.galtevan.wode.xiaoxizhongxin.XiaoXiZhongXin_xiangqing;
import com.galtevan.widget.MyViewPage;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_qiangdan extends Fragment implements View.OnClickListener {
    private View view;
    private MyViewPage pager;
    private RelativeLayout qiangdan_xingdingdan;
    private RelativeLayout qiangdan_jinxingzhong;
    private View view_daiqiang;
    private View view_yiqiang;
    private PagerAdapter_qiangdan adapter;
    private List<Fragment> fragments;
    /**
     * Kept as a field once the version check finds an update, and used to show the update dialog.
     */
    private UpdateAppManager manager;
    /**
     * 标志位，标志已经初始化完成。
     */
    protected boolean isInit = false;

    //标志数据已加载过，避免重复加载
    protected boolean mHasLoadedOnce;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view.
        view = View.inflate(getActivity(), R.layout.fragment_qiangdan, null);
        isInit = true;
        // Reset on every view creation, so a recreated view gets its adapter again through
        // isCanLoadData.
        mHasLoadedOnce = false;
        initview();
        // Both requests are sent on every onCreateView, so their dialogs can reappear each time
        // the view is rebuilt.
        Update_log();
        XingXi_TiXing();
        /**初始化的时候去加载数据**/
        isCanLoadData();
        return view;
    }

    private void initview() {
        // Configures crash reporting before the views are bound. The version text ends with
        // getversionCode, or 0 if that lookup fails, and reports are delayed 10000 ms.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getActivity());
        strategy.setAppChannel("手艺人测试版");
        strategy.setAppVersion("手艺人测试版" + getversionCode());
        strategy.setAppReportDelay(10000);
        CrashReport.initCrashReport(getActivity(), "YOUR_BUGLY_APP_ID", true, strategy);
        // Reports are tagged with the phone value held in Gup.
        CrashReport.setUserId(Gup.Phone);

        pager = (MyViewPage) view.findViewById(R.id.qiangdan_pager);
        qiangdan_xingdingdan = (RelativeLayout) view.findViewById(R.id.qiangdan_xingdingdan);
        qiangdan_jinxingzhong = (RelativeLayout) view.findViewById(R.id.qiangdan_jinxingzhong);
        qiangdan_xingdingdan.setOnClickListener(this);
        qiangdan_jinxingzhong.setOnClickListener(this);
        view_daiqiang = view.findViewById(R.id.qiangdan_daiqiang_view);
        view_yiqiang = view.findViewById(R.id.qiangdan_yiqiang_view);
        // The list order gives tab 0 to qiangdan_list and tab 1 to LiShiDingDan, matching the
        // indexes used in onClick.
        fragments = new ArrayList<Fragment>();
        fragments.add(new qiangdan_list());
        fragments.add(new LiShiDingDan());
        adapter = new PagerAdapter_qiangdan(getChildFragmentManager(), fragments);

    }

    /**
     * Shows a prompt with the given title. Confirming opens XiaoXiZhongXin_xiangqing with state
     * "1" and a page address that carries Gup.StaffId. The second button has an empty label and
     * does nothing.
     */
    private void show_dialogs(String title) {
        Utlit_Dialog dialog = new Utlit_Dialog(getActivity(), false, false);
        dialog.setDialogTitle(title, false);
        dialog.setDialogMessage("");
        dialog.setDialogButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), XiaoXiZhongXin_xiangqing.class);
                intent.putExtra("state", "1");
                intent.putExtra("url", "http://erp.example/App/Temperature.html?Staff=" + Gup.StaffId);
                startActivity(intent);
            }
        }, "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        dialog.show();
    }

    /**
     * Asks the "select_UserEmergencyInfo" query for the staff member. An empty result makes
     * getJSONObject(0) throw, which is caught, so no prompt is shown.
     */
    private void TiWen() {

        Map<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "select_UserEmergencyInfo");
        map.put("UserId", Gup.StaffId);

        OkHttpUtils.get().post(getActivity(), Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject jsonObject = new org.json.JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                    // The prompt appears only when the first row's Counts is exactly "0"; a value
                    // such as "1" shows nothing.
                    if (jsonArray.getJSONObject(0).getString("Counts").equals("0")) {
                        show_dialogs("请反馈今日体温信息");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
            }
        });
    }


    /**
     * Returns the installed version code, or 0 if the package lookup throws.
     */
    private int getversionCode() {
        int versionCode = 0;
        try {
            //获取软件版本号，
            versionCode = getActivity().getPackageManager().
                    getPackageInfo(getActivity().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    /**
     * Sends the installed version code to "select_appversioninfo"; the update dialog appears only
     * when the first result row has ResponseNum "1".
     */
    private void Update_log() {
        Map<String, String> passwordmap = new HashMap<>();
        passwordmap.put("datatype", "json");
        passwordmap.put("sqlname", "select_appversioninfo");
        passwordmap.put("appersion", "" + getversionCode());
        MyLog.logE(passwordmap.toString());
        OkHttpUtils
                .get()
                .post(getActivity(), Gup.Http, passwordmap, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.e("TAG", "onSuccess版本号: " + response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());

                            JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                            MyLog.logE(jsonObject1.toString());

                            // Any other value, a missing key or an empty result (caught as
                            // JSONException) leaves no dialog.
                            if (jsonObject1.getString("ResponseNum").equals("1")) {

                                manager = new UpdateAppManager(getActivity());
                                manager.showNoticeDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String errorMessage) {

                    }
                });
    }


    /**
     * Fetches notices for Gup.StaffId and shows a dialog for the first row only. An empty result
     * throws at getJSONObject(0) and is caught, so no dialog appears.
     */
    private void XingXi_TiXing() {
        Map<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "select_NoticeInfo_APP");
        map.put("StaffId", Gup.StaffId);
        OkHttpUtils.get().post(getActivity(), Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.e("TAG", "onSuccess: " + jsonObject.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    show_dialog(jsonObject1.getString("Name"), jsonObject1.getString("TypeId"), jsonObject1.getString("MessageId"),jsonObject1.getString("Id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {

            }
        });


    }

    /**
     * Confirming opens a detail activity chosen by typeId and passes messageId as "id". For
     * example, typeId "2" opens QingJia_XiangQing.
     */
    private void show_dialog(String name, final String typeId, final String messageId, final String id) {
        Utlit_Dialog dialog = new Utlit_Dialog(getActivity(), false, false);
        dialog.setDialogTitle(name, false);
        dialog.setDialogMessage("");
        dialog.setDialogButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four checks are separate ifs, but the values differ, so at most one activity
                // starts. Any other typeId starts none.
                if (typeId.equals("6")) {
                    Intent intent = new Intent(getActivity(), ShenPi_PiGai_xiangqing.class);
                    intent.putExtra("id", messageId);
                    startActivity(intent);
                }
                if (typeId.equals("3")) {
                    Intent intent = new Intent(getActivity(), CEO_xiangping.class);
                    intent.putExtra("id", messageId);
                    startActivity(intent);
                }
                if (typeId.equals("2")) {
                    Intent intent = new Intent(getActivity(), QingJia_XiangQing.class);
                    intent.putExtra("id", messageId);
                    startActivity(intent);
                }
                if (typeId.equals("1")) {
                    Intent intent = new Intent(getActivity(), QingJia_LiShi_XiangQing.class);
                    intent.putExtra("id", messageId);
                    startActivity(intent);
                }
                // The notice is marked as handled for every typeId, even when no activity was
                // opened.
                XingXi_XiaoChu(id);

            }

        }, "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        dialog.show();
    }

    /**
     * Posts the notice Id to "update_NoticeInfo_APP". The outcome is ignored either way.
     */
    private void XingXi_XiaoChu(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "update_NoticeInfo_APP");
        map.put("Id", id);
        OkHttpUtils.get().post(getActivity(), Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {


            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {

            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the temperature prompt shows again each time while Counts stays
        // "0".
        TiWen();

    }

    @Override
    public void onClick(View view) {
        // Switches the pager and swaps the two indicator colours, so the chosen tab's view is
        // black and the other uses fragment_color1.
        switch (view.getId()) {
            case R.id.qiangdan_xingdingdan:
                pager.setCurrentItem(0, true);
                view_daiqiang.setBackgroundResource(R.color.black);
                view_yiqiang.setBackgroundResource(R.color.fragment_color1);
                break;
            case R.id.qiangdan_jinxingzhong:
                pager.setCurrentItem(1, true);
                view_daiqiang.setBackgroundResource(R.color.fragment_color1);
                view_yiqiang.setBackgroundResource(R.color.black);
                break;
        }
    }

    /**
     * 当用户可见改变时方法
     *
     * @param isVisibleToUser true  用户不可见->用户可见
     *                        flase 用户可见  ->  用户不可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isCanLoadData returns early if this runs before onCreateView has set isInit.
        isCanLoadData();
    }

    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
        //UserVisibleHint默认值就是True
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            loadData();
        }
    }


    /**
     * 加载数据
     */
    protected void loadData() {
        // Scrolling is given zero duration through XScroller before the adapter is set.
        XScroller scroller = new XScroller(getActivity());
        scroller.setScrollDuration(0);
        scroller.initViewPagerScroll(pager);

        // The flag is set first, so repeated visibility changes do not set the adapter again for
        // this view.
        mHasLoadedOnce = true;
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        // Paging is disabled here, so tabs are changed only through onClick.
        pager.setScrollable(false);
    }

}
