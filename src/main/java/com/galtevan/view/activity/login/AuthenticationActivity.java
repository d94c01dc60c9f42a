/*
 * Collects a worker's real-name verification (name, ID number, residence region, street address,
 * three ID photos and agreement consent) and posts it in one request. Each photo tap stores the
 * slot in choiceCode, goes through the permissions dispatcher, opens a single-image gallery
 * picker, uploads the compressed file, and saves the returned URL for that slot. Submitting reads
 * those three URLs, so every upload must succeed before validation passes. The region picker
 * replaces the three area codes, which start at fixed defaults. The back key, the bar's back
 * button and the result dialog all leave through onFinish, which sets result code 10002.
 */
package com.galtevan.view.activity.login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.utils.GlideEngine;
import com.galtevan.utils.IDCardUtil;
import com.galtevan.utils.SignUtils;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.WebActivity;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.dialog.DoubleButtonDialogBuilder;
import com.galtevan.widget.dialog.PermissionDialog;
import com.galtevan.widget.dialog.SingleButtonDialogBuilder;
import com.galtevan.widget.loading.Loading;
import com.galtevan.widget.picker.AddressBean;
import com.galtevan.widget.picker.AddressPickerView;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;
import com.calvavan.core.util.CalvavanUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public class AuthenticationActivity extends BaseActivity implements AddressPickerView.OnAddressPickerListener, View.OnClickListener {

    private NavigationBarView authentication_bar;
    private ImageView authentication_id_card_front;  //证件正面照
    private ImageView authentication_id_card_back;    //证件反面照
    private ImageView authentication_id_card_hold;    //手举证件照
    private EditText authentication_et_name;          //姓名
    private EditText authentication_et_id_number;     //身份证号
    private TextView authentication_tv_region;        //居住地
    private EditText authentication_et_address;       //具体居住地
    private ImageView authentication_img_select;

    /**
     * Parallel lists filled by initLabels: entry i of labels is the Name and entry i of
     * labelIndexs the Id of element i of labelArray.
     */
    private List<String> labels;
    private List<String> labelIndexs;
    private JSONArray labelArray;

    /**
     * Slot codes for the three photos. choiceCode holds the last one chosen, and -1 means none
     * yet, so an upload result then matches no case in uploadImage and is dropped.
     */
    private final int ID_CARD_FRONT_CODE = 1;
    private final int ID_CARD_BACK_CODE = 2;
    private final int ID_CARD_HOLD_CODE = 3;
    private int choiceCode = -1;

    /**
     * Default area codes sent if the user never opens the region picker; onSureClick overwrites
     * all three together.
     */
    private AddressPickerView addressPickerView;
    private String provinceCode = "510000";
    private String cityCode = "510100";
    private String districtCode = "510105";

    /**
     * Flipped by the checkbox image; checkSubmitData blocks submission while it is false.
     */
    private boolean isAgree = false;

    /**
     * Server URLs of the uploaded photos. Each stays empty until uploadImage succeeds for its
     * slot, and checkSubmitData refuses to submit while any is empty.
     */
    private String idCardFrontUrl = "";
    private String idCardBackUrl = "";
    private String idCardHoldUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);

        initView();
    }

    private void initView() {
        authentication_bar = findViewById(R.id.authentication_bar);
        authentication_bar.setTitle("实名认证");
        authentication_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                onFinish();
            }

            @Override
            public void onRightClick() {

            }
        });

        authentication_id_card_front = findViewById(R.id.authentication_id_card_front);
        authentication_id_card_front.setOnClickListener(this);

        authentication_id_card_back = findViewById(R.id.authentication_id_card_back);
        authentication_id_card_back.setOnClickListener(this);

        authentication_id_card_hold = findViewById(R.id.authentication_id_card_hold);
        authentication_id_card_hold.setOnClickListener(this);

        authentication_et_name = findViewById(R.id.authentication_et_name);
        authentication_et_id_number = findViewById(R.id.authentication_et_id_number);

        authentication_tv_region = findViewById(R.id.authentication_tv_region);
        authentication_tv_region.setOnClickListener(this);
        authentication_et_address = findViewById(R.id.authentication_et_address);
        findViewById(R.id.authentication_submit).setOnClickListener(this);
        authentication_img_select = findViewById(R.id.authentication_img_select);
        authentication_img_select.setOnClickListener(this);

        findViewById(R.id.login_tv_agreement).setOnClickListener(this);
        findViewById(R.id.login_tv_privacy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each photo view passes its own slot code to startImagePicker. The region picker is built
        // anew on each tap and this activity is registered as its listener.
        switch (v.getId()) {
            case R.id.authentication_id_card_front:
                startImagePicker(ID_CARD_FRONT_CODE);
                break;
            case R.id.authentication_id_card_back:
                startImagePicker(ID_CARD_BACK_CODE);
                break;
            case R.id.authentication_id_card_hold:
                startImagePicker(ID_CARD_HOLD_CODE);
                break;
            case R.id.authentication_tv_region:
                addressPickerView = new AddressPickerView(context);
                addressPickerView.setOnAddressPickerSure(this);
                addressPickerView.show();
                break;
            case R.id.authentication_submit:
                checkSubmitData();
                break;
            case R.id.authentication_img_select:
                // The icon and isAgree are changed together, so the image always matches the flag.
                if (isAgree){
                    authentication_img_select.setImageResource(R.mipmap.icon_checkbox_deselect);
                    isAgree = false;
                }else{
                    authentication_img_select.setImageResource(R.mipmap.icon_checkbox_select);
                    isAgree = true;
                }
                break;
            case R.id.login_tv_agreement:
                // Both legal links open the same in-app web screen and differ only in title and
                // page address.
                Intent intent01 = new Intent(context, WebActivity.class);
                intent01.putExtra("title","入驻协议");
                intent01.putExtra("url","https://erp.vendor.example/App/Agreement/WorkClause.html");
                startActivity(intent01);
                break;
            case R.id.login_tv_privacy:
                Intent intentPrivacy = new Intent(context, WebActivity.class);
                intentPrivacy.putExtra("title","隐私政策");
                intentPrivacy.putExtra("url","https://erp.vendor.example/App/Agreement/WorkPrivacy.html");
                startActivity(intentPrivacy);
                break;
        }
    }

    /**
     * Checks run in this order: blanks, then length, then IDCardUtil, then photos, then agreement. Only the first
     * failing check shows a toast, and the loading spinner starts only once all pass.
     */
    private void checkSubmitData() {
        String name = authentication_et_name.getText().toString();
        String idNumber = authentication_et_id_number.getText().toString();
        String address = authentication_et_address.getText().toString();

        if (CalvavanUtils.isEmpty(name) || CalvavanUtils.isEmpty(idNumber) || CalvavanUtils.isEmpty(address)) {
            ToastUtil.showToast(context,"请输入完整");
            return;
        }

        // The length check runs before IDCardUtil, so only 18-character input reaches the legality
        // test.
        if (idNumber.length()!= 18){
            ToastUtil.showToast(context,"请输入正确位数身份证");
            return;
        }


        IDCardUtil idCardUtil = new IDCardUtil(idNumber);

        // Any isLegal result other than exactly 1 counts as illegal.
        if (idCardUtil.isLegal() != 1){
            ToastUtil.showToast(context,"身份证不合法");
            return;
        }

        if (YMDUtils.isEmpty(idCardFrontUrl) || YMDUtils.isEmpty(idCardBackUrl) || YMDUtils.isEmpty(idCardHoldUrl)){
            ToastUtil.showCenterToast(context,"请上传所有图片！");
            return;
        }

        if (!isAgree){
            ToastUtil.showToast(context,"请先阅读并同意入驻协议和隐私政策");
            return;
        }
        // This spinner is stopped in both callbacks of submit.
        Loading.showLoading(context);
        submit();
    }

    private void submit() {
        // Sends every form value in one baseApi call, with the sqlname parameter choosing the
        // server operation. The region codes come from the picker or the defaults, and StaffIddc
        // is copied from the launching intent's StaffId extra.
        RequestParams params = new RequestParams();
        params.put("datatype", "json");
        params.put("sqlname", "update_Personnel_Staff_AuthenticationAPP");
        params.put("IDCardFrontPhoto", idCardFrontUrl);
        params.put("IDCardReversePhoto", idCardBackUrl);
        params.put("IDCardMyPhoto", idCardHoldUrl);
        params.put("Name", authentication_et_name.getText().toString());
        // Upper-casing means a lowercase letter typed in the ID number is sent in upper case.
        params.put("IDNumber", authentication_et_id_number.getText().toString().toUpperCase());
        //擅长技能
        params.put("SkillId", "");
        //所在区域
        params.put("ProvinceId", provinceCode);
        params.put("cityId", cityCode);
        params.put("AreaId", districtCode);
        params.put("StaffIddc", getIntent().getStringExtra("StaffId"));

        params.put("PlaceOfResidence", authentication_et_address.getText().toString());

        params.put("OtherSkills", "");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String result) {
                Loading.stopLoading();
                if (YMDUtils.returnDataIsNormal(result)) {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    String message = jsonObject.getJSONArray("ResultObj").getJSONObject(0).getString("Message");
                    // The dialog is picked from cityCode before the server message is looked at.
                    // Any city other than "510100" gets the waiting text. Only for "510100", which
                    // is also the default, is Message compared with the exact success string to
                    // choose between the two titles.
                    if (!"510100".equals(cityCode)){
                        submitSuccessDialog("认证结果", "对应城市暂未开通，请您耐心等待！");
                    }else {
                        if (message.equals("认证成功！")){
                            submitSuccessDialog("提交成功", "我们会尽快对您的信息进行审核，请您耐心等待。");
                        }else {
                            submitSuccessDialog("提示", "我们会尽快对您的信息进行审核，请您耐心等待。");
                        }
                    }
                } else {
                    // Reached when returnDataIsNormal rejects the response; the spinner has
                    // already been stopped above.
                    ToastUtil.showToast(context, "result == null");
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + failuer.getEmsg());
            }
        });
    }

    /**
     * Shows a single-button dialog. Confirming clears the stored auth flag through
     * CraftsmanPreferences.setAuth(false), then leaves with result 10002, whatever title was
     * shown.
     */
    private void submitSuccessDialog(String content, String msg) {
        new SingleButtonDialogBuilder(context)
                .title(content)
                .message(msg)
                .sureText("确定")
                .setSureOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CraftsmanPreferences.setAuth(false);
                        onFinish();
                    }
                })
                .build()
                .show();
    }

    private void uploadImage(File image) {
        // Sends one file under the fixed form key "123". The "res" string of the JSON reply
        // becomes the stored URL. choiceCode is read when the reply arrives, not when the upload
        // starts, to choose which URL field and preview to update.
        Map<String, File> files = new HashMap<>();
        files.put("123", image);

        RequestCenter.uploadFile(files, new DisposeDataListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject resultJson = JSONObject.parseObject(result);
                // Stops the spinner started in openAlbum's onResult on both the success and the
                // empty-result branch.
                Loading.stopLoading();
                if (!CalvavanUtils.isEmpty(resultJson.getString("res"))) {
                    switch (choiceCode) {
                        case ID_CARD_FRONT_CODE:
                            idCardFrontUrl = resultJson.getString("res");
                            // The preview loads the local compressed file, not the returned URL.
                            Glide.with(context).load(image).into(authentication_id_card_front);
                            break;
                        case ID_CARD_BACK_CODE:
                            idCardBackUrl = resultJson.getString("res");
                            Glide.with(context).load(image).into(authentication_id_card_back);
                            break;
                        case ID_CARD_HOLD_CODE:
                            idCardHoldUrl = resultJson.getString("res");
                            Glide.with(context).load(image).into(authentication_id_card_hold);
                            break;
                    }
                } else {
                    ToastUtil.showToast(context, "图片上传失败 请重试  image url == null");
                }

            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + failuer.getEmsg());
            }
        });
    }

    /**
     * Explanation dialog shown by startImagePicker while the camera permission is missing. It is
     * dismissed by needPermission, deniedPermission and either button of againPermission.
     */
    private PermissionDialog instance;

    // Called by the permissions dispatcher once camera and storage access are granted
    void needPermission() {
        if (instance != null) {
            instance.cancelDialog();
        }
        openAlbum();
    }

    private void openAlbum(){
        // Opens the gallery for one image only, with compression on and the in-picker camera off.
        // Only the compressed path is used, so an item without one is rejected with a toast before
        // any spinner or upload starts.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .imageSpanCount(4)
                .isWeChatStyle(true)
                .compress(true)
                .isCamera(false)
                .selectionMode(PictureConfig.SINGLE)
                .maxSelectNum(1)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (YMDUtils.isEmpty(result.get(0).getCompressPath())){
                            ToastUtil.showToast(context, "图片错误，请重新选择");
                            return ;
                        }
                        String filePath = result.get(0).getCompressPath();//压缩后地址
                        Loading.showLoading(context);
                        uploadImage(new File(filePath));
                    }

                    @Override
                    public void onCancel() {
                        // 取消

                    }
                });
    }

    private void startImagePicker(int code) {
        // The slot is recorded before asking for permission because the upload callback reads
        // choiceCode later. If the permissions are already held, the dispatcher opens the gallery
        // right away. Otherwise the explanation dialog is shown over the pending system request,
        // but only when the hasSelfPermissions check on SignUtils.PERMISSION_CAMERA fails.
        choiceCode = code;
        AuthenticationActivityPermissionsDispatcher.needPermissionWithPermissionCheck(this);
        if (!PermissionUtils.hasSelfPermissions(this, SignUtils.PERMISSION_CAMERA)) {
            instance = new PermissionDialog(this, "我们需要相机和读写文件的权限，用于上传图片的使用");
            instance.show();
        }
    }

    private void initLabels() {
        // Fetches the skill code list. On each successful reply it builds labels and labelIndexs
        // anew; on failure the existing lists stay as they were.
        RequestParams params = new RequestParams();
        params.put("datatype", "json");
        params.put("sqlname", "select_System_Code_InstallationSkills_All");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String result) {
                Loading.stopLoading();
                if (YMDUtils.returnDataIsNormal(result)) {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    labelArray = jsonObject.getJSONArray("ResultObj");
                    labels = new ArrayList<>();
                    labelIndexs = new ArrayList<>();
                    for (int i = 0; i < labelArray.size(); i++) {
                        labels.add(labelArray.getJSONObject(i).getString("Name"));
                        labelIndexs.add(labelArray.getJSONObject(i).getString("Id"));
                    }
                } else {
                    ToastUtil.showToast(context, "技能列表 == null");
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + failuer.getEmsg());
            }
        });
    }

    @Override
    public void onSureClick(AddressBean.ItemBean province, AddressBean.ItemBean city, AddressBean.ItemBean district) {
        // The label omits the city when its name contains the province name or is exactly "县". For
        // example, province "Beijing", city "Beijing City", district "Chaoyang" gives
        // "Beijing-Chaoyang", while non-matching names give all three joined by dashes.
        if (!city.getN().contains(province.getN()) && !city.getN().equals("县")) {
            authentication_tv_region.setText(province.getN() + "-" + city.getN() + "-"
                + district.getN());
        } else {
            authentication_tv_region.setText(province.getN() + "-" + district.getN());
        }

        // Only the leading "86" is stripped. For example "86370686" becomes "370686".
        provinceCode = province.getI().replaceFirst("^86","");
        cityCode = city.getI().replaceFirst("^86","");
        districtCode = district.getI().replaceFirst("^86","");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes grant results to the dispatcher, which either opens the gallery, shows the
        // settings prompt or dismisses the dialog.
        AuthenticationActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Rationale callback: it continues at once, asking the system again with no extra screen
     * beyond the dialog already showing.
     */
    void whyPermission(PermissionRequest request) {
        request.proceed();
    }

    /**
     * Only dismisses the explanation dialog; choiceCode stays set to the slot that was tapped.
     */
    void deniedPermission() {
        if (instance != null) {
            instance.cancelDialog();
        }
    }

    /**
     * Reached when permission is denied and no rationale should be shown. "去授权" opens this app's
     * system settings page; either button dismisses the explanation dialog first.
     */
    void againPermission() {
        new DoubleButtonDialogBuilder(context)
                .title("提示")
                .message("APP需要访问您的相册和相机，在使用相机或相册功能前，需要您同意一些必要的权限后才能继续！")
                .sureText("去授权")
                .cancelText("拒绝")
                .setSureOnClickListener(view -> {
                    if (instance != null) {
                        instance.cancelDialog();
                    }
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    context.startActivityForResult(intent, 10001);
                })
                .setCancelOnClickListener(view -> {
                    if (instance != null) {
                        instance.cancelDialog();
                    }
                })
                .build()
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        // The back key press runs onFinish, so result 10002 is set before the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onFinish();
        }
        return super.onKeyDown(keyCode,event);
    }

    private void onFinish() {
        // Hands back the launching intent itself as the result data, together with code 10002.
        setResult(10002, getIntent());
        finish();
    }
}
