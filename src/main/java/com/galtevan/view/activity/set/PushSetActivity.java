/*
 * Lets the user turn this app's push messages on or off from one switch. The state lives in the
 * CraftsmanPreferences flag read by getIsPush. setPushState runs from initView and again from
 * every onStart, and it checks the switch when that flag is false. A tap calls openPushSet, which
 * asks the push client matching the device ROM to enable or disable delivery, then inverts the
 * flag and redraws the switch.
 */
package com.galtevan.view.activity.set;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Switch;
import android.widget.TextView;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.push.HmsMessaging;
import com.just.agentweb.LogUtils;
import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.utils.RomUtil;
import com.galtevan.widget.NavigationBarView;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushSetActivity extends BaseActivity  {
    private NavigationBarView push_set_bar;
    private TextView push_set_tip;
    private Switch push_set_state;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_set);
        initView();
    }
    @Override
    protected void onStart() {
        super.onStart();
        setPushState();
    }
    private void initView(){
        push_set_bar = (NavigationBarView) findViewById(R.id.push_set_bar);
        push_set_bar.setTitle("消息推送");
        push_set_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }
            @Override
            public void onRightClick() {
            }
        });
        push_set_tip = (TextView) findViewById(R.id.push_set_tip);
        push_set_state = (Switch) findViewById(R.id.push_set_state);

        push_set_state.setOnClickListener(view -> openPushSet());

        setPushState();


    }
    private void setPushState() {
        // The mapping is inverted: a false flag shows the switch on and a true flag shows it off.
        // This matches openPushSet, which turns push on when the flag is true.
        push_set_state.setChecked(!CraftsmanPreferences.getIsPush());
    }
    private void openPushSet() {
        // A true flag means push is currently off, so this branch enables it and afterwards sets
        // the flag false. For example, true leads to enable, then false, then the switch is
        // checked.
        if (CraftsmanPreferences.getIsPush()) {//开启
            // Only the first matching ROM check runs. On a ROM where no check matches, no client
            // is called, but the flag below is still inverted.
            if (RomUtil.isEmui()) {
                // turnOnPush completes asynchronously. The listener only logs the result and does
                // not touch the flag or the switch.
                HmsMessaging.getInstance(context).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            LogUtils.i(TAG, "turnOnPush Complete");
                        } else {
                            LogUtils.e(TAG, "turnOnPush failed: ret=" + task.getException().getMessage());
                        }
                    }
                });
            } else if (RomUtil.isMiui()) {
                MiPushClient.enablePush(this);
            } else if (RomUtil.isVivo()) {
                try {
                    // The client is initialized before turnOnPush is called. An initialization
                    // exception is only printed, and turnOnPush is still attempted.
                    PushClient.getInstance(getApplicationContext()).initialize();
                } catch (VivoPushException e) {
                    e.printStackTrace();
                }
                PushClient.getInstance(this).turnOnPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int i) {
                    }
                });
            } else if (RomUtil.isOppo()) {

            } else if (RomUtil.isHonor()) {

            }
            // The flag and the switch are updated right after the request is issued, without
            // waiting for any client callback.
            CraftsmanPreferences.setIsPush(false);
            setPushState();
        } else {//关闭
            // The disable path mirrors the enable path. It uses the turn-off or disable call of
            // the same ROM client, then sets the flag true so the switch shows off.
            if (RomUtil.isEmui()) {
                HmsMessaging.getInstance(context).turnOffPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            LogUtils.i(TAG, "turnOffPush Complete");
                        } else {
                            LogUtils.e(TAG, "turnOffPush failed: ret=" + task.getException().getMessage());
                        }
                    }
                });
            } else if (RomUtil.isMiui()) {
                MiPushClient.disablePush(this);
            } else if (RomUtil.isVivo()) {
                PushClient.getInstance(this).turnOffPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int i) {

                    }
                });
            } else if (RomUtil.isOppo()) {

            } else if (RomUtil.isHonor()) {

            }
            CraftsmanPreferences.setIsPush(true);
            setPushState();
        }

    }
    // 前往系统 应用 消息推送设置
    private void openSystemPushSet() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.putExtra("android.provider.extra.CHANNEL_ID", getApplicationInfo().uid);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        startActivity(intent);
    }
}
