/*
 * Common base for screens. It records the activity in ActivityCollector for its lifetime, sets a
 * context field and a class-name TAG, and offers immersive status-bar setup and null-tolerant
 * fragment hiding.
 */
package com.galtevan.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calvavan.core.app.ActivityCollector;
import com.calvavan.core.util.statusBar.StatusBarUtil;

import java.text.DecimalFormat;

public class BaseActivity extends AppCompatActivity {
    protected Activity context;
    protected String TAG;
    /**
     * Formats with exactly two decimals; for example, 3.5 becomes "3.50".
     */
    protected DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        TAG = getClass().getSimpleName();
        // Registered here and removed in onDestroy, so ActivityCollector.removeAll can finish this
        // screen.
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    /**
     * 沉浸式状态栏
     */
    public void statuBar() {
        // The bar is made transparent first, then the icons are switched to dark for light
        // backgrounds.
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this, true);
    }

    public void hideFragment(Fragment fragment, FragmentTransaction transaction) {
        // Null fragments are skipped so callers can pass ones not yet created.
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }
}
