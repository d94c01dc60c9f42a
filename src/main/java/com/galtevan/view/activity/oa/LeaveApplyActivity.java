/*
 * Leave request screen: the user picks a leave type, start and end dates, a day count, a reason
 * and up to nine photos, then submits. Submitting checks the fields, uploads the photos one at a
 * time, and builds a comma-separated URL string in uploadPictureUrl. It then sends one insert
 * request that carries every field. The photos list is shared with PhotoAdapter, so each change to
 * it is followed by setPhotoList. Adding a photo goes through
 * LeaveApplyActivityPermissionsDispatcher, which calls back needPermission, whyPermission,
 * deniedPermission or againPermission here depending on the permission state.
 */
package com.galtevan.view.activity.oa;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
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
import com.galtevan.widget.LeaveTypeView;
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

/*
 * 请假申请页面
 */
public class LeaveApplyActivity extends BaseActivity implements View.OnClickListener , PhotoAdapter.OnPicItemClickListener {

    private NavigationBarView leave_apply_bar;
    private TextView leave_apply_type_text;
    private TextView leave_apply_type_start_text;
    private TextView leave_apply_type_end_text;
    private EditText leave_apply_day_count;
    private EditText leave_apply_remark;
    private RecyclerView leave_apply_img_rv;
    /**
     * Explanation dialog shown when the camera permission is missing; each permission outcome
     * closes it if it exists.
     */
    private PermissionDialog instance;
    private PhotoAdapter photoAdapter;
    /**
     * Local paths of the compressed images chosen in the gallery, in upload order; PhotoAdapter
     * reads this same list, and its size also marks the position of the add cell.
     */
    private List<String> photos;
    // 请假类型
    private LeaveTypeView leaveTypeView;
    /**
     * Set together with leaveTypeName only by the LeaveTypeView callback; submission is refused
     * until both are non-empty.
     */
    private String leaveTypeId;
    private String leaveTypeName;
    // 已上传图片的地址，以逗号分隔
    private String uploadPictureUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_apply);
        initView();
    }


    private void initView() {
        leave_apply_bar = findViewById(R.id.leave_apply_bar);
        leave_apply_bar.setTitle("请假申请");
        leave_apply_bar.getRightView().setText("历史统计");
        leave_apply_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                LeaveApplyActivity.this.finish();
            }

            @Override
            public void onRightClick() {
                startActivity(new Intent(context, LeaveStatisticalActivity.class));
            }
        });
        findViewById(R.id.leave_apply_type_layout).setOnClickListener(this);
        leave_apply_type_text = findViewById(R.id.leave_apply_type_text);
        findViewById(R.id.leave_apply_type_start_layout).setOnClickListener(this);
        leave_apply_type_start_text = findViewById(R.id.leave_apply_type_start_text);
        findViewById(R.id.leave_apply_type_end_layout).setOnClickListener(this);
        leave_apply_type_end_text = findViewById(R.id.leave_apply_type_end_text);
        leave_apply_day_count = findViewById(R.id.leave_apply_day_count);
        leave_apply_remark = findViewById(R.id.leave_apply_remark);
        // The emoji filter applies only to the reason field; the day count is sent exactly as
        // typed.
        leave_apply_remark.setFilters(new InputFilter[]{new EmojiFilter()});
        photos = new ArrayList<>();
        leave_apply_img_rv = findViewById(R.id.leave_apply_img_rv);
        photoAdapter = new PhotoAdapter(photos, context);
        photoAdapter.setOnPicItemClickListener(this);
        // Three thumbnails per row; the adapter's add cell sits after the last photo.
        leave_apply_img_rv.setLayoutManager(new GridLayoutManager(context, 3));
        leave_apply_img_rv.setAdapter(photoAdapter);
        findViewById(R.id.leave_apply_btn).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.leave_apply_btn:
                // 提交数据
                checkSubmitData();
                break;
            case R.id.leave_apply_type_layout:
                // The picker is built once and reused, so its listener is registered a single time
                // and later selections overwrite the stored id and name.
                if (leaveTypeView == null) {
                    leaveTypeView = new LeaveTypeView(context);
                    leaveTypeView.setLeaveTypeViewListener((leaveTypeId, leaveTypeName) -> {
                        LeaveApplyActivity.this.leaveTypeId = leaveTypeId;
                        LeaveApplyActivity.this.leaveTypeName = leaveTypeName;
                        leave_apply_type_text.setText(leaveTypeName);
                    });
                }
                leaveTypeView.show();
                break;
            case R.id.leave_apply_type_start_layout:
                // 选择日期
                showDatePicker(true);
                break;
            case R.id.leave_apply_type_end_layout:
                // 选择日期
                showDatePicker(false);
                break;
        }
    }

    // 请假提交数据
    private void checkSubmitData() {
        // The checks run in the order type, dates, day count, reason; the first one that fails
        // shows its toast and nothing is sent or uploaded.
        if (YMDUtils.isEmpty(leaveTypeId) || YMDUtils.isEmpty(leaveTypeName)) {
            ToastUtil.showToast(context, "请选择请假类型");
            return;
        }
        if (YMDUtils.isEmpty(leave_apply_type_start_text.getText().toString()) || YMDUtils.isEmpty(leave_apply_type_end_text.getText().toString())) {
            ToastUtil.showToast(context, "请选择请假时间");
            return;
        }
        if (YMDUtils.isEmpty(leave_apply_day_count.getText().toString())) {
            ToastUtil.showToast(context, "请输入请假天数");
            return;
        }
        if (YMDUtils.isEmpty(leave_apply_remark.getText().toString())) {
            ToastUtil.showToast(context, "请输入请假事由");
            return;
        }
        // Every later path ends the spinner: an upload error, an empty upload result, or either
        // outcome of submit.
        Loading.showLoading(context);
        // Cleared before each submit so that URLs from an earlier run that failed partway, or whose
        // submit failed, are not sent again.
        uploadPictureUrl = "";
        // The list is created in initView, so the null check only guards calls made before that;
        // with no photos the upload step is skipped and ImgUrl is sent empty.
        if (photos != null && photos.size() > 0) {
            uploadPicture(0);
        } else {
            submit();
        }
    }

    // 上传图片
    private void uploadPicture(final int i) {
        // Each successful upload calls this with the next index from inside its callback, so
        // uploads run one after another and URLs keep photo order; once the index passes the last
        // photo the form is submitted.
        if (i >= photos.size()) {
            submit();
        } else {
            Map<String, File> params = new HashMap<>();
            params.put("file", new File(photos.get(i)));
            RequestCenter.uploadFile(params, new DisposeDataListener() {
                @Override
                public void onSuccess(String responseResult) {
                    JSONObject response = JSONObject.parseObject(responseResult);
                    // A response without a "res" value ends the chain here, so no later photo is
                    // uploaded and submit is not called.
                    if (CalvavanUtils.isEmpty(response.getString("res"))) {
                        Loading.stopLoading();
                        ToastUtil.showToast(context, "图片上传失败 请重试  image url == null");
                        return;
                    }
                    // Each URL is appended with a trailing comma; with two photos the string
                    // becomes "u1,u2," before submit trims it.
                    uploadPictureUrl += (response.getString("res") + ",");
                    uploadPicture(i+1);
                }
                @Override
                public void onFailure(OkHttpException failureEvent) {
                    Loading.stopLoading();
                    ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + failureEvent.getEmsg());
                }
            });
        }
    }

    // 请假申请提交
    private void submit() {
        RequestParams params = new RequestParams();
        params.put("StaffId", YMDUtils.getStaffId());
        params.put("StaffName", YMDUtils.getStaffName());
        params.put("askForLeaveTypeId", leaveTypeId);
        params.put("BeginTime", leave_apply_type_start_text.getText().toString());
        params.put("EndTime", leave_apply_type_end_text.getText().toString());
        params.put("DaysOfLeave", leave_apply_day_count.getText().toString());
        params.put("Cause", leave_apply_remark.getText().toString());
        // Removes only the final trailing comma, turning "u1,u2," into "u1,u2"; an empty string is
        // left as is.
        if (!YMDUtils.isEmpty(uploadPictureUrl)) {
            uploadPictureUrl = uploadPictureUrl.substring(0, uploadPictureUrl.length() - 1);
        }
        params.put("ImgUrl", uploadPictureUrl);
        params.put("datatype", "json");
        params.put("SQLName", "insert_UserLeaveRequest_APP");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseResult) {
                Loading.stopLoading();
                JSONObject response = JSONObject.parseObject(responseResult);
                // Success needs ResponseNum equal to 1 both at the top level and in the first
                // element of ResultObj; otherwise the Message from whichever level failed is
                // shown.
                if (response.getIntValue("ResponseNum") == 1) {
                    JSONArray array = response.getJSONArray("ResultObj");
                    if (array == null || array.size() == 0) {
                        showDialog("请假申请", "未知错误，ResultObj == null 请退出刷新。", false);
                    } else {
                        JSONObject resultObj = array.getJSONObject(0);
                        if (resultObj.getIntValue("ResponseNum") == 1) {
                            // Only this success dialog passes isBack true, so the screen closes
                            // after a successful request and stays open after any error so the
                            // user can retry.
                            showDialog("请假申请", "您的请假申请已提交，请耐心等待管理员审批。", true);
                        } else {
                            showDialog("请假申请", resultObj.getString("Message"), false);
                        }
                    }
                } else {
                    showDialog("请假申请", response.getString("Message"), false);
                }
            }
            @Override
            public void onFailure(OkHttpException failureEvent) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + failureEvent.getEmsg());
            }
        });
    }

    /**
     * isBack decides whether pressing the single button also finishes the activity.
     */
    private void showDialog(String title, String message, boolean isBack) {
        SingleButtonDialogBuilder doubleButtonDialogBuilder = new SingleButtonDialogBuilder(context)
                .title(title).message(message).sureText("我知道了");
        doubleButtonDialogBuilder.setSureOnClickListener(dialog -> {
            if (isBack) {
                finish();
            }
        });
        doubleButtonDialogBuilder.build().show();
    }




    // 选择日期
    private void showDatePicker(final boolean isStartTime) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialog = getLayoutInflater().inflate(R.layout.custom_date_picker_view, null);
        final DatePicker datepicker = dialog.findViewById(R.id.date_picker_view);
        datepicker.setCalendarViewShown(false);
        builder.setTitle("选择日期");
        builder.setPositiveButton("确  定", (dialog1, which) -> {
            int year = datepicker.getYear();
            // DatePicker months run from 0 to 11, so one is added; month and day are not
            // zero-padded, so a single-digit month gives a one-digit field.
            int month = datepicker.getMonth() + 1;
            int day = datepicker.getDayOfMonth();
            if (isStartTime) {
                leave_apply_type_start_text.setText(year + "-" + month + "-" + day);
            } else {
                leave_apply_type_end_text.setText(year + "-" + month + "-" + day);
            }
            dialog1.cancel();
        });
        builder.setNegativeButton("取  消", (dialog12, which) -> dialog12.cancel());
        builder.setView(dialog);
        // Not cancelable, so only the two buttons close the dialog and a tap outside cannot
        // dismiss it.
        builder.setCancelable(false);
        builder.create().show();
    }



    // 图片相关操作

    // 添加图片或查看图片
    @Override
    public void onClickItem(int position) {
        // A position equal to the list size is the add cell after the last photo; any smaller
        // position is an existing photo to preview.
        if (photos.size() == position) {
            if (photos.size() >= 9) {
                ToastUtil.showToast(context, "最多只能添加9张图片");
                return;
            }
            // If permissions are already granted this opens the gallery at once; otherwise it asks
            // for them, and the explanation dialog below is shown beside the system prompt.
            LeaveApplyActivityPermissionsDispatcher.needPermissionWithPermissionCheck(LeaveApplyActivity.this);
            if (!PermissionUtils.hasSelfPermissions(LeaveApplyActivity.this, SignUtils.PERMISSION_CAMERA)) {
                instance = new PermissionDialog(LeaveApplyActivity.this, "我们需要相机和读写文件的权限，用于上传图片的使用");
                instance.show();
            }
        } else {
            // Existing paths are wrapped as LocalMedia so the preview can open at the tapped photo
            // and page through the rest.
            List<LocalMedia> medias = new ArrayList<>();
            for (int i = 0; i < photos.size(); i++) {
                LocalMedia media = new LocalMedia();
                media.setPath(photos.get(i));
                medias.add(media);
            }
            PictureSelector.create(context)
                    .themeStyle(R.style.picture_default_style)
                    .isNotPreviewDownload(true)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .openExternalPreview(position, medias);
        }
    }

    // 移除
    @Override
    public void onRemovePicItemClick(int position) {
        // Removing from the shared list and handing it back to the adapter redraws the grid and
        // moves the add cell back.
        photos.remove(position);
        photoAdapter.setPhotoList(photos);
    }

    // 检查权限操作过后调用
    void needPermission() {
        if (instance != null) {
            instance.cancelDialog();
        }
        openAlbum();
    }

    // 开启相册
    private void openAlbum() {
        PictureSelector.create(LeaveApplyActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .imageSpanCount(4)
                .isWeChatStyle(true)
                .compress(true)
                .isCamera(false)
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(9 - photos.size())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        for (int i = 0; i < result.size(); i++) {
                            // compress(true) makes the compressed copy's path the one stored and
                            // later uploaded.
                            photos.add(result.get(i).getCompressPath());
                        }
                        photoAdapter.setPhotoList(photos);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    // 权限请求结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] grantResults, int[] paramArrayOfInt) {
        // The third argument holds the grant results, which is what the dispatcher checks; the
        // second holds the permission names despite its name.
        super.onRequestPermissionsResult(requestCode, grantResults, paramArrayOfInt);
        LeaveApplyActivityPermissionsDispatcher.onRequestPermissionsResult(LeaveApplyActivity.this, requestCode, paramArrayOfInt);
    }

    // 权限说明
    void whyPermission(PermissionRequest request) {
        // Reached when the system advises showing a rationale; the request is made straight away
        // because the explanation dialog is already on screen.
        request.proceed();
    }

    /**
     * Called when the user denies permission but can still be asked; "同意" starts the check again
     * and "拒绝" only closes this dialog.
     */
    void deniedPermission() {
        if (instance != null) {
            instance.cancelDialog();
        }
        DoubleButtonDialogBuilder doubleButtonDialogBuilder = new DoubleButtonDialogBuilder(context)
                .title("提示").message("APP需要访问您的相册和相机，在使用相机或相册功能前，需要您同意一些必要的权限后才能继续！")
                .sureText("同意").cancelText("拒绝");
        doubleButtonDialogBuilder.setSureOnClickListener(dialog -> LeaveApplyActivityPermissionsDispatcher.needPermissionWithPermissionCheck(LeaveApplyActivity.this));
        doubleButtonDialogBuilder.setCancelOnClickListener(dialog -> {
        });
        doubleButtonDialogBuilder.build().show();

    }

    /**
     * Called when a denied request can no longer be shown by the system; "去授权" opens this app's
     * system settings page so the user can grant permission there.
     */
    void againPermission() {
        DoubleButtonDialogBuilder doubleButtonDialogBuilder = new DoubleButtonDialogBuilder(context)
                .title("提示").message("APP需要访问您的相册和相机，在使用相机或相册功能前，需要您同意一些必要的权限后才能继续！")
                .sureText("去授权").cancelText("拒绝");
        doubleButtonDialogBuilder.setSureOnClickListener(dialog -> {
            if (instance != null) {
                instance.cancelDialog();
            }
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivityForResult(intent, 10001);
        });
        doubleButtonDialogBuilder.setCancelOnClickListener(dialog -> {
            if (instance != null) {
                instance.cancelDialog();
            }
        });
        doubleButtonDialogBuilder.build().show();
    }

}
