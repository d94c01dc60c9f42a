/*
 * Lets the signed-in user close their account. The back area finishes the screen, the agreement
 * text opens WebActivity with a fixed page address in the url extra, and the main button asks for
 * confirmation in a dialog. Confirming calls zhuxiao, which shows a progress dialog through the
 * dengluzhaungtai handler and posts the stored phone as UserName to Gup.Http. The static
 * OkHttpUtils.progressDialog is shared state: the handler creates it and both request callbacks
 * dismiss it.
 */
package com.galtevan.wode.wodezhiliao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.login.MainActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.utli.Utlit_Dialog;
import com.galtevan.utli.WebActivity;
import com.galtevan.zidingyi.ParamUtil;
import com.galtevan.zidingyi.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuXiaoActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout atyZxEsc;
    private TextView atyZxXeiyi;
    private Button atyZxButton;
    /**
     * Opened on the store named data. zhuxiao reads the phone from it, and a successful
     * cancellation removes the login entries from it.
     */
    private SPUtil spUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_zhu_xiao);
        initView();
    }

    private void initView() {
        spUtil = new SPUtil(this,"data");
        atyZxEsc = (LinearLayout) findViewById(R.id.aty_zx_esc);
        atyZxXeiyi = (TextView) findViewById(R.id.aty_zx_xeiyi);
        atyZxButton = (Button) findViewById(R.id.aty_zx_button);
        atyZxEsc.setOnClickListener(this);
        atyZxXeiyi.setOnClickListener(this);
        atyZxButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.aty_zx_esc:
                finish();
                break;
            case R.id.aty_zx_xeiyi:
                //跳转注销协议
                Intent intent = new Intent(this,WebActivity.class);
                intent.putExtra("url","http://agreement.example/App/Agreement/NoteEliminate.html");
                startActivity(intent);
                break;
            case R.id.aty_zx_button:
                //确认注销账户
                show_dialog();
                break;
        }
    }

    /**
     * Builds the confirmation dialog. Confirm starts the request and then closes the dialog;
     * cancel only closes it.
     */
    private void show_dialog() {
        final Utlit_Dialog utlit_dialog = new Utlit_Dialog(this, false, false);
        utlit_dialog.setDialogTitle("账户注销", false);
        utlit_dialog.setDialogMessage("我已详细阅读手艺人APP账户注销协议，并确定注销账户");
        utlit_dialog.setDialogButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            zhuxiao();
                utlit_dialog.cancel();

            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utlit_dialog.cancel();
            }
        });
        utlit_dialog.show();
    }
    /**
     * sendEmptyMessage only queues the progress dialog, so it is shown once the main thread
     * handles that message; the callbacks below dismiss it through the same static field.
     */
    private void zhuxiao() {
        dengluzhaungtai.sendEmptyMessage(0);
        Map<String, String> params = new HashMap<String, String>();
        params.put("datatype", "json");
        params.put("sqlname", "return_system_userinfo_cancellation");
        // "" is passed as the fallback to getString, so it is sent when no phone is stored.
        params.put("UserName", spUtil.getString("phone", ""));
        Log.e("TAG", "zhuxiao: " + params.toString() );
        OkHttpUtils.get().post(ZhuXiaoActivity.this, Gup.Http, params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The dialog is dismissed before parsing, so it closes even if the JSON cannot be
                // read.
                OkHttpUtils.progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response.toString());
                    Log.e("TAG", "zhuxiao: "+json.toString());
                    // Only the first element of Table is read. An empty or missing Table throws
                    // JSONException, which is printed, and no toast appears.
                    JSONArray array = json.getJSONArray("Table");
                    JSONObject object = array.getJSONObject(0);
                    // Only "1" counts as success. Then the server's message is shown, both stored
                    // login entries are dropped, MainActivity is started, and finish() is called
                    // on this screen and on Gup.a.
                    if (object.getString("ResponseNum").equals("1")) {
                        Toast.makeText(ZhuXiaoActivity.this, object.getString("Message"), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ZhuXiaoActivity.this, MainActivity.class);
                        spUtil.remove("denglu"); /**  清除登录信息参数*/
                        spUtil.remove(ParamUtil.UserId);/**  清除用户ID参数*/
                        startActivity(intent);
                        finish();
                        Gup.a.finish();
                    } else {
                        Toast.makeText(ZhuXiaoActivity.this, "注销失败，请稍后再试或联系客服", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On failure the dialog is dismissed and the error text passed by OkHttpUtils is
                // shown as a short toast.
                OkHttpUtils.progressDialog.dismiss();
                Toast.makeText(ZhuXiaoActivity.this, error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Created on the main thread, so the dialog is built and shown there even though zhuxiao only
     * sends a message. Each message replaces OkHttpUtils.progressDialog with a new dialog.
     */
    private Handler dengluzhaungtai = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OkHttpUtils.progressDialog = new ProgressDialog(ZhuXiaoActivity.this, R.style.AppTheme_Dark_Dialog);
            OkHttpUtils.progressDialog.setIndeterminate(true);
            // The window attributes are read before show(), and the changed attributes are written
            // back with setAttributes so the offset takes effect.
            WindowManager.LayoutParams loParams = OkHttpUtils.progressDialog.getWindow().getAttributes();
            loParams.x = 30;// 移动点x的坐标
            OkHttpUtils.progressDialog.getWindow().setAttributes(loParams);
            OkHttpUtils.progressDialog.setIndeterminateDrawable(ZhuXiaoActivity.this.getResources().getDrawable(R.drawable.progressbar));
            OkHttpUtils.progressDialog.show();
        }
    };
}
