/*
 * Runs the screen where a worker closes out an order: onStart loads the order's verification code
 * and any rejection reason, the worker enters amounts, picks a payment method and optionally
 * attaches up to nine photos, and the Yes button walks through validation, a confirmation dialog,
 * a server check of the code and then either the ZhiFu payment screen or the completion request.
 * Picked photos are compressed with Luban and uploaded right away, and the server's reply is kept
 * in the static imgs, which the completion request later sends. The two amount fields feed
 * zhifu_yizhifu and zhifu2 through text watchers, and temp holds the payment choice; these static
 * fields carry state between the click handlers and network callbacks. The two Handler fields
 * create and show OkHttpUtils.progressDialog, and each network callback dismisses it.
 */
package com.galtevan.dingdan;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.utli.Utlit_Dialog;
import com.galtevan.zidingyi.ImagePicker.GlideImageLoader;
import com.galtevan.zidingyi.ImagePicker.ImagePickerAdapter;
import com.galtevan.zidingyi.ImagePicker.SelectDialog;
import com.galtevan.zidingyi.Time_utls;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Acts as the click listener for the payment buttons, the ask-for-code link, the back area and
 * Yes, and receives taps on the photo grid.
 */
public class DingDan_WanCheng extends BaseActivity implements View.OnClickListener, ImagePickerAdapter.OnRecyclerViewItemClickListener {


    private RecyclerView recyclerView;

    private Intent intent;

    /**
     * Key for the code lookup, the code check and the completion request.
     */
    private String OrderNumber;//订单编号

    /**
     * Passed to ZhiFu as the "number" extra.
     */
    private String IsellNumber;//传给支付页面的编号

    /**
     * Only its emptiness is tested, in initview, to choose the notice label.
     */
    private String MyIsellNumber;//为空时显示师傅划工费用

    /**
     * Sent with the rejection-reason query and the completion request, passed to ZhiFu and
     * Wangcheng_suoyao_ma, and handed to the text-message call after success.
     */
    private String OrderId;//提交信息时候的编号

    /**
     * Appending "" in onCreate turns a missing extra into the text "null" rather than a null
     * reference.
     */
    private String ReceivedInstallationCost;//需要支付的金额

    private Button buttonYes;

    private LinearLayout layout_esc;

    /**
     * Caps the grid and the picker; each pick may add at most this minus the images already
     * chosen.
     */
    private int maxImgCount = 9;

    private ImagePickerAdapter adapter;

    /**
     * The adapter holds this same list, so each change is followed by adapter.setImages.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片

    public static final int REQUEST_CODE_SELECT = 100;

    public static final int REQUEST_CODE_PREVIEW = 101;

    /**
     * Every file picked so far, in pick order. Preview deletions rebuild it from what remains,
     * and each new pick uploads the whole list again.
     */
    private ArrayList<File> arrayList = new ArrayList<>();

    /**
     * Holds only the file being appended inside onActivityResult's loop.
     */
    private File tempFile;

    private TextView tvNoticeMoney;

    private TextView tvMoney;

    private TextView textView_yao;

    private TextView textView_yuanyin;

    /**
     * Its text becomes the Remarks field of the completion request.
     */
    public static EditText editText_beizhu;//备注内容

    public static RadioGroup radioGroup;

    public View view;

    /**
     * Filled by is_pingjia, required to be exactly six characters by onClick, and sent as Code
     * both in the check and in the completion request.
     */
    public static PinEntryEditText pinEntryEditText;

    /**
     * "0" means no method chosen and falls to the default branch in onClick. It is static, and
     * onCreate resets it on a fresh start, so a choice made on an earlier order does not carry
     * over; a screen recreated with its radio state keeps it.
     */
    public static String temp = "0";  //用于判断选中的支付方式

    private List<String> names;

    /**
     * Set to the raw amount text just before ZhiFu starts.
     */
    public static String m;//待支付金额

    /**
     * Kept in step with editText_yizhifu by its watcher; text that does not parse counts as 0.0.
     */
    public static Double zhifu_yizhifu = 0.0;//顾客已支付金额

    public static EditText editText_yizhifu;//顾客已支付金额

    /**
     * Kept in step with editText by its watcher; only a positive value here requires a payment
     * method.
     */
    public static Double zhifu2 = 0.0;//顾客支付金额

    public static EditText editText;

