/*
 * Collects a written reason and up to nine photos for an order and submits them to the server as a
 * request for a completion code. Tapping the submit button checks that a reason was typed and
 * shows a loading indicator. It then either uploads the picked photos one at a time through
 * uploadPicture, which calls submit after the last one, or calls submit directly when there are
 * none. The photos list is shared by the grid adapter, the picker result callback, the remove
 * handler and the upload chain. Opening the gallery goes through
 * GetCodeActivityPermissionsDispatcher, which calls back into needPermission, deniedPermission or
 * againPermission depending on whether camera and storage access is granted.
 */
package com.galtevan.view.activity.order;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.galtevan.R;
import com.galtevan.adapter.PhotoAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.EmojiFilter;
import com.galtevan.utils.GlideEngine;
import com.galtevan.utils.SignUtils;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.dialog.DoubleButtonDialogBuilder;
import com.galtevan.widget.dialog.PermissionDialog;
import com.galtevan.widget.dialog.SingleButtonDialogBuilder;
import com.galtevan.widget.loading.Loading;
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

/**
 * Implements the PhotoAdapter callbacks so the grid can report taps on a photo, taps on the add
 * slot after the last photo, and taps on a photo's remove control.
 */
public class GetCodeActivity extends BaseActivity implements PhotoAdapter.OnPicItemClickListener {
    private NavigationBarView get_code_bar;
    private EditText get_code_remark;
    private RecyclerView get_code_rv;
    private PhotoAdapter photoAdapter;
    private List<String> photos;
    /**
     * Explanation dialog shown while the system permission prompt is pending; stays null until the
     * add slot is tapped without camera permission, hence the null checks before each
     * cancelDialog.
     */
    private PermissionDialog instance;

