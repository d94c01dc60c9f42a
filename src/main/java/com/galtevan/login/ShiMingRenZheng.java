/*
 * Runs a real-name verification form that collects name, ID number, address, skills, a
 * province/city/district and three photos, then posts them in one request. On creation it fetches
 * the skill list into a grid. Each photo comes from the camera or the gallery, is shown with Glide
 * and is uploaded at once; the returned URL goes into one of three fields picked by img_number.
 * The area dialog chains three requests (provinces, then the chosen province's cities, then the
 * chosen city's districts), and shi_parentId and qu_parentId let only the latest city or district
 * response fill its picker. The submit button checks the ID, name, address and the three uploaded
 * URLs before posting the form.
 */
package com.galtevan.login;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.liyi.sutils.utils.log.LogUtil;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.adapter.Login_smrz_Adpter;
import com.galtevan.adapter.Login_smrz_itme;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.utli.Utils;
import com.galtevan.utli.Utlit_Dialog;
import com.galtevan.zidingyi.ImagePicker.SelectDialog;
import com.galtevan.zidingyi.Time_utls;
import com.galtevan.zidingyi.image.ImageUtil;
import com.galtevan.utils.IDCardUtil;
import com.galtevan.zidingyi.riqi.CustomNumberPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity is its own click listener, and onClick dispatches on view id; the photo slot, the
 * uploaded URLs and the area codes are instance fields shared between clicks and network
 * callbacks.
 */
public class ShiMingRenZheng extends BaseActivity implements View.OnClickListener{

    private LinearLayout linearLayout_esc;//返回
    private FrameLayout linearLayout_xieyi;//协议
    private GridView listView_shimingrenzheng;
    /**
     * Created only after the skill list arrives, so it stays null if that request fails.
     */
    private Login_smrz_Adpter login_smrz_adpter;
    private Intent intent;

    /**
     * The three photo slots; img_number records which one the current pick and upload belong to.
     */
    private ImageView renzheng_img1,renzheng_img2,renzheng_img3;
    /**
     * tempFile is the image picked or taken most recently and is the file that gets uploaded; temp
     * is the camera output file, created before the camera starts and read back in
     * onActivityResult.
     */
    private File tempFile,temp;
    private LinearLayout shimingrenzheng_areas;
    private TextView textView_shimingrenzheng_area;


    /**
     * Province names and codes use a fixed length of 34, and okhttpPost_sheng writes the response
     * into them by position.
     */
    private String[] newCityArray_sheng = new String[34];
    private String[] newCityArray_id_sheng = new String[34];
    /**
     * City and district arrays are reallocated to the response length on each city or district
     * response.
     */
    private String[] newCityArray_id_shi;
    private String[] newCityArray_shi;
    private String[] newCityArray_id_qu;
    private String[] newCityArray_qu;
    private CustomNumberPicker cnp_sheng,cnp_shi,cnp_qu;


    private Button button;
    private EditText editText_shimingrenzheng_anme,editText_shimingrenzheng_idcard,editText_shimingrenzheng_address,editText_shifuregistered1_jineng;

    private ArrayList<Login_smrz_itme> jineng_listview = new ArrayList<>();

    /**
     * Default area codes sent with the form if the area dialog is never confirmed; the dialog's
     * confirm button overwrites all three.
     */
    private String sheng_id = "510000";
    private String shi_id = "510100";
    private String qu_id = "510105";
    /**
     * Parent code of the most recent city request; a city response whose parent differs from this
     * is dropped.
     */
    private String shi_parentId;
    /**
     * Same guard for district requests.
     */
    private String qu_parentId;

