/*
 * Shows the staff member's bank card and lets them open the signing screen to bind or edit it. On
 * creation it builds the views, then sends two independent requests: one fetches the identity
 * number into idCard, the other fetches the card record and switches between a masked card display
 * and a bind prompt. Both the card row and the navigation bar's right button start
 * NewUserSignActivity with idCard under request code 10001, and a result of 10002 reloads the
 * card. MD5 helpers build a 32-digit lowercase hex signature from a key, timestamp and payload.
 */
package com.galtevan.view.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.wallet.NewUserSignActivity;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.loading.Loading;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BankCardActivity extends BaseActivity implements View.OnClickListener {

    private NavigationBarView withdrawal_bar;
    private TextView apply_extract_bank_card,band_bank,apply_extract;
    private RelativeLayout bank_card;
    /**
     * First record of the card query; set back to null when its name, ID number or card number is
     * empty.
     */
    private JSONObject bankCardInfo;
    /**
     * Filled asynchronously by getId and null until that request succeeds, so taps that need it
     * are refused before then.
     */
    private String idCard;
    private ImageView icon;
    /**
     * A 16-byte digest gives 32 hex digits, the width the hex string is padded to.
     */
    private static final Integer MD5_LENGTH = 32;//定义常量，生产的MD5长度为32
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        initView();
        // The two requests are not chained, so their callbacks may arrive in either order; neither
        // reads what the other sets.
        getId();
        selectBankCardInfo();
    }

    private void initView() {
        withdrawal_bar = (NavigationBarView)findViewById(R.id.withdrawal_bar);
        withdrawal_bar.setTitle("我的银行卡");
        withdrawal_bar.getRightView().setText("编辑");
        withdrawal_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // Unlike the card-row tap, an empty idCard here does nothing and shows no message.
                if (!YMDUtils.isEmpty(idCard)){

                    // 10001 is the request code that onActivityResult checks before refreshing.
                    startActivityForResult(new Intent(context,
                                    NewUserSignActivity.class)
                                    .putExtra("id",idCard),
                            10001);
                }
            }
        });
        apply_extract_bank_card = findViewById(R.id.apply_extract_bank_card);
        band_bank = findViewById(R.id.band_bank);
        apply_extract = findViewById(R.id.apply_extract);
        icon =findViewById(R.id.icon);
        bank_card = findViewById(R.id.bank_card);
        bank_card.setOnClickListener(this);
        apply_extract.setText("持卡人："+YMDUtils.getStaffName());

    }

    /**
     * 接口加签
     *
     * @param sourceData 业务加密数据
     * @param md5        md5加密字段
     * @param dateStr     时间戳
     */
    public String createSignature(String sourceData, String md5, String dateStr) {
        // Order matters: key, then timestamp, then payload, joined with no separator before
        // hashing.
        return strToMD5(md5 + dateStr + sourceData);
    }

    //MD5加码 生成32位md5码
    public String strToMD5(String inStr){
        MessageDigest md5 = null;
        try{
            md5 = MessageDigest.getInstance("md5");
        }catch (NoSuchAlgorithmException e){
            throw new RuntimeException("没有这个md5算法！");
        }
        // getBytes uses the platform default charset, so non-ASCII input is hashed in that
        // encoding.
        byte[] md5Bytes = md5.digest(inStr.getBytes());
        // Signum 1 reads the digest as a non-negative number, and toString drops leading zeros, so
        // a digest whose first byte is 0x0A yields only 31 characters.
        String value = new BigInteger(1, md5Bytes).toString(16);
        int md5Length = MD5_LENGTH - value.length();
        // Left-pads with zeros back to 32 digits; in the 0x0A case one "0" is prepended.
        for (int i = 0; i < md5Length; i++) {
            value = "0" + value;
        }
        return  value;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bank_card){
            if (bankCardInfo != null){
                bankCardInfo.toString();
            }

            if (YMDUtils.isEmpty(idCard)){
                ToastUtil.showToast(context,"未查询到身份信息，请联系客服");
                return;
            }
            // Uses the same request code as the edit button, so returning from either path
            // refreshes the card the same way.
            startActivityForResult(new Intent(context,NewUserSignActivity.class).putExtra("id",idCard),10001);
        }
    }

    private void getId() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("StaffId", YMDUtils.getStaffId());
        requestParams.put("datatype", "json");
        requestParams.put("sqlname", "SELECT_Personnel_Staff_ByIDNumber");
        RequestCenter.baseApi(requestParams, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                // The response is XML and is converted to JSON text before parsing.
                String jsonS = new XmlToJson.Builder(responseObj).build().toString();
                // Only a response that contains the Column1 key is parsed; anything else ends with
                // a "no data" toast.
                if (!YMDUtils.isEmpty(jsonS) && jsonS.contains("Column1")){

                    final JSONObject info = JSONObject.parseObject(jsonS);
                    JSONObject newDataSet = info.getJSONObject("NewDataSet");
                    JSONObject table = newDataSet.getJSONObject("Table");
                    // The ID number is read from NewDataSet.Table.Column1.
                    idCard = table.getString("Column1");
                    if (YMDUtils.isEmpty(idCard)){
                        Loading.stopLoading();
                        ToastUtil.showToast(context,"未查询到身份信息，请联系客服");
                        return;
                    }
                }else {
                    Loading.stopLoading();
                    ToastUtil.showToast(context,"未查询到数据");
                }
            }

            @Override
            public void onFailure(OkHttpException failuerException) {
                Loading.stopLoading();
                ToastUtil.showToast(context,"网络异常，请检查网络连接后重试 :" + failuerException.getEmsg());
            }
        });
    }



    /**
     * 查询银行卡信息
     */
    private void selectBankCardInfo() {

        RequestParams params = new RequestParams();
        params.put("UserId", YMDUtils.getUserId());
        params.put("datatype", "json");
        params.put("sqlname", "select_Personnel_Staff_BankCard");

        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject rs = JSONObject.parseObject(responseObj);
                // ResponseNum 0 means there is no card record, so only the bind prompt is shown.
                if (rs.getIntValue("ResponseNum") == 0) {
                    //需要绑定
                    band_bank.setVisibility(View.VISIBLE);
                    apply_extract.setVisibility(View.GONE);
                    apply_extract_bank_card.setVisibility(View.GONE);
                    icon.setVisibility(View.GONE);
                    return;
                }
                // Only the first record in ResultObj is used.
                bankCardInfo = rs.getJSONArray("ResultObj").getJSONObject(0);
                String bankUserName = bankCardInfo.getString("Name");
                String IDCard = bankCardInfo.getString("IDCard");
                String bankCardNumber = bankCardInfo.getString("BankCard");

                // A record missing any of the three fields is handled the same as having no card.
                if (YMDUtils.isEmpty(bankUserName) || YMDUtils.isEmpty(IDCard) || YMDUtils.isEmpty(bankCardNumber)){
                    apply_extract_bank_card.setVisibility(View.GONE);
                    apply_extract.setVisibility(View.GONE);
                    icon.setVisibility(View.GONE);
                    band_bank.setVisibility(View.VISIBLE);
                    bankCardInfo = null;
                } else {
                    // Shows the first and last four digits, e.g. "1234567890123456" becomes "1234
                    // ****  3456".
                    apply_extract_bank_card.setText(bankCardNumber.substring(0,4)+"  ****  "+bankCardNumber.substring(bankCardNumber.length() - 4));
                    band_bank.setVisibility(View.GONE);
                    apply_extract_bank_card.setVisibility(View.VISIBLE);
                    apply_extract.setVisibility(View.VISIBLE);
                    icon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(OkHttpException failuerException) {
                ToastUtil.showToast(context,"网络异常，请检查网络连接后重试 :" + failuerException.getEmsg());
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; any other result leaves the display unchanged.
        if (resultCode == 10002 && requestCode == 10001){
            //刷新
            selectBankCardInfo();
        }


    }
    private void onFinishActivity(){
        Loading.stopLoading();
        // Returns 10002 together with the intent that started this screen to the caller, then
        // closes.
        setResult(10002,getIntent());
        finish();
    }

}
