/*
 * Shows one leave approval record from the server and lets the current staff member approve or
 * reject it. onCreate binds the views and then posts a detail query keyed by the "id" intent
 * extra. The response fills the text fields, the image grid and the history list, and stores the
 * record Id. The approve and reject buttons are ignored until that Id is set. Each one then shows
 * a progress dialog through the handler and posts the decision, and a success reply closes the
 * screen once the result dialog is confirmed.
 */
package com.galtevan.wode.OA;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.shequ.jiukognge_imgs.view.NineGridTestLayout;
import com.galtevan.utli.Utils;
import com.galtevan.utli.Utlit_Dialog;
import com.galtevan.wode.OA.qingjia.QingJia_LiShi_XiangQing_adapter;
import com.galtevan.wode.OA.qingjia.QingJia_LiShi_XiangQing_itme;
import com.galtevan.shequ.view.NoScrollListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QingJia_XiangQing extends BaseActivity implements View.OnClickListener {
    private Intent intent;
    private TextView textView1, textView2, textView3, textView4, textView5, textView8;
    private NineGridTestLayout nineGridTestLayout;
    /**
     * Collects image URLs from every row of the detail response, and it is only ever appended to.
     */
    private ArrayList<String> imageUrlList = new ArrayList<>();
    private NoScrollListview listview;
    /**
     * Backing list for the history adapter, holding only Table1 rows whose IsState is not "0".
     */
    private ArrayList<QingJia_LiShi_XiangQing_itme> arrayliet = new ArrayList<>();
    private QingJia_LiShi_XiangQing_adapter adapter;
    private EditText editText;
    private Button button_yes, button_no;
    private LinearLayout linearLayout1;//关闭VIEW
    private LinearLayout qingjiaXingqingLayout;
    /**
     * Server Id of the loaded record, null until the detail response has been parsed; onClick uses
     * null to block submission, and tijiao_okhttpPost sends it as UserLeaveRequestId.
     */
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qingjia_xiangqing);
        // Kept so the detail query can read the "id" extra after init.
        intent = getIntent();
        init();
        // init must run first because the response callback writes into the views it looks up.
        xingdingdan_okhttpPost();
    }

    private void init() {
        nineGridTestLayout = (NineGridTestLayout) findViewById(R.id.qingjia_xiangqing_nine_grid);
        listview = (NoScrollListview) findViewById(R.id.shengpi_xiangqing_listview);
        editText = (EditText) findViewById(R.id.qingjia_xiangqing_yijian);
        button_yes = (Button) findViewById(R.id.qingjia_xiangqing_yes);
        button_no = (Button) findViewById(R.id.qingjia_xiangqing_no);
        textView1 = (TextView) findViewById(R.id.qingjia_xiangqing_UserName);
        textView2 = (TextView) findViewById(R.id.qingjia_xiangqing_LeaveType);
        textView3 = (TextView) findViewById(R.id.qingjia_xiangqing_StartTime);
        textView4 = (TextView) findViewById(R.id.qingjia_xiangqing_EndTime);
        textView5 = (TextView) findViewById(R.id.qingjia_xiangqing_LeaveReason);
        linearLayout1 = (LinearLayout) findViewById(R.id.qingjia_xiangqing_layout1);
        textView8 = (TextView) findViewById(R.id.qingjia_xiangqing_Days);
        qingjiaXingqingLayout = (LinearLayout) findViewById(R.id.qingjia_xingqing_layout);
        linearLayout1.setOnClickListener(this);
        button_no.setOnClickListener(this);
        button_yes.setOnClickListener(this);
    }

    private void xingdingdan_okhttpPost() {
        Map<String, String> map = new HashMap<>();
        // The record key comes from the launching intent; datatype and sqlname are sent to the
        // Gup.Http endpoint alongside it, as in every request in this class.
        map.put("Id", intent.getStringExtra("id"));
        map.put("datatype", "json");
        map.put("sqlname", "return_UserLeaveApprovalProcessingDetails_APP");
        Log.e("TAG", "xingdingdan_okhttpPost: " + map.toString());
        OkHttpUtils.get()
                .post(QingJia_XiangQing.this, Gup.Http, map, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            JSONObject jsonObject1 = new JSONObject((response.toString()));
                            Log.e("TAG", "onSuccess: qingjia:::" + jsonObject1.toString());
                            // Table holds the request itself; each row overwrites the text fields
                            // and id, so with several rows the last one is shown while image URLs
                            // from all rows accumulate.
                            JSONArray jsonArray = jsonObject1.getJSONArray("Table");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                id = json.getString("Id");
                                textView1.setText(json.getString("Name"));
                                textView2.setText(json.getString("TypeName"));
                                textView3.setText(json.getString("BeginTime"));
                                textView4.setText(json.getString("EndTime"));
                                textView5.setText(json.getString("Cause"));
                                textView8.setText(json.getString("DaysOfLeave"));
                                // "2" and "3" are the states the list adapter labels agreed and
                                // disagreed, so the approval input area is hidden for records
                                // already decided.
                                if (json.getString("IsSatte").equals("2")
                                        || json.getString("IsSatte").equals("3")) {
                                    qingjiaXingqingLayout.setVisibility(View.GONE);
                                }
                                // ImgUrl is comma-separated, so "a.jpg,b.jpg" gives two grid
                                // images and an empty string skips the grid; a lone "," splits to
                                // an empty array because split drops trailing empty strings, which
                                // is why the size is checked before setUrlList.
                                if (!json.getString("ImgUrl").equals("")) {
                                    String[] string = json.getString("ImgUrl").split(",");
                                    for (int f = 0; f < string.length; f++) {
                                        imageUrlList.add(string[f]);
                                    }
                                    if (imageUrlList.size() > 0) {
                                        nineGridTestLayout.setUrlList(imageUrlList);
                                    }
                                }
                            }
                            // Table1 holds the approval history; entries with IsState "0" are left
                            // out, and the rest are shown with CreateTime passed through
                            // Utils.getSimpleTime.
                            JSONArray jsonArray2 = jsonObject1.getJSONArray("Table1");
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                JSONObject json = jsonArray2.getJSONObject(i);
                                if (!json.getString("IsState").equals("0")) {
                                    arrayliet.add(new QingJia_LiShi_XiangQing_itme(
                                            json.getString("Avatar"), json.getString("Sort")
                                            , json.getString("Remarks"), json.getString("IsState")
                                            , Utils.getSimpleTime(json.getString("CreateTime"))
                                            , json.getString("Name")));
                                }
                            }
                            // The adapter is set only after both tables parse; a missing key
                            // throws JSONException into the catch, leaving the list empty while
                            // fields already set stay on screen.
                            adapter = new QingJia_LiShi_XiangQing_adapter(QingJia_XiangQing.this, arrayliet);
                            listview.setAdapter(adapter);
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
     * Created on the main thread, so handleMessage runs there; it builds a fresh progress dialog
     * into the static OkHttpUtils.progressDialog field, which both submit callbacks dismiss.
     */
    private Handler tijiao_handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OkHttpUtils.progressDialog = new ProgressDialog(QingJia_XiangQing.this, R.style.AppTheme_Dark_Dialog);
            OkHttpUtils.progressDialog.setIndeterminate(true);
            // The window attributes are read, changed and written back so that the x offset takes
            // effect.
            WindowManager.LayoutParams layoutParams = OkHttpUtils.progressDialog.getWindow().getAttributes();
            layoutParams.x = 30;
            OkHttpUtils.progressDialog.getWindow().setAttributes(layoutParams);
            OkHttpUtils.progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            OkHttpUtils.progressDialog.show();
        }
    };
    /**
     * Posts the decision for the loaded record: type "1" approves and "2" rejects, the editText
     * text goes as Remarks, and Gup.StaffId identifies the logged-in staff member.
     */
    private void tijiao_okhttpPost(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("Remarks", editText.getText().toString());
        map.put("UserLeaveRequestId", id);
        map.put("Login_StaffId", Gup.StaffId);
        map.put("IsState", type);
        map.put("datatype", "json");
        map.put("sqlname", "insert_UserLeaveApprovalProcessing");
        Log.e("TAG", "tijiao_okhttpPost: " + map.toString());
        OkHttpUtils.get()
                .post(QingJia_XiangQing.this, Gup.Http, map, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Dismissed before parsing, so the dialog closes even when the body fails
                        // to parse.
                        OkHttpUtils.progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            Log.e("TAG", "onSuccess: " + jsonObject.toString());
                            // Each ResultObj entry opens its own result dialog, with the server's
                            // Message as its title; ResponseNum "1" marks success and any other
                            // value marks failure.
                            JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                if (json.getString("ResponseNum").equals("1")) {
                                    show_dialog(json.getString("Message"), true);//成功
                                } else {
                                    show_dialog(json.getString("Message"), false);//失败
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        OkHttpUtils.progressDialog.dismiss();
                        // On a transport failure a submit-failed toast appears, and since id is
                        // still set the user can press a button again.
                        Utils.showToast(QingJia_XiangQing.this, "提交失败");
                    }
                });
    }

    /**
     * Shows msg as the title with one confirm button that finishes the activity only when
     * type_boolean is true, so after a failure the screen stays open for another try; the second
     * button gets an empty label and a listener that does nothing.
     */
    private void show_dialog(String msg, final boolean type_boolean) {
        final Utlit_Dialog utlit_dialog = new Utlit_Dialog(QingJia_XiangQing.this, false, false);
        utlit_dialog.setDialogTitle(msg, false);
        utlit_dialog.setDialogMessage("");
        utlit_dialog.setDialogButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type_boolean) {
                    finish();
                }

            }
        }, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        utlit_dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qingjia_xiangqing_layout1:
                this.finish();
                break;
            case R.id.qingjia_xiangqing_yes:
                // id stays null until the detail load succeeds, so taps before then, or after a
                // failed load, do nothing.
                if (id == null) {
                    break;
                }
                // The empty message queues the progress dialog on the handler before the request
                // is sent.
                tijiao_handler.sendEmptyMessage(0);
                tijiao_okhttpPost("1");
                break;
            case R.id.qingjia_xiangqing_no:
                if (id == null) {
                    break;
                }
                tijiao_handler.sendEmptyMessage(0);
                tijiao_okhttpPost("2");
                break;
        }
    }
}
