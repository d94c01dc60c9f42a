/*
 * Collects a feedback message with its issue categories, up to nine gallery photos and an
 * anonymity choice, and sends it to the server. On submit, photos are uploaded one at a time
 * through a chain of success callbacks. Each upload adds its returned URL to the shared
 * uploadPictureUrl string. After the last upload, both submit (the database insert) and sendEmail
 * run, and each reads that string, the input text and isAnonymous. Adding photos goes through
 * FeedbackActivityPermissionsDispatcher, which calls back into needPermission, deniedPermission or
 * againPermission. initView must run before initData, because initData fills the adapter that
 * initView creates.
 */
package com.galtevan.view.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * 意见反馈管理页面
 */

public class FeedbackActivity extends BaseActivity implements PhotoAdapter.OnPicItemClickListener{
    private NavigationBarView feedback_bar;
    private RecyclerView feedback_rv;
    /**
     * Each entry is a JSON object with "Name" and a boolean "isSelect"; submit sends the row index
     * plus one as the category code.
     */
    private JSONArray datas;//问题类型
    private ReasonAdapter adapter;//问题类型适配器
    private EditText feedback_input;//详情输入框
    private RecyclerView feedback_img_rv;//照片
    private PhotoAdapter photoAdapter;
    private ImageView feedback_anonymous_img;//匿名
    /**
     * Read only when building the requests, by both submit and sendEmail.
     */
    private boolean isAnonymous = false;//默认非匿名
    /**
     * Local paths of the compressed images picked in openAlbum. Their order is the upload order,
     * and positions in this list are what onClickItem and onRemovePicItemClick receive.
     */
    private List<String> photos;
    /**
     * Category labels; their order in initData fixes the numeric codes that submit sends in
     * TypeList.
     */
    private List<String> names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Order matters: initData calls setDatas on the adapter that initView creates.
        initView();
        initData();
    }

    private void initView() {
        feedback_bar = findViewById(R.id.feedback_bar);
        feedback_bar.setTitle("CEO信箱");
        feedback_bar.getRightView().setText("反馈记录");
        feedback_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                startActivity(new Intent(context, FeedbackHistoryActivity.class));
            }
        });
        feedback_rv = findViewById(R.id.feedback_rv);
        feedback_rv.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is built before datas exists, and initData supplies the rows later. A tap
        // flips only that row's isSelect, so any number of categories, including none, can be
        // selected. The whole array is then pushed back to redraw the list.
        adapter = new ReasonAdapter(datas,context,position -> {
            if (datas.getJSONObject(position).getBoolean("isSelect")){
                datas.getJSONObject(position).put("isSelect",false);
            }else{
                datas.getJSONObject(position).put("isSelect",true);
            }
            adapter.setDatas(datas);
        });
        feedback_rv.setAdapter(adapter);
        feedback_input = findViewById(R.id.feedback_input);
        feedback_input.setFilters(new InputFilter[]{new EmojiFilter()});//表情不可输入
        photos = new ArrayList<>();
        feedback_img_rv = findViewById(R.id.feedback_img_rv);
        photoAdapter = new PhotoAdapter(photos,context);
        photoAdapter.setOnPicItemClickListener(this);
        feedback_img_rv.setLayoutManager(new GridLayoutManager(context,3));
        feedback_img_rv.setAdapter(photoAdapter);
        feedback_anonymous_img = findViewById(R.id.feedback_anonymous_img);
        // Flips the flag and swaps the checkbox icon; nothing is sent until the submit button is
        // pressed.
        findViewById(R.id.feedback_anonymous_layout).setOnClickListener(view -> {
            if (isAnonymous){//匿名
                isAnonymous = false;
                feedback_anonymous_img.setImageResource(R.mipmap.icon_no_select);
            }else{
                isAnonymous = true;
                feedback_anonymous_img.setImageResource(R.mipmap.icon_select);
            }
        });
        findViewById(R.id.feedback_btn).setOnClickListener(view -> {
            checkSubmitData();
        });
    }

    /**
     * Builds one JSON row per name with only the first one pre-selected, e.g. six rows where row 0
     * has isSelect true and rows 1 to 5 false.
     */
    private void initData() {
        datas = new JSONArray();
        names = new ArrayList<>();
        names.add("市场、订单价格方面");
        names.add("运营、客服方面");
        names.add("APP功能方面");
        names.add("工具、耗材方面");
        names.add("费用结算方面");
        names.add("其他");
        for (int i = 0; i < names.size(); i++) {
            JSONObject object = new JSONObject();
            if (i == 0){
                object.put("isSelect",true);
            }else{
                object.put("isSelect",false);
            }
            object.put("Name",names.get(i));
            datas.add(object);
        }
        adapter.setDatas(datas);
    }

    /**
     * Refuses an empty detail text. Otherwise it shows the loading overlay, which only a later
     * callback (an upload failure or the submit result) dismisses.
     */
    private void checkSubmitData() {
        if (YMDUtils.isEmpty(feedback_input.getText().toString())){
            ToastUtil.showToast(context,"请说明详细问题和意见");
            return;
        }
        Loading.showLoading(context);
        if (photos != null && photos.size() > 0){//上传图片
            // Cleared before each chain so that URLs from an earlier, interrupted attempt are not
            // sent with this one.
            uploadPictureUrl = "";
            uploadPicture(0);
        }else{
            // With no photos the upload step is skipped and both requests go out at once.
            submit();
            sendEmail();
        }
    }

    /**
     * Comma-separated URLs of the uploaded images, built by uploadPicture and read by submit and
     * sendEmail.
     */
    private String uploadPictureUrl = "";
    /**
     * Uploads photos[index], appends the returned "res" value plus a comma, and calls itself with
     * index+1 from the success callback, so uploads run strictly one after another. Once index
     * reaches the list size, the trailing comma is cut, e.g. "a," then "a,b," becomes "a,b", and
     * the two requests go out. A failure or an empty "res" ends the chain and hides loading
     * without sending anything.
     */
    private void uploadPicture(int index) {
        if (index >= photos.size()){//图片全部上传完成
            if (!YMDUtils.isEmpty(uploadPictureUrl)){//地址不为空
                uploadPictureUrl = uploadPictureUrl.substring(0,uploadPictureUrl.length() - 1);
            }
            sendEmail();
            submit();
            return;
        }
        //上传文件接口
        Map<String,File> map = new HashMap<>();
        // One file per request, sent under the multipart field name "file".
        map.put("file",new File(photos.get(index)));
        RequestCenter.uploadFile(map, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject object = JSONObject.parseObject(responseObj);
                if (CalvavanUtils.isEmpty(object.getString("res"))){
                    Loading.stopLoading();
                    ToastUtil.showToast(context,"图片上传失败 请重试  image url == null");
                    return;
                }
                uploadPictureUrl = uploadPictureUrl + object.getString("res") + ",";
                //递归上传下一张图片
                uploadPicture(index+1);
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Loading.stopLoading();
                ToastUtil.showToast(context,"网络异常，请检查网络连接后重试 :" + failuer.getEmsg());
            }
        });
    }

    private void submit() {
        // Turns selected rows into 1-based codes, e.g. rows 0 and 2 selected give [1, 3].
        List<String> list = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.getJSONObject(i).getBoolean("isSelect")){
                list.add((i + 1)+"");
            }
        }
        RequestParams params = new RequestParams();
        params.put("StaffId", YMDUtils.getStaffId());
        params.put("Addressee","staff1@mail.example,staff2@mail.example,staff3@mail.example");
        // The anonymity flag sets IsDelete ("0" when anonymous, "1" otherwise) and the marker
        // after the staff name in MailContent. Both forms end the prefix with a full-width colon,
        // which FeedbackDetailsActivity cuts at.
        if (isAnonymous){
            params.put("IsDelete","0");
            params.put("MailContent",YMDUtils.getStaffName() + "（匿名）：" + feedback_input.getText().toString());
        }else{
            params.put("IsDelete","1");
            params.put("MailContent",YMDUtils.getStaffName() + "：" + feedback_input.getText().toString());
        }
        params.put("Attachments",uploadPictureUrl);
        // List.toString gives "[1, 3]"; stripping the brackets and spaces leaves "1,3", and no
        // selection leaves an empty string.
        params.put("TypeList",list.toString().replace("[","").replace("]","").replace(" ",""));
        params.put("datatype","json");
        params.put("SQLName","insert_OA_CEO_Mailbox");
        // Only this request stops loading and closes the page. ResponseNum 1 counts as success;
        // any other value shows the server's Message and keeps the form filled in.
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                Loading.stopLoading();
                JSONObject object = JSONObject.parseObject(responseObj);
                if (object.getIntValue("ResponseNum") == 1){
                    ToastUtil.showToast(context,"反馈成功");
                    finish();
                }else{
                    ToastUtil.showToast(context,object.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Loading.stopLoading();
                ToastUtil.showToast(context,"网络异常，请检查网络连接后重试 :" + failuer.getEmsg());
            }
        });
    }

    /**
     * Sends the same text and attachment list as submit to the email endpoint. Both callbacks are
     * empty, so loading and closing the page depend on submit alone.
     */
    private void sendEmail() {
        RequestParams params = new RequestParams();
        params.put("StaffId", YMDUtils.getStaffId());
        params.put("Addressee","staff1@mail.example,staff2@mail.example,staff3@mail.example");
        params.put("Attachments", uploadPictureUrl);
        if (isAnonymous){
            params.put("MailContent",YMDUtils.getStaffName() + "（匿名）：" + feedback_input.getText().toString());
        }else{
            params.put("MailContent", YMDUtils.getStaffName() + "：" +feedback_input.getText().toString());
        }
        params.put("datatype","Email");
        params.put("sqlname","Email_CEO");
        RequestCenter.sendEmail(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {

            }

            @Override
            public void onFailure(OkHttpException failuer) {

            }
        });
    }

    @Override
    public void onClickItem(int position) {
        // The cell at position photos.size() is the add-picture cell; any lower position opens a
        // full-screen preview.
        if (photos.size() == position){//点击的时添加照片
            // Caps the total at nine. openAlbum also limits each pick to nine minus the current
            // count, e.g. with six photos already added, three more can be picked.
            if (photos.size() >= 9){
                ToastUtil.showToast(context,"最多只能添加9张图片");
                return;
            }
            // The dispatcher opens the album at once if all permissions are held, or else starts
            // the request flow. The explanation dialog appears only while
            // SignUtils.PERMISSION_CAMERA is not granted, and each permission outcome closes it.
            FeedbackActivityPermissionsDispatcher.needPermissionWithPermissionCheck(this);
            if (!PermissionUtils.hasSelfPermissions(this, SignUtils.PERMISSION_CAMERA)) {
                instance = new PermissionDialog(this,"我们需要相机和读写文件的权限，用于上传图片的使用");
                instance.show();
            }
        }else{//点击的是列表图片
            // Wraps every path in a LocalMedia so the preview can page through the whole list,
            // starting at the tapped one.
            List<LocalMedia> list = new ArrayList<>();
            for (int i = 0; i < photos.size(); i++) {
                LocalMedia media = new LocalMedia();
                media.setPath(photos.get(i));
                list.add(media);
            }
            PictureSelector.create(context)
                    .themeStyle(R.style.picture_default_style)//主题样式
                    .isNotPreviewDownload(true)//是否可以下载
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//预览图片方向
                    .openExternalPreview(position, list);
        }
    }

    @Override
    public void onRemovePicItemClick(int position) {
        // Removes by index and hands the list back to the adapter so the grid and its add cell
        // move up.
        photos.remove(position);
        photoAdapter.setPhotoList(photos);
    }

    /**
     * Reached from the dispatcher once all permissions are granted: it closes the explanation
     * dialog if one is open, then opens the gallery.
     */
    void needPermission() {
        if (instance != null){
            instance.cancelDialog();
        }
        openAlbum();
    }

    /**
     * Opens a multi-select image picker with compression on and the picker's own camera off. Each
     * result adds its compressed path, so compressed files are what get uploaded.
     */
    private void openAlbum() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .imageSpanCount(4)
                .isWeChatStyle(true)
                .compress(true)
                .isCamera(false)
                .selectionMode(2)//多选
                .maxSelectNum(9 - photos.size())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//预览图片方向
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        for (int i = 0; i < result.size(); i++) {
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to the dispatcher
        FeedbackActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Called when the system says a rationale applies; it goes straight on to the system request
     * without showing anything extra.
     */
    void whyPermission(PermissionRequest request) {
        request.proceed();
    }

    /**
     * Runs when access was denied but can still be asked for again. Agreeing restarts the whole
     * check; refusing only closes the prompt.
     */
    void deniedPermission() {
        if (instance != null){
            instance.cancelDialog();
        }
        new DoubleButtonDialogBuilder(context)
                .title("提示")
                .message("APP需要访问您的相册和相机，在使用相机或相册功能前，需要您同意一些必要的权限后才能继续！")
                .sureText("同意")
                .cancelText("拒绝")
                .setSureOnClickListener(v -> FeedbackActivityPermissionsDispatcher.needPermissionWithPermissionCheck(this))
                .setCancelOnClickListener(v -> {

                })
                .build()
                .show();
    }

    /**
     * Runs when the system will no longer show its own request. The confirm button opens this
     * app's details page in system settings so access can be granted there.
     */
    void againPermission() {
        new DoubleButtonDialogBuilder(context)
                .title("提示")
                .message("APP需要访问您的相册和相机，在使用相机或相册功能前，需要您同意一些必要的权限后才能继续！")
                .sureText("去授权")
                .cancelText("拒绝")
                .setSureOnClickListener(v -> {
                    if (instance != null){
                        instance.cancelDialog();
                    }
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(uri);
                    context.startActivityForResult(intent, 10001);
                })
                .setCancelOnClickListener(v -> {
                    if (instance != null){
                        instance.cancelDialog();
                    }
                })
                .build()
                .show();
    }

    /**
     * Explanation dialog created by onClickItem. It is null until the first add tap, and every
     * permission callback cancels it when present.
     */
    private PermissionDialog instance;
}
