/*
 * Builds a home screen with four tabs, where a RadioGroup chooses which fragment fills
 * home_content. Each tab's fragment is made once and kept in a per-id cache. It is added under its
 * id as a tag, so a fragment the FragmentManager already holds under that tag is reused instead of
 * made again. After the first tab is shown, login extras in the intent may raise a dialog that
 * leads to authentication.
 */
package com.galtevan.view.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.login.AuthenticationActivity;
import com.galtevan.view.fragment.MarketFragment;
import com.galtevan.view.fragment.MeFragment;
import com.galtevan.view.fragment.CollegeFragment;
import com.galtevan.view.fragment.OrderFragment;
import com.galtevan.widget.dialog.DoubleButtonDialogBuilder;
import com.calvavan.core.util.statusBar.StateBarUtil;

/**
 * 主页: 首页(订单)、商城、学院、我的 四个标签
 */
public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Keyed by radio button id; an entry is filled the first time that tab is selected and kept
     * for the activity's lifetime.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    /**
     * The fragment shown last, handed to hideFragment on the next switch; null until the first
     * selection.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateBarUtil.setTranslucent(context);
        setContentView(R.layout.activity_home);
        RadioGroup home_tabs = findViewById(R.id.home_tabs);
        home_tabs.setOnCheckedChangeListener(this);
        // The listener is set before this check, so the order tab's fragment is shown right away;
        // checking first would leave the content empty at start.
        home_tabs.check(R.id.home_tab_order);
        checkAuthentication();
    }

    /**
     * 账号未通过认证时, 登录返回的提示信息与 StaffId
     */
    private void checkAuthentication() {
        String message = getIntent().getStringExtra("Message");
        String staffId = getIntent().getStringExtra("StaffId");
        // No message means no dialog; StaffId is only used if the user taps the sure button.
        if (YMDUtils.isEmpty(message)) {
            return;
        }
        // The sure button opens AuthenticationActivity with the StaffId under request code 10001;
        // the cancel button has an empty listener.
        new DoubleButtonDialogBuilder(context)
                .title("提示")
                .message(message)
                .sureText("去认证")
                .cancelText("知道了")
                .setSureOnClickListener(v -> startActivityForResult(new Intent(context, AuthenticationActivity.class).putExtra("StaffId", staffId), 10001))
                .setCancelOnClickListener(v -> {
                })
                .build()
                .show();
    }

    /**
     * An id that is not one of the four tabs yields null, which onCheckedChanged treats as "do
     * nothing".
     */
    private Fragment createFragment(int checkedId) {
        switch (checkedId) {
            case R.id.home_tab_order:
                return new OrderFragment();
            case R.id.home_tab_market:
                return new MarketFragment();
            case R.id.home_tab_college:
                return new CollegeFragment();
            case R.id.home_tab_me:
                return new MeFragment();
        }
        return null;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Looks in the local cache first, then by tag in the FragmentManager, and only then
        // creates a new fragment.
        Fragment fragment = fragments.get(checkedId);
        if (fragment == null) {
            fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(checkedId));
            if (fragment == null) {
                fragment = createFragment(checkedId);
            }
            // Returns before any transaction starts, so the current fragment stays visible.
            if (fragment == null) {
                return;
            }
            fragments.put(checkedId, fragment);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragment(currentFragment, transaction);
        if (!fragment.isAdded()) {
            // The tag is the id as text, which is what the findFragmentByTag lookup above searches
            // for.
            transaction.add(R.id.home_content, fragment, String.valueOf(checkedId));
        }
        // commitNow applies the change at once, so isAdded already reflects it when the next tab
        // is picked.
        transaction.show(fragment).commitNow();
        currentFragment = fragment;
    }
}
