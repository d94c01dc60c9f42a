/*
 * Lets the user pick a bond tier and pay or adjust their bond, either from their wallet balance or
 * through WeChat Pay. At startup three requests run at once and fill shared fields: queryBond
 * loads the tier list into `array` and sets `jiaoMoney`, queryBond2 loads the amount already paid
 * into `price`, and queryWallet loads the withdrawable balance into `result1`. The pay buttons
 * open a bottom sheet, which compares `price` with `jiaoMoney` to set `shifu` and choose a path.
 * Every path that charges or records ends in recharge, which posts the bond record and then either
 * shows the result or starts the WeChat SDK. Each success dialog re-runs queryBond2 so the paid
 * amount shown on screen is refreshed.
 */
package com.galtevan.view.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galtevan.R;
import com.galtevan.adapter.BondAdapter;
import com.galtevan.adapter.BondTabAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.RandomUntil;
import com.galtevan.utils.YMDUtils;
import com.galtevan.utils.wxpay.WxPayUtils;
import com.galtevan.view.activity.WebActivity;
import com.galtevan.view.activity.wallet.BondDetailsActivity;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.dialog.MibiPayDialog;
import com.galtevan.widget.dialog.SingleButtonDialogBuilder;
import com.galtevan.widget.loading.Loading;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.pay.weixin.WXPay;
import com.calvavan.core.util.ToastUtil;
import com.calvavan.core.util.timer.TimeUtil;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 保证金支付
 */
