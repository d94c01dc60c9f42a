/*
 * Drives the start-of-order screen. The worker takes up to nine camera photos, each stamped with
 * the order number and the last location fix, and adds a remark before submitting. Submitting
 * uploads the photos one at a time through RequestCenter.uploadFile and joins the returned URLs
 * with commas. It then posts the order update, with staff, address, city and coordinates, through
 * RequestCenter.baseApi. The photos list is state shared by the capture result, the grid adapter
 * and the upload chain. Camera access is gated by StartOrderActivityPermissionsDispatcher, which
 * calls back into needPermission, deniedPermission or againPermission.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.galtevan.R;
import com.galtevan.adapter.PhotoAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.EmojiFilter;
import com.galtevan.utils.GlideEngine;
import com.galtevan.utils.ImageUtil;
import com.galtevan.utils.SignUtils;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.message.NoticeActivity;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public class StartOrderActivity extends BaseActivity implements PhotoAdapter.OnPicItemClickListener {
    private NavigationBarView order_fail_bar;
    private EditText order_fail_input;
    /**
     * Local paths of the stamped JPEGs. The same list object is given to PhotoAdapter and is read
     * by index in uploadPicture. It grows in onActivityResult and shrinks in onRemovePicItemClick.
     */
    private List<String> photos;
    private RecyclerView order_fail_img_rv;
    private PhotoAdapter photoAdapter;
    /**
     * orderNumber is stamped onto each photo and sent as OrderNumber, while orderId identifies the
     * order being updated.
     */
    private String orderNumber;
    private String orderId;
    /**
     * Keeps the client most recently created by initLocation, so onDestroy can unregister the
     * listener and stop it.
     */
    private LocationClient locationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_start);
        // Absent extras leave these null; submit guards address with isEmpty before splitting it.
        orderNumber = getIntent().getStringExtra("orderNumber");
        orderId = getIntent().getStringExtra("orderId");
        address = getIntent().getStringExtra("address");
        initView();
        initLocation();
    }

    /**
     * Stores each fix's coordinates as strings. A null location leaves the previous values
     * untouched.
     */
    private BDAbstractLocationListener oneLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                longitude = String.valueOf(location.getLongitude());
                latitude = String.valueOf(location.getLatitude());
            }
        }
    };

    /**
     * These stay null until the first fix arrives. If a photo is taken before then, string
     * concatenation stamps it with the text "null".
     */
    private String longitude; //经度
    private String latitude;//纬度
    private String address;

    /**
     * Creates a client, registers oneLocationListener, and starts a single high-accuracy fix in
     * bd09ll coordinates. The two try blocks are separate, so a failure in construction is only
     * logged, and the option block then fails on the null client and is also only logged.
     */
    private void initLocation() {
        LocationClient mLocationClient = null;
        try {
            mLocationClient = new LocationClient(this); //声明LocationClient类
            locationClient = mLocationClient;
            mLocationClient.registerLocationListener(oneLocationListener); //注册监听函数
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
            option.setOnceLocation(true);//设置为单次定位
            option.setCoorType("bd09ll");//设置百度经纬度坐标系格式
            mLocationClient.setLocOption(option);
            mLocationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        order_fail_bar = (NavigationBarView) findViewById(R.id.order_fail_bar);
        order_fail_bar.setTitle("开始订单");
        order_fail_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        order_fail_input = (EditText) findViewById(R.id.order_fail_input);
        order_fail_input.setFilters(new InputFilter[]{new EmojiFilter()});
        photos = new ArrayList<>();
        order_fail_img_rv = (RecyclerView) findViewById(R.id.order_fail_img_rv);
        photoAdapter = new PhotoAdapter(photos, context);
        photoAdapter.setOnPicItemClickListener(this);
        // Shows the photo thumbnails in three columns.
        order_fail_img_rv.setLayoutManager(new GridLayoutManager(context, 3));
        order_fail_img_rv.setAdapter(photoAdapter);
        findViewById(R.id.order_fail_btn_layout).setOnClickListener(view -> {
            checkSubmitData();
        });
        // Pending notices are checked as soon as the screen opens.
        getNotice();
    }

    /**
     * Fetches the staff member's notices with the select_OA_Notice_All query. It reacts only when
     * ResponseNum is 1, and only to the first notice, and only when that notice's Level is 1.
     */
    private void getNotice() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("StaffId", YMDUtils.getStaffId());
        requestParams.put("datatype", "json");
        requestParams.put("sqlname", "select_OA_Notice_All");
        RequestCenter.baseApi(requestParams, new DisposeDataListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject obj = JSONObject.parseObject(result);
                if (obj.getIntValue("ResponseNum") == 1) {
                    JSONArray resultObj = obj.getJSONArray("ResultObj");
                    if (resultObj != null && resultObj.size() > 0) {
                        JSONObject noticeOBj = resultObj.getJSONObject(0);
                        int level = noticeOBj.getIntValue("Level");
                        if (level == 1) {
                            // The dialog button opens NoticeActivity with the notice JSON under
                            // request code 10001. If a result code of 10002 comes back,
                            // onActivityResult fetches the notices again.
                            new SingleButtonDialogBuilder(context)
                                    .title("通知")
                                    .message("你有一条新的通知，请查看")
                                    .sureText("我知道了")
                                    .setSureOnClickListener(v -> startActivityForResult(new Intent(StartOrderActivity.this, NoticeActivity.class)
                                            .putExtra("notice", noticeOBj.toString()), 10001)).build().show();
                        }
                    }
                }
            }

            // A failed notice fetch is ignored, and the screen stays usable.
            @Override
            public void onFailure(OkHttpException failure) {

            }
        });
    }

    /**
     * Refuses to submit with no photos. It shows the loading overlay, resets the URL accumulator
     * so a retry does not carry URLs from an abandoned attempt, and starts the upload chain at
     * index 0.
     */
    private void checkSubmitData() {
        if (photos == null || photos.size() <= 0) {
            ToastUtil.showToast(this, "请上传开始照片！");
            return;
        }
        Loading.showLoading(context);
        uploadPictureUrl = "";
        uploadPicture(0);
    }

    /**
     * Holds a path on external storage that openAlbum sets before each capture.
     */
    private String tempImagePath;//相机拍摄后存放图片的地址

    /**
     * Writes the bitmap as a JPEG named after the current milliseconds into the app cache
     * directory. It returns the absolute path, or null if the write throws an IOException.
     */
    private String bitmapToUrl(Bitmap bitmap) {
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // Quality 40 keeps the uploaded files small.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Collects uploaded URLs, each followed by a comma; for example two uploads give "u1,u2,".
     */
    private String uploadPictureUrl = "";

    /**
     * Uploads the photos in sequence. Each success appends the server's res value and recurses
     * with index + 1, and once index reaches photos.size() the order is submitted. An empty res or
     * a network failure stops the loading overlay, shows a toast and ends the chain.
     */
    private void uploadPicture(int index) {
        if (index >= photos.size()) {
            initLocation();
            submit();
            return;
        }
        Map<String, File> fileMaps = new HashMap<>();
        // The server reads the image from the multipart field named "file".
        fileMaps.put("file", new File(photos.get(index)));
        RequestCenter.uploadFile(fileMaps, new DisposeDataListener() {

            @Override
            public void onSuccess(String result) {
                JSONObject resultObj = JSONObject.parseObject(result);
                if (CalvavanUtils.isEmpty(resultObj.getString("res"))) {
                    Loading.stopLoading();
                    ToastUtil.showToast(context, "图片上传失败 请重试  image url == null");
                } else {
                    uploadPictureUrl += resultObj.getString("res") + ",";
                    uploadPicture(index + 1);
                }
            }

            @Override
            public void onFailure(OkHttpException failure) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + failure.getEmsg());
            }
        });
    }

    /**
     * Builds and posts the start-of-order update. A result of ResponseNum 1 finishes the screen
     * with result code 10002; any other result keeps the screen open behind a dialog.
     */
    private void submit() {
        String city = "";
        String detailAddress = "";
        // An address such as "A/B/C" gives city "B" and detail "ABC", with spaces also removed. An
        // address with no slash makes index 1 throw, so the catch keeps the address without spaces
        // and uses a fixed fallback city.
        if (!YMDUtils.isEmpty(address)) {
            try {
                city = address.split("/")[1];
                detailAddress = address.replace(" ", "").replace("/", "");
            } catch (Exception e) {
                detailAddress = address.replace(" ", "");
                city = "成都";
            }
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("StaffId", YMDUtils.getStaffId());
        requestParams.put("StaffName", YMDUtils.getStaffName());
        requestParams.put("OrderId", orderId);
        // Drops the trailing comma, so "u1,u2," becomes "u1,u2".
        if (!YMDUtils.isEmpty(uploadPictureUrl))
            uploadPictureUrl = uploadPictureUrl.substring(0, uploadPictureUrl.length() - 1);
        requestParams.put("Annexes_Image", uploadPictureUrl);
        requestParams.put("Remark", order_fail_input.getText().toString());
        requestParams.put("OrderNumber", orderNumber);
        requestParams.put("datatype", "json");
        requestParams.put("address", detailAddress);
        requestParams.put("city", city);
        requestParams.put("longitude", longitude);
        requestParams.put("latitude", latitude);
        requestParams.put("sqlname", "update_Order_OrderInfo_ByStart");

        RequestCenter.baseApi(requestParams, new DisposeDataListener() {

            @Override
            public void onSuccess(String result) {
                Loading.stopLoading();
                JSONObject obj = JSONObject.parseObject(result);
                if (obj.getIntValue("ResponseNum") == 1) {
                    ToastUtil.showToast(context, "提交成功");
                    onFinishActivity();
                } else {
                    // Passing close=false leaves the activity open so the worker can try again.
                    showSubmitDialog("请联系客服处理", false);
                }
            }

            @Override
            public void onFailure(OkHttpException failure) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + failure.getEmsg());
            }
        });
    }

    /**
     * Shows a one-button notice. The button finishes the activity only when close is true;
     * otherwise it just dismisses.
     */
    private void showSubmitDialog(String message, boolean close) {
        new SingleButtonDialogBuilder(context)
                .title("提示")
                .message(message)
                .sureText("我知道了")
                .setSureOnClickListener(view -> {
                    if (close) {
                        onFinishActivity();
                    }
                }).build().show();
    }

    /**
     * An index equal to photos.size() is treated as a request to add a photo. Any other index
     * opens a full-screen preview of all photos starting at that position.
     */
    @Override
    public void onClickItem(int index) {
        if (photos.size() == index) {
            if (photos.size() >= 9) {
                ToastUtil.showToast(context, "最多只能添加9张图片");
                return;
            }
            // Runs the camera at once if the permissions are held; otherwise the system request
            // starts, and its outcome returns through onRequestPermissionsResult.
            StartOrderActivityPermissionsDispatcher.needPermissionWithPermissionCheck(StartOrderActivity.this);
            // While permission is still missing, an explanation dialog is shown. needPermission,
            // deniedPermission or againPermission later cancel it through instance.
            if (!PermissionUtils.hasSelfPermissions(this, SignUtils.PERMISSION_CAMERA)) {
                instance = new PermissionDialog(StartOrderActivity.this, "我们需要相机和读写文件的权限，用于上传图片的使用");
                instance.show();
            }
        } else {
            // The preview needs LocalMedia objects, so each stored path is wrapped in one.
            List<LocalMedia> localMedias = new ArrayList<>();
            for (int i = 0; i < photos.size(); i++) {
                LocalMedia media = new LocalMedia();
                media.setPath(photos.get(i));
                localMedias.add(media);
            }
            PictureSelector.create(context)
                    .themeStyle(R.style.picture_default_style)
                    .isNotPreviewDownload(true)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .openExternalPreview(index, localMedias);
        }
    }

    @Override
    public void onRemovePicItemClick(int position) {
        // The adapter is given the list again so the grid redraws without the removed entry.
        photos.remove(position);
        photoAdapter.setPhotoList(photos);
    }

    /**
     * The explanation dialog from onClickItem. It stays null if permission was already held when
     * the user tapped.
     */
    private PermissionDialog instance;

    /**
     * Called by the dispatcher once all permissions are granted. It closes any explanation dialog
     * and starts the camera.
     */
    void needPermission() {
        if (null != instance) {
            instance.cancelDialog();
        }
        openAlbum();
    }

    /**
     * Skips any custom rationale and goes straight back to the system permission request.
     */
    void whyPermission(final PermissionRequest request) {
        request.proceed();
    }

    /**
     * Reached when the permissions were denied but can still be asked for. Agreeing in this dialog
     * restarts the whole dispatcher check.
     */
    void deniedPermission() {
        if (null != instance) {
            instance.cancelDialog();
        }
        DoubleButtonDialogBuilder builder = new DoubleButtonDialogBuilder(context);
        builder.title("提示").message("APP需要访问您的相册和相机，在使用相机或相册功能前，需要您同意一些必要的权限后才能继续！").sureText("同意").cancelText("拒绝")
                .setSureOnClickListener(v -> {//重新调一遍授权
                    StartOrderActivityPermissionsDispatcher.needPermissionWithPermissionCheck(StartOrderActivity.this);
                }).setCancelOnClickListener(v -> {

        }).build().show();
    }

    //禁止了并且勾选不再提示
    void againPermission() {
        // Reached when a denial can no longer be re-asked. The sure button opens this app's system
        // settings page, and both buttons close the explanation dialog.
        DoubleButtonDialogBuilder builder = new DoubleButtonDialogBuilder(context);
        builder.title("提示").message("APP需要访问您的相册和相机，在使用相机或相册功能前，需要您同意一些必要的权限后才能继续！").sureText("去授权").cancelText("拒绝")
                .setSureOnClickListener(v -> {//打开设置页面
                    if (null != instance) {
                        instance.cancelDialog();
                    }
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    context.startActivityForResult(intent, 10001);
                }).setCancelOnClickListener(v -> {
            if (null != instance) {
                instance.cancelDialog();
            }
        }).build().show();
    }

    private Uri mCameraTempUri;

    /**
     * Launches the camera, not a gallery, with the capture target chosen by SDK level. Both
     * branches use request code 188, which onActivityResult matches.
     */
    private void openAlbum() {
        tempImagePath = Environment.getExternalStorageDirectory().getPath();
        tempImagePath = tempImagePath + "/image.jpg";
        // On SDK 24 and later the output goes to a MediaStore content Uri; older versions pass a
        // file Uri for image.jpg on external storage.
        if (Build.VERSION.SDK_INT >= 24) {
            // 7.0 及以上不能直接使用文件 Uri，改为通过 MediaStore 获取输出 Uri
            File picture = new File(tempImagePath);
            takePhotoBiggerThan7(picture.getAbsolutePath());
        } else {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            mCameraTempUri = Uri.fromFile(new File(tempImagePath));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraTempUri);
            startActivityForResult(cameraIntent, 188);
        }
    }

    private void takePhotoBiggerThan7(String path) {
        try {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Inserts an empty image row and keeps its Uri in mCameraTempUri, which is the file
            // onActivityResult reads back.
            mCameraTempUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Lets the camera app read and write the content Uri it is handed.
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (mCameraTempUri != null) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraTempUri);
                cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            }

            startActivityForResult(cameraIntent, 188);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a successful capture (code 188), it reads the image back from mCameraTempUri and stamps
     * it with the order number and current coordinates. It saves the result to the cache and adds
     * the path to photos. A result code of 10002 reloads the notices.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照记录开始订单
        if (resultCode == RESULT_OK && requestCode == 188) {
            try (InputStream in = getContentResolver().openInputStream(mCameraTempUri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                Bitmap markedBitmap = ImageUtil.drawTextToLeftBottom(StartOrderActivity.this, bitmap, "订单编号：" + orderNumber, "longitude:" + longitude + " latitude:" + latitude, 14, getResources().getColor(R.color.colorFFFFFF), 20, 40);
                // If the stamped image cannot be written, the unstamped bitmap is saved instead.
                if (bitmapToUrl(markedBitmap) != null) {
                    photos.add(bitmapToUrl(markedBitmap));
                } else {
                    photos.add(bitmapToUrl(bitmap));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure to open or decode the capture only shows a toast, and no path is
                // added.
                ToastUtil.showToast(context, "图片处理失败，请重新拍照");
            }
            photoAdapter.setPhotoList(photos);
        }
        if (resultCode == 10002) {
            getNotice();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener before stopping, and clears the field so a second call does
        // nothing.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(oneLocationListener);
            locationClient.stop();
            locationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StartOrderActivityPermissionsDispatcher.onRequestPermissionsResult(StartOrderActivity.this, requestCode, grantResults);
    }

    /**
     * Returns the launching intent with result code 10002 so the caller can tell the order was
     * started.
     */
    private void onFinishActivity() {
        setResult(10002, getIntent());
        finish();
    }
}