    /**
     * Accumulates uploaded image URLs, each followed by a comma; cleared before every upload run
     * so a retry after a failed run does not keep URLs from the earlier attempt.
     */
    private String uploadPictureUrl = "";
    /**
     * Read from the "orderId" intent extra and sent unchanged as OrderId in submit.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_code);
        orderId = getIntent().getStringExtra("orderId");
        initView();
    }


    private void initView() {

        get_code_bar = findViewById(R.id.get_code_bar);
        get_code_bar.setTitle("索要核销码");
        get_code_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        get_code_remark = findViewById(R.id.get_code_remark);
        get_code_remark.setFilters(new InputFilter[]{new EmojiFilter()});

        // This same list object is handed to PhotoAdapter and later changed in place; setPhotoList
        // is then called with it to refresh the grid.
        photos = new ArrayList<>();
        get_code_rv = findViewById(R.id.get_code_rv);
        photoAdapter = new PhotoAdapter(photos, context);
        photoAdapter.setOnPicItemClickListener(this);
        get_code_rv.setLayoutManager(new GridLayoutManager(context, 3));
        get_code_rv.setAdapter(photoAdapter);

        findViewById(R.id.get_code_btn).setOnClickListener(v -> {
            // The reason is required; photos are optional.
            if (YMDUtils.isEmpty(get_code_remark.getText().toString())) {
                ToastUtil.showToast(context, "请输入索要原因");
                return;
            }

            // The loading indicator shown here is stopped only in an upload error branch or in
            // submit's callbacks, so every path through the upload chain must reach one of them.
            Loading.showLoading(context);
            if (photos != null && photos.size() > 0) {
                uploadPictureUrl = "";
                uploadPicture(0);
            } else {
                submit();
            }
        });
    }

    /**
     * Uploads photos in sequence: each success appends the returned URL and calls this method with
     * index + 1, and once index reaches photos.size() it calls submit. With two photos:
     * uploadPicture(0) succeeds, uploadPicture(1) succeeds, uploadPicture(2) calls submit with
     * "a,b,". A failure or an empty "res" ends the chain without submitting.
     */
    private void uploadPicture(int index) {
        if (index >= photos.size()) {
            submit();
            return;
        }

        final Map<String, File> fileParams = new HashMap<>();
        // The file goes out under the form field name "file".
        fileParams.put("file", new File(photos.get(index)));
        RequestCenter.uploadFile(fileParams, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                // An empty "res" is treated like a failed upload: the loading indicator is hidden
                // and the chain stops.
                if (CalvavanUtils.isEmpty(jsonObject.getString("res"))) {
                    Loading.stopLoading();
                    ToastUtil.showToast(context, "图片上传失败 请重试  image url == null");
                    return;
                }
                uploadPictureUrl += jsonObject.getString("res") + ",";
                uploadPicture(index + 1);
            }

            @Override
            public void onFailure(OkHttpException e) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
            }
        });
    }

    /**
     * Sends the reason, staff id, order id and comma-joined image URLs to baseApi, tagged with
     * datatype json and sqlname insert_OrderCompletionCode_App.
     */
    private void submit() {
        RequestParams params = new RequestParams();
        params.put("StaffId", YMDUtils.getStaffId());
        params.put("OrderId", orderId);
        params.put("Reason", get_code_remark.getText().toString());
        // Drops the trailing comma, turning "a,b," into "a,b"; the empty check matters because
        // substring on an empty string would be called with -1 and throw.
        if (!YMDUtils.isEmpty(uploadPictureUrl)) {
            uploadPictureUrl = uploadPictureUrl.substring(0, uploadPictureUrl.length() - 1);
        }
        params.put("ImgUrl", uploadPictureUrl);

        params.put("datatype", "json");
        params.put("sqlname", "insert_OrderCompletionCode_App");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                Loading.stopLoading();
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                // ResponseNum 1 counts as success and the message comes from the first ResultObj
                // entry; any other value shows the top-level Message as a toast.
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    String message = jsonObject.getJSONArray("ResultObj").getJSONObject(0).getString("Message");
                    showSuccessDialog(message);
                } else {
                    ToastUtil.showToast(context, jsonObject.getString("Message"));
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
     * Confirming the success dialog closes this screen.
     */
    private void showSuccessDialog(String message) {
        new SingleButtonDialogBuilder(context)
                .title("成功")
                .message(message)
                .sureText("知道了")
                .setSureOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .build().show();
    }

    @Override
    public void onClickItem(int position) {
        // A position equal to the list size is the add slot after the last photo; with 9 photos
        // already chosen, adding is refused.
        if (photos.size() == position) {
            if (photos.size() >= 9) {
                ToastUtil.showToast(context, "最多只能添加9张图片");
                return;
            }
            // If permissions are already held, this call opens the gallery at once; otherwise the
            // system prompt is requested.
            GetCodeActivityPermissionsDispatcher.needPermissionWithPermissionCheck(this);
            // When the camera permission is still missing after the dispatcher call, the
            // explanation dialog is shown while the prompt is pending; needPermission or the
            // denial handlers close it.
            if (!PermissionUtils.hasSelfPermissions(this, SignUtils.PERMISSION_CAMERA)) {
                instance = new PermissionDialog(this, "我们需要相机和读写文件的权限，用于上传图片的使用");
                instance.show();
            }
        } else {
            // Wraps each stored path in a LocalMedia so the picker can preview the whole list,
            // starting at the tapped photo.
            List<LocalMedia> localMedias = new ArrayList<>();
            for (int i = 0; i < photos.size(); i++) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(photos.get(i));
                localMedias.add(localMedia);
            }
            PictureSelector.create(context)
                    .themeStyle(R.style.picture_default_style) // xml设置主题
                    .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                    .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .openExternalPreview(position, localMedias);
        }
    }

    @Override
    public void onRemovePicItemClick(int position) {
        // Removes by index and hands the same list back to the adapter to redraw the grid.
        photos.remove(position);
        photoAdapter.setPhotoList(photos);
    }


    //  -----------------  相机权限   -----------------
    void needPermission() {
        // Called by the dispatcher once all requested permissions are granted; closes the
        // explanation dialog before the gallery opens.
        if (instance != null) {
            instance.cancelDialog();
        }
        openAlbum();
    }

    /**
     * Opens a multi-select image gallery with the camera option off and compression on. The
     * selection cap is 9 - photos.size(), so with 4 photos already chosen, at most 5 more can be
     * picked.
     */
    private void openAlbum() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .imageSpanCount(4)// 每行显示个数 int
                .isWeChatStyle(true)
                .compress(true)
                .isCamera(false)
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .maxSelectNum(9 - photos.size())// 最大图片选择数量 int
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        for (int i = 0; i < result.size(); i++) {
                            // Stores the compressed file path, which relies on compress(true)
                            // above; these paths are what uploadPicture later sends.
                            photos.add(result.get(i).getCompressPath());
                        }
                        photoAdapter.setPhotoList(photos);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher acts only on its own request code and ignores other results.
        GetCodeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Rationale case: continues straight to the system prompt without extra UI.
     */
    void whyPermission(PermissionRequest request) {
        request.proceed();
    }

    /**
     * Reached when the user denied the prompt but the system still allows asking again; "同意"
     * reruns the whole permission check.
     */
    void deniedPermission() {
        if (instance != null) {
            instance.cancelDialog();
        }
        new DoubleButtonDialogBuilder(context)
                .title("提示")
                .message("APP需要访问您的相册和相机，在使用相机或相册功能前，需要您同意一些必要的权限后才能继续！")
                .sureText("同意")
                .cancelText("拒绝")
                .setSureOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GetCodeActivityPermissionsDispatcher.needPermissionWithPermissionCheck(GetCodeActivity.this);
                    }
                })
                .setCancelOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .build().show();
    }

    /**
     * Reached when the permissions were denied and the system will no longer show its prompt, so
     * the only route left is this app's details page in system settings.
     */
    void againPermission() {
        new DoubleButtonDialogBuilder(context)
                .title("提示")
                .message("APP需要访问您的相册和相机，在使用相机或相册功能前，需要您同意一些必要的权限后才能继续！")
                .sureText("去授权")
                .cancelText("拒绝")
                .setSureOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (instance != null) {
                            instance.cancelDialog();
                        }
                        Intent intent = new Intent();
                        // This action string is the system action for an app's details settings
                        // page; the "package" URI selects this app.
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        context.startActivityForResult(intent, 10001);
                    }
                })
                .setCancelOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (instance != null) {
                            instance.cancelDialog();
                        }
                    }
                })
                .build().show();
    }
}
