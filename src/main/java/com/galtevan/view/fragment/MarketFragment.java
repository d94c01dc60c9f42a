/*
 * Builds the store home screen: a status-bar spacer, a banner, a tab strip over a ViewPager with
 * one ProductListFragment per goods category, and a cart badge. Categories come from setGoodsType
 * when set before the view is created; otherwise they are fetched from the server. Either way
 * initTab builds the pages. The cart count is fetched again in every onStart, so the badge
 * reflects changes made on the cart screen after returning.
 */
package com.galtevan.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.tools.ScreenUtils;
import com.galtevan.R;
import com.galtevan.base.BaseFragment;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.store.ShoppingCartActivity;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城主页
 */
public class MarketFragment extends BaseFragment {

    /**
     * Category rows: each Id becomes a ProductListFragment, each TypeName a tab title, and the row
     * count is the page count.
     */
    private JSONArray goodsType;

    private View mContentView;
    private RelativeLayout fragment_market_state_bar;
    private ImageView fragment_market_banner;
    private TabLayout fragment_market_tab;
    private ViewPager fragment_market_viewpager;
    private TextView cart_tips;
    /**
     * Shopping-cart rows; only their count is shown, on the badge.
     */
    private JSONArray datas;//购物车List

    private List<Fragment> fragmentList;

    /**
     * Takes effect only if called before onCreateView, where getGoodsType decides whether to
     * fetch.
     */
    public void setGoodsType(JSONArray goodsType) {
        this.goodsType = goodsType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_market, container, false);
        initView();
        getGoodsType();
        return mContentView;
    }

    /**
     * 初始化View
     */
    private void initView() {
        fragment_market_state_bar = mContentView.findViewById(R.id.fragment_market_state_bar);
        // The spacer is sized to the status bar height and made transparent by setting its
        // background alpha to 0.
        ViewGroup.LayoutParams layoutParamss = fragment_market_state_bar.getLayoutParams();
        layoutParamss.height = ScreenUtils.getStatusBarHeight(context);
        fragment_market_state_bar.setLayoutParams(layoutParamss);
        fragment_market_state_bar.getBackground().setAlpha(0);

        fragment_market_banner = mContentView.findViewById(R.id.fragment_market_banner);
        Glide.with(context).load("http://market.example/UploadFiles/Guide/scsy.png").into(fragment_market_banner);

        fragment_market_tab = mContentView.findViewById(R.id.fragment_market_tab);
        fragment_market_viewpager = mContentView.findViewById(R.id.fragment_market_viewpager);

        cart_tips = mContentView.findViewById(R.id.cart_tips);
        // After the cart screen closes, onStart runs again and refreshes the badge.
        mContentView.findViewById(R.id.fragment_shopping_cart).setOnClickListener(view -> startActivity(new Intent(context, ShoppingCartActivity.class))
        );
    }

    @Override
    public void onStart() {
        super.onStart();
        getShoppingCart();
    }

    private void getShoppingCart() {
        RequestParams params = new RequestParams();
        params.put("UserId", YMDUtils.getUserId());
        params.put("IsSubordinate", "1");
        params.put("datatype", "json");
        params.put("sqlname", "select_CommodityShoppingCart");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                // Cleared first so a reply whose ResponseNum is not 1 hides the badge rather than
                // keeping an old count.
                datas = null;
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    datas = jsonObject.getJSONArray("ResultObj");
                }
                // The badge shows the number of cart rows, e.g. 3 rows shows "3"; an empty or
                // missing list hides it.
                if (datas != null && datas.size() > 0) {
                    cart_tips.setVisibility(View.VISIBLE);
                    cart_tips.setText(String.valueOf(datas.size()));
                } else {
                    cart_tips.setVisibility(View.GONE);
                }
            }

            // A failed request leaves the badge as it was.
            @Override
            public void onFailure(final OkHttpException failuer) {
            }
        });
    }

    private void getGoodsType() {
        // A non-empty preset list skips the request and builds the tabs at once.
        if (goodsType != null && goodsType.size() > 0) {
            initTab();
        } else {
            RequestParams params = new RequestParams();
            params.put("datatype", "json");
            params.put("sqlname", "select_CommodityTypes_APP");
            RequestCenter.baseApi(params, new DisposeDataListener() {
                @Override
                public void onSuccess(String responseObj) {
                    JSONObject jsonObject = JSONObject.parseObject(responseObj);
                    if (jsonObject.getIntValue("ResponseNum") == 1) {
                        goodsType = jsonObject.getJSONArray("ResultObj");
                        initTab();
                    } else {
                        ToastUtil.showToast(context, jsonObject.getString("Message"));
                    }
                }

                @Override
                public void onFailure(final OkHttpException failuer) {
                    ToastUtil.showToast(context, "网络异常，请稍后重试");
                }
            });
        }
    }

    /**
     * 初始化Tab选项
     */
    private void initTab() {
        // Adds one page per category in server order, so page i matches goodsType row i.
        for (int i = 0; i < goodsType.size(); i++) {
            if (fragmentList == null) {
                fragmentList = new ArrayList<>();
            }
            fragmentList.add(new ProductListFragment(goodsType.getJSONObject(i).getString("Id")));
        }

        // The child fragment manager is used because the product pages live inside this fragment.
        fragment_market_viewpager.setAdapter(new MyAdapter(getChildFragmentManager()));
        fragment_market_tab.setupWithViewPager(fragment_market_viewpager);
    }

    /**
     * Reads the page count and titles from goodsType and the pages from fragmentList, relying on
     * both having the same order and length.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return goodsType.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return goodsType.getJSONObject(position).getString("TypeName");
        }
    }

}
