/*
 * Lets staff report an order as abnormal or incomplete, depending on the boolean "state" extra. On
 * start it loads a list of selectable reasons from the server and preselects the first one. The
 * user must enter a remark and may attach up to nine camera photos, each kept as a compressed JPEG
 * in the cache directory. On submit, checkSubmitData starts a chain in uploadPicture that uploads
 * the photos one at a time and gathers their returned urls into uploadPictureUrl, then submit
 * sends the update request. Camera permission handling goes through
 * OrderFailActivityPermissionsDispatcher, which calls back needPermission, whyPermission,
 * deniedPermission or againPermission.
 */
package com.galtevan.view.activity.order;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputFilter;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.galtevan.R;
import com.galtevan.adapter.PhotoAdapter;
import com.galtevan.adapter.ReasonAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.EmojiFilter;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public class OrderFailActivity extends BaseActivity implements PhotoAdapter.OnPicItemClickListener {

    private NavigationBarView order_fail_bar;
    private RecyclerView order_fail_reason_rv, order_fail_img_rv;
    private EditText order_fail_input;
    private ReasonAdapter adapter;
    /**
     * Server reason list from getReason; each entry carries an "isSelect" flag, and after loading
     * or any tap exactly one entry is true.
     */
    private JSONArray reasons;
    /**
     * Both come from intent extras and are sent unchanged with the submit request.
     */
    private String orderNumber, orderId;
    private PhotoAdapter photoAdapter;
    /**
     * Absolute paths of the captured photos; the same list is handed to PhotoAdapter, so it must
     * be refreshed through setPhotoList after every change.
     */
    private List<String> photos;
    /**
     * Explanatory dialog shown when the camera permission is missing; each permission callback
     * dismisses it if it exists.
     */
    private PermissionDialog instance;
    /**
     * Read from the "state" extra; it selects both the reason query in getReason and the update
     * statement in submit.
     */
    private boolean isFail = true; //true==异常  false ==未完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_fail);
        orderNumber = getIntent().getStringExtra("orderNumber");
        orderId = getIntent().getStringExtra("orderId");
        // A missing extra defaults to the abnormal case.
        isFail = getIntent().getBooleanExtra("state", true);
        // initView must run before getReason, because the reason response calls adapter.setDatas
        // on the adapter created there.
        initView();
        getReason();
    }

    private void initView() {
        order_fail_bar = findViewById(R.id.order_fail_bar);
        order_fail_bar.setTitle("异常消单");
        order_fail_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                OrderFailActivity.this.finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        order_fail_reason_rv = findViewById(R.id.order_fail_reason_rv);
        order_fail_reason_rv.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with reasons still null and is filled later by getReason. A tap gives
        // single selection: tapping row 2 of 4 leaves the flags as false, false, true, false.
        adapter = new ReasonAdapter(reasons, context, position -> {
            for (int i = 0; i < reasons.size(); i++) {
                if (position == i) {
                    reasons.getJSONObject(i).put("isSelect", true);
                } else {
                    reasons.getJSONObject(i).put("isSelect", false);
                }
            }
            adapter.setDatas(reasons);
        });
        order_fail_reason_rv.setAdapter(adapter);

        order_fail_input = findViewById(R.id.order_fail_input);
        order_fail_input.setFilters(new InputFilter[]{new EmojiFilter()});

        photos = new ArrayList<>();
        order_fail_img_rv = findViewById(R.id.order_fail_img_rv);
        photoAdapter = new PhotoAdapter(photos, context);
        photoAdapter.setOnPicItemClickListener(this);
        // Three columns; PhotoAdapter's extra trailing item acts as the add tile (see
        // onClickItem).
        order_fail_img_rv.setLayoutManager(new GridLayoutManager(context, 3));
        order_fail_img_rv.setAdapter(photoAdapter);

        findViewById(R.id.order_fail_btn_layout).setOnClickListener(v -> {
            checkSubmitData();
        });
    }


    /**
     * Stops at an empty remark before any loading is shown. Once the spinner is shown, the upload
     * and submit callbacks are the ones that stop it.
     */
    private void checkSubmitData() {
        //检查输入的数据是否符合规则
        if (YMDUtils.isEmpty(order_fail_input.getText().toString())) {
            ToastUtil.showToast(context, "请输入备注信息");
            return;
        }

        Loading.showLoading(context);
        if (photos != null && photos.size() > 0) {
            // Reset so that a retry after a failed upload does not resend urls collected in the
            // earlier attempt.
            uploadPictureUrl = "";
            uploadPicture(0);
        } else {
            uploadPictureUrl = "";
            submit();
        }
    }

    /**
     * Uploaded image urls, each followed by a comma, built by uploadPicture; submit drops the
     * trailing comma.
     */
    private String uploadPictureUrl = "";

    /**
     * 上传图片到服务器
     */
    private void uploadPicture(int i) {
        if (i >= photos.size()) {
            submit();
        } else {
            Map<String, File> map = new HashMap<String, File>();
            // The photo is sent under the form field "file".
            map.put("file", new File(photos.get(i)));

            RequestCenter.uploadFile(map, new DisposeDataListener() {
                @Override
                public void onSuccess(String responseObj) {
                    JSONObject jsonObject = JSONObject.parseObject(responseObj);
                    if (CalvavanUtils.isEmpty(jsonObject.getString("res"))) {
                        Loading.stopLoading();
                        ToastUtil.showToast(context, "图片上传失败 请重试  image url == null");
                    } else {
                        uploadPictureUrl = uploadPictureUrl + jsonObject.getString("res") + ",";
                        uploadPicture(i + 1);
                    }
                }

                @Override
                public void onFailure(OkHttpException reasonObj) {
                    Loading.stopLoading();
                    ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + reasonObj.getEmsg());
                }
            });

        }
    }

    /**
     * Uses the Id of the first reason flagged isSelect, or "" if none is flagged. If the reason
     * list never loaded, it stops the spinner and returns without sending anything.
     */
    private void submit() {
        String Id = "";
        if (reasons != null) {
            for (int i = 0; i < reasons.size(); i++) {
                if (reasons.getJSONObject(i).getBoolean("isSelect")) {
                    Id = reasons.getJSONObject(i).getString("Id");
                    break;
                }
            }
        } else {
            Loading.stopLoading();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("StaffId", YMDUtils.getStaffId());
        params.put("StaffName", YMDUtils.getStaffName());
        params.put("Code", "17");
        params.put("CodeName", "异常-转客服");
        params.put("OrderId", orderId);
        // Turns "a,b," into "a,b". This is skipped when there are no photos, because the string is
        // then empty.
        if (!YMDUtils.isEmpty(uploadPictureUrl)) {
            uploadPictureUrl = uploadPictureUrl.substring(0, uploadPictureUrl.length() - 1);
        }
        params.put("Annexes_Image", uploadPictureUrl);
        params.put("Remarks", order_fail_input.getText().toString());
        params.put("ExceptionHandlTypeId", Id);
        params.put("OrderNumber", orderNumber);
        params.put("datatype", "json");
        // The same parameters go to one of two update statements, chosen by the screen's mode.
        if (isFail) {
            params.put("SQLName", "update_Order_OrderInfoNewError");
        } else {
            params.put("SQLName", "update_Order_OrderInfoNewNoComplete");
        }
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                Loading.stopLoading();
                JSONObject object = JSONObject.parseObject(responseObj);
                // Only ResponseNum 1 closes the screen. Any other value shows the server's Message
                // and keeps the input so the user can retry.
                if (object.getIntValue("ResponseNum") == 1) {
                    ToastUtil.showToast(context, "提交成功");
                    onFinishActivity();
                } else {
                    ToastUtil.showToast(context, object.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + reasonObj.getEmsg());
            }
        });

    }

    /**
     * The query depends on isFail. The first reason is preselected so that submit has an Id even
     * if the user taps none. On failure only a toast is shown and reasons stays null, so a later
     * submit returns early.
     */
    private void getReason() {
        RequestParams params = new RequestParams();
        if (isFail) {
            params.put("SQLName", "select_System_Code_ExceptionHandlType_error");

        } else {
            params.put("SQLName", "select_System_Code_ExceptionHandlType_errorIncomplete");
        }
        params.put("datatype", "json");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject object = JSONObject.parseObject(responseObj);
                if (object.getIntValue("ResponseNum") == 1) {
                    reasons = object.getJSONArray("ResultObj");
                    for (int i = 0; i < reasons.size(); i++) {
                        if (i == 0) {
                            reasons.getJSONObject(i).put("isSelect", true);
                        } else {
                            reasons.getJSONObject(i).put("isSelect", false);
                        }
                    }
                    // Runs on the response, replacing the adapter's data that was null until now.
                    adapter.setDatas(reasons);
                } else {
                    ToastUtil.showToast(context, object.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + reasonObj.getEmsg());
            }
        });
    }

    @Override
    public void onClickItem(int i) {
        if (photos.size() == i) {
            // The add tile is capped at nine photos.
            if (photos.size() >= 9) {
                ToastUtil.showToast(context, "最多只能添加9张图片");
            } else {
                // The dispatcher either opens the camera right away or starts a permission
                // request. If the camera permission is still missing, the explanatory dialog is
                // shown alongside the system prompt, and the later callbacks dismiss it.
                OrderFailActivityPermissionsDispatcher.needPermissionWithPermissionCheck(OrderFailActivity.this);
                if (!PermissionUtils.hasSelfPermissions(OrderFailActivity.this, SignUtils.PERMISSION_CAMERA)) {
                    instance = new PermissionDialog(OrderFailActivity.this, "我们需要相机和读写文件的权限，用于上传图片的使用");
                    instance.show();
                }
            }
        } else {
            // The preview needs LocalMedia items, so each stored path is wrapped in one.
            List<LocalMedia> list = new ArrayList<>();
            for (int j = 0; j < photos.size(); j++) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(photos.get(j));
                list.add(localMedia);
            }

            PictureSelector.create(context).themeStyle(R.style.picture_default_style)
                    .isNotPreviewDownload(true).loadImageEngine(GlideEngine.createGlideEngine())
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).openExternalPreview(i, list);
        }
    }

    @Override
    public void onRemovePicItemClick(int i) {
        // Removes the photo and redraws the grid from the shared list.
        photos.remove(i);
        photoAdapter.setPhotoList(photos);
    }

    /**
     * Called by the dispatcher once all requested permissions are held or granted.
     */
    void needPermission() {
        if (instance != null) {
            instance.cancelDialog();
        }
        openAlbum();
    }

    private String tempImagePath;
    private Uri mCameraTempUri;

    /**
     * Starts camera capture with request code 188, which onActivityResult matches; mCameraTempUri
     * records where the image will be written.
     */
    private void openAlbum() {
        tempImagePath = Environment.getExternalStorageDirectory().getPath();
        tempImagePath += "/image.jpg";

        // From API 24, passing a file: uri to another app throws FileUriExposedException, so a
        // MediaStore uri is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File tmpFile = new File(tempImagePath);
            takePhotoBiggerThan7(tmpFile.getAbsolutePath());
        } else {
            Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //为拍摄的图片指定一个存储的路径
            mCameraTempUri = Uri.fromFile(new File(tempImagePath));
            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraTempUri);
            startActivityForResult(takeIntent, 188); //启动照相机
        }
    }


    /**
     * Inserts an empty JPEG row into external MediaStore images and gives its uri to the camera as
     * the output. The grant flags let the camera app write to that uri. If the insert returns
     * null, the camera still starts but without an output uri. Any exception is only printed and
     * the camera is not opened.
     */
    private void takePhotoBiggerThan7(String path) {
        try {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

            mCameraTempUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (mCameraTempUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraTempUri);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            }
            startActivityForResult(intent, 188);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap at JPEG quality 40 to a cache file named by the current time in
     * milliseconds. Returns the absolute path, or null on an I/O error; this path is what goes
     * into photos.
     */
    private String bitmapToUrl(Bitmap bitmap) {
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) {// 如果是拍照
                // Reads the captured image back from mCameraTempUri and stores a compressed copy.
                // Any exception here drops that photo silently, and the grid is refreshed either
                // way.
                try (InputStream in = getContentResolver().openInputStream(mCameraTempUri)) {
                    Bitmap bm = BitmapFactory.decodeStream(in);
                    String path = bitmapToUrl(bm);
                    if (path != null) {
                        photos.add(path);
                    }
                } catch (Exception e) {

                }
                photoAdapter.setPhotoList(photos);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher acts only on its own request code and ignores the others.
        OrderFailActivityPermissionsDispatcher.onRequestPermissionsResult(OrderFailActivity.this, requestCode, grantResults);
    }


    /**
     * 权限被拒绝时，提示用户重新申请
     */
    void deniedPermission() {
        if (instance != null) {
            instance.cancelDialog();
        }
        DoubleButtonDialogBuilder builder = new DoubleButtonDialogBuilder(context);
        builder.title("提示")
                .message("APP需要访问您的相册和相机，在使用相机或相册功能前，需要您同意一些必要的权限后才能继续！")
                .sureText("同意")
                .cancelText("拒绝")
                .setSureOnClickListener(view -> OrderFailActivityPermissionsDispatcher.needPermissionWithPermissionCheck(OrderFailActivity.this))
                .setCancelOnClickListener(view -> {
                })
                .build().show();
    }

    /**
     * 权限被永久拒绝时，引导用户去设置页授权
     */
    void againPermission() {
        DoubleButtonDialogBuilder builder = new DoubleButtonDialogBuilder(context);
        builder.title("提示")
                .message("APP需要访问您的相册和相机，在使用相机或相册功能前，需要您同意一些必要的权限后才能继续！")
                .sureText("去授权")
                .cancelText("拒绝")
                .setSureOnClickListener(view -> {
                    if (instance != null) {
                        instance.cancelDialog();
                    }
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(uri);
                    context.startActivityForResult(intent, 10001);
                })
                .setCancelOnClickListener(view -> {
                    if (instance != null) {
                        instance.cancelDialog();
                    }
                })
                .build().show();
    }

    /**
     * @param request 的作用：
     *                开发者可以选择继续请求权限
     *                request.proceed();
     *                或者取消本次权限申请
     *                request.cancel();
     */
    void whyPermission(final PermissionRequest request) {
        request.proceed();
    }

    private void onFinishActivity() {
        // Returns result code 10002, together with the launching intent, to the caller.
        setResult(10002, getIntent());
        finish();
    }
}
