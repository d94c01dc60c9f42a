/*
 * Shows the signed-in staff member's avatar, name and phone, lets them replace the avatar, and
 * opens the screens for changing phone and password. Tapping the avatar row starts a
 * storage-permission check through UserActivityPermissionsDispatcher, which calls back need, why,
 * again or denied. need opens a one-image gallery picker, the compressed pick goes to CropImage,
 * and the crop result arrives in onActivityResult. From there uploadImage sends the file and
 * updateHeadImg saves the returned URL on the server and locally before redrawing. The loading
 * spinner shown before the upload is stopped on each ending of that upload and update chain.
 */
package com.galtevan.view.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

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
import com.galtevan.utils.CropImage;
import com.galtevan.utils.GlideEngine;
import com.galtevan.utils.SignUtils;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.dialog.DoubleButtonDialogBuilder;
import com.galtevan.widget.dialog.PermissionDialog;
import com.galtevan.widget.loading.Loading;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;
import com.calvavan.core.util.CalvavanUtils;
import com.calvavan.core.util.file.FileUtils;
import com.calvavan.core.widget.CircleImageView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * 个人信息
 */
public class UserActivity extends BaseActivity implements View.OnClickListener {

    private NavigationBarView user_bar;
    private CircleImageView user_head_image;
    private TextView user_name;
    private TextView user_mobile;

    /**
     * Called by the dispatcher once the storage permissions are held. It dismisses the explanation
     * dialog first so that it does not stay over the picker.
     */
    void need() {
        if (null != instance) instance.cancelDialog();
        openAlbum();
    }

    /**
     * Called when the system says a rationale is due. It re-requests at once without showing a
     * rationale of its own, because onClick has already shown the PermissionDialog explanation.
     */
    void why(PermissionRequest request) {
        request.proceed();
    }

    /**
     * Called after a refusal when the system will no longer show its prompt. Because of that, the
     * only way left is the app's details page in system settings, opened with request code 10001,
     * which onActivityResult checks.
     */
    void again() {
        new DoubleButtonDialogBuilder(context)
                .title("提示")
                .message("在使用相册功能前，需要您开启一些必要的权限后才能继续！")
                .sureText("去开启")
                .cancelText("拒绝")
                .setSureOnClickListener(v -> {
                    if (null != instance) instance.cancelDialog();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A "package" URI with this app's package name selects this app's details page
                    // rather than a general settings screen.
                    intent.setData(Uri.fromParts("package",
                            context.getPackageName(), null));
                    context.startActivityForResult(intent, 10001);
                })
                .setCancelOnClickListener(v -> {
                    if (null != instance) instance.cancelDialog();
                })
                .build().show();
    }

    /**
     * Called after a refusal when the user can still be asked again. "同意" re-runs the whole check
     * through the dispatcher, and cancel simply closes the dialog.
     */
    void denied() {
        if (null != instance) instance.cancelDialog();
        new DoubleButtonDialogBuilder(context)
                .title("提示")
                .message("在使用相册功能前，需要您开启一些必要的权限后才能继续！")
                .sureText("同意")
                .cancelText("拒绝")
                .setSureOnClickListener(v -> UserActivityPermissionsDispatcher.needWithPermissionCheck(this))
                .setCancelOnClickListener(v -> {
                })
                .build().show();
    }

    /**
     * Explanation dialog shown next to the system prompt. It is created in onClick only when the
     * read permission is missing, so it can still be null when the callbacks run, which is why
     * each of them checks it first.
     */
    private PermissionDialog instance;

    @SuppressLint({"NeedOnRequestPermissionsResult", "NonConstantResourceId"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        initView();
    }

    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout.
     */
    private void initView() {

        user_bar = (NavigationBarView) findViewById(R.id.user_bar);

        user_bar.setTitle("个人信息");

        user_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            // The right-hand button of the bar has no action on this screen.
            @Override
            public void onRightClick() {

            }
        });

        user_head_image = (CircleImageView) findViewById(R.id.user_head_image);
        user_name = (TextView) findViewById(R.id.user_name);
        user_mobile = (TextView) findViewById(R.id.user_mobile);

        // All three rows share this activity as listener, and onClick tells them apart by view id.
        findViewById(R.id.user_head_image_layout).setOnClickListener(this);
        findViewById(R.id.user_modify_mobile_layout).setOnClickListener(this);
        findViewById(R.id.user_modify_password_layout).setOnClickListener(this);

