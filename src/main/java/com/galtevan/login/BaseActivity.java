/*
 * Base activity that logs each screen opening under a tag named after the concrete subclass, and
 * tells AndroidAutoSize to scale layouts by screen height against a 667 dp design.
 */
package com.galtevan.login;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;

import me.jessyan.autosize.internal.CustomAdapt;

public class BaseActivity extends AppCompatActivity implements CustomAdapt {
    /**
     * Built from the runtime class, e.g. "Xieyi  TAG" for Xieyi.
     */
    private String TAG=this.getClass().getSimpleName()+"  TAG";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logE("打开的界面");
    }

    public void logE(String message) {
        Log.e(TAG, message);
    }

    @Override
    public float getSizeInDp() {
        return 667;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
