/*
 * Runs the personal profile screen: clicks in onClick open other screens, log the user out, or
 * start an avatar change. The avatar change is a chain of activity results: takePhoto or
 * selectFromLocal, then startPhotoZoom, then getPath once cropping returns. getPath resolves the
 * cropped file off the main thread and passes it back to the main thread for
 * okhttpPost_imgwenjian. That upload shows the shared OkHttpUtils.progressDialog built by
 * dengluzhaungtai, and the returned address is saved through shibai_okhttpPost, which redraws the
 * circular avatar. imageUri is the shared state across these steps: the camera writes to it, the
 * crop writes its result back to it, and the upload reads from it.
 */
package com.galtevan.wode.wodezhiliao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.login.MainActivity;
import com.galtevan.login.Xieyi;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.utli.Utils;
import com.galtevan.utli.WebActivity;
import com.galtevan.zidingyi.GlideCircleTransform;
import com.galtevan.zidingyi.ImagePicker.SelectDialog;
import com.galtevan.zidingyi.ParamUtil;
import com.galtevan.zidingyi.SPUtil;
import com.galtevan.zidingyi.Time_utls;
import com.galtevan.zidingyi.image.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class GeRenZhiLiao extends BaseActivity implements View.OnClickListener{
    private LinearLayout layout_esc,layout1,layout4,layout5,layout6,layout7,layout8,layout9;
    private ImageView imageView;
    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static GeRenZhiLiao is_false=null;
    private Intent intent;private File tempFile;private SPUtil spUtil;
    private static final String IMAGE_FILE_LOCATION = "file:///" + Environment
            .getExternalStorageDirectory().getPath() + "/temp.jpg";//temp.jpg为缓存的头像
    private Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);
    /**
     * Request codes that tell onActivityResult which step returned: 1 is the gallery pick, 4 the
     * camera, 2 the crop; 3 is the code onRequestPermissionsResult checks.
     */
    private static final int CHOOSE_PICTURE = 1;private static final int TAKE_PHOTO = 4;
    private static final int CROP_PICTURE = 2;private static final int REQUEST_CODE_OK = 3;
    /**
     * Address of the last uploaded avatar; starts as "0" and is replaced only when an upload
     * returns a "res" longer than 10 characters.
     */
    public String imgs="0";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gerenzhiliao);
        spUtil = new SPUtil(this, "data");
        is_false=this;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // init has to run first, because it stores the launch intent that the next line reads the
        // "ing_url" avatar address from.
        init();
        // Shows the current avatar cut to a circle, and falls back to wode_ymd if the load fails.
        Glide.with(this).load(intent.getStringExtra("ing_url")).transform(new GlideCircleTransform(this)).error(R.mipmap.wode_ymd).into(imageView);
    }
    private void init(){
        intent=getIntent();
        imageView=(ImageView)findViewById(R.id.gerenzhiliao_touxiang);
        layout1=(LinearLayout)findViewById(R.id.gerenzhiliao_layout1);
        layout4=(LinearLayout)findViewById(R.id.gerenzhiliao_layout4);
        layout5=(LinearLayout)findViewById(R.id.gerenzhiliao_layout5);
        layout6=(LinearLayout)findViewById(R.id.gerenzhiliao_layout6);
        layout7=(LinearLayout)findViewById(R.id.gerenzhiliao_layout7);
        layout8=(LinearLayout)findViewById(R.id.gerenzhiliao_layout8);
        layout9=(LinearLayout)findViewById(R.id.gerenzhiliao_layout9);
        layout_esc=(LinearLayout)findViewById(R.id.gerenzhiliao_esc);
        layout_esc.setOnClickListener(this);
        layout1.setOnClickListener(this);
        layout4.setOnClickListener(this);
        layout5.setOnClickListener(this);
        layout6.setOnClickListener(this);
        layout7.setOnClickListener(this);
        layout8.setOnClickListener(this);
        layout9.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.gerenzhiliao_esc:
                finish();
                break;
            case R.id.gerenzhiliao_layout1:
                // The chooser opens only when all permissions in Utils.permissionsApply are held;
                // otherwise they are requested with code 170 and no chooser is shown on this
                // click.
                if (EasyPermissions.hasPermissions(GeRenZhiLiao.this, Utils.permissionsApply)) {
                        List<String> list = new ArrayList<>();
                        list.add("拍照");
                        list.add("相册");
                        showDialog(new SelectDialog.SelectDialogListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                // Positions follow the order of the list built above: 0 is 拍照 and
                                // starts the camera, 1 is 相册 and opens the gallery.
                                switch (position) {
                                    case 0: // 直接调起相机
                                        takePhoto();
                                        break;
                                    case 1:
                                        selectFromLocal();
                                        break;
                                }
                            }
                        }, list);
                } else {
                    EasyPermissions.requestPermissions(this, "手艺人需要获取手机的存储权限、拍照权限以便您上传图片", 170, Utils.permissionsApply);
                }
                break;
            case R.id.gerenzhiliao_layout4:
                // Passes the ChangePassword extra received at launch on to GaiMiMa.
                Intent intent1 = new Intent(this, GaiMiMa.class);
                intent1.putExtra("ChangePassword", intent.getStringExtra("ChangePassword"));
                startActivity(intent1);
                break;
            case R.id.gerenzhiliao_layout5:
                Intent intent=new Intent(this, MainActivity.class);
                // Logging out deletes the "denglu" entry and the user id key from the "data"
                // preferences, then opens MainActivity and finishes this screen.
                spUtil.remove("denglu");
                spUtil.remove(ParamUtil.UserId);
                startActivity(intent);
                finish();
                Gup.a.finish();
                break;
            case R.id.gerenzhiliao_layout6:
                startActivity(new Intent(this,GengHuanShouJi.class));
                break;
            case R.id.gerenzhiliao_layout7:
                startActivity(new Intent(this,ZhuXiaoActivity.class));
                break;
            case R.id.gerenzhiliao_layout8:
                // These two cases assign to the intent field instead of a local, so from here on
                // it no longer holds the launch intent stored by init.
                this.intent = new Intent(this, WebActivity.class);
                this.intent.putExtra("url", "http://erp.example/App/Agreement/Privacy.html");
                startActivity(this.intent);
                break;
            case R.id.gerenzhiliao_layout9:
                this.intent = new Intent(this, Xieyi.class);
                startActivity(this.intent);
                break;
        }
    }
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        // Showing a dialog on a finishing activity can fail with a bad window token, so the dialog
        // is always built and returned but shown only while the activity is alive.
        if (!GeRenZhiLiao.this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full photo to imageUri rather than returning it, which is why the
        // TAKE_PHOTO result crops imageUri and ignores data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // 指定图片输出地址
        startActivityForResult(intent, TAKE_PHOTO); // 启动相机程序
    }
    private void selectFromLocal() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, CHOOSE_PICTURE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // 如果返回码是可以用的
        if(resultCode==-1){
            // Reached only for -1, which is Activity.RESULT_OK; a cancelled or failed step does
            // nothing, so the avatar chain ends there.
            switch(requestCode){
                case TAKE_PHOTO:
                    startPhotoZoom(imageUri);
                    break;
                case CHOOSE_PICTURE:
                    // The gallery returns the chosen image's Uri in data; the crop then writes to
                    // imageUri, just as on the camera path.
                    startPhotoZoom(data.getData());// 开始对图片进行裁剪处理
                    break;
                case CROP_PICTURE:
                    // Since the crop runs with return-data false, its result exists only in the
                    // file at imageUri, so the path is resolved from there rather than from data.
                    getPath(imageUri);
                    break;
            }
        }
    }

    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");//裁剪图片的意图
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");//开启裁剪
        //裁剪宽高比例
        intent.putExtra("scale", true);
        // A 1:1 aspect with a 500 by 500 output gives a square avatar image.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);//裁剪输出图片的尺寸
        intent.putExtra("outputY", 500);
        intent.putExtra("return-data", false);//设置为不返回数据
        // The crop writes back to imageUri, which overwrites the source image when it came from
        // the camera.
        intent.putExtra("output", imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, CROP_PICTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_OK && grantResults.length > 0) {
            List<String> perList = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                int result = grantResults[i];
                String permission = permissions[i];
                if (result != PackageManager.PERMISSION_GRANTED) {
                    perList.add(permission);
                }
            }
        }
    }
    // 解析uri
    private void getPath(final Uri uri) {
        // 耗时操作，需要放到子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // ImageUtil.getPhotoPath runs on this worker thread, and tempFile is handed over
                // through handler_logn_img so that the upload and its dialog start from the main
                // thread.
                tempFile = new File(ImageUtil.getPhotoPath(GeRenZhiLiao.this, uri));

                handler_logn_img.sendEmptyMessage(0);
            }
        }).start();
    }
    /**
     * Main-thread handler; each message uploads whatever tempFile holds at that moment.
     */
    private Handler handler_logn_img = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            okhttpPost_imgwenjian(tempFile);
        }
    };
    private void okhttpPost_imgwenjian(File file){
        // Posting to dengluzhaungtai instead of building the dialog here means the progress dialog
        // is created later, as a separate main-thread message after this method returns.
        dengluzhaungtai.sendEmptyMessage(0);
        Map<String, File> map=new HashMap<>();
        // The cropped file is sent as a single part under the key "123".
        map.put("123",file);
        OkHttpUtils.get().upload(Gup.hppt_img+"FileUploadApp.ashx",map,new JsonResponseHandler(){
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                 OkHttpUtils.progressDialog.dismiss();
                 JSONObject object=null;
                try {
                    object=new JSONObject(response.toString());
                    // A "res" longer than 10 characters counts as the stored image's address, so a
                    // 40-character URL is saved while a 5-character value shows the retry dialog;
                    // a response without "res" also ends in that dialog via the catch.
                    if (object.getString("res").length()>10){
                        imgs=object.getString("res");
                        shibai_okhttpPost(imgs);
                    }else {
                        Time_utls.show__dialog("上传失败，重新选择上传！",GeRenZhiLiao.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Time_utls.show__dialog("上传失败，重新选择上传！",GeRenZhiLiao.this);
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                 OkHttpUtils.progressDialog.dismiss();
            }
        });

    }
    private void shibai_okhttpPost(final String img){
        Map<String, String> map=new HashMap<>();
        map.put("datatype","json");
        map.put("sqlname","update_System_Userinfo_Userimg");
        // Gup.UserId selects the user row, and UserImg receives the address returned by the
        // upload.
        map.put("Id", Gup.UserId);
        map.put("UserImg",img);
        OkHttpUtils.get().post(this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                JSONObject jsonObject=null;
                try {
                    jsonObject=new JSONObject(response.toString());
                    JSONArray jsonArray=jsonObject.getJSONArray("ResultObj");
                    // Every ResultObj entry shows its Message, but only ResponseNum "1" also
                    // redraws the avatar from img, so the picture changes only after the server
                    // confirms it.
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject1=jsonArray.getJSONObject(i);
                        if (jsonObject1.getString("ResponseNum").equals("1")){
                            OkHttpUtils.progressDialog.dismiss();
                            Time_utls.show__dialog(jsonObject1.getString("Message"),GeRenZhiLiao.this);
                            Glide.with(GeRenZhiLiao.this).load(img).transform(new GlideCircleTransform(GeRenZhiLiao.this)).into(imageView);
                        }else {
                            OkHttpUtils.progressDialog.dismiss();
                            Time_utls.show__dialog(jsonObject1.getString("Message"),GeRenZhiLiao.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }
    private Handler dengluzhaungtai=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Kept in the static OkHttpUtils.progressDialog so the upload callbacks can dismiss
            // it; every upload puts a new dialog in that reference.
            OkHttpUtils.progressDialog = new ProgressDialog(GeRenZhiLiao.this,R.style.AppTheme_Dark_Dialog);
            OkHttpUtils.progressDialog.setIndeterminate(true);
            // OkHttpUtils.current is turned into text once, when the dialog is built.
            OkHttpUtils.progressDialog.setMessage(OkHttpUtils.current+"");
            //--------调整滚动条位置-----
            android.view.WindowManager.LayoutParams params = OkHttpUtils.progressDialog.getWindow().getAttributes();
            // Moves the dialog window 30 pixels along x from the spot its gravity places it.
            params.x = 30;
            OkHttpUtils.progressDialog.getWindow().setAttributes(params);
            OkHttpUtils.progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            OkHttpUtils.progressDialog.show();
        }
    };
}
