/*
 * Hosts the logged-in home screen: a ViewPager of five tab fragments kept in step with a
 * RadioGroup, plus static session fields that MainActivity fills after login and other screens
 * such as qiangdan_list read. The ids array fixes both the tab order and the page count, and
 * tab(position) maps each index to its fragment. Checking a radio button moves the pager, and
 * selecting a page checks the matching button, so either control drives the other.
 */
package com.galtevan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galtevan.R;
import com.galtevan.net.RequestCenter;

/**
 * 旧版首页: 登录后的会话信息与五个标签页
 */
public class Gup extends AppCompatActivity {
    public static String hppt_img = RequestCenter.getHost();
    /**
     * Built once at class load from getHost(), so a later change to the backend.url property does
     * not change Http.
     */
    public static String Http = hppt_img + "HandlerApp.ashx";
    public static String StaffId, UserId, UserName, Phone, User_url;
    public static String[] ordersList_tuzhi, ordersList_file;
    public static Activity a;
    public static RadioGroup radioGroup;
    public static ViewPager pager;
    private static final int[] ids = {R.id.dingdan, R.id.qiangdan, R.id.shequ, R.id.shangcheng, R.id.wode};

    private static Fragment tab(int position) {
        switch (position) {
            case 0:
                return new Fragment_dingdan();
            case 1:
                return new Fragment_qiangdan();
            case 2:
                return new Fragment_shequ();
            case 3:
                return new Fragment_shangchen();
            case 4:
                return new Fragment_wode();
            default:
                return new Fragment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gup);
        a = this;
        radioGroup = findViewById(R.id.gup_radioGroup);
        pager = findViewById(R.id.gup_pager);
        // With the limit equal to the page count, all five fragments stay attached while the user
        // switches tabs.
        pager.setOffscreenPageLimit(ids.length);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return tab(position);
            }

            @Override
            public int getCount() {
                return ids.length;
            }
        });
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == checkedId) {
                    // Passing false switches the page without the scroll animation.
                    pager.setCurrentItem(i, false);
                }
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                radioGroup.check(ids[position]);
            }
        });
        // Checking the first button at start fires the listener above, which selects page 0.
        radioGroup.check(ids[0]);
    }
}
