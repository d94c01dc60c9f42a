/*
 * Hosts the settings screen: each row either opens another screen, asks for confirmation before
 * logging out or cancelling the account, or runs an in-app update check. The update check sends
 * the installed version code to the server through AllenVersionChecker. The server's reply decides
 * whether an update dialog appears and sets the shared isforce flag. The custom version dialog and
 * onShouldForceUpdate later read that flag. versionInfo must attach all custom dialog listeners to
 * the returned builder before it calls executeMission, so the library uses these layouts instead
 * of its defaults.
 */
package com.galtevan.view.activity.set;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allenliu.versionchecklib.core.http.HttpParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadFailedListener;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.WebActivity;
import com.galtevan.view.activity.start.SplashActivity;
import com.galtevan.widget.BaseDialog;
import com.galtevan.widget.MyProgressBar;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.dialog.DoubleButtonDialogBuilder;
import com.galtevan.widget.loading.Loading;
import com.calvavan.core.app.ActivityCollector;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置界面
 */
public class SetActivity extends BaseActivity implements View.OnClickListener, ForceUpdateListener {

    private NavigationBarView set_bar;
    /**
     * Holds the update mission built by versionInfo; it is replaced on every tap of the version
     * row.
     */
    private DownloadBuilder builder;
    /**
     * Used twice: as the download URL handed to the version checker, and as the browser fallback
     * in the download-failed dialog.
     */
    private String apkUrl = "https://erp.example/app.apk";
    /**
     * Stays false until a version response with an available update arrives; after that it holds
     * whether that update was marked forced.
     */
    private boolean isforce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        initView();
    }

    private void initView() {
        set_bar = findViewById(R.id.set_bar);
        set_bar.setTitle("设置");
        // The right button has no action here, so only back navigation does anything.
        set_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        // Every row shares the single onClick switch below, keyed by view id.
        findViewById(R.id.set_contact_us).setOnClickListener(this);
        findViewById(R.id.set_push).setOnClickListener(this);
        findViewById(R.id.set_permission).setOnClickListener(this);
        findViewById(R.id.set_service_agreement).setOnClickListener(this);
        findViewById(R.id.set_service_privacy).setOnClickListener(this);
        findViewById(R.id.set_open_sdk).setOnClickListener(this);
        findViewById(R.id.set_version_layout).setOnClickListener(this);
        findViewById(R.id.account_cancellation).setOnClickListener(this);
        findViewById(R.id.set_login_out).setOnClickListener(this);

        // The version label shows versionName; if the lookup throws, the exception is only printed
        // and the label keeps its layout text.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo;
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            TextView setVirsion = findViewById(R.id.set_virsion);
            setVirsion.setText(packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.set_out_btn).setOnClickListener(this);


        TextView filingWeb = findViewById(R.id.filing_web);
        // The key is the tail of the content string, so only the trailing link part is coloured
        // and made clickable; tapping it opens the same address in a browser via ACTION_VIEW.
        filingWeb.setText(matcherKeyWord(getResources().getColor(R.color.colorSystem), "查询链接：https://beian.miit.gov.cn/", "https://beian.miit.gov.cn/", new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("https://beian.miit.gov.cn/");
                intent.setData(content_url);
                startActivity(intent);
            }
        }));


        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        filingWeb.setMovementMethod(LinkMovementMethod.getInstance());


    }

    /**
     * Both strings are lower-cased so matching ignores case, but spans are applied to the original
     * content, so displayed text keeps its casing. The key is compiled as a regular expression,
     * not matched literally. A null clickableSpan gives colour only.
     */
    private static SpannableString matcherKeyWord(int textColor, String content, String key, ClickableSpan clickableSpan) {
        String lowerContent = content.toLowerCase();
        key = key.toLowerCase();
        //设置正则表达式进行搜索
        Pattern pattern = Pattern.compile(key);
        Matcher matcher = pattern.matcher(lowerContent);

        SpannableString spannableString = new SpannableString(content);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
            // Every match gets its own colour span, so repeated occurrences of the key are all
            // highlighted.
            spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //可点击事件
            if (clickableSpan != null) {
                spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_contact_us:
                startActivity(new Intent(context, ContactActivity.class));
                break;
            case R.id.set_push:
                startActivity(new Intent(context, PushSetActivity.class));
                break;
            case R.id.set_permission:
                startActivity(new Intent(context, PermissionSetActivity.class));
                break;
            case R.id.set_service_agreement:
                startActivity(new Intent(context, WebActivity.class).putExtra("title", "入驻协议")
                        .putExtra("url", "https://erp.example/App/Agreement/WorkClause.html"));
                break;
            case R.id.set_service_privacy:
                startActivity(new Intent(context, WebActivity.class).putExtra("title", "隐私政策")
                        .putExtra("url", "https://erp.example/App/Agreement/WorkPrivacy.html"));
                break;
            case R.id.set_open_sdk:
                startActivity(new Intent(context, OpenSdkActivity.class));
                break;
            case R.id.set_version_layout:
                // The loading indicator started here is stopped in both the success and failure
                // callbacks of versionInfo.
                Loading.showLoading(context);
                versionInfo();
                break;
            case R.id.set_out_btn:
                // Logout only runs after the user confirms: stored session data is cleared, then
                // the splash screen is started through ActivityCollector.
                new DoubleButtonDialogBuilder(context).title("退出登录").message("您确定要退出登录？").sureText("退出").setSureOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CraftsmanPreferences.cancel();
                        ActivityCollector.startCleanActivity(new Intent(context, SplashActivity.class), context);
                    }
                }).cancelText("取消").setCancelOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).build().show();
                break;
            // Despite the id, this row only shows the cancellation agreement page; the real logout
            // is set_out_btn.
            case R.id.set_login_out:
                //注销协议
                startActivity(new Intent(context, WebActivity.class).putExtra("title", "注销协议")
                        .putExtra("url", "https://erp.example/logOut.html"));
                break;
            case R.id.account_cancellation:
                // The warning dialog must be confirmed before the server request in
                // accountCancellation is sent.
                new DoubleButtonDialogBuilder(context).title("账号注销").message(" 1.账号一旦注销，您将无法再以此账号登录/使用/继续使用派师傅APP的相关服务;\n" +
                        "2.账号一旦注销,您曾通过该账号登录、使用的派师傅APP相关服务下的所有内容、信息、数据、记录将会被删除或匿名化处理。").sureText("确定").setSureOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accountCancellation();
                    }
                }).cancelText("取消").setCancelOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).build().show();
                break;
        }
    }

    /**
     * Asks the server to cancel the account identified by the staff phone. On success it also
     * blanks the saved mobile and password, so no auto-login remains, then restarts at the splash
     * screen. On failure nothing happens and the user stays on this screen.
     */
    private void accountCancellation() {
        //注销
        RequestParams params = new RequestParams();
        params.put("UserName", YMDUtils.getStaffPhone());
        params.put("datatype", "json");
        params.put("sqlname", "return_system_userinfo_cancellation");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                CraftsmanPreferences.cancel();
                CraftsmanPreferences.setMobile("");
                CraftsmanPreferences.setPassWord("");
                ActivityCollector.startCleanActivity(new Intent(context, SplashActivity.class), context);
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {

            }
        });
    }

    //获取版本号(内部识别号)
    private int getVersionCode() {
        // Returns 0 if the package lookup fails, so the server then receives "0" as the installed
        // version.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo;
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Posts the version code to the host's HandlerApp.ashx endpoint. The library calls
     * onRequestVersionSuccess with the raw response body.
     */
    private void versionInfo() {
        HttpParams params = new HttpParams();
        params.put("appersion", getVersionCode() + "");
        params.put("datatype", "json");
        params.put("sqlname", "select_appversioninfo");
        // request(...) only configures the mission; nothing is shown until executeMission runs
        // below.
        builder = AllenVersionChecker.getInstance().requestVersion().setRequestMethod(HttpRequestMethod.POST).setRequestParams(params).setRequestUrl(RequestCenter.getHost() + "HandlerApp.ashx").request(new RequestVersionListener() {
            @Override
            public UIData onRequestVersionSuccess(DownloadBuilder downloadBuilder, String result) {
                Loading.stopLoading();
                // An update is offered only when the outer ResponseNum is 1, ResultObj has at
                // least one element, and that first element also has ResponseNum 1. Any other
                // shape ends in the "no update needed" toast and a null return, which tells the
                // library to show no dialog.
                JSONObject jsonObject = JSONObject.parseObject(result);
                int responseNum = jsonObject.getIntValue("ResponseNum");
                if (responseNum == 1) {
                    JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        JSONObject object = jsonArray.getJSONObject(0);
                        if (object != null) {
                            if (object.getIntValue("ResponseNum") == 1) {
                                // The server sends line breaks as the two characters backslash and
                                // n. Each is turned into a real newline plus tab, and a tab is
                                // prepended, so every line is indented; for example "a\nb" becomes
                                // "\ta\n\tb".
                                UIData uiData = UIData.create().setDownloadUrl(apkUrl).setContent("\t" + object.getString("Remark").replace("\\n", "\n\t"));
                                // Any value ending in '1', such as "1" or "01", marks the update
                                // as forced.
                                isforce = object.getString("isforce").endsWith("1");
                                downloadBuilder.setForceUpdateListener(SetActivity.this);
                                return uiData;
                            } else {
                                ToastUtil.showToast(context, "不需要更新");
                            }
                        } else {
                            ToastUtil.showToast(context, "不需要更新");
                        }
                    } else {
                        ToastUtil.showToast(context, "不需要更新");
                    }
                } else {
                    ToastUtil.showToast(context, "不需要更新");
                }
                return null;
            }

            @Override
            public void onRequestVersionFailure(String message) {
                // A failed request is reported to the user the same way as "no update needed".
                Loading.stopLoading();
                ToastUtil.showToast(context, "不需要更新");
            }
        });
        builder.setCustomVersionDialogListener(createCustomDialogTwo());
        builder.setCustomDownloadingDialogListener(createCustomDownloadingDialog());
        builder.setCustomDownloadFailedListener(createCustomDownloadFailedDialog());
        // Makes the library download the package again instead of reusing one already on disk.
        builder.setForceRedownload(true);
        builder.executeMission(context);
    }

    private CustomVersionDialogListener createCustomDialogTwo() {
        // The library calls this after onRequestVersionSuccess has returned, so isforce already
        // reflects the current response when the tip visibility is chosen.
        return (context, versionBundle) -> {
            BaseDialog baseDialog = new BaseDialog(context, R.style.dialogStyle, R.layout.custom_dialog_two_layout);
            TextView textView = baseDialog.findViewById(R.id.tv_msg);
            TextView isForceText = baseDialog.findViewById(R.id.tv_isforce_tip);
            textView.setText(versionBundle.getContent());
            if (isforce) {
                isForceText.setVisibility(View.VISIBLE);
            } else {
                isForceText.setVisibility(View.GONE);
            }
            // Touching outside cannot dismiss the dialog; only its own buttons close it.
            baseDialog.setCanceledOnTouchOutside(false);
            return baseDialog;
        };
    }

    private CustomDownloadingDialogListener createCustomDownloadingDialog() {
        return new CustomDownloadingDialogListener() {
            @Override
            public Dialog getCustomDownloadingDialog(Context context, int progress, UIData versionBundle) {
                BaseDialog baseDialog = new BaseDialog(context, R.style.dialogStyle, R.layout.custom_download_layout);
                return baseDialog;
            }

            @Override
            public void updateUI(Dialog dialog, int progress, UIData versionBundle) {
                // Relies on custom_download_layout containing the R.id.pb progress bar; the
                // library passes back the dialog created above.
                MyProgressBar pb = dialog.findViewById(R.id.pb);
                pb.setProgress(progress);
            }
        };
    }

    private CustomDownloadFailedListener createCustomDownloadFailedDialog() {
        return (context, versionBundle) -> {
            BaseDialog baseDialog = new BaseDialog(context, R.style.dialogStyle, R.layout.custom_download_failed_dialog);
            TextView textView = baseDialog.findViewById(R.id.failed_content_text);
            textView.setText("您可以点击此处创建新的下载或者重试。");
            SpannableString spannableString = new SpannableString(textView.getText());
            // Offsets 3 to 7 cover the four characters at indices 3–6 of the fixed sentence, which
            // are enlarged 1.5 times and tinted. Changing that sentence requires moving these
            // offsets.
            spannableString.setSpan(new RelativeSizeSpan(1.5f), 3, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorSystem)), 3, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
            // Tapping the text hands apkUrl to a browser for a manual download and closes the
            // failed dialog.
            textView.setOnClickListener(view -> {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(apkUrl);
                intent.setData(content_url);
                startActivity(intent);
                baseDialog.cancel();
            });
            return baseDialog;
        };
    }

    @Override
    public void onShouldForceUpdate() {
        if (isforce) {
            ActivityCollector.removeAll();
        }
    }


}