    /**
     * "0" means no upload has succeeded. It is reset when onCreate starts afresh, so a value
     * from an earlier order does not carry over.
     */
    public static String imgs = "0";//上传图片之后赋值

    /**
     * onItemClick treats position -1 as the add tile and any other position as an existing image.
     */
    public static final int IMAGE_ITEM_ADD = -1;

    /**
     * Points at the most recently created instance of this screen.
     */
    public static DingDan_WanCheng instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dingdan_wancheng);
        /*初始化支付参数为0*/
        zhifu2 = zhifu_yizhifu = 0.0;
        if (savedInstanceState == null) {
            temp = "0";
            imgs = "0";
        }
        instance = this;
        intent = getIntent();
        MyIsellNumber = intent.getStringExtra("MyIsellNumber");
        OrderNumber = intent.getStringExtra("OrderNumber");// 订单编号
        IsellNumber = intent.getStringExtra("IsellNumber");
        // Used only for the paid-amount label built in initview.
        ReceivedInstallationCost = intent.getStringExtra("ReceivedInstallationCost") + "";//安装金额
        OrderId= intent.getStringExtra("OrderId");//订单ID
        /*初始化图片选择控件*/
        initImagePicker();
        /*初始化控件*/
        initview();

        Time_utls.setupUI(findViewById(R.id.dingdan_wangcheng_layout), this);

    }
    /**
     * Binds the views, then wires the grid adapter on selImageList and the two amount watchers;
     * the camera permission is requested from here.
     */
    private void initview() {

        /*拒绝原因展示区*/
        textView_yuanyin = (TextView) findViewById(R.id.dingdan_wancheng_yuanyin);
        /*支付方式选择*/
        radioGroup = (RadioGroup) findViewById(R.id.dingdan_wancheng_radiogroup);
        findViewById(R.id.dingdan_wancheng_weixin).setOnClickListener(this);
        findViewById(R.id.dingdan_wancheng_xianjin).setOnClickListener(this);
        findViewById(R.id.dingdan_wancheng_zhifubao).setOnClickListener(this);
        /*索要核销码*/
        textView_yao = (TextView) findViewById(R.id.dingdan_wancheng_yao);
        textView_yao.setOnClickListener(this);
        /*核销码输入及图片控件*/
        pinEntryEditText = (PinEntryEditText) findViewById(R.id.inputcode_editlinear);
        recyclerView = (RecyclerView) findViewById(R.id.dingdan_wancheng_recyclerView);
        buttonYes = (Button) findViewById(R.id.yes);
        /*已经需要支付的金额*/
        editText_yizhifu = (EditText) findViewById(R.id.zhifu_yijingzhifu);
        editText = (EditText) findViewById(R.id.zhifu);

            layout_esc = (LinearLayout) findViewById(R.id.dingdan_esc);
            editText_beizhu = (EditText) findViewById(R.id.dingdan_wancheng_beizhu);
            tvMoney = (TextView) findViewById(R.id.aty_wanceng_tv_money);
            // Fills the sjzfje string resource with the installation amount taken from the intent.
            tvMoney.setText(String.format(getResources().getString(R.string.sjzfje), ReceivedInstallationCost));
            tvNoticeMoney = (TextView) findViewById(R.id.aty_ddwc_tv_noticeMoney);
            // Null or empty MyIsellNumber swaps in the worker-fee label; otherwise the layout's
            // own text stays.
            if (TextUtils.isEmpty(MyIsellNumber)){
                tvNoticeMoney.setText("师傅划工费用");
            }
        layout_esc.setOnClickListener(this);
        buttonYes.setOnClickListener(this);

        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        // Lays the photos out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        performCAMERA();

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    try {
                        // For example "20.5" gives 20.5, while "" or "." throw
                        // NumberFormatException and give 0.0; the button then shows the sum, such
                        // as 30.0 + 20.5 as "确认总金额：50.5".
                        zhifu2 = Double.parseDouble(editText.getText().toString());
                    } catch (Exception e) {
                        zhifu2 = 0.0;
                    }

                    buttonYes.setText("确认总金额：" + (zhifu_yizhifu + zhifu2));
                }
            });
            editText_yizhifu.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                }

                @Override
                public void afterTextChanged(Editable s) {

                    try {
                        // Same parsing as the other field, so either field can be cleared without
                        // breaking the shown total.
                        zhifu_yizhifu = Double.parseDouble(editText_yizhifu.getText().toString());
                    } catch (Exception e) {
                        zhifu_yizhifu = 0.0;
                    }

                    buttonYes.setText("确认总金额：" + (zhifu_yizhifu + zhifu2));
                }
            });

    }

    /**
     * Asks for the camera permission only when it is not yet granted, with request code 0.
     */
    private void performCAMERA() {
        if (ContextCompat.checkSelfPermission(DingDan_WanCheng.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(
                    DingDan_WanCheng.this,
                    new String[]{Manifest.permission.CAMERA},
                    0);
        }
    }
    @Override
    protected void onStart() {
        // Runs on every return to this screen, for example back from Wangcheng_suoyao_ma, so the
        // code and rejection reason are fetched again.
        super.onStart();
        /*核销码与拒绝原因的请求*/
        is_pingjia();
        suoyao();
    }

    private void initImagePicker() {
        // Configures the shared picker singleton; its select limit is overwritten in onItemClick
        // with the room left.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);                      //不显示拍照按钮
        imagePicker.setCrop(false);                           //不允许裁剪
        imagePicker.setSaveRectangle(false);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setMultiMode(true);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);

    }
    /*支付弹出框*/
    private void showDialog1() {
        // The dialog is shown before setContentView, so the inflated layout replaces the whole
        // dialog content.
        final AlertDialog dialog = new AlertDialog.Builder(DingDan_WanCheng.this).create();
        dialog.show();
        view = LayoutInflater.from(DingDan_WanCheng.this).inflate(R.layout.zhifu_dialogs, null);


        TextView zhifu_neirong = (TextView) view.findViewById(R.id.zhifu_neirong);

        TextView zhifu_yijingzhifu = (TextView) view.findViewById(R.id.zhifu_yijingzhifu);

        TextView zhifu_zongjine = (TextView) view.findViewById(R.id.zhifu_zongjine);

        Button zhifu_kaishi = (Button) view.findViewById(R.id.zhifu_kaishi);

        Button zhifu_quxiao = (Button) view.findViewById(R.id.zhifu_quxiao);

        // Shows the new amount, the already paid amount and their sum, e.g. 20.5, 30.0 and 50.5.
        zhifu_neirong.setText(zhifu2 + "");

        zhifu_yijingzhifu.setText(zhifu_yizhifu + "");

        zhifu_zongjine.setText((zhifu2 + zhifu_yizhifu) + "");



        zhifu_kaishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting sends the code for checking; the dialog closes straight away and the
                // result arrives later.
                shibai_yanzheng();
                dialog.dismiss();
            }
        });
        zhifu_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // With cancel off, only the two buttons close the dialog.
        dialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // The three payment buttons only record a label in temp; Yes checks, in order, the code
        // length, a positive total and, when a new amount is due, a chosen method.
        switch (v.getId()) {
            case R.id.dingdan_wancheng_xianjin:
                temp = "现金支付";
                break;
            case R.id.dingdan_wancheng_weixin:
                temp = "微信支付";
                break;
            case R.id.dingdan_wancheng_zhifubao:
                temp = "支付宝支付";
                break;
            case R.id.dingdan_esc:
                finish();
                break;
            case R.id.dingdan_wancheng_yao:
                startActivity(new Intent(DingDan_WanCheng.this, Wangcheng_suoyao_ma.class).putExtra("OrderId",OrderId));
                break;
            /*校验核销码、金额与支付方式*/
            case R.id.yes:
                // Codes of any length other than six stop here with a prompt.
                if (pinEntryEditText.getText().toString().length() != 6) {
                    jine__dialog("请输入核销码");
                    break;
                }
                // Written as a negation so a zero sum or a NaN, such as typed text "NaN", both
                // stop here.
                if (!(zhifu_yizhifu + zhifu2 > 0)) {
                    jine__dialog("请输入安装金额");
                    break;
                }
                // When only an already paid amount is entered, e.g. 50 and 0, no method is needed
                // and the dialog opens directly.
                if (zhifu2 > 0) {
                    // The three recorded labels all open the same dialog; the initial "0" falls to
                    // the default and asks for a method.
                    switch (temp) {
                        case "现金支付":

                            showDialog1();
                            break;
                        case "微信支付":

                            showDialog1();
                            break;
                        case "支付宝支付":

                            showDialog1();
                            break;
                        default:
                            jine__dialog("请选择支付方式");
                            break;
                    }
                } else {
                    showDialog1();
                }
                break;
        }
    }

    /*索要核销码的拒绝原因*/
    private void suoyao() {
        Map<String, String> maps = new HashMap<>();
        maps.put("datatype", "json");
        maps.put("sqlname", "select_OrderCompletionCode_APP");
        maps.put("OrderId", OrderId);
        OkHttpUtils.get().post(this, Gup.Http, maps, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // A reply without ResultObj throws JSONException, which is caught, so nothing
                    // is shown.
                    JSONArray resultArray = new JSONObject(response.toString()).getJSONArray("ResultObj");
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject object = resultArray.getJSONObject(i);
                        if (object.getString("State").equals("2")) {
                            /*拒绝原因展示*/
                            textView_yuanyin.setVisibility(View.VISIBLE);
                            textView_yuanyin.setText("拒绝原因：" + object.getString("Remarks"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });

    }

    /*核销码数据请求*/
    private void is_pingjia() {
        Map<String, String> maps = new HashMap<>();
        maps.put("datatype", "json");
        maps.put("sqlname", "select_Order_CustomerScore");
        maps.put("OrderNumber", OrderNumber);

        OkHttpUtils.get().post(this, Gup.Http, maps, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONArray resultArray = new JSONObject(response.toString()).getJSONArray("ResultObj");
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject object = resultArray.getJSONObject(i);
                        pinEntryEditText.setText(object.getString("Code"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    /*验证*/
    private void shibai_yanzheng() {
        Map<String, String> maps = new HashMap<>();
        maps.put("datatype", "json");
        maps.put("sqlname", "select_Order_CustomerScore_Code");
        maps.put("OrderNumber", OrderNumber);
        maps.put("Code", pinEntryEditText.getText().toString());

        OkHttpUtils.get().post(DingDan_WanCheng.this, Gup.Http, maps, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONArray resultArray = new JSONObject(response.toString()).getJSONArray("ResultObj");
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject object = resultArray.getJSONObject(i);
                        if (object.getString("ResponseNum").equals("1")) {

                            if (temp.equals("微信支付") && zhifu2 > 0) {

                                // The raw text is passed, so "20.50" goes as written; only the new
                                // amount goes, not the already paid one.
                                m = editText.getText().toString();
                                Intent intent = new Intent(DingDan_WanCheng.this, ZhiFu.class);
                                intent.putExtra("number", IsellNumber);
                                intent.putExtra("qian", m);
                                // ZhiFu receives "true" in this branch and another string in the
                                // next, and that value is what sets the two methods apart there.
                                intent.putExtra("zhifu", "true");
                                intent.putExtra("OrderId",OrderId);
                                startActivity(intent);
                            } else if (temp.equals("支付宝支付") && zhifu2 > 0) {

                                m = editText.getText().toString();

                                Intent intent = new Intent(DingDan_WanCheng.this, ZhiFu.class);
                                intent.putExtra("number", IsellNumber);
                                intent.putExtra("qian", m);
                                intent.putExtra("zhifu", "fales");
                                intent.putExtra("OrderId",OrderId);
                                startActivity(intent);
                            } else {

                                // Shows the progress dialog that the completion callbacks dismiss.
                                tijiaozhaungtai.sendEmptyMessage(0);
                                shibai_okhttpPost();
                            }
                        } else show__dialog(object.getString("Message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    /*提交完成信息*/
    private void shibai_okhttpPost() {

        Map<String, String> maps = new HashMap<>();
        maps.put("datatype", "json");
        maps.put("sqlname", "update_Order_Info_Complete");
        maps.put("OrderNumber", OrderNumber);
        maps.put("Remarks", editText_beizhu.getText().toString());
        // "0" means no upload has succeeded, so an empty image field is sent instead.
        if (imgs.equals("0")) {
            maps.put("Annexes_Image", "");
        } else maps.put("Annexes_Image", imgs);
        maps.put("OrderId", OrderId);
        maps.put("StaffId", Gup.StaffId);
        maps.put("StaffName", Gup.UserName);
        maps.put("Code", pinEntryEditText.getText().toString());
        // The sum is sent as Double text, e.g. 30.0 + 20.5 gives "50.5".
        maps.put("Money", (zhifu_yizhifu + zhifu2) + "");


        OkHttpUtils.get().post(DingDan_WanCheng.this, Gup.Http, maps, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONArray resultArray = new JSONObject(response.toString()).getJSONArray("ResultObj");
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject object = resultArray.getJSONObject(i);
                        if (object.getString("ResponseNum").equals("1")) {
                            OkHttpUtils.progressDialog.dismiss();
                            show_chenggong_dialog(object.getString("Message"));
                        } else if (object.getString("ResponseNum").equals("0")) {
                            OkHttpUtils.progressDialog.dismiss();
                            show__dialog(object.getString("Message"));
                        } else if (object.getString("ResponseNum").equals("2")) {
                            OkHttpUtils.progressDialog.dismiss();
                            show__dialog(object.getString("Message"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                OkHttpUtils.progressDialog.dismiss();
                show__dialog("提交失败，请重新提交！");
            }
        });

    }

    /**
     * Shows the server message; confirming sends the text-message request for OrderId, sets the
     * Tablayout2 refresh flag, and closes both the activity in DingDan_XiangQing.is_finish and
     * this one. Any exception while building the dialog is swallowed.
     */
    private void show_chenggong_dialog(String s) {
        try {
            final Utlit_Dialog dialog = new Utlit_Dialog(DingDan_WanCheng.this, false, false);
            //设置对话框的标题
            dialog.setDialogTitle(s, false);
            //设置提示对话框的消息内容
            dialog.setDialogMessage("");
            //设置提示对话框的确定按钮
            dialog.setDialogButton("确定", new View.OnClickListener() {
                public void onClick(View v) {
                    //发送短信
                    Time_utls.sendRequest_duanxin(OrderId);
                    //刷新数据
                    Tablayout2.Is_ShuaXing_layou2 = true;
                    DingDan_XiangQing.is_finish.finish();
                    finish();
                }
            }, "", new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
            dialog.show();
        }catch (Exception c){}
    }

    /*照片上传*/
    private void okhttpPost_wenjian() {
        final Map<String, File> map = new HashMap<>();
        dengluzhaungtai.sendEmptyMessage(0);
        Luban.with(this)
                .load(arrayList)
                .ignoreBy(100)
                .setTargetDir(getPath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Keys are built from the output path, so the count matches
                        // arrayList.size() only when every result has a distinct path.
                        map.put("123" + file, file);
                        // The upload starts on the last result; with three picks, the third
                        // onSuccess sends all three.
                        if (map.size() == arrayList.size()) {
                            OkHttpUtils.get().upload(Gup.hppt_img + "FileUploadApp.ashx", map, new JsonResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, JSONObject response) {
                                    OkHttpUtils.progressDialog.dismiss();
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.toString());

                                        // A res longer than ten characters counts as success and
                                        // is stored whole in imgs for the completion request;
                                        // otherwise imgs keeps its earlier value and a prompt asks
                                        // to pick again.
                                        if (jsonObject.getString("res").length() > 10) {
                                            imgs = jsonObject.getString("res");

                                        } else show__dialog("上传失败，重新选择上传！");

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, String error_msg) {
                                    // On failure imgs keeps its earlier value, so completion sends
                                    // whatever the last successful upload returned.
                                    OkHttpUtils.progressDialog.dismiss();

                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression error closes the progress dialog and prompts to pick
                        // again.
                        OkHttpUtils.progressDialog.dismiss();
                        show__dialog("图片压缩失败，重新选择上传！");
                    }

                }).launch();
    }

    /*截取存储地址*/
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File file = new File(path);
        if (file.mkdirs()) {
            return path;
        }
        return path;
    }

    /*输入提示框*/
    private void jine__dialog(String s) {
        final Utlit_Dialog dialog = new Utlit_Dialog(this, false, false);
        dialog.setDialogTitle(s, false);
        dialog.setDialogMessage("");
        dialog.setDialogButton("确定", new View.OnClickListener() {
            public void onClick(View v) {

            }
        }, "", new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        dialog.show();
    }
    /*网络请求弹出提示框*/
    private void show__dialog(String s) {
        final Utlit_Dialog dialog = new Utlit_Dialog(this, false, false);
        dialog.setDialogTitle(s, false);
        dialog.setDialogMessage("");
        dialog.setDialogButton("确定", new View.OnClickListener() {
            public void onClick(View v) {
            }
        }, "", new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    /**
     * Skips showing when the activity is finishing, but returns the dialog in both cases.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, names);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * A tap on an existing photo opens the preview-delete screen with the whole list and that
     * position; a tap on the add tile offers camera or album.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (position != IMAGE_ITEM_ADD) {
            Intent intent = new Intent(this, ImagePreviewDelActivity.class);
            intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
            intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
            intent.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        } else {
            names = new ArrayList<>();
            names.add("拍照");
            names.add("相册");
            showDialog(new SelectDialog.SelectDialogListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    switch (position) {
                        case 0: // 直接调起相机
                            // The limit is the room left, e.g. 9 - 4 = 5 more photos.
                            ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                            Intent intent = new Intent(DingDan_WanCheng.this, ImageGridActivity.class);
                            intent.putExtra("TAKE", true); // 是否是直接打开相机
                            startActivityForResult(intent, REQUEST_CODE_SELECT);
                            break;
                        case 1:
                            //打开选择,本次允许选择的数量
                            ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                            Intent intent1 = new Intent(DingDan_WanCheng.this, ImageGridActivity.class);
                            startActivityForResult(intent1, REQUEST_CODE_SELECT);
                            break;
                        default:
                            break;
                    }


                }
            }, names);
        }
    }

    /**
     * A pick appends to selImageList and arrayList, then uploads the full arrayList again, earlier
     * picks included. A return from preview replaces the list and, when the count has changed,
     * rebuilds arrayList from what remains.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                    for (int x = 0; x < images.size(); x++) {
                        tempFile = new File(images.get(x).path);
                        arrayList.add(tempFile);
                    }
                    okhttpPost_wenjian();
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    // A removal is detected only by a size change, e.g. 5 before and 3 after.
                    boolean removed = images.size() != selImageList.size();
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                    if (removed) {
                        arrayList.clear();
                        for (int x = 0; x < images.size(); x++) {
                            arrayList.add(new File(images.get(x).path));
                        }
                        // With no photos left, imgs returns to "0" so completion sends an empty
                        // image field; otherwise the remaining set is uploaded again.
                        if (arrayList.isEmpty()) {
                            imgs = "0";
                        } else okhttpPost_wenjian();
                    }
                }
            }
        }
    }


    /**
     * Each message builds a new progress dialog showing OkHttpUtils.current and replaces the
     * shared reference, so later dismiss calls reach the newest one. The Handler binds to the
     * thread that creates the activity.
     */
    private Handler dengluzhaungtai = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OkHttpUtils.progressDialog = new ProgressDialog(DingDan_WanCheng.this, R.style.AppTheme_Dark_Dialog);
            OkHttpUtils.progressDialog.setIndeterminate(true);
            OkHttpUtils.progressDialog.setMessage(OkHttpUtils.current + "");
            WindowManager.LayoutParams lp = OkHttpUtils.progressDialog.getWindow().getAttributes();
            // Moves the window 30 pixels along x from its gravity position.
            lp.x = 30; // 新位置X坐标
            OkHttpUtils.progressDialog.getWindow().setAttributes(lp);
            Drawable drawable = getResources().getDrawable(R.drawable.progressbar);
            OkHttpUtils.progressDialog.setIndeterminateDrawable(drawable);//通过这句代码来设置自定义的样式
            OkHttpUtils.progressDialog.show();
        }
    };

    /**
     * Same progress dialog as dengluzhaungtai but with no message; any exception while building it
     * is swallowed.
     */
    private Handler tijiaozhaungtai = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                OkHttpUtils.progressDialog = new ProgressDialog(DingDan_WanCheng.this, R.style.AppTheme_Dark_Dialog);
                OkHttpUtils.progressDialog.setIndeterminate(true);
                WindowManager.LayoutParams lp = OkHttpUtils.progressDialog.getWindow().getAttributes();
                lp.x = 30; // 新位置X坐标
                OkHttpUtils.progressDialog.getWindow().setAttributes(lp);
                Drawable drawable = getResources().getDrawable(R.drawable.progressbar);
                OkHttpUtils.progressDialog.setIndeterminateDrawable(drawable);//通过这句代码来设置自定义的样式
                OkHttpUtils.progressDialog.show();
            } catch (Exception e) {
            }
        }
    };

}
