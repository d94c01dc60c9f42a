/*
 * Shows the user's bank card and lets them add or edit it. The screen opens in display mode when a
 * bankCardInfo JSON extra is present and in edit mode otherwise. The navigation bar's right button
 * switches display mode to edit mode. In edit mode the ID and card fields become editable and the
 * submit button appears. submit checks the three fields and sends them to
 * insert_Personnel_Staff_BankCard; on a non-zero ResponseNum it returns result code 10002 to the
 * caller and closes.
 */
package com.galtevan.view.activity.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.loading.Loading;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

/*
* 添加银行卡
* */
public class AddBankCardActivity extends BaseActivity {

    /**
     * 导航栏
     */
    private NavigationBarView add_bankcard_bar;

    /**
     * 用户名
     */
    private TextView add_bankcard_name;

    /**
     * 用户身份证号
     * */
    private EditText add_bankcard_id;

    /**
     * 用户银行卡号
     * */
    private EditText add_bankcard_number;
    //当前用户银行卡信息
    private String bankCardInfoStr = "";
    //用户身份证号
    private String idCard = "";

    //银行卡信息
    private JSONObject bankCardInfo;

    /**
     * 添加按钮
     */
    private TextView add_bankcard_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        // Either extra may be absent. An empty bankCardInfo selects edit mode in initView, and
        // idCard is only used to prefill the ID field when edit mode is entered.
        bankCardInfoStr=getIntent().getStringExtra("bankCardInfo");
        idCard=getIntent().getStringExtra("idCard");
        initView();
    }

    private void initView(){
        add_bankcard_bar = findViewById(R.id.add_bankcard_bar);
        add_bankcard_bar.setTitle("银行卡");
        add_bankcard_bar.getRightView().setText("编辑");
        add_bankcard_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                editPattern();
            }
        });
        //用户姓名
        add_bankcard_name=findViewById(R.id.add_bankcard_name);
        // The staff name is shown first. In display mode, showPattern replaces it with the Name
        // stored on the card.
        add_bankcard_name.setText(YMDUtils.getStaffName());

        add_bankcard_id=findViewById(R.id.add_bankcard_id);
        add_bankcard_number=findViewById(R.id.add_bankcard_number);
        add_bankcard_btn=findViewById(R.id.add_bankcard_btn);
        add_bankcard_btn.setOnClickListener(view -> submit());
        // The mode is chosen once here. Afterwards only the right button changes it, and nothing
        // in this screen switches from edit mode back to display mode.
        if (YMDUtils.isEmpty(bankCardInfoStr)){
            editPattern();
        }else {
            bankCardInfo= JSONObject.parseObject(bankCardInfoStr);
            showPattern();
        }
    }

    /**
     * 添加银行卡接口
     * */
    private void submit(){
        String userName=add_bankcard_name.getText().toString();
        // This local shadows the idCard field, so the value sent is whatever was typed, not the
        // intent extra.
        String idCard=add_bankcard_id.getText().toString();
        String numberCard=add_bankcard_number.getText().toString();
        // All three values must be non-empty by YMDUtils.isEmpty; otherwise a toast appears and no
        // request is sent.
        if (YMDUtils.isEmpty(userName)||YMDUtils.isEmpty(idCard)||YMDUtils.isEmpty(numberCard)){
            Toast.makeText(AddBankCardActivity.this,"请输入完整",Toast.LENGTH_LONG).show();
            return;
        }
        Loading.showLoading(context);
        RequestParams params=new RequestParams();
        params.put("UserId",YMDUtils.getUserId());
        params.put("Name",userName);
        params.put("IDCard",idCard);
        params.put("BankCard",numberCard);
        params.put("datatype", "json");
        params.put("sqlname", "insert_Personnel_Staff_BankCard");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject res=JSONObject.parseObject(responseObj);
                Loading.stopLoading();
                // ResponseNum 0 means the server refused, and its Message is shown. A missing
                // ResponseNum also reads as 0 through getIntValue. Any other value counts as
                // saved.
                if (res.getIntValue("ResponseNum")==0){
                    ToastUtil.showToast(context,res.getString("Message"));
                }else {
                    onFinish();
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                Loading.stopLoading();
                ToastUtil.showToast(context,"网络异常，请检查网络连接后重试 :" + reasonObj.getEmsg());
            }
        });

    }


    /**
     * 编辑模式
     * */
    private void editPattern(){
        add_bankcard_bar.getRightView().setVisibility(View.GONE);
        add_bankcard_btn.setVisibility(View.VISIBLE);
        // Overwrites the ID field with the idCard extra, so switching from display mode replaces
        // the card's shown IDCard with that extra. The card number field keeps its shown text.
        add_bankcard_id.setText(idCard);
        setFocusableTrue(add_bankcard_id);
        // Each setFocusableTrue call requests focus, so the card number field, handled last, ends
        // up focused.
        setFocusableTrue(add_bankcard_number);
    }
    /**
     * 显示模式
     * */
    private void showPattern(){
        add_bankcard_bar.getRightView().setVisibility(View.VISIBLE);
        add_bankcard_btn.setVisibility(View.GONE);

        add_bankcard_name.setText(bankCardInfo.getString("Name"));
        add_bankcard_id.setText(bankCardInfo.getString("IDCard"));
        add_bankcard_number.setText(bankCardInfo.getString("BankCard"));
        setFocusableFalse(add_bankcard_id);
        setFocusableFalse(add_bankcard_number);
    }

    /**
     * 输入框不可编辑
     * */
    private void setFocusableFalse(EditText editText){
        // Both flags are cleared so the field takes focus neither by tap nor by key navigation,
        // which keeps its text from being edited.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
    }
    /**
     * 输入框可编辑
     * */
    private void setFocusableTrue(EditText editText){
        // Touch-mode focusability is enabled first, which in Android also makes the view
        // focusable. Focus is requested only after both flags are set, because requestFocus does
        // nothing on a view that cannot take focus.
        editText.setFocusableInTouchMode(true);
        editText.setFocusable(true);
        editText.requestFocus();
    }

    /**
     * 添加成功跳转
     * */
    private void onFinish(){
        // Result code 10002, sent with the launching intent unchanged, tells the caller the card
        // was saved.
        setResult(10002,getIntent());
        finish();
    }

}
