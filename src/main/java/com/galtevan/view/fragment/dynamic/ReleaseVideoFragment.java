/*
 * Lets the user pick one video from the gallery and preview it, and on onUpload sends it to the
 * server before handing the results to the OnReleaseListener. The add button first goes through
 * ReleaseVideoFragmentPermissionsDispatcher, which calls back needPermission to open the picker,
 * and the picker stores the chosen path in videoPath. onUpload then runs a fixed chain:
 * showLoading, videoCompress, a size check, imageCompress, uploadPicture, uploadVideo, and finally
 * listener.uploadVideo. The compressed file path is kept in destPath, which later steps read and
 * delete. Each failure stops its loading indicator and shows a toast.
 */
package com.galtevan.view.fragment.dynamic;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.galtevan.R;
import com.galtevan.adapter.OnReleaseListener;
import com.galtevan.base.BaseFragment;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.GlideEngine;
import com.galtevan.utils.SignUtils;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.video.VideoActivity;
import com.galtevan.widget.dialog.DoubleButtonDialogBuilder;
import com.galtevan.widget.dialog.PermissionDialog;
import com.galtevan.widget.loading.Loading;
import com.galtevan.widget.roundimageview.RoundedImageView;
import com.vincent.videocompressor.VideoCompress;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.util.ToastUtil;
import com.calvavan.core.util.CalvavanUtils;
import com.calvavan.core.util.file.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * 发布视频
 **/
