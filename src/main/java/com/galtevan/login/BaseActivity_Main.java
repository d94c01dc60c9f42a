/*
 * Base activity that works out which runtime permissions are still missing and requests only
 * those. After a result in which every permission was granted, it relaunches the app's launch
 * activity when myapplication.flag is -1.
 */
package com.galtevan.login;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类
 *
 */
public class BaseActivity_Main extends AppCompatActivity {

    /**
     * 判断是否缺少权限
     *
     * @param permissions 权限组
     * @return 返回缺少的权限
     */
    public List<String> isPermissionsAllGranted(String[] permissions) {
        // Returned list holds the permissions not yet granted; an empty list means nothing is
        // missing.
        List<String> strings = new ArrayList<>();

        // Below Android 6.0 permissions are granted at install time, so none are reported missing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return strings;
        }

        for (int i = 0; permissions != null && i < permissions.length; i++) {
            if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {

                strings.add(permissions[i]);
            }
        }
        return strings;
    }

    /**
     * 请求权限
     *
     * @param permissions 权限组
     * @param code        RequestCode
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void Requestpermission(String[] permissions, int code) {
        // An empty array returns at once; when all are already granted no request is made,
        // otherwise only the missing ones are requested, e.g. two of three.
        if (permissions.length == 0)
            return;

        List<String> strings = isPermissionsAllGranted(permissions);
        if (strings.size() != 0) {
            requestPermissions(strings.toArray(new String[strings.size()]), code);
        }
    }


    /**
     * 权限请求回调接口
     *
     * @param requestCode Request Code
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0)
            return;
        for (int grantResult : grantResults) {
            // Any result other than PERMISSION_GRANTED (0) ends the handling, so the relaunch
            // needs every requested permission granted.
            if(grantResult != 0) {
                return;
            }
        }
        if (myapplication.flag ==-1) {
            Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName() );
            // NEW_TASK with CLEAR_TOP starts the launch activity in a new task and closes
            // activities above it if it is already running.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
            startActivity(intent);
        }
    }


}
