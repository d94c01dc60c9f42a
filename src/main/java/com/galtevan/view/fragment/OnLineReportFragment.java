/*
 * Collects an online incident report (order number, description, one work-ID image and up to nine
 * site photos) and sends it through a chain of network calls. The submit button runs checkData,
 * which validates the form and then calls getOrderInfo to look up the order. On success,
 * uploadPicture() sends the work-ID image, uploadPicture(int) uploads each site photo in turn, and
 * submit posts the report with the returned URLs and order fields. Each step starts the next only
 * from its success callback, so any failure ends the chain with a toast. Image picking is gated by
 * the permission dispatcher, which calls back needPermission, and photoSelectType, set before the
 * check, decides whether a pick fills the work-ID image or the photo list.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.galtevan.R;
import com.galtevan.adapter.PhotoAdapter;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Serves as click listener for its own views and as item listener for PhotoAdapter, where a tapped
 * position equal to photos.size() is handled as the add-photo cell.
 */
public class OnLineReportFragment extends BaseFragment implements View.OnClickListener, PhotoAdapter.OnPicItemClickListener {

    /**
     * Kept as a pair: the default matches the property button, onClick switches both together, and
     * submit sends them as RiskCategory and TypeId.
     */
    private String type = "财损", typeId = "1";
    /**
     * Compressed local path of the chosen work-ID image; while empty, checkData blocks submission.
     */
    private String imgPath = "";

    private View mContentView;
    private TextView fragment_report_property, fragment_report_injury;
    private EditText fragment_report_order, fragment_report_input;
    private RoundedImageView fragment_report_img;

    private RecyclerView fragment_report_img_rv;
    /**
     * Compressed local paths of the site photos, capped at 9 by onClickItem and by the picker
     * limit computed in needPermission.
     */
    private List<String> photos;
    private PhotoAdapter photoAdapter;

    /**
     * Explanation dialog shown while storage permission is missing; needPermission,
     * againPermission and deniedPermission dismiss it when it exists.
     */
    private PermissionDialog instance;

    /**
     * Read by needPermission to size the picker and by the picker result to route the chosen
     * images; stays 0 until the first pick.
     */
    private int photoSelectType = 0;//1表示选择工作证,2表示摄影图片

    private String workIdUrl = "";//从服务器返回的工作证url
    /**
     * Built as a comma-terminated list, e.g. "a,b," after two uploads; submit strips the final
     * comma.
     */
    private String uploadPictureUrl = "";//从服务器返回的现场图片url

