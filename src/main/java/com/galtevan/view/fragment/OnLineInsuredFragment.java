/*
 * Collects an insured person's name, phone and email plus one or two photos picked from the album,
 * then uploads the photos and files an insurance report. Clicks arrive in onClick, which either
 * switches the type pair, starts the storage-permission check through
 * OnLineInsuredFragmentPermissionsDispatcher, or runs checkData. A granted permission leads to
 * needPermission and openAlbum, whose result stores a compressed path in the field that
 * photoSelectType selects. checkData then chains network calls: the driving photo (typeId "3"
 * only), then the ID photo, then submit. Each step starts from the previous step's success
 * callback, and all of them share the path and URL fields.
 */
package com.galtevan.view.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.galtevan.R;
import com.galtevan.base.BaseFragment;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.EmojiFilter;
import com.galtevan.utils.GlideEngine;
import com.galtevan.utils.SignUtils;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.dialog.DoubleButtonDialogBuilder;
import com.galtevan.widget.dialog.PermissionDialog;
import com.galtevan.widget.loading.Loading;
import com.galtevan.widget.roundimageview.RoundedImageView;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;
import com.calvavan.core.util.CalvavanUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * 在线投保
 */
public class OnLineInsuredFragment extends BaseFragment implements View.OnClickListener {
    private View mContentView;

    private TextView fragment_insurance_car, fragment_insurance_accident;
    private EditText fragment_insurance_name, fragment_insurance_mobile, fragment_insurance_email;
    private RoundedImageView fragment_insurance_driving_license, fragment_insurance_ic_card;

    /**
     * type and typeId change together in onClick. checkData tests typeId "3" to decide whether a
     * driving photo is required and uploaded.
     */
    private String type = "车险";
    private String typeId = "3";

    /**
     * Tells the album result which image to fill: 1 means the driving photo, and any other value
     * (onClick sets 2) means the ID photo. It is set before the permission check because the
     * result arrives later, asynchronously.
     */
    private int photoSelectType = 0;
    /**
     * Local compressed file paths from the album. An empty string means nothing has been picked
     * yet, which checkData rejects.
     */
    private String drivingPath = "", idPath = "";
    /**
     * URLs returned by the uploads. They are cleared before each submission chain so that a value
     * from an earlier attempt is not sent again.
     */
    private String drivingUrl = "", idCardUrl = "";

