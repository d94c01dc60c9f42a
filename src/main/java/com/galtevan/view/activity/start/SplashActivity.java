/*
 * Runs the launch screen: it applies a translucent status bar, loads the layout, decides whether
 * to show the privacy-agreement dialog, and uploads any stored crash log in the background.
 * Whichever way the user proceeds, the screen ends in showGif, which calls jumpActivity to open
 * Login or Home depending on cached login info. versionInfo adds an update check through the
 * AllenVersionChecker library: it posts the installed version code, reads the server's two-level
 * reply, and either returns update UI data or leaves the splash screen. The isforce flag links the
 * reply parsing, the custom prompt dialog and onShouldForceUpdate.
 */
package com.galtevan.view.activity.start;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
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
import com.galtevan.base.CraftsmanApplication;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.home.HomeActivity;
import com.galtevan.view.activity.login.LoginActivity;
import com.galtevan.widget.BaseDialog;
import com.galtevan.widget.MyProgressBar;
import com.galtevan.widget.dialog.AgreementDialog;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.statusBar.StateBarUtil;
import com.calvavan.core.util.timer.BaseTimerTask;
import com.calvavan.core.util.timer.ITimerListener;

import java.util.Timer;

/**
 * Implements ITimerListener so a BaseTimerTask can report to it, and ForceUpdateListener so it can
 * be registered on the download builder when an update is offered.
 */
public class SplashActivity extends BaseActivity implements ITimerListener, View.OnClickListener, ForceUpdateListener {
    /**
     * Created by initTimer; it stays null until that method runs.
     */
    private Timer mTimer = null;
    private int mCount = 1;
    /**
     * Used as the download address in the update UI data and also as the target the failure dialog
     * opens with a VIEW intent.
     */
    private String apkUrl = "https://erp.vendor.example/app-release.apk";
    /**
     * Set from the server's isforce field while parsing the version reply. The prompt dialog reads
     * it to show the forced-update tip, and onShouldForceUpdate reads it to choose between closing
     * and continuing.
     */
    private boolean isforce = false;
    /**
     * Kept in a field so the agree and disagree callbacks can cancel the dialog they belong to.
     */
    private AgreementDialog dialog;
    private DownloadBuilder builder;