    /**
     * First row of the order lookup; submit reads ClientName, ClientPhone and
     * ClientDetailedAddress from it, so submit must run only after getOrderInfo succeeds.
     */
    private JSONObject orderInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContentView = inflater.inflate(R.layout.fragment_report, container, false);
        initView();
        return mContentView;
    }

    private void initView() {
        fragment_report_property = mContentView.findViewById(R.id.fragment_report_property);
        fragment_report_injury = mContentView.findViewById(R.id.fragment_report_injury);

        fragment_report_property.setOnClickListener(this);
        fragment_report_injury.setOnClickListener(this);

        fragment_report_order = mContentView.findViewById(R.id.fragment_report_order);
        // setFilters replaces the field's whole filter array, so EmojiFilter is the only filter on
        // each input.
        fragment_report_order.setFilters(new InputFilter[]{new EmojiFilter()});
        fragment_report_input = mContentView.findViewById(R.id.fragment_report_input);
        fragment_report_input.setFilters(new InputFilter[]{new EmojiFilter()});
        fragment_report_img = mContentView.findViewById(R.id.fragment_report_img);
        fragment_report_img.setOnClickListener(this);

        // The same list object goes to the adapter here and again through setPhotoList after each
        // change.
        photos = new ArrayList<>();

        fragment_report_img_rv = mContentView.findViewById(R.id.fragment_report_img_rv);
        photoAdapter = new PhotoAdapter(photos, context);
        photoAdapter.setOnPicItemClickListener(this);
        // Three-column grid of site photos plus the add cell.
        fragment_report_img_rv.setLayoutManager(new GridLayoutManager(context, 3));
        fragment_report_img_rv.setAdapter(photoAdapter);

        mContentView.findViewById(R.id.fragment_report_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.fragment_report_btn:
                checkData();
                break;

            case R.id.fragment_report_img://工作证
                // Must be set before the check: when permission is already held, the dispatcher
                // calls needPermission at once, and that method reads this value.
                photoSelectType = 1;
                OnLineReportFragmentPermissionsDispatcher.needPermissionWithPermissionCheck(this);

                // Shows the explanation dialog alongside the pending system request;
                // needPermission or the denial paths close it later.
                if (!PermissionUtils.hasSelfPermissions(requireActivity(), SignUtils.PERMISSION_READ_EXTERNAL)) {
                    instance = new PermissionDialog(getContext(), "我们需要读写文件的权限，用于上传相册的图片使用");
                    instance.show();
                }
                break;

            case R.id.fragment_report_injury:
                // Marks the injury case and swaps the two button backgrounds so only the chosen
                // one looks selected.
                type = "人伤";
                typeId = "2";

                fragment_report_property.setBackgroundResource(R.drawable.btn_no_select_style);
                fragment_report_injury.setBackgroundResource(R.drawable.btn_select_style);
                break;

            case R.id.fragment_report_property:
                type = "财损";
                typeId = "1";

                fragment_report_property.setBackgroundResource(R.drawable.btn_select_style);
                fragment_report_injury.setBackgroundResource(R.drawable.btn_no_select_style);
                break;
            default:
                break;
        }
    }

    /**
     * Stops at the first missing item, in this order: order number, description, work-ID image, at
     * least one site photo; only then does it start the network chain.
     */
    private void checkData() {
        String orderNo = fragment_report_order.getText().toString();
        if (YMDUtils.isEmpty(orderNo)) {
            ToastUtil.showToast(context, "请输入订单号");
            return;
        }
        String content = fragment_report_input.getText().toString();
        if (YMDUtils.isEmpty(content)) {
            ToastUtil.showToast(context, "请详细描述安装损坏或人员受伤情况");
            return;
        }
        if (YMDUtils.isEmpty(imgPath)) {
            ToastUtil.showToast(context, "请选择工作证图片");
            return;
        }
        if (photos == null || photos.size() == 0) {
            ToastUtil.showToast(context, "请拍摄几张现场图片");
            return;
        }
        getOrderInfo(orderNo);
    }

    /**
     * 获取订单信息
     */
    private void getOrderInfo(String orderNo) {
        // Looks the order up through the generic query endpoint, where sqlname selects the
        // server-side query and datatype asks for JSON.
        RequestParams requestParams=new RequestParams();
        requestParams.put("OrderNumber",orderNo);
        requestParams.put("datatype","json");
        requestParams.put("sqlname","select_Order_OrderInfo_Individual_details");

        RequestCenter.baseApi(requestParams, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject=JSONObject.parseObject(responseObj);
                // ResponseNum 1 means success, and the first element of ResultObj is kept as the
                // order record.
                if(jsonObject.getIntValue("ResponseNum")==1){
                    orderInfo=jsonObject.getJSONArray("ResultObj").getJSONObject(0);
                    // Cleared so each attempt starts without a work-ID URL left from an earlier
                    // attempt.
                    workIdUrl="";
                    uploadPicture();
                }else{
                    // Every terminal path, success or failure, calls Loading.stopLoading before
                    // reporting.
                    Loading.stopLoading();
                    ToastUtil.showToast(context,jsonObject.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                Loading.stopLoading();
                ToastUtil.showToast(context,"网络异常，请检查网络连接后重试 :"+reasonObj.getEmsg());
            }
        });
    }

    /**
     * Uploads imgPath as the multipart field "file"; the server returns the stored URL in "res",
     * and an empty "res" is treated as failure.
     */
    private void uploadPicture() {
        Map<String, File> params = new HashMap<>();
        params.put("file", new File(imgPath));
        RequestCenter.uploadFile(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                if (CalvavanUtils.isEmpty(jsonObject.getString("res"))) {
                    Loading.stopLoading();
                    ToastUtil.showToast(context, "图片上传失败 请重试  image url == null");
                } else {
                    workIdUrl = jsonObject.getString("res");
                    // Resets the photo URL list before the photo loop starts at index 0, so URLs
                    // from a failed earlier run are not carried over.
                    uploadPictureUrl = "";
                    uploadPicture(0);
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                Loading.stopLoading();
                ToastUtil.showToast(context,"网络异常，请检查网络连接后重试 :"+reasonObj.getEmsg());
            }
        });
    }

    /**
     * Sequential upload loop: each success callback calls this again with index + 1, and once
     * index reaches photos.size() submit runs. With two photos: 0 uploads photo 0, 1 uploads photo
     * 1, 2 calls submit, so URL order matches photo order.
     */
    private void uploadPicture(int index) {
        if (index >= photos.size()) {
            submit();
        } else {
            Map<String, File> params = new HashMap<>();
            params.put("file", new File(photos.get(index)));

            RequestCenter.uploadFile(params, new DisposeDataListener() {
                @Override
                public void onSuccess(String responseObj) {
                    JSONObject jsonObject = JSONObject.parseObject(responseObj);
                    if (CalvavanUtils.isEmpty(jsonObject.getString("res"))) {
                        Loading.stopLoading();
                        ToastUtil.showToast(context, "图片上传失败 请重试  image url == null");
                    } else {
                        // Appends the returned URL with a trailing comma, e.g. "u1," then
                        // "u1,u2,".
                        uploadPictureUrl += jsonObject.getString("res") + ",";
                        uploadPicture(index + 1);
                    }
                }

                @Override
                public void onFailure(OkHttpException reasonObj) {
                    Loading.stopLoading();
                    ToastUtil.showToast(context,"网络异常，请检查网络连接后重试 :"+reasonObj.getEmsg());
                }
            });
        }
    }


    /**
     * Merges staff fields from YMDUtils, the form text, fields from orderInfo and the uploaded
     * URLs into one report request. The order number and description are read from the fields
     * again here, so the current text is what gets sent.
     */
    private void submit() {
        RequestParams requestParams=new RequestParams();
        requestParams.put("StaffId",YMDUtils.getStaffId());
        requestParams.put("TypeId",typeId);
        requestParams.put("RiskCategory",type);
        requestParams.put("OrderNumber",fragment_report_order.getText().toString());
        requestParams.put("CustomerName",orderInfo.getString("ClientName"));
        requestParams.put("CustomerPhone",orderInfo.getString("ClientPhone"));
        requestParams.put("InsuranceAddress",orderInfo.getString("ClientDetailedAddress"));
        requestParams.put("RiskDescription",fragment_report_input.getText().toString());
        requestParams.put("UserName",YMDUtils.getStaffName());
        requestParams.put("UserPhone",YMDUtils.getStaffPhone());
        requestParams.put("EmployeesCard",workIdUrl);
        // Turns "u1,u2," into "u1,u2"; the guard matters because substring(0, -1) on an empty
        // string would throw.
        if(!YMDUtils.isEmpty(uploadPictureUrl)){
            uploadPictureUrl=uploadPictureUrl.substring(0,uploadPictureUrl.length()-1);
        }
        requestParams.put("RiskPhoto",uploadPictureUrl);

        RequestCenter.Report(requestParams, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject=JSONObject.parseObject(responseObj);
                Loading.stopLoading();
                // On success the report is confirmed and the host is closed through
                // context.finish(); otherwise the server's Message is shown and the form stays.
                if(jsonObject.getIntValue("ResponseNum")==1){
                    ToastUtil.showToast(context,"报案已提交");
                    context.finish();
                }else{
                    ToastUtil.showToast(context,jsonObject.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                Loading.stopLoading();
                ToastUtil.showToast(context,"网络异常，请检查网络连接后重试 :"+reasonObj.getEmsg());
            }
        });
    }

    /**************************************************************************  图片选择  ******************************************************************************************************/
    @Override
    public void onClickItem(int position) {
        // The add cell: it picks more photos only while fewer than 9 are held.
        if (photos.size() == position) {
            if (photos.size() >= 9) {
                ToastUtil.showToast(context, "最多只能添加9张图片");
            } else {
                // Same ordering rule as the work-ID click: the mode is set before the permission
                // check can call needPermission.
                photoSelectType = 2;
                OnLineReportFragmentPermissionsDispatcher.needPermissionWithPermissionCheck(this);

                if (!PermissionUtils.hasSelfPermissions(requireActivity(), SignUtils.PERMISSION_READ_EXTERNAL)) {
                    instance = new PermissionDialog(getContext(), "我们需要读写文件的权限，用于上传相册的图片使用");
                    instance.show();
                }
            }
        } else {
            // Any other cell previews all photos, wrapping each path as LocalMedia and opening at
            // the tapped position.
            List<LocalMedia> images = new ArrayList<>();
            for (int i = 0; i < photos.size(); i++) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(photos.get(i));
                images.add(localMedia);
            }
            PictureSelector.create(context)
                    .themeStyle(R.style.picture_default_style)
                    .isNotPreviewDownload(true)
                    .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .openExternalPreview(position, images);
        }
    }


    @Override
    public void onRemovePicItemClick(int position) {
        // Removes the path and hands the updated list back to the adapter so the grid redraws.
        photos.remove(position);
        photoAdapter.setPhotoList(photos);
    }

    /**
     * Entry point once storage permission is held: it closes the explanation dialog and opens the
     * picker. The work-ID mode allows 1 image; otherwise only the free slots are allowed, e.g. 4
     * photos held gives a limit of 5.
     */
    void needPermission() {
        if (instance != null) {
            instance.cancelDialog();
        }
        if(photoSelectType==1){
            openAlbum(1);
        }else{
            openAlbum(9 - photos.size());
        }
    }


    /**
     * Image-only multi-select gallery with compression on and camera off; the result arrives in
     * onResult below.
     */
    private void openAlbum(int maxSelectNum) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .imageSpanCount(4)// 每行显示个数
                .isWeChatStyle(true)// 是否使用微信图片选择风格
                .compress(true)// 是否压缩
                .isCamera(false)// 是否显示拍照按钮 true or false
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> selectList) {
                        if(photoSelectType==1){//选中的工作证图片
                            // Uses the compressed path, which compress(true) requests, and keeps
                            // only the first selection as the work ID.
                            imgPath=selectList.get(0).getCompressPath();
                            Glide.with(context).load(imgPath).into(fragment_report_img);
                            fragment_report_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }else if(photoSelectType==2){//选中的现场图片
                            for(int i=0;i<selectList.size();i++){
                                // Appends the new paths after the existing ones, so earlier photos
                                // keep their order.
                                photos.add(selectList.get(i).getCompressPath());
                            }
                            photoAdapter.setPhotoList(photos);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which routes to needPermission, againPermission or
        // deniedPermission.
        OnLineReportFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The rationale step asks nothing extra and goes straight on to the system request.
     */
    void whyPermission(PermissionRequest request) {
        request.proceed();
    }

    /**
     * Reached when permission was denied and the system will no longer show a rationale; the sure
     * button opens this app's details page in system settings so the user can grant it there.
     */
    void againPermission() {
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
                    // The result of the settings screen goes to the host activity, not to this
                    // fragment.
                    context.startActivityForResult(intent, 10001);
                })
                .setCancelOnClickListener(v -> {
                    if (instance != null) {
                        instance.cancelDialog();
                    }
                }).build().show();
    }

    /**
     * Reached when permission was denied but can still be requested; agreeing runs the whole
     * permission check again.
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
                .setSureOnClickListener(v -> OnLineReportFragmentPermissionsDispatcher.needPermissionWithPermissionCheck(this))
                .setCancelOnClickListener(v -> {
                }).build().show();
    }


}