public class ReleaseVideoFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ReleasePictureFragment";
    private View mContentView;
    private OnReleaseListener listener;
    private RoundedImageView fragment_video_show;
    private RelativeLayout fragment_video_show_layout;
    private ImageView fragment_video_add;
    private PermissionDialog instance;
    /**
     * Real path of the picked video. It is null before any pick and is set to "" by the remove
     * button; onUpload treats an empty value as no video.
     */
    private String videoPath;
    /**
     * Output path of the current compression, set fresh on each videoCompress. It is deleted after
     * a size rejection or after a successful video upload.
     */
    private String destPath;
    /**
     * Progress dialog and its text view, created anew in each showLoading and updated by the
     * compression callbacks.
     */
    private AppCompatDialog dialog;
    private TextView loading_text;
    /**
     * Public Downloads directory, where both the compressed video and the extracted frame JPEG are
     * written.
     */
    private String outputDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    /**
     * Formats the progress percent to two decimals with no forced leading digit, e.g. 45.678 gives
     * "45.68" and 0.5 gives ".50".
     */
    private DecimalFormat df = new DecimalFormat("#.00");


    public void setListener(OnReleaseListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_video, container, false);
        // initView must run after inflation because it looks up views in mContentView.
        initView();
        return mContentView;
    }

    private void initView() {
        fragment_video_add = mContentView.findViewById(R.id.fragment_video_add);
        fragment_video_show = mContentView.findViewById(R.id.fragment_video_show);
        fragment_video_show_layout = mContentView.findViewById(R.id.fragment_video_show_layout);

        fragment_video_add.setOnClickListener(this);
        fragment_video_show_layout.setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_video_remove).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_video_add:
                // Opens the picker at once if all permissions are held, otherwise starts a system
                // request. The explanation dialog is shown only when camera permission is missing,
                // and needPermission closes it once access is granted.
                ReleaseVideoFragmentPermissionsDispatcher.needPermissionWithPermissionCheck(this);
                if (!PermissionUtils.hasSelfPermissions(requireActivity(), SignUtils.PERMISSION_CAMERA)) {
                    instance = new PermissionDialog(getContext(), "我们需要相机和读写文件的权限，用于上传图片的使用");
                    instance.show();
                }
                break;
            case R.id.fragment_video_show_layout:
                // Plays the local selected video, with an empty image URL.
                startActivity(new Intent(context, VideoActivity.class)
                        .putExtra("isPlay", true)
                        .putExtra("imgUrl", "")
                        .putExtra("videoUrl",videoPath));
                break;
            case R.id.fragment_video_remove:
                // Clearing the path makes a later onUpload report no video instead of uploading
                // the removed one.
                videoPath = "";
                fragment_video_add.setVisibility(View.VISIBLE);
                fragment_video_show_layout.setVisibility(View.GONE);
                break;
        }
    }

    public void onUpload() {
        // Without a listener there is no one to deliver results to, so nothing is compressed or
        // uploaded.
        if (listener == null) return;
        // With no video, the listener gets two empty strings right away and compression and upload
        // are skipped.
        if (YMDUtils.isEmpty(videoPath)) listener.uploadVideo("", "");
        else {
            showLoading();
        }
    }

    public void showLoading() {

        dialog = new AppCompatDialog(context, R.style.loadingStyle);
        dialog.setContentView(R.layout.dialog_progress);
        loading_text = dialog.findViewById(R.id.loading_text);

        // The dialog cannot be dismissed by the user, so it stays up until a compression callback
        // closes it.
        dialog.setCanceledOnTouchOutside(false);//设置点击屏幕Dialog不消失
        dialog.setCancelable(false);//设置点击屏幕或物理按返回键Dialog不消失
        dialog.show();
        // Compression starts only after loading_text exists, because the progress callbacks write
        // to it.
        videoCompress();
    }

    private void videoCompress() {
        // The file name uses the current milliseconds, giving "VID_<millis>.mp4" under outputDir.
        destPath = outputDir + File.separator + "VID_" + System.currentTimeMillis() + ".mp4";
        VideoCompress.compressVideoMedium(videoPath, destPath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                // UI work from the compressor callbacks is posted to the activity's UI thread.
                context.runOnUiThread(() -> {
                    loading_text.setText("视频处理中 100%");
                    dialog.dismiss();
                    double fileOrFilesSize = FileUtils.getFileOrFilesSize(destPath, 3);
                    // Files above 20.0 (the limit the toast gives as 20MB) are deleted and the
                    // upload chain stops.
                    if (fileOrFilesSize > 20.0) {
                        ToastUtil.showToast(context, "选择的视频经过处理后不能超过20MB,请选择一个较小的视频");
                        FileUtils.deleteFile(destPath);
                    } else {
                        // A second indicator, Loading, covers frame extraction and both uploads.
                        // Each later failure path calls stopLoading.
                        Loading.showLoading(context);
                        imageCompress();
                    }
                });
            }

            @Override
            public void onFail() {
                context.runOnUiThread(() -> {
                    dialog.dismiss();
                    ToastUtil.showToast(context, "视频压缩失败，请换个视频或重试");
                });
            }

            @Override
            public void onProgress(float percent) {
                // e.g. a percent of 37.5 shows as "处理中37.50%".
                context.runOnUiThread(() -> loading_text.setText("处理中" + df.format(percent) + "%"));
            }
        });
    }

    private void imageCompress() {
        // 获取视频第一帧 图片
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        // The frame is taken from the compressed output, not the original selection.
        media.setDataSource(destPath);
        Bitmap bitmap = media.getFrameAtTime();
        // Release errors are only logged, since the bitmap was already obtained.
        try {
            media.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String path = outputDir + File.separator;
        String name = System.currentTimeMillis() + "";
        try {
            FileUtils.saveVoidBmpToPath(bitmap, path, context, name);
            // The upload path is rebuilt from path and name with a ".jpg" suffix. It must match
            // where saveVoidBmpToPath writes the image.
            uploadPicture(path + "/" + name + ".jpg");
        } catch (FileNotFoundException e) {
            // Only FileNotFoundException is caught here; it ends the chain before any upload.
            e.printStackTrace();
            Loading.stopLoading();
            ToastUtil.showToast(context, "上传失败");
        }
    }

    private void uploadPicture(String path) {
        // Single-entry multipart map under the form key "file"; uploadVideo sends the same shape.
        Map<String, File> file = new HashMap<>(1);
        file.put("file", new File(path));
        RequestCenter.uploadFile(file, new DisposeDataListener() {
            @Override
            public void onSuccess(String res) {
                JSONObject object = JSONObject.parseObject(res);
                // The response's "res" field holds the uploaded URL. If it is empty, the chain
                // stops before the video is sent.
                if (CalvavanUtils.isEmpty(object.getString("res"))) {
                    Loading.stopLoading();
                    ToastUtil.showToast(context, "图片上传失败 请重试  image url == null");
                    return;
                }
                // The frame file is deleted only after a successful upload.
                FileUtils.deleteFile(path);
                // The cover URL is carried into uploadVideo so that both URLs reach the listener
                // together.
                uploadVideo(new File(destPath), object.getString("res"));
            }

            @Override
            public void onFailure(OkHttpException e) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
            }
        });
    }

    private void uploadVideo(File destFile, String url) {
        Map<String, File> file = new HashMap<>(1);
        file.put("file", destFile);
        RequestCenter.uploadFile(file, new DisposeDataListener() {
            @Override
            public void onSuccess(String res) {
                // Stops the loading indicator as soon as any response arrives, before the body is
                // checked.
                Loading.stopLoading();
                JSONObject object = JSONObject.parseObject(res);
                if (CalvavanUtils.isEmpty(object.getString("res"))) {
                    Loading.stopLoading();
                    ToastUtil.showToast(context, "上传失败 请重试  image url == null");
                    return;
                }
                FileUtils.deleteFile(destPath);
                // The listener receives the cover URL first and the video URL second.
                listener.uploadVideo(url, object.getString("res"));
            }

            @Override
            public void onFailure(OkHttpException e) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
            }
        });
    }

    /**
     * Reached only through the dispatcher once all three permissions are held. It closes the
     * explanation dialog, then opens the picker.
     */
    void needPermission() {
        if (instance != null) {
            instance.cancelDialog();
        }

        openVideo();
    }

    private void openVideo() {
        // Single-select video gallery without a camera button, locked to portrait. The result
        // arrives in onResult.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .imageSpanCount(4)
                .isWeChatStyle(true)    //微信风格
                .compress(false)
                .videoQuality(1)        //视频录制质量 0 or 1
                .previewVideo(true)     // 预览视频
                .isCamera(false)        // 不显示拍摄按钮
                .selectionMode(1)       // 单选
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Single-select mode means only the first item is read. An empty real path
                        // leaves the previous selection and views unchanged.
                        if (YMDUtils.isEmpty(result.get(0).getRealPath())) {
                            ToastUtil.showToast(context, "视频错误，请重新选择");
                        } else {
                            videoPath = result.get(0).getRealPath();

                            fragment_video_add.setVisibility(View.GONE);
                            fragment_video_show_layout.setVisibility(View.VISIBLE);

                            // Glide renders a preview image from the local video path.
                            Glide.with(context).load(videoPath).into(fragment_video_show);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher matches its request code and calls needPermission, deniedPermission or
        // againPermission.
        ReleaseVideoFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The rationale step shows nothing and immediately re-requests the permissions.
     */
    void whyPermission(PermissionRequest request) {
        request.proceed(); //继续执行请求
    }

    /**
     * Called after a denial when the system would still show its prompt. The confirm button
     * restarts the whole check.
     */
    void deniedPermission() {
        if (instance != null) {
            instance.cancelDialog();
        }
        //提示用户必须需要摄像头权限
        new DoubleButtonDialogBuilder(context)
                .title("提示")
                .message("APP需要访问您的相册和相机，在使用相机或相册功能前，需要您同意一些必要的权限后才能继续！")
                .sureText("同意")//设置确定按钮文字
                .cancelText("拒绝")//设置取消按钮文字
                .setSureOnClickListener(v -> ReleaseVideoFragmentPermissionsDispatcher.needPermissionWithPermissionCheck(this))
                .setCancelOnClickListener(v -> {
                }).build().show();
    }

    /**
     * Called after a denial with no rationale available, so the dialog sends the user to this
     * app's system settings page instead of re-requesting.
     */
    void againPermission() {
        new DoubleButtonDialogBuilder(context)
                .title("提示")
                .message("APP需要访问您的相册和相机，在使用相机或相册功能前，需要您同意一些必要的权限后才能继续！")
                .sureText("去授权")//设置确定按钮文字
                .cancelText("拒绝")//设置取消按钮文字
                .setSureOnClickListener(v -> {
                    if (instance != null) {
                        instance.cancelDialog();
                    }
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    // Started from the activity, so the result goes to the activity and not to
                    // this fragment.
                    context.startActivityForResult(intent, 10001);
                })
                .setCancelOnClickListener(v -> {
                    if (instance != null) {
                        instance.cancelDialog();
                    }
                }).build().show();
    }
}
