/*
 * Shows a wallet balance passed in the intent, links to the bank card, withdrawal and password
 * screens, and submits a withdrawal for the typed amount. A submit is first checked against the
 * balance text. It then posts to a handler that shows a progress dialog stored in the shared
 * OkHttpUtils.progressDialog field, disables the button and sends the request. Both callbacks
 * dismiss that dialog, enable the button again and show a result dialog. A result whose
 * ResponseNum is not "0" sets Money.is_shuaxing and closes the screen once its button is tapped.
 */
package com.galtevan.view.activity.pay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.utils.YMDUtils;
import com.galtevan.utli.Utlit_Dialog;
import com.galtevan.view.activity.wallet.WithdrawalActivity;
import com.galtevan.wode.qiaobao.Money;
import com.galtevan.zidingyi.Time_utls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletActivity extends BaseActivity{
    /**
     * The launching intent, read only in onCreate for the balance extras.
     */
    private Intent intent;
    private TextView textView_surplusAmount;//余额

    private Button button;//提交
    private EditText editText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet);
        intent = getIntent();
        findViewById(R.id.wallet_esc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textView_surplusAmount = findViewById(R.id.wallet_surplusAmount);
        // A "money" extra is shown as given; otherwise the "price" double is used, giving "0.0"
        // when absent. This text is the balance that the submit check parses.
        textView_surplusAmount.setText(intent.hasExtra("money") ? intent.getStringExtra("money") : String.valueOf(intent.getDoubleExtra("price", 0)));
        findViewById(R.id.wallet_bank_card).setOnClickListener(v -> startActivity(new Intent(this, BankCardActivity.class)));
        // Passes the balance currently shown, as a string extra "price".
        findViewById(R.id.wallet_withdrawal).setOnClickListener(v -> startActivity(new Intent(this, WithdrawalActivity.class).putExtra("price", textView_surplusAmount.getText().toString())));
        findViewById(R.id.wallet_set_pwd).setOnClickListener(v -> startActivity(new Intent(this, WalletSetPasswordActivity.class)));
        findViewById(R.id.wallet_change_pwd).setOnClickListener(v -> startActivity(new Intent(this, WalletOldPasswordActivity.class)));
        editText = findViewById(R.id.wallet_editext);
        findViewById(R.id.wallet_quanbutixian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the whole balance into the amount field, for a full withdrawal.
                editText.setText(textView_surplusAmount.getText().toString());
            }
        });
        button = findViewById(R.id.wallet_tixian_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that doesn't parse leaves amount at 0, so empty or non-numeric text gets
                // the invalid-amount dialog.
                double amount = 0;
                try {
                    amount = Double.parseDouble(editText.getText().toString());
                }catch (NumberFormatException e){}
                if(amount<=0){
                    show_dialog("请输入有效的提现金额","0");
                }else if(amount<=Double.parseDouble(textView_surplusAmount.getText().toString())){
                    tijiaozhaungtai.sendEmptyMessage(0);
                    // Stays disabled until a callback re-enables it, which blocks a second submit
                    // while one is in flight.
                    button.setEnabled(false);
                    okhttpPost_tijiao();
                }else {
                    show_dialog("提现金额必须小于或等于账户余额","0");
                }

            }
        });
        Time_utls.setupUI(findViewById(R.id.wallet_layout), this);
    }
    //提交状态
    private Handler tijiaozhaungtai = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A new dialog replaces the shared field on each submit; any exception while building
            // it is ignored, so the request still goes out.
            try {
                OkHttpUtils.progressDialog = new ProgressDialog(WalletActivity.this, R.style.AppTheme_Dark_Dialog);
                OkHttpUtils.progressDialog.setIndeterminate(true);
                WindowManager.LayoutParams params = OkHttpUtils.progressDialog.getWindow().getAttributes();
                params.x = 30;
                OkHttpUtils.progressDialog.getWindow().setAttributes(params);
                OkHttpUtils.progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                OkHttpUtils.progressDialog.show();
            }catch (Exception e){}
        }
    };
    //提交申请
    private void okhttpPost_tijiao() {
        Map<String,String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "insert_UserWithdrawalRecord");
        map.put("UserId", YMDUtils.getUserId());
        // The raw field text is sent, not the parsed amount, so "50" and "50.00" reach the server
        // as typed.
        map.put("money", editText.getText().toString());
        map.put("Source", "1");
        OkHttpUtils.get().post(WalletActivity.this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int i, JSONObject jsonObject) {
                OkHttpUtils.progressDialog.dismiss();
                button.setEnabled(true);
                try {
                    // Reads the first ResultObj element: its Message becomes the dialog title and
                    // its ResponseNum decides whether OK closes the screen. A parse error is only
                    // printed, and then no dialog appears.
                    JSONObject jsonObject1 = new JSONObject(jsonObject.toString());
                    JSONArray jsonArray = jsonObject1.getJSONArray("ResultObj");
                    JSONObject jsonObject2 = new JSONObject(jsonArray.getJSONObject(0).toString());
                    show_dialog(jsonObject2.getString("Message"), jsonObject2.getString("ResponseNum"));
                }catch (Exception e){e.printStackTrace();}
            }
            @Override
            public void onFailure(int i, String s) {
                OkHttpUtils.progressDialog.dismiss();
                button.setEnabled(true);
                // Passes "0" so the dialog's button leaves the screen open for another try.
                show_dialog("提现申请失败，请稍后重试","0");
            }
        });
    }
    //提现申请结果
    private void show_dialog(String message,final String types){
        try {
            Utlit_Dialog dialog = new Utlit_Dialog(WalletActivity.this, false, false);
            dialog.setDialogTitle(message, false);
            dialog.setDialogMessage("");
            // The second button has empty text and a listener that does nothing.
            dialog.setDialogButton("确定",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any type other than "0" sets the refresh flag and finishes; "0" does
                            // nothing more here.
                            if(!types.equals("0")){Money.is_shuaxing = true;finish();}
                        }
                    }, "",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
            dialog.show();
        }catch (Exception e){}
    }
}
