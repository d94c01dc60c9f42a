/*
 * Lets the user pick up to nine images in a grid, preview or remove them, and upload them when
 * asked. Tapping the add cell goes through ReleasePictureFragmentPermissionsDispatcher, which
 * calls back needPermission, whyPermission, deniedPermission or againPermission. Only
 * needPermission opens the gallery, and the paths it returns are added to photos. onUpload then
 * walks photos one at a time. Each image is compressed and uploaded before the next one starts.
 * The returned links are joined with commas and passed to the OnReleaseListener, so the listener
 * must be set before onUpload is called.
 */
package com.galtevan.view.fragment.dynamic;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.galtevan.adapter.OnReleaseListener;
import com.galtevan.adapter.PhotoAdapter;
import com.galtevan.base.BaseFragment;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.GlideEngine;
import com.galtevan.utils.SignUtils;
import com.galtevan.widget.dialog.DoubleButtonDialogBuilder;
import com.galtevan.widget.dialog.PermissionDialog;
import com.galtevan.widget.loading.Loading;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.util.ToastUtil;
import com.calvavan.core.util.CalvavanUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ReleasePictureFragment extends BaseFragment implements PhotoAdapter.OnPicItemClickListener {

    private static final String TAG = "ReleasePictureFragment";
    private View mContentView;
    private RecyclerView fragment_picture_rv;
    /**
     * The grid shows these paths followed by an add cell, whose position equals photos.size().
     */
    private List<String> photos;                    //存放图片的集合，
    private PhotoAdapter photoAdapter;
    private PermissionDialog instance;
    private OnReleaseListener listener;             //上传图片后的回调接口
    /**
     * Collects the links in upload order, each followed by a comma.
     */
    private String uoloadPictureUrl = "";           //上传到服务器返回的图片链接

    public void setListener(OnReleaseListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_release_picture, container, false);
        initView();
        return mContentView;
    }

    private void initView() {
        photos = new ArrayList<>();
        fragment_picture_rv = (RecyclerView) mContentView.findViewById(R.id.fragment_picture_rv);
        photoAdapter = new PhotoAdapter(photos, context);
        photoAdapter.setOnPicItemClickListener(this);
        fragment_picture_rv.setLayoutManager(new GridLayoutManager(context, 3));           //设置网格样式
        fragment_picture_rv.setAdapter(photoAdapter);
    }

    @Override
    public void onClickItem(int position) {
        // A tap on the add cell; taps on real photos fall through to the preview branch.
        if (photos.size() == position) {
            if (photos.size() >= 9) {
                ToastUtil.showToast(context, "最多只能添加9张图片");
                return;
            }

            // The dispatcher either opens the gallery directly, shows the rationale path, or
            // triggers the system permission prompt.
            ReleasePictureFragmentPermissionsDispatcher.needPermissionWithPermissionCheck(this);

            // Shows an explanatory dialog beside the system prompt; needPermission,
            // deniedPermission and againPermission dismiss it.
            if (!PermissionUtils.hasSelfPermissions(requireActivity(), SignUtils.PERMISSION_CAMERA)) {
                instance = new PermissionDialog(getContext(), "我们需要相机和读写文件的权限，用于上传图片的使用");
                instance.show();
            }
        } else {
            // The preview screen takes LocalMedia items, so they are rebuilt from the stored
            // paths; position picks the image shown first.
            List<LocalMedia> selectList = new ArrayList<>();            //已经选择的图片
            for (int i = 0; i < photos.size(); i++) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(photos.get(i));
                selectList.add(localMedia);
            }

            PictureSelector.create(context)
                    .themeStyle(R.style.picture_default_style)
                    .isNotPreviewDownload(true)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .openExternalPreview(position, selectList);
        }
    }

    @Override
    public void onRemovePicItemClick(int position) {
        // The adapter is given the list again so the grid redraws without the removed image.
        photos.remove(position);
        photoAdapter.setPhotoList(photos);
    }

    /**
     * 外部调用上传图片，获取图片
     */
    public void onUpload() {
        // Without a listener there is nowhere to send the result, so nothing is uploaded.
        if (listener == null) return;
        if (photos.size() > 0) {
            Loading.showLoading(context);
            // Cleared so links from an earlier upload run are not sent again.
            uoloadPictureUrl = "";
            lubanPicture(0);
        } else {
            // No photos gives an empty string to the listener right away, with no loading
            // indicator.
            listener.uploadPicture("");
        }
    }

    /**
     * 鲁班压缩图片
     *
     * @param index 从第几张开始处理
     */
    private void lubanPicture(int index) {
        // This is the step of the upload chain: uploadPicture calls back here with index + 1 after
        // each successful upload until every photo is done.
        if (index >= photos.size()) {
            //最后一张图片处理完后，关闭加载提示，执行回调接口
            Loading.stopLoading();
            // Drops the trailing comma: "u1,u2," becomes "u1,u2". onUpload starts the chain only
            // when there is at least one photo.
            listener.uploadPicture(uoloadPictureUrl.substring(0, uoloadPictureUrl.length() - 1));
        } else {
            Luban.with(context)
                    .load(new File(photos.get(index)))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            uploadPicture(index, file);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // If compression fails, the original file is uploaded instead so the
                            // chain can continue.
                            Loading.stopLoading();
                            uploadPicture(index, new File(photos.get(index)));
                        }
                    }).launch();
        }
    }

    /**
     * 上传图片
     */
    private void uploadPicture(int index, File file) {
        Map<String, File> map = new HashMap<>();
        map.put("file", file);
        RequestCenter.uploadFile(map, new DisposeDataListener() {
            @Override
            public void onSuccess(String object) {
                JSONObject json = JSONObject.parseObject(object);
                // An empty "res" stops the chain here, and the listener is not called for this
                // run.
                if (CalvavanUtils.isEmpty(json.getString("res"))) {
                    Loading.stopLoading();
                    ToastUtil.showToast(context, "图片上传失败 请重试  image url == null");
                } else {
                    // Only after this link is stored does the next image start, which keeps the
                    // links in the same order as photos.
                    uoloadPictureUrl += json.getString("res") + ',';
                    lubanPicture(index + 1);
                }

            }

            @Override
            public void onFailure(OkHttpException failure) {
                // A network failure also ends the chain without calling the listener.
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + failure.getEmsg());
            }
        });
    }

    /**
     * 允许权限后调用
     */
    void needPermission() {
        // Dismisses the explanatory dialog that onClickItem may have shown.
        if (instance != null) {
            instance.cancelDialog();
        }

        openAlbum();
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        PictureSelector.create(this)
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
                            // The gallery compresses the images (compress(true)), so the
                            // compressed paths are the ones stored.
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
        // The dispatcher matches the request code and calls needPermission, deniedPermission or
        // againPermission.
        ReleasePictureFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 给予申请权限理由后调用
     */
    void whyPermission(PermissionRequest request) {
        // Requests the permissions again straight away, without showing a separate rationale
        // screen.
        request.proceed();
    }

    /**
     * 拒绝申请权限后调用
     */
    void deniedPermission() {
        if (instance != null) {
            instance.cancelDialog();
        }
        // Offers to retry: confirming runs the whole permission check again.
        new DoubleButtonDialogBuilder(context).title("提示")
                .message("APP需要访问您的相册和相机，在使用相机或相册功能前，需要您同意一些必要的权限后才能继续！")
                .sureText("同意")
                .cancelText("拒绝")
                .setSureOnClickListener(v -> ReleasePictureFragmentPermissionsDispatcher.needPermissionWithPermissionCheck(ReleasePictureFragment.this))
                .setCancelOnClickListener(v -> {
                })
                .build()
                .show();
    }

    /**
     * 权限被拒绝且不再询问后，需要引导至手机设置中打开权限
     */
    void againPermission() {
        // Reached when the system will no longer prompt, so the only way left is the app's
        // settings screen.
        new DoubleButtonDialogBuilder(context).title("提示")
                .message("APP需要访问您的相册和相机，在使用相机或相册功能前，需要您同意一些必要的权限后才能继续！")
                .sureText("去授权")
                .cancelText("拒绝")
                .setSureOnClickListener(v -> {
                    if (instance != null) {
                        instance.cancelDialog();
                    }
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Opens the system details page for this app's own package, where the user can
                    // grant the permissions by hand.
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
