/*
 * Shows one approval request, whose id comes from the launching Intent, and lets the current staff
 * member approve or reject it with a remark. onCreate binds the views and click handlers, then
 * sends the detail request. That request's success callback fills the header text, both avatars,
 * the image grid, the attachment list and the history list from the "Table" and "Table1" arrays.
 * Approve and reject both need a non-empty remark and a confirmation. After confirming, a handler
 * message creates the static OkHttpUtils.progressDialog and the submit request is sent; both
 * submit callbacks dismiss that dialog.
 */
package com.galtevan.wode.OA.shenpi_xinxi_tijiao.shenpi_pigai;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.shequ.jiukognge_imgs.view.NineGridTestLayout;
import com.galtevan.utli.Utlit_Dialog;
import com.galtevan.wode.OA.qingjia.QingJia_LiShi_XiangQing_adapter;
import com.galtevan.wode.OA.qingjia.QingJia_LiShi_XiangQing_itme;
import com.galtevan.wode.OA.shenpi_xinxi_tijiao.chakan_wenjian.FileDisplayActivity;
import com.galtevan.wode.OA.shenpi_xinxi_tijiao.shenpi_jilu.Files_adapter;
import com.galtevan.wode.OA.shenpi_xinxi_tijiao.shenpi_jilu.Files_itme;
import com.galtevan.shequ.view.NoScrollListview;
import com.galtevan.zidingyi.GlideCircleTransform;
import com.galtevan.zidingyi.Time_utls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShenPi_PiGai_xiangqing extends BaseActivity {
    private Intent intent;
    private TextView textView_Title,textView_Content,textView_CreateTime,textView_DName,textView_name,textView_name1,textView_IsState;
    private EditText editText;
    private NoScrollListview expandListView_file,expandListView_ren;
    private QingJia_LiShi_XiangQing_adapter adapter;
    private NineGridTestLayout nineGridTestLayout;
    private ArrayList<String>imgs;
    private ArrayList<QingJia_LiShi_XiangQing_itme>arrayliet=new ArrayList<>();
    /**
     * Attachment items built from FileUrl; the click listener indexes into this same list, so row
     * positions match it.
     */
    private List<Files_itme>list=new ArrayList<>();
    private Files_adapter files_adapter;
    /**
     * Request id from the "id" extra, used both to load details and as UserLeaveRequestId on
     * submit; getStringExtra returns null when the extra is absent, and it is passed on unchanged.
     */
    private String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent=getIntent();
        id=intent.getStringExtra("id");
        setContentView(R.layout.shenpi_pigai_xiangqing);
        editText=(EditText)findViewById(R.id.shenpi_pigai_xiangqing_yijian);
        expandListView_file=(NoScrollListview)findViewById(R.id.shenpi_pigai_xiangqing_file);
        // Opens the file viewer with the clicked attachment's path; the adapter was built from
        // list, so position maps straight onto it.
        expandListView_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileDisplayActivity.show(ShenPi_PiGai_xiangqing.this,  list.get(position).getPath());
            }
        });
        expandListView_ren=(NoScrollListview)findViewById(R.id.shenpi_pigai_xiangqing_ren);
        nineGridTestLayout=(NineGridTestLayout)findViewById(R.id.shenpi_pigai_xiangqing_image);
        /**
         * 返回键
         */findViewById(R.id.shenpi_pigai_xiangqing_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 不同意
         */
        findViewById(R.id.shenpi_pigai_xiangqing_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A remark is required before any decision; reject sends IsState "2".
                if(editText.getText().toString().length()>0){
                    show_dialog_tijiao("2");
                }else{
                    Toast.makeText(ShenPi_PiGai_xiangqing.this,"请填写批注",Toast.LENGTH_LONG).show();
                }

            }
        });

        /**
         * 同意
         */
        findViewById(R.id.shenpi_pigai_xiangqing_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editText.getText().toString().length()>0){
                    // Approve sends IsState "1" with the same non-empty remark check.
                    show_dialog_tijiao("1");
                }else{
                    Toast.makeText(ShenPi_PiGai_xiangqing.this,"请填写批注",Toast.LENGTH_LONG).show();
                }


            }
        });
        textView_DName=(TextView)findViewById(R.id.shenpi_pigai_xiangqing_DName);
        textView_name=(TextView)findViewById(R.id.shenpi_pigai_xiangqing_name);
        textView_name1=(TextView)findViewById(R.id.shenpi_pigai_xiangqing_name1);
        textView_IsState=(TextView)findViewById(R.id.shenpi_pigai_xiangqing_IsSatte);
        textView_Title=(TextView)findViewById(R.id.shenpi_pigai_xiangqing_Title);
        textView_Content=(TextView)findViewById(R.id.shenpi_pigai_xiangqing_Content);
        textView_CreateTime=(TextView)findViewById(R.id.shenpi_pigai_xiangqing_itme_CreateTime);

        // Sent only after the TextViews are bound, because the success callback writes into them.
        okhttpPost_pigai_xiangqing(id);
        Time_utls.setupUI(findViewById(R.id.shenpi_pigai_layout),this);
    }

    /**
     * pam is forwarded unchanged as the IsState parameter of the submission.
     */
    private void show_dialog_tijiao(String pam){
        final Utlit_Dialog dialog=new Utlit_Dialog(this,false,false);
        dialog.setDialogTitle("是否提交",false);
        dialog.setDialogMessage("");
        dialog.setDialogButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queues creation of the progress dialog before the request starts; the submit
                // callbacks later dismiss it through the static field.
                dengluzhaungtai_NoTime.sendEmptyMessage(0);
                okhttpPost_pigai_shenhe_tijiao(id,pam);
            }
        }, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }
    /**
     * Each message builds a new ProgressDialog and stores it in the static
     * OkHttpUtils.progressDialog, replacing any earlier reference held there.
     */
    private Handler dengluzhaungtai_NoTime=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OkHttpUtils.progressDialog = new ProgressDialog(ShenPi_PiGai_xiangqing.this, R.style.AppTheme_Dark_Dialog);
            OkHttpUtils.progressDialog.setIndeterminate(true);//不确定此类加载
            //可以设置progressdialog的显示位置
            WindowManager.LayoutParams layoutParams = OkHttpUtils.progressDialog.getWindow().getAttributes();
            // Offsets the dialog window by 30 on the x axis from its default placement.
            layoutParams.x = 30;// 设置x坐标
            OkHttpUtils.progressDialog.getWindow().setAttributes(layoutParams);
            //也可以自定义的style和设置progressBar的样式
            OkHttpUtils.progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            OkHttpUtils.progressDialog.show();
        }
    };
    /**
     *
     * @param title 提示语
     * @param tag  返回标识位
     */

    private void show_dialog(String title,String tag){
        final Utlit_Dialog dialog=new Utlit_Dialog(this,false,false);
        dialog.setDialogTitle(title,false);
        dialog.setDialogMessage("");
        dialog.setDialogButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tag.equals("1")){
                    finish();
                }
            }
        }, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }
    /**
     * Submits the decision; Remarks is read from the EditText at send time, not when the button
     * was pressed.
     */
    private void okhttpPost_pigai_shenhe_tijiao(String id,String pam){//批改项目

        Map<String, String > params = new HashMap<> ();
        params.put("datatype","json");
        params.put("sqlname","insert_UserApprovalProcess");
        params.put("Login_StaffId", Gup.StaffId);
        params.put("UserLeaveRequestId", id);
        params.put("Remarks", editText.getText().toString());
        params.put("IsState",pam);



        OkHttpUtils.get().post (this,Gup.Http, params, new JsonResponseHandler (){
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Dismissed before parsing, so the dialog also closes when the reply is malformed.
                OkHttpUtils.progressDialog.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(response.toString());
                    // Reads only the first element of ResultObj, which must hold Message and
                    // ResponseNum; a missing key throws JSONException and shows the failure toast
                    // instead.
                    jsonObject=jsonObject.getJSONArray("ResultObj").getJSONObject(0);

                    show_dialog(jsonObject.getString("Message"),jsonObject.getString("ResponseNum"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ShenPi_PiGai_xiangqing.this,"提交失败",Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                OkHttpUtils.progressDialog.dismiss();
                Toast.makeText(ShenPi_PiGai_xiangqing.this,"提交失败",Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * imgs is replaced on each call, while list and arrayliet are appended to.
     */
    private void okhttpPost_pigai_xiangqing(String id){//批改项目
        imgs=new ArrayList<>();
        Map<String, String > params = new HashMap<> ();
        params.put("datatype","json");
        params.put("sqlname","return_UserGeneralApprovalDetails_APP");
        params.put("Id", id);


        OkHttpUtils.get().post (this,Gup.Http, params, new JsonResponseHandler (){
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject root=new JSONObject(response.toString());
                    JSONArray array=root.getJSONArray("Table");
                    // Only the first row of Table feeds the header fields.
                    JSONObject jsonObject=array.getJSONObject(0);
                    textView_Title.setText(jsonObject.getString("Title"));
                    textView_Content.setText(jsonObject.getString("Content"));
                    textView_CreateTime.setText(jsonObject.getString("CreateTime"));
                    textView_DName.setText(jsonObject.getString("DName"));
                    textView_name.setText(jsonObject.getString("Name"));
                    // The same Name value fills both name views.
                    textView_name1.setText(jsonObject.getString("Name"));
                    // Maps IsState codes 0–3 to status text; any other value leaves the view's
                    // text unchanged.
                    if(jsonObject.getString("IsState").equals("0")){
                        textView_IsState.setText("审核未处理");
                    }else if(jsonObject.getString("IsState").equals("1")){
                        textView_IsState.setText("审核处理中");
                    }else if(jsonObject.getString("IsState").equals("2")){
                        textView_IsState.setText("审核通过");
                    }else if(jsonObject.getString("IsState").equals("3")){
                        textView_IsState.setText("审核未通过");
                    }

                    // The same avatar URL is loaded into two image views, cropped to a circle,
                    // with a local fallback image on error.
                    Glide.with(ShenPi_PiGai_xiangqing.this).load(jsonObject.getString("Avatar")).transform(new GlideCircleTransform(ShenPi_PiGai_xiangqing.this)).error (R.mipmap.wode_ymd).into ((ImageView)findViewById(R.id.shenpi_pigai_xiangqing_touxiang));
                    Glide.with(ShenPi_PiGai_xiangqing.this).load(jsonObject.getString("Avatar")).transform(new GlideCircleTransform(ShenPi_PiGai_xiangqing.this)).error (R.mipmap.wode_ymd).into ((ImageView)findViewById(R.id.shenpi_pigai_xiangqing_itme_Avatar));
                    // ImgUrl is comma-separated, e.g. "a.jpg,b.jpg" gives two grid entries; an
                    // empty string skips the grid entirely.
                    if(!jsonObject.getString("ImgUrl").equals("")){
                        String[]ImgUrl=jsonObject.getString("ImgUrl").split(",");
                        for(int i=0;i<ImgUrl.length;i++){
                            imgs.add(ImgUrl[i]);
                        }
                        nineGridTestLayout.setUrlList(imgs);
                    }

                    if(!jsonObject.getString("FileUrl").equals("")){//添加文件


                        // Each comma-separated part becomes one attachment item; as with ImgUrl,
                        // String.split drops trailing empty parts.
                        String FileUrl[]=jsonObject.getString("FileUrl").split(",");
                        for(String name:FileUrl){
                            list.add(new Files_itme(name));
                        }
                        files_adapter=new Files_adapter(ShenPi_PiGai_xiangqing.this,list);
                        expandListView_file.setAdapter(files_adapter);

                    }
                    // Each Table1 row is one history entry, read as Avatar, Sort, Remarks,
                    // IsState, CreateTime and Name in that order.
                    array=root.getJSONArray("Table1");
                    for(int i=0;i<array.length();i++){
                        JSONObject jsonObject1=array.getJSONObject(i);
                        arrayliet.add(
                                new QingJia_LiShi_XiangQing_itme(   jsonObject1.getString("Avatar"),  jsonObject1.getString("Sort"), jsonObject1.getString("Remarks"),jsonObject1.getString("IsState"), jsonObject1.getString("CreateTime"),jsonObject1.getString("Name")));
                    }
                    adapter=new QingJia_LiShi_XiangQing_adapter(ShenPi_PiGai_xiangqing.this,arrayliet);
                    expandListView_ren.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }
}
