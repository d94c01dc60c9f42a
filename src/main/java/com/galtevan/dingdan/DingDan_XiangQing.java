/*
 * Shows one work order's details to a staff member and drives the actions on it: starting,
 * completing, failing, reassigning, calling and navigating. initView reads the launching intent's
 * extras and labels the buttons from the "button" extra. It then posts a detail request whose JSON
 * JieXiShuJu parses into the views and into fields such as OrderId, OrderNumber, OtherOneNumber
 * and the phone numbers, which the later actions read. Server calls made through OkHttpUtils go to
 * Gup.Http with an sqlname parameter, and the dengluzhaungtai handler creates the shared static
 * OkHttpUtils.progressDialog that the callbacks dismiss. Start and reassign responses end in a
 * message dialog whose buttons finish the activity.
 */
package com.galtevan.dingdan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.utli.ImgDialog;
import com.galtevan.utli.Utlit_Dialog;
import com.galtevan.utli.WebActivity;
import com.galtevan.utils.YMDUtils;
import com.galtevan.zidingyi.ACache;
import com.galtevan.shequ.view.NoScrollListview;
import com.galtevan.zidingyi.ImagePicker.SelectDialog;
import com.galtevan.zidingyi.ParamUtil;
import com.galtevan.zidingyi.SPUtil;
import com.galtevan.zidingyi.Time_utls;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own clicks: initView registers this instance on each tappable view, and onClick
 * dispatches by view id.
 */
public class DingDan_XiangQing extends BaseActivity implements View.OnClickListener {
    /**
     * Views filled by JieXiShuJu from the response's first table; textView_Address is also read
     * back as the destination for the map apps and the geocoder.
     */
    private TextView textView_OrderNumberORIsellNumber, textView_Address, textView_OrderSourceName,
            textView_ClientInstallationPeriodName, textView_ClientName, textView_ClientPhone, textView_beizhu,
            textView_feiyong, textView_chakan_text, textView_ClientPhone2, textView_DispatchedName, tv_ck, textView_shouyi;
    private ImageView imageView_chakan_img;
    private NoScrollListview list;
    private DingDan_XiangQing_Adapter adapter;
    private Button button_gaipai, button_kaishiorwangcheng, button_shibai;
    /**
     * Product rows from the response's Table1 array, shown in the non-scrolling list; it is only
     * appended to, and initView, run once from onCreate, is the only caller of the detail request.
     */
    private ArrayList<DingDan_XiangQing_Itme> arraylist = new ArrayList<>();
    /**
     * Reason rows for the fail/incomplete dialog; shibai_okhttpPost clears it before each request,
     * and the dialog's item clicks read Id and Code from it by list position.
     */
    private ArrayList<Shibai_Apapter_Itme> arrayList = new ArrayList<>();
    /**
     * OrderId starts from the intent extra and is overwritten with the server's value while
     * parsing; OrderNumber comes only from the response.
     */
    private String OrderNumber, OrderId;
    private Intent intent;
    /**
     * button_type holds the "button" extra: "kaishi" selects start and fail behaviour, any other
     * value selects complete and incomplete behaviour. OtherOneNumber comes from the response,
     * falling back to the intent extra when empty.
     */
    private String button_type, OtherOneNumber;
    /**
     * Customer numbers, assigned only when the "wancgeng" extra is not "true"; otherwise they stay
     * null.
     */
    private String clientPhone, clientPhone2;
    private LinearLayout linearLayout_dianhua_diaodu, linear_ck, llShowPhone, linearLayout_esc, linearLayout_gongnengjian;
    private ImageView linearLayout_dianhua_kehu;
    private LinearLayout linearLayout_Address, linearLayout_chakantuzhi;
    /**
     * Dispatcher phone from the response, dialled directly without number binding.
     */
    private String DispatchedPhone_diaodu_dianhua;
    private Shibai_Apapter shibai_apapter;
    private SPUtil spUtil;
    private String positionId;
    /**
     * Comma-separated attachment file list; it starts as a non-null string so the length check and
     * split in onClick work when the response listed no files.
     */
    private String Annexes_File = "";
    private String isellNumber;
    /**
     * Annexes_Image receives the comma-separated drawing image list that onClick passes on through
     * Gup.ordersList_tuzhi.
     */
    private String Signfor_Image = "", Exemption_Image = "", Annexes_Image = "", Check_Image = "";
    private LinearLayout linearLyoutPhone;
    /**
     * Display number sent with status reports and passed to the fail and completion screens as
     * IsellNumber.
     */
    private String OrderNumberORIsellNumber;
    private ACache mCache;
    /**
     * Destination latitude and longitude as strings, written by testOkhttpGet's OkHttp callback
     * and read by the map app links.
     */
    private String Slat, Slng;

    private TextView dingdanTvCwqqs;
    private LinearLayout dingdanLlCwqs;
    private LinearLayout linearLayout_ll_sy;
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static Activity is_finish;
    /**
     * True when the response listed drawing images or files longer than 5 characters; it gates the
     * drawing viewer in onClick.
     */
    private boolean is_tuzhi = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SPUtil and positionId must be ready before initView, since JieXiShuJu compares
        // positionId with "17"; a missing PositionId defaults to "0", which skips that branch.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dingdan_xiangqing);
        spUtil = new SPUtil(this, ParamUtil.SPName);
        positionId = spUtil.getString("PositionId", "0");
        // Lets a tap outside the window close the activity when it is displayed with a floating,
        // dialog-style theme.
        setFinishOnTouchOutside(true);
        mCache = ACache.get(this);
        initView();
        is_finish = this;
        Time_utls.setupUI(findViewById(R.id.dingdan_xingqing_alyou), DingDan_XiangQing.this);

    }
/**
 * Installation fee passed to the completion screen; JieXiShuJu picks it from MasterAmount or
 * ReceivedInstallationCost depending on IsellNumber.
 */