    private LinearLayout fragment_insurance_driving_license_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_insurance, container, false);
        initView();
        return mContentView;
    }

    private void initView() {
        fragment_insurance_car = mContentView.findViewById(R.id.fragment_insurance_car);
        fragment_insurance_accident = mContentView.findViewById(R.id.fragment_insurance_accident);
        fragment_insurance_car.setOnClickListener(this);
        fragment_insurance_accident.setOnClickListener(this);

        fragment_insurance_name = mContentView.findViewById(R.id.fragment_insurance_name);
        // The emoji filter is set on name and email only. The mobile field gets no filter here.
        fragment_insurance_name.setFilters(new InputFilter[]{new EmojiFilter()});
        fragment_insurance_mobile = mContentView.findViewById(R.id.fragment_insurance_mobile);
        fragment_insurance_email = mContentView.findViewById(R.id.fragment_insurance_email);
        fragment_insurance_email.setFilters(new InputFilter[]{new EmojiFilter()});

        fragment_insurance_driving_license_layout = mContentView.findViewById(R.id.fragment_insurance_driving_license_layout);
        fragment_insurance_driving_license = mContentView.findViewById(R.id.fragment_insurance_driving_license);
        fragment_insurance_ic_card = mContentView.findViewById(R.id.fragment_insurance_ic_card);

        fragment_insurance_driving_license.setOnClickListener(this);
        fragment_insurance_ic_card.setOnClickListener(this);

        mContentView.findViewById(R.id.fragment_insurance_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_insurance_car:
                type = "车险";
                typeId = "3";
                fragment_insurance_car.setBackgroundResource(R.drawable.btn_select_style);
                fragment_insurance_accident.setBackgroundResource(R.drawable.btn_no_select_style);

                // Only the "3" type shows the driving-license section. The other pair hides it,
                // and checkData then skips the driving-photo check, although drivingPath keeps any
                // earlier pick.
                fragment_insurance_driving_license_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.fragment_insurance_accident:
                type = "意外险";
                typeId = "4";
                fragment_insurance_car.setBackgroundResource(R.drawable.btn_no_select_style);
                fragment_insurance_accident.setBackgroundResource(R.drawable.btn_select_style);

                fragment_insurance_driving_license_layout.setVisibility(View.GONE);
                break;
            case R.id.fragment_insurance_driving_license:
                photoSelectType = 1;
                // The dispatcher opens the album at once when both storage permissions are held,
                // or else starts an asynchronous request. The dialog below appears only while the
                // read permission is missing, and needPermission cancels it once access is
                // granted.
                OnLineInsuredFragmentPermissionsDispatcher.needPermissionWithPermissionCheck(this);
                if (!PermissionUtils.hasSelfPermissions(requireActivity(), SignUtils.PERMISSION_READ_EXTERNAL)) {
                    instance = new PermissionDialog(getContext(), "我们需要读写文件的权限，用于上传相册的图片使用");
                    instance.show();
                }
                break;
            case R.id.fragment_insurance_ic_card:
                photoSelectType = 2;
                OnLineInsuredFragmentPermissionsDispatcher.needPermissionWithPermissionCheck(this);
                if (!PermissionUtils.hasSelfPermissions(requireActivity(), SignUtils.PERMISSION_READ_EXTERNAL)) {
                    instance = new PermissionDialog(getContext(), "我们需要读写文件的权限，用于上传相册的图片使用");
                    instance.show();
                }
                break;
            case R.id.fragment_insurance_btn:
                checkData();
                break;
        }
    }

    private void checkData() {
        String name = fragment_insurance_name.getText().toString();
        String mobile = fragment_insurance_mobile.getText().toString();
        String email = fragment_insurance_email.getText().toString();

        // Validation stops at the first failure with a toast. It checks the text fields first,
        // then the ID photo, then the driving photo for typeId "3" only.
        if (YMDUtils.isEmpty(name) || YMDUtils.isEmpty(mobile) || YMDUtils.isEmpty(email)) {
            ToastUtil.showToast(context, "请输入完整");
            return;
        }
        if (YMDUtils.isEmpty(idPath)) {
            ToastUtil.showToast(context, "请上传身份证图片");
            return;
        }
        if (typeId.equals("3")) {
            if (YMDUtils.isEmpty(drivingPath)) {
                ToastUtil.showToast(context, "请上传行驶证图片");
                return;
            }
        }
        // The loading indicator stays up across the whole chain. It is stopped only in a failure
        // branch, after an empty upload result, or in submit's response.
        Loading.showLoading(context);
        // Example: with typeId "4" and an earlier driving pick, only the ID photo is uploaded, and
        // drivingUrl is blanked so DrivingLicenseImg is sent empty.
        if (typeId.equals("3")) {
            drivingUrl = "";
            uploadDrivingPicture();
        } else {
            drivingUrl = "";
            idCardUrl = "";
            uploadIdPicture();
        }
    }

    /**
     * Uploads drivingPath under the form key "file". The "res" field of the response JSON is taken
     * as the image URL, and only a non-empty value continues to the ID upload.
     */
    private void uploadDrivingPicture() {
        Map<String, File> param = new HashMap<>();
        File file = new File(drivingPath);
        param.put("file", file);

        RequestCenter.uploadFile(param, new DisposeDataListener() {
            @Override
            public void onSuccess(String message) {
                JSONObject object = JSONObject.parseObject(message);
                if (CalvavanUtils.isEmpty(object.getString("res"))) {
                    Loading.stopLoading();
                    ToastUtil.showToast(context, "图片上传失败 请重试  image url == null");
                    return;
                }
                drivingUrl = object.getString("res");
                idCardUrl = "";
                uploadIdPicture();
            }

            @Override
            public void onFailure(OkHttpException e) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
            }
        });
    }

    /**
     * This upload is the second link for typeId "3" and the only link for other types. Its success
     * branch is the only caller of submit, so idCardUrl is set whenever submit runs.
     */
    private void uploadIdPicture() {
        Map<String, File> param = new HashMap<>();
        File file = new File(idPath);
        param.put("file", file);

        RequestCenter.uploadFile(param, new DisposeDataListener() {
            @Override
            public void onSuccess(String message) {
                JSONObject object = JSONObject.parseObject(message);
                if (CalvavanUtils.isEmpty(object.getString("res"))) {
                    Loading.stopLoading();
                    ToastUtil.showToast(context, "图片上传失败 请重试  image url == null");
                    return;
                }
                idCardUrl = object.getString("res");
                submit();
            }

            @Override
            public void onFailure(OkHttpException e) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
            }
        });
    }

    /**
     * The text fields are read again at send time, so any edits made while the uploads were
     * running are what gets sent.
     */
    private void submit() {
        RequestParams params = new RequestParams();
        params.put("StaffId", YMDUtils.getStaffId());
        params.put("TypeId", typeId);
        params.put("RiskCategory", type);
        params.put("InsuredPerson", fragment_insurance_name.getText().toString());
        params.put("Phone", fragment_insurance_mobile.getText().toString());
        params.put("MailBox", fragment_insurance_email.getText().toString());
        params.put("IdentityIDImg", idCardUrl);
        params.put("DrivingLicenseImg", drivingUrl);
        RequestCenter.Report(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String message) {
                JSONObject object = JSONObject.parseObject(message);
                Loading.stopLoading();
                // A ResponseNum of 1 counts as success and closes the host through
                // context.finish(). Any other value shows the server's Message text and keeps the
                // form open for another try.
                if (object.getIntValue("ResponseNum") == 1) {
                    ToastUtil.showToast(context, "投保已提交");
                    context.finish();
                } else {
                    ToastUtil.showToast(context, object.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
            }
        });
    }

    /**
     * Rationale dialog shown from onClick. It is cancelled when the album opens, on denial, and by
     * either button of the settings dialog.
     */
    private PermissionDialog instance;

    /**
     * 需要权限的回调
     */
    void needPermission() {
        if (instance != null) {
            instance.cancelDialog();
        }
        openAlbum();
    }

    /**
     * Opens a single-image gallery pick with the camera off and compression on. Because
     * maxSelectNum is 1, the callback reads only result.get(0) and its compressed path, which the
     * upload later sends.
     */
    private void openAlbum() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                .imageSpanCount(4)
                .isWeChatStyle(true)
                .compress(true)
                .isCamera(false)
                .selectionMode(2)
                .maxSelectNum(1)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (photoSelectType == 1) {
                            drivingPath = result.get(0).getCompressPath();
                            Glide.with(context)
                                    .load(drivingPath)
                                    .into(fragment_insurance_driving_license);
                        } else {
                            idPath = result.get(0).getCompressPath();
                            Glide.with(context)
                                    .load(idPath)
                                    .into(fragment_insurance_ic_card);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to the dispatcher, which matches its own request code and routes to
        // needPermission, deniedPermission or againPermission.
        OnLineInsuredFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 需要说明权限用途时直接继续申请
     */
    void whyPermission(final PermissionRequest request) {
        // There is no explanation step here, so the request goes straight to the system prompt.
        request.proceed();
    }

    /**
     * 权限 被拒绝之后的处理方法
     */
    void deniedPermission() {
        if (instance != null) {
            instance.cancelDialog();
        }
        // Agreeing runs the whole permission check again, and refusing only closes this dialog.
        new DoubleButtonDialogBuilder(context)
                .title("提示")
                .message("APP需要访问您的相册和相机，在使用相机或相册功能前，需要您同意一些必要的权限后才能继续！")
                .sureText("同意")
                .cancelText("拒绝")
                .setSureOnClickListener(v -> OnLineInsuredFragmentPermissionsDispatcher.needPermissionWithPermissionCheck(OnLineInsuredFragment.this))
                .setCancelOnClickListener(v -> {
                })
                .build()
                .show();
    }

    /**
     * 权限被永久拒绝之后需要跳转到 应用权限申请的地方
     */
    void againPermission() {
        // Reached when a denial comes with no rationale flag, which the dispatcher treats as
        // permanent. The system prompt can no longer appear, so the user is sent to this app's
        // details screen in the system settings.
        new DoubleButtonDialogBuilder(context)
                .title("提示")
                .message("APP需要访问您的相册和相机，在使用相机或相册功能前，需要您同意一些必要的权限后才能继续！")
                .sureText("去授权")
                .cancelText("拒绝")
                .setSureOnClickListener(v -> {
                    if (instance != null) {
                        instance.cancelDialog();
                    }
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    context.startActivityForResult(intent, 10001);
                })
                .setCancelOnClickListener(v -> {
                    if (instance != null) {
                        instance.cancelDialog();
                    }
                })
                .build()
                .show();
    }
}