public class BondActivity extends BaseActivity {
    private RecyclerView ry;
    private RecyclerView tab_ry;
    //保证金档位数据
    private JSONArray array;
    //保证金等级数据
    private JSONObject bondData;
    //价格
    private int jiaoMoney;
    private BondAdapter bondAdapter;
    private BondTabAdapter bondTabAdapter;
    /**
     * Index into `array` of the selected tier; starts at 0 and is changed only by tab clicks, and
     * recharge and createWxPay read the tier from it.
     */
    private int position = 0;
    //需要支付金额
    private int shifu;
    private NavigationBarView my_wallet_bar;
    private TextView tixian_money;
    private TextView rule;//保证金规则
    private TextView pay_bottom;
    private TextView pay_bottom_top;
    private TextView jilu;//保证金记录
    private TextView login_tv_agreement;
    private ImageView login_img_select;
    /**
     * Order number shared by the balance and WeChat paths: the year, a two-digit month and day,
     * then an eight-digit random number.
     */
    private String payOrderNumber;
    private static final long CLICK_DELAY = 2000; // 2秒防抖动
    /**
     * Shared by both pay buttons, so a tap on either one within 2000 ms of the last dialog opened
     * from either button is ignored.
     */
    private long lastClickTime = 0;
    /**
     * Both pay buttons refuse to continue while this is false; it flips on each tap of the
     * checkbox image.
     */
    private boolean isAgree = false; // 是否同意协议标志位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond);
        initView();
    }

    private void initView() {
        my_wallet_bar = findViewById(R.id.my_wallet_bar);
        rule = findViewById(R.id.rule);
        pay_bottom = findViewById(R.id.pay_bottom);
        pay_bottom_top = findViewById(R.id.pay_bottom_top);
        jilu = findViewById(R.id.jilu);
        my_wallet_bar.setTitle("我的保证金");
        my_wallet_bar.getNavigation_layout().setBackgroundResource(R.color.touming);
        my_wallet_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        ry = findViewById(R.id.file_margin_ry);
        tixian_money = findViewById(R.id.tixian_money);
        tab_ry = findViewById(R.id.tab_ry);
        login_tv_agreement = findViewById(R.id.login_tv_agreement);
        login_img_select = findViewById(R.id.login_img_select);

        login_tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the bond agreement page in the in-app web view, with its title passed as
                // an extra.
                startActivity(new Intent(context, WebActivity.class)
                        .putExtra("title", "保证金协议")
                        .putExtra("url", "https://erp.app.example/agreement.html"));
            }
        });

        login_img_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the checkbox image and the flag in step, so the icon always matches what
                // the pay buttons will check.
                if (isAgree) {
                    login_img_select.setImageResource(R.mipmap.icon_checkbox_deselect);
                    isAgree = false;
                } else {
                    login_img_select.setImageResource(R.mipmap.icon_checkbox_select);
                    isAgree = true;
                }

            }
        });

        // The tier detail list sits inside a scrolling layout, so nested scrolling is turned off
        // and the outer container handles scrolling.
        ry.setNestedScrollingEnabled(false);
        ry.setLayoutManager(new LinearLayoutManager(this));
        tab_ry.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bondAdapter = new BondAdapter(this);
        bondTabAdapter = new BondTabAdapter(this);
        ry.setAdapter(bondAdapter);
        tab_ry.setAdapter(bondTabAdapter);

        pay_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAgree) {
                    ToastUtil.showCenterToast(context, "请阅读并同意《保证金协议》");
                    return;
                }
                // A tier priced at 0 needs no payment, so the sheet is not opened.
                if (jiaoMoney == 0) {
                    ToastUtil.showCenterToast(context, "当前档位无需支付");
                    return;
                }
                // 防抖动处理
                long currentTime = System.currentTimeMillis();
                // lastClickTime is updated only when the sheet actually opens, so rejected taps
                // don't extend the wait.
                if (currentTime - lastClickTime > CLICK_DELAY) {
                    showdiaLog();
                    lastClickTime = currentTime;
                }
            }
        });
        // Second pay button with the same checks as pay_bottom; its label is not updated by tab
        // clicks.
        pay_bottom_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAgree) {
                    ToastUtil.showCenterToast(context, "请阅读并同意《保证金协议》");
                    return;
                }
                if (jiaoMoney == 0) {
                    ToastUtil.showCenterToast(context, "当前档位无需支付");
                    return;
                }
                // 防抖动处理
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime > CLICK_DELAY) {
                    showdiaLog();
                    lastClickTime = currentTime;
                }
            }
        });

        bondTabAdapter.setListener(new BondTabAdapter.OnAdapterListener() {
            @Override
            public void clickItem(int position) {
                // Stores the tapped index in the activity field, not the parameter, so recharge
                // and createWxPay use the same tier; jiaoMoney and the button label follow the new
                // tier's bondprice.
                BondActivity.this.position = position;
                bondAdapter.setDatas(array.getJSONObject(BondActivity.this.position));
                JSONObject jsonObject = array.getJSONObject(BondActivity.this.position);
                jiaoMoney = jsonObject.getIntValue("bondprice");
                pay_bottom.setText(jiaoMoney + "元     立即缴纳");
            }
        });
        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, WebActivity.class)
                        .putExtra("title", "保证金规则")
                        .putExtra("url", "https://erp.app.example/marginRules.html"));
            }
        });

        jilu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, BondDetailsActivity.class));
            }
        });
        // The three requests are not ordered; until queryBond2 answers, price stays 0, so any tier
        // looks like a full top-up.
        queryBond();
        queryBond2();
        queryWallet();
    }
    /**
     * Withdrawable balance rounded to at most two decimals; 0 until queryWallet succeeds with
     * ResponseNum 1.
     */
    private double result1;
    /**
     * Set on any successful response, even one whose data fails the checks, in which case result1
     * stays at 0.
     */
    private boolean walletLoaded = false;
    /**
     * Amount of bond already paid, taken from the user's current bond level in queryBond2.
     */
    private double price;
    private void queryWallet() {
        RequestParams params = new RequestParams();
        params.put("datatype", "json");
        params.put("userid", YMDUtils.getUserId());
        params.put("sqlname", "select_proc_wallet");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                // Marked before the data is checked, so a reply without usable data still counts
                // as loaded.
                walletLoaded = true;
                if (YMDUtils.returnDataIsNormal(responseObj)) {
                    JSONObject obj = JSONObject.parseObject(responseObj);
                    if (obj.getIntValue("ResponseNum") == 1) {
                        JSONObject jsonObject = obj.getJSONArray("ResultObj").getJSONObject(0);
                        // The US locale forces a '.' decimal separator so Double.valueOf can parse
                        // the text back; for example 3.456 formats to "3.46" and becomes 3.46.
                        DecimalFormat formatter = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
                        String number = formatter.format(jsonObject.getDoubleValue("withdrawable"));

                        result1 = Double.valueOf(number);
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                ToastUtil.showCenterToast(context, "余额获取失败，请检查网络后重试");
            }
        });
    }

    private void showdiaLog() {
        // Builds a new sheet on each call; its two options share the price against jiaoMoney
        // comparison but settle it differently.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.pay_selector_confirm, null);
        bottomSheetDialog.setContentView(view);
        // 给每个点击区域设置监听事件
        view.findViewById(R.id.custom_navigation_gaode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                }
                String payType;
                // Balance path. If the tier costs more than what is paid, shifu is the gap cut
                // down to an int: tier 500 with 200.5 paid gives 299.5, which becomes 299.
                if (price < jiaoMoney) {
                    // 需补缴差额, 使用余额支付
                    shifu = (int) (jiaoMoney - price);
                    // If the balance never loaded, the wallet query is sent again and this tap is
                    // dropped, so the user has to try again.
                    if (!walletLoaded) {
                        queryWallet();
                        ToastUtil.showCenterToast(BondActivity.this, "余额获取失败，请稍后重试");
                        return;
                    }
                    // Compared with the truncated shifu, so a balance of 299.2 covers the 299
                    // example above.
                    if (result1 < shifu) {
                        ToastUtil.showCenterToast(BondActivity.this, "余额不足缴纳当前保证金!");
                        return;
                    }
                    payType = "1";
                } else if (price > jiaoMoney) {
                    // 已缴纳金额高于当前档位
                    shifu = (int) (price - jiaoMoney);
                    payType = "2";
                } else {
                    showPayStateDialog("已缴纳过当前档位保证金！", true);
                    return;
                }
                // 本地记录保证金
                MibiPayDialog dialog = new MibiPayDialog(BondActivity.this, payType, "" + shifu,
                        new MibiPayDialog.OnConfirmDialogListener() {
                            @Override
                            public void onConfirm() {
                                // A new order number is made only when the user confirms, and
                                // source "0" with state "0" makes recharge record it and show the
                                // success dialog with no external payment.
                                payOrderNumber = TimeUtil.getYear() + TimeUtil.getMonth2() + TimeUtil.getDay2() + RandomUntil.getNum(10000000, 99999999);
                                recharge(payOrderNumber, "", "0", "0");
                            }
                        });
                dialog.show();
            }
        });
        view.findViewById(R.id.custom_navigation_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                }

                // WeChat option. A shortfall goes through createWxPay, which reads the shifu set
                // here.
                if (price < jiaoMoney) {
                    // 微信预支付, 要求充值
                    shifu = (int) (jiaoMoney - price);
                    createWxPay();
                } else if (price > jiaoMoney) {
                    // 已缴纳金额高于当前档位
                    shifu = (int) (price - jiaoMoney);
                    // 本地记录保证金
                    payOrderNumber = TimeUtil.getYear() + TimeUtil.getMonth2() + TimeUtil.getDay2() + RandomUntil.getNum(10000000, 99999999);
                    // An excess is recorded directly with source "0", the same as the balance
                    // path, without opening WeChat.
                    recharge(payOrderNumber, "", "0", "0");
                } else {
                    showPayStateDialog("已缴纳过当前档位保证金！", true);
                }
            }
        });
        bottomSheetDialog.show();
    }

    @Override
    public void finish() {
        // Every close, including the back arrow, returns result code 10002 with the launching
        // intent, so the caller can refresh its data.
        setResult(10002, getIntent());
        super.finish();
    }

    private void queryBond2() {
        RequestParams params = new RequestParams();
        params.put("userid", YMDUtils.getUserId());
        params.put("datatype", "json");
        params.put("sqlname", "select_Personnel_Bond_Level_userid");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                if (YMDUtils.returnDataIsNormal(responseObj)) {
                    JSONObject obj = JSONObject.parseObject(responseObj);
                    if (obj.getIntValue("ResponseNum") == 1) {
                        JSONArray jsonArray = obj.getJSONArray("ResultObj");
                        if (jsonArray != null) {
                            if (jsonArray.size() > 0) {
                                // Only the first entry of the user's bond level data is used.
                                bondData = jsonArray.getJSONObject(0);
                                // No locale is given, unlike queryWallet; this text is only
                                // displayed, never parsed back.
                                DecimalFormat formatter = new DecimalFormat("0.##");

                                price = bondData.getDouble("bondprice");

                                String number = formatter.format(price);
                                if (!YMDUtils.isEmpty(number)) {
                                    tixian_money.setText(number);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                // Only the loading indicator is cleared; price keeps its previous value, which is
                // 0 on first load.
                Loading.stopLoading();
            }
        });
    }

    /**
     * 预充值记录
     *
     * @param paynumber
     * @param str
     */
    private void recharge(String paynumber, String str, String source, String state) {
        // Does nothing until the tier list has loaded, because the record needs the selected
        // tier's name and id.
        if (array != null) {
            JSONObject jsonObject = array.getJSONObject(position);
            Loading.showLoading(context);
            RequestParams params = new RequestParams();
            params.put("datatype", "json");
            params.put("sqlname", "insert_Personnel_Bond");
            params.put("userid", YMDUtils.getUserId());
            params.put("username", YMDUtils.getStaffName());
            params.put("bondname", jsonObject.getString("bondname"));
            params.put("bondid", jsonObject.getIntValue("id") + "");
            // bondprice is the full tier price and money is the amount actually charged or
            // adjusted (shifu); paynumber links the record to the order.
            params.put("bondprice", jiaoMoney + "");
            params.put("paynumber", paynumber);
            params.put("money", shifu + "");
            params.put("source", source);
            params.put("state", state);
            RequestCenter.baseApi(params, new DisposeDataListener() {
                @Override
                public void onSuccess(String responseObj) {
                    Loading.stopLoading();
                    JSONObject jsonObject = JSONObject.parseObject(responseObj);
                    // The reply is nested: the outer ResponseNum must be 1 and the first ResultObj
                    // entry carries its own ResponseNum and Message. If the outer value is not 1,
                    // nothing is shown.
                    if (jsonObject.getIntValue("ResponseNum") == 1) {
                        JSONObject obj = jsonObject.getJSONArray("ResultObj").getJSONObject(0);
                        if (obj.getIntValue("ResponseNum") == 1) {
                            // Source "0" means the balance or adjustment paths, which are finished
                            // once recorded; otherwise str holds the signed WeChat parameters,
                            // which doWXPay hands to the SDK.
                            if ("0".equals(source)) {
                                showPayStateDialog("支付成功,等待管理员审核！", true);
                            } else {
                                doWXPay(str);
                            }
                        } else {
                            ToastUtil.showToast(context, obj.getString("Message"));
                        }
                    }
                }

                @Override
                public void onFailure(OkHttpException e) {
                    Loading.stopLoading();
                }
            });
        }
    }

    /**
     * 保证金档位数据信息
     **/
    private void queryBond() {
        // The indicator stays up until this request answers, so the screen can't be used before
        // the tier list exists.
        Loading.showLoading(context);
        RequestParams params = new RequestParams();
        params.put("datatype", "json");
        params.put("sqlname", "select_System_Code_Bond_Byall");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                Loading.stopLoading();
                if (YMDUtils.returnDataIsNormal(responseObj)) {
                    JSONObject jsonObject = JSONObject.parseObject(responseObj);
                    array = jsonObject.getJSONArray("ResultObj");
                    bondTabAdapter.setDatas(array);
                    // The detail list uses position while jiaoMoney uses entry 0; the two match
                    // because position is still 0 when this first load returns.
                    bondAdapter.setDatas(array.getJSONObject(position));
                    JSONObject jsonObject11 = array.getJSONObject(0);
                    jiaoMoney = jsonObject11.getIntValue("bondprice");
                    pay_bottom.setText(jiaoMoney + "元     立即缴纳");
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                Loading.stopLoading();
            }
        });
    }

    /**
     * 生成微信订单
     */
    private void createWxPay() {
        // 生成微信订单号
        payOrderNumber = TimeUtil.getYear() + TimeUtil.getMonth2() + TimeUtil.getDay2() + RandomUntil.getNum(10000000, 99999999);
        // shifu is an int, so the amount sent is always whole yuan, and a value of 0 or less stops
        // here with no order.
        String money = shifu + "";
        String name = array.getJSONObject(position).getIntValue("id") + "";
        double v = Double.parseDouble(money);
        if (v <= 0) {
            return;
        }
        // WeChat expects the amount in fen. Going through BigDecimal of the decimal text avoids
        // binary rounding, so 299 becomes "299.0" times 100 = 29900.
        int payMoney = new BigDecimal(Double.toString(v)).multiply(new BigDecimal("100")).intValue();
        String reqXml = WxPayUtils.jsonToXml("派师傅-保证金支付:" + name, payOrderNumber, payMoney + "");
        RequestCenter.getWxPlaceOrder(reqXml, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                // A reply without result_code is not a normal order reply and goes to the
                // retry-or-report branch below.
                if (responseObj.indexOf("result_code") != -1) {
                    // xml转json
                    XmlToJson xmlToJson = new XmlToJson.Builder(responseObj).build();
                    JSONObject obj = JSONObject.parseObject(xmlToJson.toString());
                    JSONObject xml = obj.getJSONObject("xml");
                    if (xml.getString("result_code").equals("SUCCESS")) {
                        //二次签名
                        xml.put("package", "Sign=WXPay");
                        xml.put("timestamp", (System.currentTimeMillis() + "").substring(0, 10));
                        String sign = WxPayUtils.getPaySign(xml);
                        xml.put("sign", sign);
                        // Source "1" and state "1" make recharge record the bond first and start
                        // WeChat Pay only after the record succeeds.
                        recharge(payOrderNumber, xml.toString(), "1", "1");
                    } else {
                        Loading.stopLoading();
                        ToastUtil.showToast(context, "订单生成失败 result_code != SUCCESS");
                    }
                } else {
                    // On this particular error text a new attempt is made, with a fresh order
                    // number; any other unexpected reply is shown as a toast.
                    if (responseObj.contains("小于最小值 32")) {
                        createWxPay();
                    } else {
                        Loading.stopLoading();
                        ToastUtil.showToast(context, "订单生成失败" + responseObj);
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + e.getEmsg());
            }
        });
    }

    private void doWXPay(String message) {
        // 传入appid调用微信支付
        String appId = WxPayUtils.APPID;
        // Initialised with the app id on every payment before the shared instance is used.
        WXPay.init(getApplicationContext(), appId);
        WXPay.getInstance().doPay(message, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                // WeChat reports success here, but the wording says an administrator still has to
                // approve the bond.
                showPayStateDialog("支付成功,等待管理员审核！", true);
            }

            @Override
            public void onError(int error_code) {
                // Only codes 1, 2 and 3 have messages; any other error code shows nothing.
                switch (error_code) {
                    case 1:
                        showPayStateDialog("未安装微信或微信版本过低", false);
                        break;

                    case 2:
                        showPayStateDialog("参数错误", false);
                        break;

                    case 3:
                        showPayStateDialog("支付失败", false);
                        break;
                }
            }

            @Override
            public void onCancel() {
                // Cancel and error dialogs pass false, so closing them does not refresh the paid
                // amount.
                showPayStateDialog("支付取消", false);
            }
        });
    }

    /**
     * 展示支付结果弹窗--结果确认
     *
     * @param state
     */
    private void showPayStateDialog(String state, boolean estimate) {
        // Only when estimate is true does pressing the button re-run queryBond2, updating price
        // and the paid figure for the next comparison.
        new SingleButtonDialogBuilder(context)
                .title("支付结果")
                .message(state)
                .sureText("我知道了")
                .setSureOnClickListener(view -> {
                    if (estimate) {
                        queryBond2();
                    }
                }).build().show();
    }
}