private String receivedInstallationCost="";
    /**
     * Binds views, shows the progress dialog and starts the detail request; the request comes last
     * because its callback writes into the views bound here.
     */
    private void initView() {
        // Message 0 makes the handler create and show a fresh progress dialog, which is dismissed
        // when the detail response is parsed or the request fails.
        dengluzhaungtai.sendEmptyMessage(0);
        intent = getIntent();
        button_type = intent.getStringExtra("button");
        OrderId = intent.getStringExtra("OrderId");
        Log.e("TAG", "initView: " + OrderId + "     STST    " + intent.getStringExtra("OrderStatusId"));

        // The isEmpty check guards the equals call, so a missing "remind" extra simply skips the
        // update.
        if (!TextUtils.isEmpty(intent.getStringExtra("remind")) && intent.getStringExtra("remind").equals("tixing")) {
            //更新订单可见状态
            update_remind_okhttpPost();
        }
        textView_chakan_text = (TextView) findViewById(R.id.dingdan_chakan_text);
        imageView_chakan_img = (ImageView) findViewById(R.id.dingdan_chakan_img);
        textView_shouyi = (TextView) findViewById(R.id.xiangqing_shouyi);
        linearLayout_chakantuzhi = (LinearLayout) findViewById(R.id.dingdan_chakan_tuzhi);
        linearLayout_chakantuzhi.setOnClickListener(this);
        linearLayout_esc = (LinearLayout) findViewById(R.id.datail_layout_esc);
        linearLayout_esc.setOnClickListener(this);
        linearLayout_gongnengjian = (LinearLayout) findViewById(R.id.dingdan_gongnengjian);
        linearLayout_gongnengjian.setOnClickListener(this);

        list = (NoScrollListview) findViewById(R.id.dingdan_xiangqing_list);
        button_gaipai = (Button) findViewById(R.id.xiangqing_gaipai);
        button_gaipai.setOnClickListener(this);
        linearLayout_dianhua_diaodu = (LinearLayout) findViewById(R.id.xiangqing_dianhua_diaodu);
        linearLyoutPhone = (LinearLayout) findViewById(R.id.aty_dingdan_ll_phone);
        llShowPhone = (LinearLayout) findViewById(R.id.aty_dingdan_ll_show_phone);
        linearLayout_ll_sy = (LinearLayout) findViewById(R.id.dingdan_ll_sy);

        linearLayout_dianhua_diaodu.setOnClickListener(this);
        linearLayout_dianhua_kehu = (ImageView) findViewById(R.id.xiangqing_dianhua_kehu);
        linearLayout_dianhua_kehu.setOnClickListener(this);
        linearLayout_Address = (LinearLayout) findViewById(R.id.xiangqing_Address_layout);
        linearLayout_Address.setOnClickListener(this);
        button_kaishiorwangcheng = (Button) findViewById(R.id.xiangqing_kaishiorwangcheng);
        button_kaishiorwangcheng.setOnClickListener(this);
        button_shibai = (Button) findViewById(R.id.xiangqing_shibai);
        button_shibai.setOnClickListener(this);


        textView_OrderNumberORIsellNumber = (TextView) findViewById(R.id.xiangqing_OrderNumberORIsellNumber);
        textView_Address = (TextView) findViewById(R.id.xiangqing_Address);
        textView_OrderSourceName = (TextView) findViewById(R.id.xiangqing_OrderSourceName);
        textView_ClientInstallationPeriodName = (TextView) findViewById(R.id.xiangqing_ClientInstallationPeriodName);
        textView_ClientName = (TextView) findViewById(R.id.xiangqing_ClientName);
        textView_ClientPhone = (TextView) findViewById(R.id.xiangqing_ClientPhone);
        textView_ClientPhone.setOnClickListener(this);

        textView_ClientPhone2 = (TextView) findViewById(R.id.xiangqing_ClientPhone2);
        textView_ClientPhone2.setOnClickListener(this);
        textView_beizhu = (TextView) findViewById(R.id.xiangqing_beizhu);
        textView_feiyong = (TextView) findViewById(R.id.xiangqing_feiyong);
        linear_ck = (LinearLayout) findViewById(R.id.xiangqing_ll_ck);
        tv_ck = (TextView) findViewById(R.id.xiangqing_cankao);
        textView_DispatchedName = (TextView) findViewById(R.id.xiangqing_DispatchedName);
        // The "button" and "wancgeng" extras must both be present, since equals is called on them
        // directly and a null would throw. "kaishi" labels the buttons start/fail; any other value
        // labels them complete/incomplete and hides reassign.
        if (intent.getStringExtra("button").equals("kaishi")) {
            button_kaishiorwangcheng.setText("开始");
            button_shibai.setText("失败");
        } else {
            button_kaishiorwangcheng.setText("完成");
            button_shibai.setText("未完成");

            button_gaipai.setVisibility(View.GONE);
        }
        // A "wancgeng" value of "true" hides the function bar; JieXiShuJu hides the customer phone
        // views in the same case.
        if (intent.getStringExtra("wancgeng").equals("true")) {
            linearLayout_gongnengjian.setVisibility(View.GONE);
        }
        dingdanLlCwqs = (LinearLayout) findViewById(R.id.dingdan_ll_cwqs);
        dingdanTvCwqqs = (TextView) findViewById(R.id.dingdan_tv_cwqqs);
        dingdanLlCwqs.setOnClickListener(this);
        // The status id extra is passed straight through as the OrderStatusId request parameter.
        xingdingdan_okhttpPost(intent.getStringExtra("OrderStatusId"));
    }

    /**
     * Posts the detail query for this order and staff member; success hands the JSON text to
     * JieXiShuJu, while failure only closes the progress dialog and leaves the views empty.
     */
    private void xingdingdan_okhttpPost(String OrderStatusId) {
        Map<String, String> params = new HashMap<>();
        params.put("OrderStatusId", OrderStatusId);
        params.put("MasterWorkerId", Gup.StaffId);
        params.put("OrderId", intent.getStringExtra("OrderId"));
        params.put("datatype", "json");
        params.put("sqlname", "return_OrderInfo_Staff_newDetails");
        Log.e("TAG", "xingdingdan_okhttpPost: " + params.toString());

        OkHttpUtils.get().post(DingDan_XiangQing.this, Gup.Http, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.e("TAG", "onSuccess: 获取订单详情" + response.toString());
                JieXiShuJu(response.toString());
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                OkHttpUtils.progressDialog.dismiss();
            }
        });
    }

    /**
     * Parses the detail response: "Table" holds order rows and "Table1" holds product rows. An
     * empty Table shows a dialog that finishes the screen and sets the refresh flag. Otherwise the
     * raw text is cached, each row fills views and fields, and the products fill the list. A
     * JSONException from any missing key stops parsing midway, but the progress dialog is still
     * dismissed in the catch.
     */
    private void JieXiShuJu(String s) {
        try {
            Log.e("TAG", "dingdan" + s.toString());
            JSONObject jsonObject = new JSONObject(s);
            JSONArray jsonArray = jsonObject.getJSONArray("Table");
            if (jsonArray.length() == 0) {
                // This exact text is compared again in show_kaishichenggong_dialog to decide
                // whether to set the refresh flag, so both strings must stay identical.
                show_kaishichenggong_dialog("订单状态以改变，请刷新！");
            } else {
                // Caches the whole response text in ACache, keyed by the order id extra.
                mCache.put(intent.getStringExtra("OrderId"), s);
                // Every row overwrites the same views and fields, so with several rows the last
                // one wins, and each row starts its own hintTips request.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    textView_OrderNumberORIsellNumber.setText(object.getString("OrderNumberORIsellNumber"));
                    isellNumber = object.getString("IsellNumber");
                    // Orders without an IsellNumber carry their fee in MasterAmount; the others
                    // use ReceivedInstallationCost.
                    if (TextUtils.isEmpty(isellNumber)){
                        receivedInstallationCost=object.getString("MasterAmount");
                    }else {
                        receivedInstallationCost=object.getString("ReceivedInstallationCost");
                    }
                    // The income row is shown only for a strictly positive amount: "12.50"
                    // compares as 1 and displays "12.50", while "0" or "0.00" compare as 0 and
                    // leave the row hidden or shown as before.
                    if (!TextUtils.isEmpty(object.getString("MasterAmount"))) {
                        BigDecimal bigDecimal = new BigDecimal(object.getString("MasterAmount"));
                        if (bigDecimal.compareTo(BigDecimal.ZERO) == 1) {
                            linearLayout_ll_sy.setVisibility(View.VISIBLE);
                            textView_shouyi.setText(bigDecimal.toString());
                        }
                    }
                    // Spaces and slashes are removed, e.g. "North Rd / 12" becomes "NorthRd12";
                    // the cleaned text is what the map apps and the geocoder later receive.
                    textView_Address.setText(object.getString("Address").replace(" ", "").replace("/", ""));
                    textView_OrderSourceName.setText(object.getString("OrderSourceName"));
                    textView_ClientInstallationPeriodName.setText(object.getString("BeginTime"));
                    textView_ClientName.setText(object.getString("ClientName"));
                    // With "wancgeng" set to "true" the customer call icon and the phone row are
                    // hidden and the phone numbers are not read.
                    if (intent.getStringExtra("wancgeng").equals("true")) {
                        linearLayout_dianhua_kehu.setVisibility(View.GONE);
                        linearLyoutPhone.setVisibility(View.GONE);
                    } else {
                        clientPhone = object.getString("ClientPhone");
                        textView_ClientPhone.setText(object.getString("ClientPhone"));
                        clientPhone2 = object.getString("ClientSparePhone");
                        textView_ClientPhone2.setText(object.getString("ClientSparePhone"));
                    }
                    // A PositionId of "17" hides the customer call icon, shows the phone row and
                    // shows the capacityallocated value in the reference row.
                    if (positionId.equals("17")) {
                        linearLayout_dianhua_kehu.setVisibility(View.GONE);
                        llShowPhone.setVisibility(View.VISIBLE);
                        linear_ck.setVisibility(View.VISIBLE);
                        tv_ck.setText(object.getString("capacityallocated"));
                    }
                    // The client remark and the customer service remark are joined with no
                    // separator.
                    textView_beizhu.setText(object.getString("ClientPemark") + object.getString("CustomerServicePemark"));
                    // When IsConfirmationOfAmountPayable is "0" the estimated cost is shown; any
                    // other value shows GenerationCharges.
                    if (object.getString("IsConfirmationOfAmountPayable").equals("0")) {
                        textView_feiyong.setText(object.getString("EstimatedCost"));
                    } else {
                        textView_feiyong.setText(object.getString("GenerationCharges"));
                    }
                    // More than 5 characters counts as having drawing images and lights the icon;
                    // shorter values grey out both the icon and the label.
                    if (object.getString("Annexes_Image").length() > 5) {
                        is_tuzhi = true;
                        imageView_chakan_img.setImageResource(R.mipmap.diandan_chakan_liang);
                        Annexes_Image = object.getString("Annexes_Image");

                    } else {
                        imageView_chakan_img.setImageResource(R.mipmap.diandan_chakan_hui);
                        textView_chakan_text.setTextColor(getResources().getColor(R.color.chakantuzhi));
                        is_tuzhi = false;
                    }
                    // A file list longer than 5 characters also enables the control, even without
                    // images; the label colour set in the else branch above is left as it is.
                    if (object.getString("Annexes_File").length() > 5) {
                        is_tuzhi = true;
                        imageView_chakan_img.setImageResource(R.mipmap.diandan_chakan_liang);
                        Annexes_File = object.getString("Annexes_File");
                    }
                    OrderId = object.getString("OrderId");
                    textView_DispatchedName.setText(object.getString("DispatchedName"));
                    DispatchedPhone_diaodu_dianhua = object.getString("DispatchedPhone");
                    OrderNumber = object.getString("OrderNumber");
                    OrderNumberORIsellNumber = object.getString("OrderNumberORIsellNumber");
                    OtherOneNumber = object.getString("OtherOneNumber");
                    // Falls back to the intent's OtherOneNumber when the response has none; the
                    // value feeds status reports, the fail and completion screens and the tips
                    // query.
                    if (TextUtils.isEmpty(OtherOneNumber)) {
                        OtherOneNumber = intent.getStringExtra("OtherOneNumber");
                    }
                    Log.e("TAG", "JieXiShuJu: jsonArray:" + jsonArray);
                    // Runs after OrderNumber and OtherOneNumber are assigned, because the tips
                    // request sends both.
                    hintTips();
                }
                // getJSONArray throws if Table1 is absent, which skips the adapter but still
                // reaches the dismiss in the catch.
                JSONArray jsonArray1 = jsonObject.getJSONArray("Table1");
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject object = jsonArray1.getJSONObject(i);
                    // Each product row passes Name, GrossPrice, ServiceTypeName, Quantity and
                    // Number in that constructor order.
                    arraylist.add(new DingDan_XiangQing_Itme(object.getString("Name"), object.getString("GrossPrice"), object.getString("ServiceTypeName"), object.getString("Quantity"), object.getString("Number")));
                }
                adapter = new DingDan_XiangQing_Adapter(this, arraylist);
                list.setAdapter(adapter);
            }
            // Dismissed on both the empty-table and filled paths.
            OkHttpUtils.progressDialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
            OkHttpUtils.progressDialog.dismiss();
        }
    }

    /**
     * Marks the order started on the server for this staff member, after show_kaishi_dialog has
     * shown the progress dialog. A ResultObj row with ResponseNum "1" reports the "Started" state,
     * sets the refresh flag and shows the server message; any other ResponseNum shows the message
     * only. Both dialog buttons then finish the activity.
     */
    private void kaishi_okhttpPost() {
        Map<String, String> params = new HashMap<>();
        params.put("OrderId", intent.getStringExtra("OrderId"));
        params.put("StaffId", Gup.StaffId);
        params.put("StaffName", Gup.UserName);
        params.put("datatype", "json");
        params.put("sqlname", "update_Order_OrderInfoNew");
        OkHttpUtils.get().post(DingDan_XiangQing.this, Gup.Http, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        if (object.getString("ResponseNum").equals("1")) {
                            // Reports the status change with the display number and service
                            // number; the three empty strings fill the remaining arguments.
                            Time_utls.service_okhttpPost(OrderNumberORIsellNumber, OtherOneNumber, "", "", "", "Started", DingDan_XiangQing.this);
                            // Sets Tablayout1's static Is_ShuaXing flag before the message dialog
                            // closes this screen.
                            Tablayout1.Is_ShuaXing = true;
                            OkHttpUtils.progressDialog.dismiss();
                            show_kaishichenggong_dialog(object.getString("Message"));
                        } else {
                            OkHttpUtils.progressDialog.dismiss();
                            show_kaishichenggong_dialog(object.getString("Message"));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }

    //订单详情提示信息
    private void hintTips() {
        // Asks for service tips for this order and service number; each tip in ResultObj opens its
        // own ImgDialog, so several tips stack several dialogs.
        Map<String, String> params = new HashMap<>();
        params.put("OrderNumber", OrderNumber);
        params.put("OtherOneNumber", OtherOneNumber);
        params.put("sqlname", "select_Order_Service_Tips");
        params.put("datatype", "json");
        Log.e("TAG", "hintTips: " + params.toString());
        OkHttpUtils.get().post(DingDan_XiangQing.this, Gup.Http, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        showHintDialog(object.getString("Tips"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }

    //注意事项
    private void showHintDialog(String desc) {
        // Only the image tap calls submitRead before cancelling the dialog.
        final ImgDialog dialog = new ImgDialog(this, desc);
        dialog.setOnClickImgListener(new ImgDialog.OnClickImgListener() {
            @Override
            public void onImgClick() {
                submitRead();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Logs that the tips for OrderNumber were read by the current user; the response is only
     * logged and failures are ignored.
     */
    private void submitRead() {
        Map<String, String> params = new HashMap<>();
        params.put("OrderNumber", OrderNumber);
        // The fixed "7" is sent as OtherOneNumber for this log entry instead of the order's own
        // value.
        params.put("OtherOneNumber", "7");
        params.put("UserId", Gup.StaffId);
        params.put("UserName", Gup.UserName);
        params.put("sqlname", "insert_Order_Service_Tips_Log");
        params.put("datatype", "json");
        Log.e("测试", "submitRead: " + params.toString());
        OkHttpUtils.get().post(DingDan_XiangQing.this, Gup.Http, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.e("测试", "onSuccess:submitRead " + response.toString());
            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }

    /**
     * Places a customer call through a bound number: it posts the staff phone Gup.Phone and the
     * customer number, then dials the number returned in "res". The progress dialog shown first is
     * dismissed on both outcomes.
     */
    private void getABPhone(final String userphone) {
        dengluzhaungtai.sendEmptyMessage(0);
        Map<String, String> params = new HashMap<>();
        params.put("bindNumberA", Gup.Phone);
        params.put("bindNumberB", userphone);
        // The bind endpoint lives under Gup.hppt_img rather than Gup.Http and takes no sqlname or
        // datatype.
        OkHttpUtils.get().post(DingDan_XiangQing.this, Gup.hppt_img + "AXBautobind.aspx", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                OkHttpUtils.progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int code = jsonObject.getInt("code");
                    switch (code) {
                        case 200:
                            // Strips the "+86" country prefix so the dialler gets a local number,
                            // e.g. "+86123" becomes "123".
                            String res = jsonObject.getString("res").replace("+86", "");
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + res));
                            // ACTION_DIAL only opens the dialler, yet the code returns without
                            // opening it when CALL_PHONE is not granted.
                            if (ActivityCompat.checkSelfPermission(DingDan_XiangQing.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            startActivity(intent);
                            break;
                        // A 400 code shows the server's msg with a request to call again later;
                        // any other code does nothing.
                        case 400:
                            Toast.makeText(DingDan_XiangQing.this, jsonObject.getString("msg") + "请稍后再拨", Toast.LENGTH_SHORT).show();
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                Toast.makeText(DingDan_XiangQing.this, "电话绑定错误，请重新尝试，或联系客服", Toast.LENGTH_SHORT).show();
                OkHttpUtils.progressDialog.dismiss();
            }
        });
    }

    /**
     * These lifecycle overrides only call through to the superclass.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Confirmation dialog shared by start and reassign: is_shanchu true calls kaishi_okhttpPost,
     * false calls gaipai_okhttpPost with str as the reassignment remark. The progress dialog is
     * shown before either request, and the cancel listener has no action of its own.
     */
    private void show_kaishi_dialog(String title, final boolean is_shanchu, final String str) {
        Utlit_Dialog dialog = new Utlit_Dialog(this, false, false);
        // 根据传入的字符串参数显示
        dialog.setDialogTitle(title, false);
        dialog.setDialogMessage("");
        dialog.setDialogButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_shanchu) {
                    dengluzhaungtai.sendEmptyMessage(0);
                    kaishi_okhttpPost();
                } else {
                    dengluzhaungtai.sendEmptyMessage(0);
                    gaipai_okhttpPost(str);
                }
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }


    /**
     * Shows a server or status message whose two buttons both finish the activity; for the
     * status-changed text they also set the refresh flag first. A NullPointerException while
     * building or showing it is swallowed, and then no dialog appears.
     */
    private void show_kaishichenggong_dialog(String type) {
        try {
            Utlit_Dialog dialog = new Utlit_Dialog(this, false, false);
            dialog.setDialogTitle(type, false);
            dialog.setDialogMessage("");
            //根据字符串返回
            dialog.setDialogButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type.equals("订单状态以改变，请刷新！")){
                        Tablayout1.Is_ShuaXing = true;
                        finish();
                    }else {
                        finish();
                    }
                }
            }, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type.equals("订单状态以改变，请刷新！")) {
                        Tablayout1.Is_ShuaXing = true;
                        finish();
                    } else {
                        finish();
                    }
                }
            });
            dialog.show();
        } catch (NullPointerException e) {
        }

    }

    /**
     * Loads the reason list named by sqlname into the given ListView. The shared arrayList is
     * cleared before the request, so the adapter and the click positions in shibai_showDialog use
     * the latest load; each row keeps Id, Name and Code.
     */
    private void shibai_okhttpPost(final ListView listView, String sqlname) {
        arrayList.clear();
        Map<String, String> params = new HashMap<>();
        params.put("datatype", "json");
        params.put("sqlname", sqlname);
        OkHttpUtils.get().post(DingDan_XiangQing.this, Gup.Http, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        arrayList.add(new Shibai_Apapter_Itme(object.getString("Id"), object.getString("Name"), object.getString("Code")));
                    }
                    shibai_apapter = new Shibai_Apapter(DingDan_XiangQing.this, arrayList);
                    listView.setAdapter(shibai_apapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }

    private void shibai_showDialog(final String zhaungtai) {
        final AlertDialog dialog = new AlertDialog.Builder(DingDan_XiangQing.this).create();
        // The dialog is shown before setContentView because AlertDialog installs its own layout on
        // first show, which would replace a view set earlier.
        dialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.selfdialog, null);
        ListView listView_item = (ListView) view.findViewById(R.id.selfdialog_list);
        TextView textView = (TextView) view.findViewById(R.id.qiandao_selfdialog_title);
        // Picking a reason opens DingDan_ShiBai with the order identifiers, the reason's Code as
        // typetext and its Id as ExceptionHandlTypeId, then closes the picker.
        listView_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The two branches differ only in State ("Completed" or "Failed") and is_wangcheng
                // ("weiwancheng" or "shibai").
                if (zhaungtai.equals("weiwancheng")) {
                    //未完成
                    Intent intent = new Intent(DingDan_XiangQing.this, DingDan_ShiBai.class);
                    intent.putExtra("State", "Completed");
                    intent.putExtra("OtherOneNumber", OtherOneNumber);
                    intent.putExtra("IsellNumber", OrderNumberORIsellNumber);
                    intent.putExtra("typetext", arrayList.get(position).getCode());
                    intent.putExtra("ExceptionHandlTypeId", arrayList.get(position).getId());
                    intent.putExtra("OrderNumber", OrderNumber);
                    intent.putExtra("OrderId", OrderId);
                    intent.putExtra("is_wangcheng", "weiwancheng");
                    startActivity(intent);
                    dialog.dismiss();
                } else {
                    Intent intent = new Intent(DingDan_XiangQing.this,DingDan_ShiBai.class);
                    intent.putExtra("State", "Failed");
                    intent.putExtra("OtherOneNumber", OtherOneNumber);
                    intent.putExtra("IsellNumber", OrderNumberORIsellNumber);
                    intent.putExtra("typetext", arrayList.get(position).getCode());
                    intent.putExtra("ExceptionHandlTypeId", arrayList.get(position).getId());
                    intent.putExtra("OrderNumber", OrderNumber);
                    intent.putExtra("OrderId", OrderId);
                    intent.putExtra("is_wangcheng", "shibai");
                    startActivity(intent);
                    dialog.dismiss();
                }
            }
        });

        // "weiwancheng" loads incomplete-install reasons; any other value loads failure reasons.
        if (zhaungtai.equals("weiwancheng")) {
            textView.setText("不完整安装的原因");
            shibai_okhttpPost(listView_item, "select_System_Code_ExceptionHandlType_errorIncomplete");
        } else {
            textView.setText("失败的原因");
            shibai_okhttpPost(listView_item, "select_System_Code_ExceptionHandlType_error");
        }
        dialog.setContentView(view);
    }

    // 判断应用是否已经安装
    public static boolean isInstallByRead(String packageName) {
        // Delegates the installed-package check to YMDUtils; each map option calls it before
        // launching its app.
        return YMDUtils.isInstallByRead(packageName);
    }

    //设置手机透明
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window: 0.5 while the map chooser is open, 1
        // once it is dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Map chooser popup, created anew on each address tap.
     */
    private PopupWindow mPopWindow;

    /**
     * Shows a bottom popup offering three map apps for the order address. Each option checks that
     * the app is installed, then launches a map intent or shows a toast, and then dismisses the
     * popup, which restores the window alpha.
     */
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.detail_popwindow, null);
        int w = WindowManager.LayoutParams.MATCH_PARENT;
        int h = WindowManager.LayoutParams.WRAP_CONTENT;
        // Focusability is set before showAtLocation because a change made while a popup is showing
        // applies only on the next show or update.
        mPopWindow = new PopupWindow(contentView, w, h, false);
        mPopWindow.setContentView(contentView);
        // 设置PopupWindow可获得焦点
        mPopWindow.setFocusable(true);
        // 弹出时背景变暗
        setBackgroundAlpha(0.5f);
        mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
        LinearLayout linearLayoutBaiDu = (LinearLayout) contentView.findViewById(R.id.detali_popwindow_layou1);
        LinearLayout linearLayoutGaoDe = (LinearLayout) contentView.findViewById(R.id.detali_popwindow_layou3);
        LinearLayout linearLayoutTengXu = (LinearLayout) contentView.findViewById(R.id.detali_popwindow_layou2);
        TextView textView = (TextView) contentView.findViewById(R.id.detali_popwindow_text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });
        linearLayoutBaiDu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isInstallByRead("com.baidu.BaiduMap")) {
                    Intent intent = new Intent();
                    // Baidu's geocoder link takes only the encoded address text, so it does not
                    // depend on Slat and Slng.
                    intent.setData(Uri.parse("baidumap://map/geocoder?src=openApiDemo&address=" + Uri.encode(textView_Address.getText().toString())));
                    startActivity(intent); // 启动调用
                } else {
                    //没有安装百度地图客户端
                    Toast.makeText(DingDan_XiangQing.this, "没有安装百度地图客户端", Toast.LENGTH_LONG).show();
                }
                mPopWindow.dismiss();
            }
        });
        linearLayoutGaoDe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Amap route link needs Slat and Slng, which testOkhttpGet fills only after
                // its response arrives; the address is passed as the destination name.
                if (isInstallByRead("com.autonavi.minimap")) {
                    Intent intent = new Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("androidamap://route?sourceApplication=softname&" +
                                    "dlat=" + Slat + "&dlon=" + Slng + "&dname=" + Uri.encode(textView_Address.getText().toString()) + "&dev=0&m=0&t=0&showType=1"));
                    // setPackage makes the Amap app the only handler of this intent.
                    intent.setPackage("com.autonavi.minimap");
                    startActivity(intent);
                } else {
                    //没有安装高德地图客户端
                    Toast.makeText(DingDan_XiangQing.this, "没有安装高德地图客户端", Toast.LENGTH_LONG).show();
                }
                mPopWindow.dismiss();
            }
        });
        linearLayoutTengXu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isInstallByRead("com.tencent.map")) {
                    Intent intent = new Intent();
                    // Tencent's route link sends the encoded address and the coordinates as
                    // lat,lng.
                    intent.setData(Uri.parse("qqmap://map/routeplan?type=drive" + "&to=" + Uri.encode(textView_Address.getText().toString()) + "&tocoord=" + Slat + "," + Slng + "&policy=1&referer=myapp"));
                    startActivity(intent);
                } else {
                    Toast.makeText(DingDan_XiangQing.this, "没有安装腾讯地图客户端", Toast.LENGTH_LONG).show();
                }
                mPopWindow.dismiss();
            }
        });


        // Anchored to the decor view at the bottom edge with no offset.
        View rootView = getWindow().getDecorView();
        mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // The dismiss listener is where the window alpha returns to 1, whichever option or the
        // close text caused the dismissal.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 在dismiss中恢复透明度
                setBackgroundAlpha(1f);
            }
        });

    }

    // 通过地址查询经纬度
    private void testOkhttpGet(String s) {
        // Geocodes the address through Tencent's WebService API and stores the result's location
        // lng and lat in Slng and Slat. Spaces are removed first, and the request runs on OkHttp's
        // background thread, so the fields change some time after the popup appears.
        String s1 = "http://apis.map.qq.com/ws/geocoder/v1/?address=" + s.replace(" ", "").replace("  ", "") + "&key=YOUR_TENCENT_MAP_KEY";
        final OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder().url(s1).get().build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the coordinates keep whatever values they held before.
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = e.getMessage();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = Message.obtain();
                msg.what = 1;
                // The body can be read only once, so it is kept as a string; a missing result or
                // location key ends in the catch and leaves the coordinates unchanged.
                msg.obj = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                    JSONObject object = jsonObject1.getJSONObject("location");
                    Slng = object.getString("lng");
                    Slat = object.getString("lat");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Entry for the dispatcher and customer icons: with CALL_PHONE granted it opens the number
     * chooser, otherwise it requests the permission with request code 0.
     */
    private void performClickCall(String str) {
        if (ContextCompat.checkSelfPermission(DingDan_XiangQing.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            GuKe_tell(str);
        } else {
            ActivityCompat.requestPermissions(DingDan_XiangQing.this, new String[]{Manifest.permission.CALL_PHONE}, 0);
        }
    }

    /**
     * Same permission gate for the two phone text views, leading to direct dialling of the listed
     * customer numbers.
     */
    private void performClickCall() {
        if (ContextCompat.checkSelfPermission(DingDan_XiangQing.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            GuKe_tell();
        } else {
            ActivityCompat.requestPermissions(DingDan_XiangQing.this, new String[]{Manifest.permission.CALL_PHONE}, 0);
        }
    }

    /**
     * Builds the SelectDialog with the given item names and shows it only while the activity is
     * not finishing; the dialog is returned either way.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * For "顾客" the chooser lists a label for each customer number longer than 5 characters, and
     * calls go through getABPhone; for any other value it lists the dispatcher's number and dials
     * it directly. Position 0 goes to clientPhone or the dispatcher, position 1 to clientPhone2.
     */
    private void GuKe_tell(String str) {
        List<String> names = new ArrayList<>();
        if (str.equals("顾客")) {
            if (clientPhone.length() > 5) {
                names.add("电话1");//此处添加名称
            }
            if (clientPhone2.length() > 5) {
                names.add("电话2");
            }
        } else {
            // The dispatcher number itself is the item text and is read back as names.get(0) when
            // dialling.
            names.add(DispatchedPhone_diaodu_dianhua);
        }
        showDialog(new SelectDialog.SelectDialogListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0: // 呼叫
                        if (str.equals("顾客")) {
                            getABPhone(clientPhone);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + names.get(0)));
                            if (ActivityCompat.checkSelfPermission(DingDan_XiangQing.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            startActivity(intent);
                        }
                        break;
                    case 1: // 呼叫
                        getABPhone(clientPhone2);
                        break;
                }
            }
        }, names);
    }

    /**
     * Lists the customer numbers longer than 5 characters and dials the chosen one directly
     * without number binding; the position indexes this list, e.g. with only clientPhone2 long
     * enough, position 0 dials clientPhone2.
     */
    private void GuKe_tell() {
        final List<String> list = new ArrayList<>();
        if (clientPhone.length() > 5) {
            list.add(clientPhone);
        }
        if (clientPhone2.length() > 5) {
            list.add(clientPhone2);
        }
        showDialog((parent, view, position, id) -> {
            switch (position) {
                case 0: // 呼叫
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + list.get(0)));
                    if (ActivityCompat.checkSelfPermission(DingDan_XiangQing.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                    break;
                case 1: // 呼叫
                    Intent intent2 = new Intent(Intent.ACTION_DIAL);
                    intent2.setData(Uri.parse("tel:" + list.get(1)));
                    if (ActivityCompat.checkSelfPermission(DingDan_XiangQing.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent2);
                    break;
            }
        }, list);
    }

    /**
     * Requests reassignment of the order with the staff member's reason as Remarks. Both
     * ResponseNum outcomes set the refresh flag, close the progress dialog and show the server
     * message, whose buttons finish the screen.
     */
    private void gaipai_okhttpPost(String str) {
        Map<String, String> params = new HashMap<>();
        params.put("OrderId", intent.getStringExtra("OrderId"));
        params.put("StaffId", Gup.StaffId);
        params.put("StaffName", Gup.UserName);
        params.put("Remarks", str);
        params.put("datatype", "json");
        params.put("sqlname", "update_Order_OrderInfo_appOrderChange");
        OkHttpUtils.get().post(DingDan_XiangQing.this, Gup.Http, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        if (object.getString("ResponseNum").equals("1")) {
                            Tablayout1.Is_ShuaXing = true;
                            OkHttpUtils.progressDialog.dismiss();
                            show_kaishichenggong_dialog(object.getString("Message"));
                        } else {
                            Tablayout1.Is_ShuaXing = true;
                            OkHttpUtils.progressDialog.dismiss();
                            show_kaishichenggong_dialog(object.getString("Message"));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }

    /**
     * Asks for a reassignment reason: a non-empty entry closes this dialog and opens the reassign
     * confirmation with the text, while an empty entry keeps it open and shows a toast.
     */
    private void confirmPhoneGurdPswd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View contentView = View.inflate(this, R.layout.dialog, null);
        final EditText et_dialog_confirmphoneguardpswd = (EditText) contentView.findViewById(R.id.dialog_Etext);
        TextView dialog_textview_title = (TextView) contentView.findViewById(R.id.dialogview);
        dialog_textview_title.setText("改派原因");
        // AlertDialog.Builder 去掉圆角
        final AlertDialog tempDialog = builder.create();
        // Zero view spacing lets the custom layout fill the dialog to its edges.
        tempDialog.setView(contentView, 0, 0, 0, 0);
        Button dialogbtn1 = (Button) contentView.findViewById(R.id.dialogbtn1);
        dialogbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_dialog_confirmphoneguardpswd.getText().toString().length() > 0) {
                    // 如果有值则开始改派接口
                    show_kaishi_dialog("是否改派订单？", false, et_dialog_confirmphoneguardpswd.getText().toString());
                    tempDialog.dismiss();
                } else {
                    Toast.makeText(DingDan_XiangQing.this, "请输入备注", Toast.LENGTH_LONG).show();
                }

            }
        });
        Button dialogbtn2 = (Button) contentView.findViewById(R.id.dialogbtn2);
        dialogbtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempDialog.dismiss();
            }
        });
        // Raises the soft keyboard for the reason field once the dialog is on screen; 1 is
        // InputMethodManager.SHOW_IMPLICIT.
        tempDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_dialog_confirmphoneguardpswd, 1);
            }
        });
        tempDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The two action buttons branch on button_type, so they act differently for "kaishi"
        // orders and for the rest.
        switch (v.getId()) {
            case R.id.datail_layout_esc:
                finish();
                break;
            case R.id.dingdan_chakan_tuzhi:
                if (is_tuzhi) {
                    // The comma-separated lists are handed over through static Gup fields rather
                    // than intent extras.
                    Gup.ordersList_tuzhi = Annexes_Image.split(",");
                    Gup.ordersList_file = Annexes_File.split(",");
                    // A file list longer than 5 characters takes precedence over images and opens
                    // the file viewer.
                    if (Annexes_File.length() > 5) {
                        Intent intent1 = new Intent(DingDan_XiangQing.this, DingDan_LookFile.class);
                        startActivity(intent1);
                    } else {
                        // 查看附图
                        Intent intent = new Intent(DingDan_XiangQing.this, ChaKan_img.class);
                        intent.putExtra("mianze", "123");
                        startActivity(intent);
                    }
                } else {
                    // 没图纸
                    Toast.makeText(DingDan_XiangQing.this, "暂无图纸", Toast.LENGTH_LONG).show();
                }
                break;
            // Registered for clicks in initView but has no action here.
            case R.id.dingdan_gongnengjian:
                break;
            case R.id.dingdan_ll_cwqs:

                // Opens a web page in WebActivity with the order id, the saved user id and
                // Sign=App in the query string.
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "http://erp.example/App/Handwriting_kitchen.html?ID=" + OrderId + "&UserId=" + spUtil.getString(ParamUtil.UserId, "") + "&Sign=App");
                startActivity(intent);
                break;
            case R.id.xiangqing_Address_layout:
                // The popup is shown before the geocoding request starts, so the coordinate-based
                // links use whatever Slat and Slng hold at the moment of the tap.
                showPopupWindow();
                testOkhttpGet(textView_Address.getText().toString());
                break;
            case R.id.xiangqing_ClientPhone:
            case R.id.xiangqing_ClientPhone2:
                // Both phone texts open the direct-dial chooser, while the customer icon uses
                // number binding through getABPhone.
                performClickCall();
                break;
            case R.id.xiangqing_dianhua_diaodu:
                performClickCall("调度");
                break;
            case R.id.xiangqing_dianhua_kehu:
                // 客户
                performClickCall("顾客");
                break;
            case R.id.xiangqing_gaipai:
                // 改派
                confirmPhoneGurdPswd();
                break;
            case R.id.xiangqing_kaishiorwangcheng:
                // A NullPointerException here, such as from a null button_type, is swallowed and
                // the tap does nothing.
                try {
                    if (button_type.equals("kaishi")) {
                        //跳转到开始接口
                        show_kaishi_dialog("确定开始工作？", true, "");
                    } else {
                        // The "Completed" status is reported before the completion screen is
                        // opened.
                        Time_utls.service_okhttpPost(OrderNumberORIsellNumber, OtherOneNumber, "", "", "", "Completed", DingDan_XiangQing.this);
                        //跳转到完成界面
                        Intent intent1 = new Intent(DingDan_XiangQing.this, DingDan_WanCheng.class);
                        // Carries the order ids, the installation fee chosen in JieXiShuJu, the
                        // display number and the raw IsellNumber.
                        intent1.putExtra("OrderNumber", OrderNumber);
                        intent1.putExtra("OrderId", OrderId);
                        intent1.putExtra("OtherOneNumber", OtherOneNumber);
                        intent1.putExtra("ReceivedInstallationCost", receivedInstallationCost);
                        intent1.putExtra("IsellNumber", OrderNumberORIsellNumber);
                        intent1.putExtra("MyIsellNumber", isellNumber);
                        startActivity(intent1);
                    }
                }catch (NullPointerException e){

                }
                break;
            case R.id.xiangqing_shibai:
                // "kaishi" orders pick a failure reason; all others pick an incomplete-install
                // reason.
                if (button_type.equals("kaishi")) {
                    shibai_showDialog("shibai");
                } else {
                    shibai_showDialog("weiwancheng");
                }
                break;
        }
    }

    // 显示加载进度框
    private Handler dengluzhaungtai = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message builds a new ProgressDialog and stores it in the static
            // OkHttpUtils.progressDialog, replacing the previous reference; response callbacks
            // dismiss whichever dialog is stored at that moment. The handler binds to the looper
            // of the thread creating the activity.
            OkHttpUtils.progressDialog = new ProgressDialog(DingDan_XiangQing.this, R.style.AppTheme_Dark_Dialog);
            OkHttpUtils.progressDialog.setIndeterminate(true);
            WindowManager.LayoutParams lp = (OkHttpUtils.progressDialog).getWindow().getAttributes();
            // Offsets the dialog window 30 pixels along x from its gravity position.
            lp.x = 30;  //新位置X坐标
            (OkHttpUtils.progressDialog).getWindow().setAttributes(lp);
            OkHttpUtils.progressDialog.setIndeterminateDrawable(
                    getResources().getDrawable(R.drawable.progressbar));
            OkHttpUtils.progressDialog.show();
        }
    };

    //更新订单可见状态
    private void update_remind_okhttpPost() {
        // Sends the update_remind query using the OrderNumberORIsellNumber and OtherOneNumber
        // intent extras, since it runs before the detail response is parsed; the result is only
        // logged.
        Map<String, String> params = new HashMap<>();
        params.put("OrderNumber", getIntent().getStringExtra("OrderNumberORIsellNumber"));
        params.put("ServiceNumber", getIntent().getStringExtra("OtherOneNumber"));
        params.put("datatype", "json");
        params.put("sqlname", "update_remind");
        Log.e("TAG", "update_remind_okhttpPost: " + params.toString());
        OkHttpUtils.get().post(DingDan_XiangQing.this, Gup.Http, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.e("TAG", "update_remind_okhttpPost: " + response.toString());
            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }
}