    /**
     * Schedules a BaseTimerTask with no initial delay and a 1000 ms period, passing this activity
     * as its listener.
     */
    private void initTimer() {
        mTimer = new Timer();
        BaseTimerTask task = new BaseTimerTask(this);
        mTimer.schedule(task, 0, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateBarUtil.setTranslucent(context);
        setContentView(R.layout.activity_splash);
        initView();
        saveCrashLog();
    }

    /**
     * 上报错误日志
     */
    private void saveCrashLog() {
        String crashLog = CraftsmanPreferences.getCrashLog();
        // An empty stored log means there is nothing to report, and no request is made.
        if (!YMDUtils.isEmpty(crashLog)) {
            RequestParams params = new RequestParams();
            params.put("Error", crashLog);
            params.put("datatype", "json");
            params.put("sqlname", "insert_APPErrorlog");
            RequestCenter.baseApi(params, new DisposeDataListener() {
                @Override
                public void onSuccess(String responseObj) {
                    Log.e(TAG, "insert_APPErrorlog    成功");
                    // The stored log is cleared only after a successful upload, so a failed upload
                    // keeps it for the next launch.
                    CraftsmanPreferences.setCrashlog("");
                }

                // A failure is ignored on purpose here: the log stays in preferences and is sent
                // again when this screen next starts.
                @Override
                public void onFailure(OkHttpException reasonObj) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTimer() {

    }

    private void initView() {
        // 判断是否需要显示隐私政策弹框
        if (CraftsmanPreferences.getIsShowAgreement()) {
            dialog = new AgreementDialog(context, new AgreementDialog.OnAgreementDialogListener() {
                @Override
                public void onAgree() {
                    // 设置为false
                    CraftsmanPreferences.setIsShowAgreement(false);
                    // In the agree path, SDK initialisation is started only after consent has been
                    // recorded; the else branch below does not call it from this activity.
                    CraftsmanApplication.getInstance().sdkInit();
                    dialog.cancel();
                    showGif();
                }

                @Override
                public void onDisAgree() {
                    // When the user declines, the splash screen closes without navigating. The
                    // flag is left true, so the dialog is shown again next time.
                    dialog.cancel();
                    finish();
                }
            });
            dialog.show();
        } else {
            showGif();
        }
    }

    /**
     * Returns 0 when the package lookup throws, so the server then receives "0" as the version.
     */
    private int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private void versionInfo() {
        HttpParams params = new HttpParams();
        // The version code is sent as a decimal string, for example 57 becomes "57".
        params.put("appersion", getVersionCode() + "");
        params.put("datatype", "json");
        params.put("sqlname", "select_appversioninfo");
        params.put("datatype", "json");
        // The request is posted to the handler endpoint with the form parameters above. The
        // returned builder is then configured with custom dialogs before executeMission starts it.
        builder = AllenVersionChecker
                .getInstance()
                .requestVersion()
                .setRequestMethod(HttpRequestMethod.POST)
                .setRequestParams(params)
                .setRequestUrl("https://erp.vendor.example/HandlerApp.ashx")
                .request(new RequestVersionListener() {
                    @Override
                    public UIData onRequestVersionSuccess(DownloadBuilder downloadBuilder, String result) {
                        // The reply has two levels: the outer ResponseNum must be 1, and the first
                        // element of ResultObj must also have ResponseNum 1 for an update to be
                        // offered. Any other shape, such as outer ResponseNum 0 or an empty
                        // ResultObj, leaves the splash screen and returns null, so no update
                        // dialog appears.
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (jsonObject.getIntValue("ResponseNum") == 1) {
                            JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                            if (jsonArray != null && jsonArray.size() > 0) {
                                JSONObject object = jsonArray.getJSONObject(0);
                                if (object != null) {
                                    if (object.getIntValue("ResponseNum") == 1) {
                                        UIData uiData = UIData.create()
                                                .setDownloadUrl(apkUrl)
                                                .setContent("\t" + object.getString("Remark").replace("\\n", "\n\t"));
                                        // Any value ending in "1" counts as forced: "1" gives true
                                        // and "0" gives false.
                                        isforce = object.getString("isforce").endsWith("1");
                                        // The force-update listener is registered only on the path
                                        // that returns UI data, so onShouldForceUpdate applies
                                        // only when an update is actually offered.
                                        downloadBuilder.setForceUpdateListener(SplashActivity.this);
                                        return uiData;
                                    } else {
                                        showGif();
                                    }
                                } else {
                                    showGif();
                                }
                            } else {
                                showGif();
                            }
                        } else {
                            showGif();
                        }
                        return null;
                    }

                    @Override
                    public void onRequestVersionFailure(String message) {
                        // A network or library failure in the version request does not block
                        // startup; the user moves on to login or home.
                        showGif();
                    }
                });
        // The custom dialogs replace the library's default prompt, progress and failure views for
        // this builder.
        builder.setCustomVersionDialogListener(createCustomDialogTwo());
        builder.setCustomDownloadingDialogListener(createCustomDownloadingDialog());
        builder.setCustomDownloadFailedListener(createCustomDownloadFailedDialog());
        // Asks the library to download the package again instead of reusing an earlier download.
        builder.setForceRedownload(true);
        builder.executeMission(context);
    }

    /**
     * Builds the update prompt from the processed Remark text. The forced-update tip is visible
     * only when isforce is true, and touching outside the dialog does not dismiss it.
     */
    private CustomVersionDialogListener createCustomDialogTwo() {
        return (context, versionBundle) -> {
            BaseDialog baseDialog = new BaseDialog(context, R.style.dialogStyle, R.layout.custom_dialog_two_layout);
            TextView textView = baseDialog.findViewById(R.id.tv_msg);
            TextView tv_title = baseDialog.findViewById(R.id.tv_isforce_tip);
            textView.setText(versionBundle.getContent());
            if (isforce) {
                tv_title.setVisibility(View.VISIBLE);
            } else {
                tv_title.setVisibility(View.GONE);
            }
            baseDialog.setCanceledOnTouchOutside(false);
            return baseDialog;
        };

    }

    /**
     * The downloading dialog is built once from its layout. Each progress callback then sets the
     * value on the MyProgressBar with id pb in that same dialog.
     */
    private CustomDownloadingDialogListener createCustomDownloadingDialog() {
        return new CustomDownloadingDialogListener() {

            @Override
            public Dialog getCustomDownloadingDialog(Context context, int progress, UIData versionBundle) {
                BaseDialog baseDialog = new BaseDialog(context, R.style.dialogStyle, R.layout.custom_download_layout);
                return baseDialog;
            }

            @Override
            public void updateUI(Dialog dialog, int progress, UIData versionBundle) {
                MyProgressBar pb = dialog.findViewById(R.id.pb);
                pb.setProgress(progress);
            }
        };
    }

    /**
     * The four characters at offsets 3 to 6 (点击此处) are enlarged 1.5 times and coloured to mark
     * them as the tappable part. Tapping the text opens apkUrl with a VIEW intent so another app
     * on the device can fetch it, and then cancels the dialog.
     */
    private CustomDownloadFailedListener createCustomDownloadFailedDialog() {
        return (context, versionBundle) -> {
            BaseDialog baseDialog = new BaseDialog(context, R.style.dialogStyle, R.layout.custom_download_failed_dialog);
            TextView textView = baseDialog.findViewById(R.id.failed_content_text);
            textView.setText("您可以点击此处创建新的下载或者重试。");
            SpannableString spanString = new SpannableString(textView.getText());
            spanString.setSpan(new RelativeSizeSpan(1.5f), 3, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //也可以单独设置颜色
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorSystem)), 3, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanString);
            textView.setOnClickListener(v -> {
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

    /**
     * Both branches finish the splash screen after starting the next screen, so Back does not
     * return here, and both use the same fade transition.
     */
    public void jumpActivity() {
        // 判断当前登录用户信息缓存,如果存在跳过到主页,如果不存在则跳转登录页
        if (CraftsmanPreferences.getLoginInfo() == null) {
            startActivity(new Intent(context, LoginActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            this.finish();
        } else {
            startActivity(new Intent(context, HomeActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            this.finish();
        }
    }

    /**
     * 离开启动页,进入登录页或主页
     */
    private void showGif() {
        // Within this class, every path that continues past the splash screen goes through here.
        jumpActivity();
    }

    @Override
    public void onShouldForceUpdate() {
        if (isforce) {
            finish();
        } else {
            showGif();
        }
    }
}