        setHeadImage();
    }

    /**
     * Fills the header from the profile values YMDUtils returns. The default avatar is used both
     * as placeholder and on load error, so a missing or broken URL still shows an image. It is
     * called at start-up, on return from settings and after a successful avatar update.
     */
    private void setHeadImage() {

        Glide.with(context).load(YMDUtils.getHeadImg()).placeholder(R.mipmap.img_def_head).error(R.mipmap.img_def_head).into(user_head_image);

        user_name.setText(YMDUtils.getStaffName());
        user_mobile.setText(YMDUtils.getShowMobile(YMDUtils.getStaffPhone()));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_head_image_layout:
                // The dispatcher runs first and may open the gallery straight away or raise the
                // system prompt. The check after it then shows the explanation dialog only if the
                // read permission is still missing at that moment.
                UserActivityPermissionsDispatcher.needWithPermissionCheck(this);
                if (!PermissionUtils.hasSelfPermissions(this, SignUtils.PERMISSION_READ_EXTERNAL))
                    (instance = new PermissionDialog(this, "我们需要读写文件的权限，用于上传相册的图片使用")).show();
                break;
            case R.id.user_modify_mobile_layout:
                startActivity(new Intent(context, ModifyMobileActivity.class));
                break;
            case R.id.user_modify_password_layout:
                startActivity(new Intent(context, ModifyPasswordActivity.class));
                break;
        }
    }

    /**
     * Configures the picker for a single, compressed image, with no camera tile and portrait
     * orientation.
     */
    private void openAlbum() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .imageSpanCount(4) // 每行显示个数 int
                .isWeChatStyle(true) // 是否开启微信图片选择风格
                .compress(true)// 是否压缩
                .isCamera(false) // 是否显示相机
                .selectionMode(PictureConfig.SINGLE)// 单选
                .maxSelectNum(1) // 可选择图片的数量 int
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)// 竖屏
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Only the compressed path is used, which compress(true) above fills in.
                        // An empty path shows a toast so the user can pick again.
                        if (YMDUtils.isEmpty(result.get(0).getCompressPath())) {
                            ToastUtil.showToast(context, "图片错误，请重新选择");
                        } else {
                            String imageUrl = result.get(0).getCompressPath();
                            // The compressed file is handed to CropImage, and onUCrop starts
                            // cropping. The outcome is expected back in onActivityResult under
                            // UCrop.REQUEST_CROP.
                            CropImage cropImage = new CropImage(context, new File(imageUrl), 500, 500, 1, 1, true);
                            cropImage.onUCrop();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The error result is tested before the request code, so an error result for any request
        // code gives the crop-failed toast.
        if (resultCode == UCrop.RESULT_ERROR) {//裁剪返回失败
            ToastUtil.showToast(context, "裁剪失败,请选择重新选择图片");
        } else if (requestCode == UCrop.REQUEST_CROP) {//裁剪
            // Returning here is silent and needs no cleanup, since the spinner has not yet been
            // shown.
            if (data == null) {
                return;
            }
            Uri resultUri = UCrop.getOutput(data);
            String path = FileUtils.getRealFilePath(context, resultUri);
            // This spinner stays up until the upload or the follow-up update finishes, either way.
            Loading.showLoading(context);
            uploadImage(path);
        } else if (requestCode == 10001 && resultCode == 10002) {
            setHeadImage();
        }
    }

    /**
     * Sends the cropped file as a multipart part named "file". The JSON reply's "res" field
     * carries the uploaded image URL. An empty "res" stops the spinner and shows a toast;
     * otherwise the spinner is left running for updateHeadImg.
     */
    private void uploadImage(String path) {

        Map<String, File> files = new HashMap<>();
        files.put("file", new File(path));
        RequestCenter.uploadFile(files, new DisposeDataListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (CalvavanUtils.isEmpty(jsonObject.getString("res"))) {
                    Loading.stopLoading();
                    ToastUtil.showToast(UserActivity.this.context, "图片上传失败 请重试  image url == null");
                } else {
                    updateHeadImg(jsonObject.getString("res"));
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                Loading.stopLoading();
                ToastUtil.showToast(UserActivity.this.context, "网络异常，请检查网络连接后重试 :" + reasonObj.getEmsg());
            }
        });
    }

    /**
     * Calls the shared API with the SQLName update_System_Userinfo_Userimg, setting UserImg for
     * this user's Id. Success needs two checks: the outer ResponseNum must be 1, and so must the
     * ResponseNum of the first ResultObj entry. A failure at either level shows that level's
     * Message.
     */
    private void updateHeadImg(String img) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("datatype", "json");
        requestParams.put("SQLName", "update_System_Userinfo_Userimg");
        requestParams.put("UserImg", img);
        requestParams.put("Id", YMDUtils.getUserId());

        RequestCenter.baseApi(requestParams, new DisposeDataListener() {

            @Override
            public void onSuccess(String responseObj) {
                // The spinner is stopped before parsing so that every success branch clears it.
                Loading.stopLoading();
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    JSONObject server = jsonObject.getJSONArray("ResultObj").getJSONObject(0);
                    if (server.getIntValue("ResponseNum") == 1) {
                        // The new URL is stored locally only after the server confirms the update,
                        // and then the header is redrawn.
                        CraftsmanPreferences.setHeadImg(img);
                        setHeadImage();
                    } else {
                        ToastUtil.showToast(UserActivity.this.context, server.getString("Message"));
                    }
                } else {
                    ToastUtil.showToast(UserActivity.this.context, jsonObject.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                Loading.stopLoading();
                ToastUtil.showToast(UserActivity.this.context, "网络异常，请检查网络连接后重试 :" + reasonObj.getEmsg());
            }
        });
    }

    /**
     * Hands the system's answer to the dispatcher, which picks need, again or denied from the
     * grant results.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UserActivityPermissionsDispatcher.onRequestPermissionsResult(UserActivity.this, requestCode, grantResults);
    }
}
