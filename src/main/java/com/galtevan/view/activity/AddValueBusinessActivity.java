/*
 * Runs a form for requesting value-added services, either for an existing order or for another
 * person whose name, phone and address are typed in by hand. On creation it loads the service
 * items into the grid and adds the two mode fragments. After that, each edit of the order number
 * sends a lookup whose reply fills the contact fields and orderId. Submitting validates according
 * to the mode and needs a selection in the static Login_smrz_Adpter.jineng_jihe. It then shows the
 * shared OkHttpUtils.progressDialog and posts the request, which both submit callbacks dismiss.
 */
package com.galtevan.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevan.R;
import com.galtevan.adapter.Login_smrz_Adpter;
import com.galtevan.adapter.Login_smrz_itme;
import com.galtevan.fragment.Gup;
import com.galtevan.utils.YMDUtils;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.utli.MyLog;
import com.galtevan.utli.Utlit_Dialog;
import com.galtevan.view.fragment.OrderUserFragment;
import com.galtevan.view.fragment.OtherUserFragment;
import com.galtevan.zidingyi.Time_utls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddValueBusinessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * textView_true selects order mode and textView_fales selects other-person mode; each swaps
     * the two backgrounds so the selected toggle shows baoxian_caisun.
     */
    private TextView textView_true, textView_fales;
    private EditText editText_zengzhiyewu_number, editText_zengzhiyewu_name, editText_zengzhiyewu_phone, editText_zengzhiyewu_adds, editText_zengzhiyewu_shuoming ;
    private GridView listView_zengzhiyewu ;
    private Login_smrz_Adpter login_smrz_adpter;
    /**
     * Filled once, from the service-items reply, with one item per ResultObj row; the grid adapter
     * is built over this same list.
     */
    private ArrayList<Login_smrz_itme> jineng_listview = new ArrayList<>();
    private Button button ;
    private LinearLayout linearLayout_zengzhiyewu_layout, linearLayout_zengzhiyewu_layoutnumber,zengzhiyewu_laouyt ;
    /**
     * orderId stays "" until an order lookup succeeds and goes back to "" when a later lookup finds
     * no order. It is sent with every order-mode submit and is not cleared when the mode changes.
     */
    private String orderId = "" ,name ,phone,addres;
    /**
     * Starts in order mode (false); only the two mode toggles in onClick change it, and it decides
     * both the submit checks and whether orderId is sent.
     */
    private boolean isOther = false;
    //加载中的转动动画
    private Handler dengluzhaungtai = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OkHttpUtils.progressDialog = new ProgressDialog(AddValueBusinessActivity.this, R.style.AppTheme_Dark_Dialog);
            OkHttpUtils.progressDialog.setIndeterminate(true);
            WindowManager.LayoutParams lp = OkHttpUtils.progressDialog.getWindow().getAttributes(); // 获取window的LayoutParams
            lp.x = 30; // 设置x坐标
            OkHttpUtils.progressDialog.getWindow().setAttributes(lp);
            OkHttpUtils.progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            OkHttpUtils.progressDialog.show();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zengzhiyewu);
        linearLayout_zengzhiyewu_layoutnumber = (LinearLayout) findViewById(R.id.zengzhiyewu_layoutnumber);
        textView_true = (TextView) findViewById(R.id.zengzhiyewu_true);
        textView_fales = (TextView) findViewById(R.id.zengzhiyewu_false);
        textView_fales.setOnClickListener(this);
        textView_true.setOnClickListener(this);
        button = (Button) findViewById(R.id.zengzhiyewu_button);
        editText_zengzhiyewu_shuoming = (EditText) findViewById(R.id.zengzhiyewu_shuoming);
        listView_zengzhiyewu = (GridView) findViewById(R.id.zengzhiyewu_listview);
        editText_zengzhiyewu_number = (EditText) findViewById(R.id.zengzhiyewu_number);
        editText_zengzhiyewu_name = (EditText) findViewById(R.id.zengzhiyewu_name);
        editText_zengzhiyewu_phone = (EditText) findViewById(R.id.zengzhiyewu_phone);
        editText_zengzhiyewu_adds = (EditText) findViewById(R.id.zengzhiyewu_adds);
        zengzhiyewu_laouyt = (LinearLayout) findViewById(R.id.zengzhiyewu_laouyt);
        linearLayout_zengzhiyewu_layout = (LinearLayout) findViewById(R.id.zengzhiyewu_layout);
        // On recreation the fragment manager restores the fragments it already holds, so adding
        // them again here would stack duplicates in both containers.
        if (savedInstanceState == null) {
            // OrderUserFragment receives the "orderNumber" extra, which is null when the starting
            // intent did not set it.
            getSupportFragmentManager().beginTransaction().add(R.id.zengzhiyewu_layoutnumber, new OrderUserFragment(getIntent().getStringExtra("orderNumber")))
                    .add(R.id.zengzhiyewu_laouyt, new OtherUserFragment()).commit();
        }
        // Sent on every onCreate; the items are appended to jineng_listview, which is a new empty
        // list for each activity instance.
        okhttpPost_zengzhiyewu();
        editText_zengzhiyewu_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change sends a lookup with the whole current text, including empty
                // text after deletion. The fields end up holding whichever reply arrives last,
                // emptied when that reply finds no order.
                okhttpPost_login_mima(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        button.setOnClickListener(this);
        linearLayout_zengzhiyewu_layout.setOnClickListener(this);
        Time_utls.setupUI(findViewById(R.id.zengzhiyewu_layouts), this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zengzhiyewu_button:
                // In order mode the fields are disabled and filled by the lookup, so only the
                // lookup's orderId is checked here.
                if (isOther) {
                    if (TextUtils.isEmpty(editText_zengzhiyewu_name.getText().toString().trim())) {
                        Toast.makeText(this, "请输入名字", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(editText_zengzhiyewu_phone.getText().toString().trim())) {
                        Toast.makeText(this, "请输入电话", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(editText_zengzhiyewu_adds.getText().toString().trim())) {
                        Toast.makeText(this, "请输入地址", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (TextUtils.isEmpty(orderId)) {
                    Toast.makeText(this, "请输入订单号", Toast.LENGTH_LONG).show();
                    return;
                }

                // The last character of jineng_jihe is dropped before sending, so it must have at
                // least two characters for any service code to remain; for example "12," is sent
                // as "12".
                if (Login_smrz_Adpter.jineng_jihe.length() > 1) {
                    // The dialog is shown before the request starts; both onSuccess and onFailure
                    // of okhttpPost_jineng dismiss it.
                    dengluzhaungtai.sendEmptyMessage(0);
                    okhttpPost_jineng();
                } else {
                    Toast.makeText(this, "请选择服务项目", Toast.LENGTH_LONG).show();
                }
                break;
            // Other-person mode enables the three fields but keeps their current text, so values
            // left by an earlier lookup remain and are submitted unless they are edited.
            case R.id.zengzhiyewu_false:
                textView_fales.setBackgroundResource(R.drawable.baoxian_caisun);
                textView_true.setBackgroundResource(R.drawable.baoxian_renxian);
                linearLayout_zengzhiyewu_layoutnumber.setVisibility(View.GONE);
                zengzhiyewu_laouyt.setVisibility(View.VISIBLE);
                editText_zengzhiyewu_name.setEnabled(true);
                editText_zengzhiyewu_phone.setEnabled(true);
                editText_zengzhiyewu_adds.setEnabled(true);
                isOther = true;
                break;
            // Order mode locks the fields again, so what gets submitted is whatever the last
            // lookup wrote into them.
            case R.id.zengzhiyewu_true:
                textView_true.setBackgroundResource(R.drawable.baoxian_caisun);
                textView_fales.setBackgroundResource(R.drawable.baoxian_renxian);
                linearLayout_zengzhiyewu_layoutnumber.setVisibility(View.VISIBLE);
                zengzhiyewu_laouyt.setVisibility(View.GONE);
                editText_zengzhiyewu_name.setEnabled(false);
                editText_zengzhiyewu_phone.setEnabled(false);
                editText_zengzhiyewu_adds.setEnabled(false);
                isOther = false;
                break;
            // Tapping the outer layout closes the activity without submitting.
            case R.id.zengzhiyewu_layout:
                finish();
                break;
        }
    }

    /**
     * Copies the values from the last lookup into the fields, empty when it found no order, and
     * shows their layout in either mode.
     */
    Handler ZhiLiao = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            zengzhiyewu_laouyt.setVisibility(View.VISIBLE);
            editText_zengzhiyewu_name.setText(name);
            editText_zengzhiyewu_phone.setText(phone);
            editText_zengzhiyewu_adds.setText(addres);
        }
    };
    //判断输入的数据库中是否有，如果有就读取数据
    private void okhttpPost_login_mima(String s) {
        Map<String, String> params = new HashMap<>();
        params.put("datatype", "json");
        params.put("sqlname", "select_Order_OrderInfo_Individual_details");
        params.put("OrderNumber", s);
        MyLog.logE(params.toString());
        OkHttpUtils
                .get()
                .post(this, Gup.Http, params,
                        new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                MyLog.logE(response.toString());
                                try {
                                    // Only the first ResultObj entry is used. An empty array or a
                                    // missing key throws JSONException, which is caught here, and
                                    // the fields and orderId are cleared.
                                    String str = new JSONObject(response.toString()).getJSONArray("ResultObj").getJSONObject(0).toString();
                                    JSONObject jsonObject = new JSONObject(str);
                                    name = jsonObject.getString("ClientName");
                                    phone = jsonObject.getString("ClientPhone");
                                    addres = jsonObject.getString("ClientDetailedAddress");
                                    orderId = jsonObject.getString("OrderId");
                                    ZhiLiao.sendEmptyMessage(0);
                                    MyLog.logE(jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    orderId = "";
                                    name = "";
                                    phone = "";
                                    addres = "";
                                    ZhiLiao.sendEmptyMessage(0);
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                                MyLog.logE(error_msg);
                            }
                        });
    }

    //请求现在有什么服务
    private void okhttpPost_zengzhiyewu() {
        Map<String, String> params = new HashMap<>();
        params.put("datatype", "json");
        params.put("sqlname", "select_System_Code_ServiceItems_APP");
        OkHttpUtils
                .get()
                .post(this, Gup.Http, params,
                        new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                String str = response.toString();
                                try {
                                    JSONObject jsonObject = new JSONObject(str);
                                    JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        // Each item takes the row's Name as its label and its Id
                                        // as its code.
                                        jineng_listview.add(new Login_smrz_itme(jsonObject1.getString("Name"), jsonObject1.getString("Id"), true));
                                    }
                                    login_smrz_adpter = new Login_smrz_Adpter(AddValueBusinessActivity.this, jineng_listview);
                                    listView_zengzhiyewu.setAdapter(login_smrz_adpter);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {

                            }
                        });
    }
    //提交服务内容
    private void okhttpPost_jineng(){
        Map<String, String> params = new HashMap<>();
        params.put("datatype", "json");
        params.put("sqlname", "insert_Order_OrderQuotation_App");
        // Name and phone come from the fields in both modes; in order mode these are the values
        // the lookup filled in.
        params.put("UserPhone", editText_zengzhiyewu_phone.getText().toString());
        params.put("UserName", editText_zengzhiyewu_name.getText().toString());
        // Address and description are joined into one string; for example "A" and "B" become
        // "A----B".
        params.put("Remarks", editText_zengzhiyewu_adds.getText().toString()+"----"+editText_zengzhiyewu_shuoming.getText().toString());
        // Other-person mode always sends an empty OrderId, even when a lookup has set orderId.
        params.put("OrderId", isOther ? "" : orderId);
        params.put("ServiceCodeList", Login_smrz_Adpter.jineng_jihe.substring(0,Login_smrz_Adpter.jineng_jihe.length() - 1));
        params.put("StaffId",YMDUtils.getStaffId());
        MyLog.logE(params.toString());
        OkHttpUtils
                .get()
                .post(this, Gup.Http, params,
                        new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                try {
                                    // The dialog is dismissed before parsing, so it closes even
                                    // when the reply fails to parse and the catch below only
                                    // prints.
                                    OkHttpUtils.progressDialog.dismiss();
                                    String str = new JSONObject(response.toString()).getJSONArray("ResultObj").getJSONObject(0).toString();
                                    JSONObject jsonObject = new JSONObject(str);
                                    MyLog.logE(jsonObject.toString());
                                    // Only ResponseNum "1" counts as success and opens the dialog
                                    // whose confirm button closes the form. Any other value shows
                                    // the server's Message as a toast and leaves the form open for
                                    // another try.
                                    if (jsonObject.getString("ResponseNum").equals("1")) {
                                        show__dialog(jsonObject.getString("Message"),AddValueBusinessActivity.this);
                                    }else{
                                        Toast.makeText(AddValueBusinessActivity.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                                // On failure the dialog is closed and nothing is shown to the
                                // user.
                                OkHttpUtils.progressDialog.dismiss();
                            }
                        });
    }

    /**
     * Shows str as the title with an empty message. The "确定" button calls this activity's
     * finish(), not the passed activity's.
     */
    public void show__dialog(String str,Activity activity) {
        final Utlit_Dialog dialog = new Utlit_Dialog(activity, false,false);
        dialog.setDialogTitle(str, false);
        dialog.setDialogMessage("");
        dialog.setDialogButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }

        );
        dialog.show();
    }


}