    /**
     * URLs returned by the upload service for the three photos; the empty default fails the submit
     * check length() > 1 until an upload succeeds.
     */
    private String tempFile_url1 = "";
    private String tempFile_url2 = "";
    private String tempFile_url3 = "";
    /**
     * Overwritten with the server's message by the submit response.
     */
    private String Message = "999";
    /**
     * Photo slot (1, 2 or 3) for the current pick. It is read again when the upload response
     * arrives, so its value must not change between the pick and that response.
     */
    private int img_number;
    /**
     * Options for the camera/gallery dialog; their positions 0 and 1 match the cases in photo().
     */
    private List<String> names;
    /**
     * ID number as sent to the server, with any lowercase x turned into X.
     */
    private String card = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shimingrenzheng);
        // Kept so okhttpPost_ can read the StaffId extra when the form is submitted.
        intent = getIntent();

        linearLayout_esc = (LinearLayout)findViewById(R.id.shimingrenzheng_esc);
        linearLayout_esc.setOnClickListener(this);
        linearLayout_xieyi = (FrameLayout)findViewById(R.id.shimingrenzheng_layout_xieyi);
        linearLayout_xieyi.setOnClickListener(this);
        shimingrenzheng_areas = (LinearLayout)findViewById(R.id.shimingrenzheng_areas);
        shimingrenzheng_areas.setOnClickListener(this);
        textView_shimingrenzheng_area = (TextView)findViewById(R.id.shimingrenzheng_area);

        listView_shimingrenzheng = (GridView)findViewById(R.id.shimingrenzheng_listview);

        renzheng_img1 = (ImageView)findViewById(R.id.renzheng_img1);
        renzheng_img2 = (ImageView)findViewById(R.id.renzheng_img2);
        renzheng_img3 = (ImageView)findViewById(R.id.renzheng_img3);

        editText_shimingrenzheng_anme = (EditText)findViewById(R.id.shimingrenzheng_anme);
        editText_shimingrenzheng_idcard = (EditText)findViewById(R.id.shimingrenzheng_idcard);
        editText_shimingrenzheng_address = (EditText)findViewById(R.id.shimingrenzheng_address);
        editText_shifuregistered1_jineng = (EditText)findViewById(R.id.shifuregistered1_jineng);

        button = (Button)findViewById(R.id.shimingrenzheng_button);
        button.setOnClickListener(this);

        renzheng_img1.setOnClickListener(this);
        renzheng_img2.setOnClickListener(this);
        renzheng_img3.setOnClickListener(this);
        textView_shimingrenzheng_area.setOnClickListener(this);
        // Loads the skill grid as soon as the screen opens.
        okhttpPost_jineng();//技能
        Time_utls.setupUI(findViewById(R.id.shimingrenzheng_layout),ShiMingRenZheng.this);
    }


    /**
     * Asks for the camera permission with request code 0 only when it is not already granted; it
     * does nothing if the permission is already held.
     */
    private void performCAMERA() {//相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.CAMERA},
                    0);
        }
    }

    /**
     * Handles the result of the camera (request 2) or the gallery (request 1). It shows the image
     * in the slot given by img_number, then uploads tempFile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 is Activity.RESULT_CANCELED, so a cancelled pick neither changes the
        // slot nor uploads; any other code is treated as success.
        switch (resultCode) {
            case 0:
                break;
            default:
                if(img_number == 1){
                    // The gallery returns the chosen image as a content Uri in data, which
                    // ImageUtil.getPhotoPath turns into a file path. If that fails, the method
                    // returns before any upload.
                    if (requestCode == 1) {
                        Uri uri = data.getData();
                        try {
                            tempFile = new File(ImageUtil.getPhotoPath(this,uri));
                            // Caching is off on disk and in memory, so a new image is always
                            // loaded from the file.
                            Glide.with(ShiMingRenZheng.this).load(tempFile).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(renzheng_img1);
                        } catch (Exception e) {
                            return;
                        }

                    } else {
                        // The camera writes to temp through EXTRA_OUTPUT and its result Intent may
                        // carry no data, so the path is built from temp rather than from data.
                        tempFile = new File(ImageUtil.getPhotoPath(this,Uri.fromFile(temp)));
                        Glide.with(ShiMingRenZheng.this).load(tempFile).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(renzheng_img1);
                    }

                }else if(img_number == 2){
                    if (requestCode == 1) {
                        Uri uri = data.getData();
                        try {
                            tempFile = new File(ImageUtil.getPhotoPath(this,uri));
                            Glide.with(ShiMingRenZheng.this).load(tempFile).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(renzheng_img2);
                        } catch (Exception e) {
                            return;
                        }

                    } else {
                        tempFile = new File(ImageUtil.getPhotoPath(this,Uri.fromFile(temp)));
                        Glide.with(ShiMingRenZheng.this).load(tempFile).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(renzheng_img2);
                    }

                }else if(img_number == 3){
                    if (requestCode == 1) {
                        Uri uri = data.getData();
                        try {
                            tempFile = new File(ImageUtil.getPhotoPath(this,uri));
                            Glide.with(ShiMingRenZheng.this).load(tempFile).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(renzheng_img3);
                        } catch (Exception e) {
                            return;
                        }

                    } else {
                        tempFile = new File(ImageUtil.getPhotoPath(this,Uri.fromFile(temp)));
                        Glide.with(ShiMingRenZheng.this).load(tempFile).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(renzheng_img3);
                    }
                }
                // Reached for every slot branch except a failed gallery path. It uploads whatever
                // tempFile now holds, and the response stores the URL into the slot named by
                // img_number.
                okhttpPost_wenjian();//上传图片到服务器
                break;
        }
    }
    /**
     * Builds the option dialog and shows it only while the activity is not finishing, because
     * showing a dialog on a finishing activity's window can fail. The dialog is returned either
     * way.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names){
        SelectDialog dialog = new SelectDialog(ShiMingRenZheng.this, R.style.transparentFrameWindowStyle, listener, names);
        if (!isFinishing()){
            dialog.show();
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // The option list is rebuilt on every click, even for buttons that never show the dialog.
        names = new ArrayList<>();
        names.add("拍照");
        names.add("相册");
        switch (v.getId()){
            case R.id.shimingrenzheng_esc://返回
                finish();
                break;
            case R.id.shimingrenzheng_layout_xieyi://协议
                startActivity(new Intent(ShiMingRenZheng.this,Xieyi.class));
                break;
            case R.id.shimingrenzheng_areas://网络省市区
                showDialog5();
                break;
            case R.id.renzheng_img1://图片1
                // img_number is set and the picker opened only when all permissions in
                // Utils.permissionsApply are held. Otherwise a request with code 170 is made, and
                // the user must tap the slot again after granting.
                if (EasyPermissions.hasPermissions(this, Utils.permissionsApply)) {
                    img_number=1;
                    photo();
                } else {
                    EasyPermissions.requestPermissions(this, "手艺人需要获取手机的存储权限、拍照权限以便您上传图片，是否允许？", 170, Utils.permissionsApply);
                }
                break;
            case R.id.renzheng_img2://图片2
                if (EasyPermissions.hasPermissions(this, Utils.permissionsApply)) {
                    img_number=2;
                    photo();
                } else {
                    EasyPermissions.requestPermissions(this, "手艺人需要获取手机的存储权限、拍照权限以便您上传图片，是否允许？", 170, Utils.permissionsApply);
                }
                break;
            case R.id.renzheng_img3://图片3
                if (EasyPermissions.hasPermissions(this, Utils.permissionsApply)) {
                    img_number=3;
                    photo();
                } else {
                    EasyPermissions.requestPermissions(this, "手艺人需要获取手机的存储权限、拍照权限以便您上传图片，是否允许？", 170, Utils.permissionsApply);
                }
                break;
            // Checks are done in this order: ID length of 18, ID legality, name, address, then all
            // three photo URLs. The first failing check shows its toast and stops the submit.
            case R.id.shimingrenzheng_button://按钮
                card = editText_shimingrenzheng_idcard.getText().toString();
                if(editText_shimingrenzheng_idcard.getText().toString().length() == 18){
                    // The ID is upper-cased before IDCardUtil checks it, so a lowercase x in the
                    // last position is handled like X.
                    if(card.contains("x")){
                        card = card.replace("x","X");
                    }
                    IDCardUtil idcard = new IDCardUtil(card);
                    int legal = idcard.isLegal();
                    String isLegal;
                    // isLegal() returning 1 is taken as legal; any other value is rejected.
                    if(legal == 1){
                        isLegal = "合法";
                    }else {
                        isLegal = "不合法";
                    }
                    if(isLegal.equals("合法")){
                        // Length greater than 1 means at least two characters, so a one-character
                        // name or address is rejected.
                        if(editText_shimingrenzheng_anme.getText().toString().length() > 1){
                            if(editText_shimingrenzheng_address.getText().toString().length() > 1){
                                // Each URL is set only by a successful upload, so this passes only
                                // once all three slots have uploaded.
                                if (tempFile_url1.length() > 1 && tempFile_url2.length() > 1 && tempFile_url3.length() > 1) {
                                    // Shows the progress dialog before the post; the submit
                                    // callbacks dismiss it through OkHttpUtils.progressDialog.
                                    denglu.sendEmptyMessage(0);
                                    okhttpPost_();
                                }else {
                                    Toast.makeText(getApplicationContext(), "请上传身份证照片", Toast.LENGTH_LONG).show();
                                }
                            }else {
                                Toast.makeText(getApplicationContext(), "请输入地址", Toast.LENGTH_LONG).show();
                            }
                        }else {
                            Toast.makeText(getApplicationContext(), "请输入姓名", Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "身份证不合法", Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(getApplicationContext(), "请输入正确位数身份证", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Opens the camera/gallery dialog. Position 0 starts the camera with request code 2 and
     * position 1 starts the gallery with request code 1; onActivityResult branches on these codes.
     */
    private void photo() {//调用相机/相册
        showDialog(new SelectDialog.SelectDialogListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Each shot gets a new file named after the current time in milliseconds,
                        // under a test folder on external storage. mkdirs creates that folder the
                        // first time.
                        temp = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/test/"+System.currentTimeMillis()+".jpg");
                        temp.getParentFile().mkdirs();
                        // The camera app gets a FileProvider content Uri, not a file Uri. The
                        // authority is the package name plus .provider, which must match a
                        // provider declared for the app.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ShiMingRenZheng.this,getApplicationContext().getPackageName()+".provider",temp));
                        startActivityForResult(intent, 2);
                        break;
                    case 1:
                        Intent intent1 = new Intent();
                        intent1.setType("image/*");
                        intent1.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent1, 1);
                        break;
                }

            }
        },names);
    }

    /**
     * Uploads tempFile as the single multipart entry under the key 123, and shows a progress
     * dialog before sending.
     */
    private void okhttpPost_wenjian() {
        dengluzhaungtai.sendEmptyMessage(0);
        Map<String, File> params = new HashMap<>();
        params.put("123", tempFile);
        OkHttpUtils.get().upload(Gup.hppt_img + "FileUploadApp.ashx", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject jsonObject = new   JSONObject(response.toString());
                    if(img_number==1){
                        // The upload service returns the stored file's URL in res, and the slot
                        // comes from img_number as it is when the response arrives.
                        tempFile_url1 = jsonObject.getString("res");
                        OkHttpUtils.progressDialog.dismiss();
                    }else if(img_number==2){
                        tempFile_url2 = jsonObject.getString("res");
                        OkHttpUtils.progressDialog.dismiss();
                    }else if(img_number==3){
                        tempFile_url3 = jsonObject.getString("res");
                        OkHttpUtils.progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    OkHttpUtils.progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(int statusCode, String response) {
                OkHttpUtils.progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Builds and shows the shared progress dialog before the form post. It is stored in the static
     * OkHttpUtils.progressDialog so the response callbacks can dismiss it without a reference to
     * this activity.
     */
    private Handler denglu = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message replaces OkHttpUtils.progressDialog with a new dialog, so a later
            // dismiss() only reaches the most recent one.
            OkHttpUtils.progressDialog = new ProgressDialog(ShiMingRenZheng.this, R.style.AppTheme_Dark_Dialog);
            OkHttpUtils.progressDialog.setIndeterminate(true);
            WindowManager.LayoutParams wl = OkHttpUtils.progressDialog.getWindow().getAttributes();
            // Moves the dialog window 30 pixels along x.
            wl.x = 30;
            OkHttpUtils.progressDialog.getWindow().setAttributes(wl);
            OkHttpUtils.progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            OkHttpUtils.progressDialog.show();
        }
    };
    /**
     * Same as denglu, but used for photo uploads; its message text is OkHttpUtils.current,
     * converted to a string.
     */
    private Handler dengluzhaungtai = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OkHttpUtils.progressDialog = new ProgressDialog(ShiMingRenZheng.this, R.style.AppTheme_Dark_Dialog);
            OkHttpUtils.progressDialog.setIndeterminate(true);
            OkHttpUtils.progressDialog.setMessage("" + OkHttpUtils.current);
            WindowManager.LayoutParams wl = OkHttpUtils.progressDialog.getWindow().getAttributes();
            wl.x = 30;
            OkHttpUtils.progressDialog.getWindow().setAttributes(wl);
            OkHttpUtils.progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            OkHttpUtils.progressDialog.show();
        }
    };

    /**
     * Posts the whole form. The three photo URLs, the normalized ID, the skills selected in the
     * grid (read from the adapter's static jineng_jihe), the area codes and the StaffId extra of
     * the launching Intent all go in one request. The progress dialog is expected to be showing
     * already.
     */
    private void okhttpPost_() {
        Map<String, String> params = new HashMap<>();
        params.put("datatype", "json");
        params.put("sqlname", "update_Personnel_Staff_AuthenticationAPP");
        params.put("IDCardFrontPhoto",tempFile_url1);
        params.put("IDCardReversePhoto",tempFile_url2);
        params.put("IDCardMyPhoto",tempFile_url3);
        params.put("Name",editText_shimingrenzheng_anme.getText().toString());
        params.put("IDNumber",card);
        params.put("SkillId",Login_smrz_Adpter.jineng_jihe);

        // Free-text skills are sent only when longer than one character; otherwise an empty string
        // is sent.
        if(editText_shifuregistered1_jineng.getText().toString().length()>1){
            params.put("OtherSkills",editText_shifuregistered1_jineng.getText().toString());
        }else {
            params.put("OtherSkills","");
        }
        params.put("ProvinceId",sheng_id);
        params.put("cityId",shi_id);
        params.put("AreaId",qu_id);
        params.put("StaffIddc",  intent.getStringExtra("StaffId"));
        params.put("PlaceOfResidence",editText_shimingrenzheng_address.getText().toString());

        OkHttpUtils.get().post(this, Gup.Http, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                OkHttpUtils.progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new   JSONObject(response.toString());
                    // The result is read from the first element of the ResultObj array, field
                    // Message. An empty array or a missing field throws JSONException, which is
                    // only logged.
                    JSONArray CutomerArray = jsonObject.getJSONArray("ResultObj");
                    JSONObject obj = CutomerArray.getJSONObject(0);
                    Message = obj.getString("Message");
                    Log.e("ATG","onSuccess测试: " + jsonObject.toString());

                    // Both branches pass the message on; show_dialog itself compares it with the
                    // success text.
                    if(Message.equals("认证成功！")){
                        show_dialog(Message);
                    }else {
                        show_dialog(Message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                OkHttpUtils.progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "提交失败，请重试", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Shows the result dialog. Only the exact text 认证成功！ gets the success title, and every other
     * message is shown as a failure. On success, OK closes this screen and the registration
     * screen.
     */
    private void show_dialog(final String type) {//成功/失败 Dialog
        final Utlit_Dialog utlit_dialog = new Utlit_Dialog(this, false, false);
        if(type.equals("认证成功！")){
            utlit_dialog.setDialogTitle("提交成功，等待认证！",false);
        }else {
            utlit_dialog.setDialogTitle("认证失败",false);
        }
        utlit_dialog.setDialogMessage("");
        utlit_dialog.setDialogButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utlit_dialog.dismiss();
                if(type.equals("认证成功！")){
                    finish();
                    // ZhuCe.zhuce is a static reference to the registration screen; the caught
                    // NullPointerException covers the case where it is not set, and then only this
                    // screen closes.
                    try {
                        ZhuCe.zhuce.finish();//注册
                    }catch (NullPointerException e){
                    }
                }
            }
        }, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e(""+getApplication().getPackageName(),"取消");
            }
        });
        utlit_dialog.show();
    }

    /**
     * Fetches all skills and adds one grid item per entry, with name, Id and true as the third
     * value. The adapter is created once after the loop, so the grid shows nothing until the whole
     * response is parsed. A failed request leaves the grid empty.
     */
    private void okhttpPost_jineng() {

        Map<String, String> params = new HashMap<>();
        params.put("datatype", "json");
        params.put("sqlname", "select_System_Code_InstallationSkills_All");
        OkHttpUtils.get().post(this, Gup.Http, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject jsonObject = new   JSONObject(response.toString());
                    JSONArray CutomerArray = jsonObject.getJSONArray("ResultObj");
                    for (int i = 0; i < CutomerArray.length(); i++) {
                        JSONObject obj = CutomerArray.getJSONObject(i);
                        jineng_listview.add(new Login_smrz_itme(obj.getString("Name"),obj.getString("Id"),true));
                    }
                    login_smrz_adpter = new Login_smrz_Adpter(ShiMingRenZheng.this,jineng_listview);
                    listView_shimingrenzheng.setAdapter(login_smrz_adpter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {

            }
        });
    }

    /**
     * Opens the area picker. The dialog is shown first and its content set afterwards, because
     * AlertDialog installs its default layout the first time it is shown and a view set before
     * that would be replaced. Province loading then cascades to cities and districts.
     */
    private void showDialog5() {//省市区Dialog
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        View alertView = LayoutInflater.from(this).inflate(R.layout.login_smrz_, null);
        cnp_sheng = (CustomNumberPicker)alertView.findViewById(R.id.login_smrz_sheng);
        cnp_shi = (CustomNumberPicker)alertView.findViewById(R.id.login_smrz_shi);
        cnp_qu = (CustomNumberPicker)alertView.findViewById(R.id.login_smrz_qu);
        try {
            // One listener class serves all three pickers and tells them apart by view id; the
            // district picker triggers no request.
            cnp_sheng.setOnValueChangedListener(new onValueChange());
            cnp_shi.setOnValueChangedListener(new onValueChange());
            cnp_qu.setOnValueChangedListener(new onValueChange());
        }catch (NullPointerException e){}

        Button button = (Button) alertView.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Picker values are used as indexes into the arrays loaded for each picker. If
                    // a list has not loaded yet, its array is still null; the exception is
                    // swallowed and the dialog closes, keeping any codes already assigned.
                    sheng_id = newCityArray_id_sheng[cnp_sheng.getValue()];
                    shi_id = newCityArray_id_shi[cnp_shi.getValue()];
                    qu_id = newCityArray_id_qu[cnp_qu.getValue()];
                    textView_shimingrenzheng_area.setText(newCityArray_sheng[cnp_sheng.getValue()]+"-"+newCityArray_shi[cnp_shi.getValue()]+"-"+newCityArray_qu[cnp_qu.getValue()]);
                }catch (Exception e){}
                dialog.dismiss();
            }
        });
        // ParentId 0 fetches the top-level list that fills the province picker. The request starts
        // before setContentView, but the pickers are already held in fields, so the response can
        // fill them whenever it arrives.
        okhttpPost_sheng("0");
        dialog.setContentView(alertView);
    }

    /**
     * Fills the province picker from the response, then selects 四川省 and requests its cities. This
     * request has no stale-response guard, unlike the city and district requests.
     */
    private void okhttpPost_sheng(String s) {
        Map<String, String> params = new HashMap<>();
        params.put("ParentId", s);
        params.put("datatype", "json");
        params.put("sqlname", "select_System_Code_ProvinceAndCityByParentId");
        OkHttpUtils.get().post(this, Gup.Http, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject jsonObject = new   JSONObject(response.toString());
                    JSONArray CutomerArray = jsonObject.getJSONArray("ResultObj");
                    for (int i = 0; i < CutomerArray.length(); i++) {
                        JSONObject obj = CutomerArray.getJSONObject(i);
                        // Entries are written by position into the 34-slot arrays, so entries
                        // beyond slot 34 do not fit.
                        newCityArray_sheng[i] = obj.getString("Name");
                        newCityArray_id_sheng[i] = obj.getString("Code");
                    }
                    try {
                        cnp_sheng.setDisplayedValues(newCityArray_sheng);
                        cnp_sheng.setMinValue(0);
                        // The range always covers all 34 slots, whatever the response count.
                        cnp_sheng.setMaxValue(newCityArray_sheng.length-1);
                    }catch (Exception e){
                        cnp_sheng.setDisplayedValues(newCityArray_sheng);
                        cnp_sheng.setMinValue(0);
                        cnp_sheng.setMaxValue(newCityArray_sheng.length-1);
                    }
                    // Selects 四川省 by name and loads its cities; if the name is not found, the city
                    // picker stays empty until the user scrolls.
                    for (int i = 0 ; i<newCityArray_sheng.length;i++){
                        if(newCityArray_sheng[i].equals("四川省")){
                            cnp_sheng.setValue(i);
                            okhttpPost_shi(""+newCityArray_id_sheng[i]);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {

            }
        });

    }

    /**
     * Loads the cities under province code s into cnp_shi. shi_parentId is set before the post, so
     * if the user scrolls to another province first, the older response fails the check in
     * onSuccess and is dropped. For example, with requests for A and then B, shi_parentId ends as
     * B and A's response returns early.
     */
    private void okhttpPost_shi(final String s) {
        shi_parentId = s;
        Map<String, String> params = new HashMap<>();
        params.put("ParentId", s);
        params.put("datatype", "json");
        params.put("sqlname", "select_System_Code_ProvinceAndCityByParentId");
        OkHttpUtils.get().post(this, Gup.Http, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    if (!s.equals(shi_parentId)) return;
                    JSONObject jsonObject = new   JSONObject(response.toString());
                    JSONArray CutomerArray = jsonObject.getJSONArray("ResultObj");
                    // Sized to the response, so the picker range exactly matches the number of
                    // cities.
                    newCityArray_shi = new String[CutomerArray.length()];
                    newCityArray_id_shi = new String[CutomerArray.length()];

                    for (int i = 0; i < CutomerArray.length(); i++) {
                        JSONObject obj = CutomerArray.getJSONObject(i);
                        newCityArray_shi[i] = obj.getString("Name");
                        newCityArray_id_shi[i] = obj.getString("Code");
                    }
                    try {
                        cnp_shi.setDisplayedValues(newCityArray_shi);
                        cnp_shi.setMinValue(0);
                        cnp_shi.setMaxValue(newCityArray_shi.length-1);
                        // Wrapping is off, so scrolling stops at the first and last city.
                        cnp_shi.setWrapSelectorWheel(false);
                    }catch (Exception e){
                        cnp_shi.setDisplayedValues(newCityArray_shi);
                        cnp_shi.setMinValue(0);
                        cnp_shi.setMaxValue(newCityArray_shi.length-1);
                        cnp_shi.setWrapSelectorWheel(false);
                    }
                    // Each city whose name matches one of the listed cities is selected and its
                    // districts are requested. If more than one matches, each call resets
                    // qu_parentId, so only the last match's district response fills the picker,
                    // though the picker shows the last match too.
                    for (int i = 0 ; i<newCityArray_shi.length;i++){
                        if(newCityArray_shi[i].equals("成都市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("贵阳市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("昆明市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("拉萨市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("西安市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("兰州市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("西宁市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("银川市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("乌鲁木齐市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("台北市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("香港岛")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("澳门半岛")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("北京市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("天津市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("石家庄市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("太原市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("呼和浩特市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("沈阳市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("长春市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("哈尔滨市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("上海市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("南京市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("杭州市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("合肥市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("福州市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("南昌市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("济南市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("郑州市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("武汉市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("长沙市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("广州市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("南宁市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("海口市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if(newCityArray_shi[i].equals("重庆市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {

            }
        });
    }

    /**
     * Loads the districts under city code s into cnp_qu. It uses the same latest-parent guard as
     * okhttpPost_shi, so only the response for the most recently requested city is applied.
     */
    private void okhttpPost_qu(final String s ) {
        qu_parentId = s;
        Map<String, String> params = new HashMap<>();
        params.put("ParentId", s);
        params.put("datatype", "json");
        params.put("sqlname", "select_System_Code_ProvinceAndCityByParentId");
        OkHttpUtils.get().post(this, Gup.Http, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    if (!s.equals(qu_parentId)) return;
                    JSONObject jsonObject = new   JSONObject(response.toString());
                    JSONArray CutomerArray = jsonObject.getJSONArray("ResultObj");
                    // The length is read once so both arrays and the picker range share it.
                    int length = CutomerArray.length();
                    newCityArray_qu = new String[length];
                    newCityArray_id_qu = new String[length];
                    for (int i = 0; i < CutomerArray.length(); i++) {
                        JSONObject obj = CutomerArray.getJSONObject(i);
                        newCityArray_qu[i] = obj.getString("Name");
                        newCityArray_id_qu[i] = obj.getString("Code");
                    }
                    try {
                        cnp_qu.setDisplayedValues(newCityArray_qu);
                        cnp_qu.setMinValue(0);
                        cnp_qu.setMaxValue(newCityArray_qu.length-1);
                        cnp_qu.setWrapSelectorWheel(false);
                    }catch (Exception e){
                        cnp_qu.setDisplayedValues(newCityArray_qu);
                        cnp_qu.setMinValue(0);
                        cnp_qu.setMaxValue(newCityArray_qu.length-1);
                        cnp_qu.setWrapSelectorWheel(false);
                    }
                    // Selects 青羊区 by name if present; otherwise the picker stays on its first
                    // entry.
                    for (int j = 0 ; j<newCityArray_qu.length;j++){
                        if(newCityArray_qu[j].equals("青羊区")){
                            cnp_qu.setValue(j);
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {

            }
        });
    }

    /**
     * Keeps the pickers in a cascade. A new province index loads that province's cities, and a new
     * city index loads that city's districts. newVal indexes the arrays filled by the last applied
     * response for the changed picker.
     */
    private class onValueChange implements NumberPicker.OnValueChangeListener{
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            switch (picker.getId()) {
                case R.id.login_smrz_sheng :
                    okhttpPost_shi(newCityArray_id_sheng[newVal]);
                    break;
                case R.id.login_smrz_shi :
                    okhttpPost_qu(newCityArray_id_shi[newVal]);
                    break;
            }
        }
    }

}
