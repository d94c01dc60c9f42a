/*
 * Shows a shop screen with a points total, a banner image, a row of category tabs and a two-column
 * paged product grid; tapping a product opens its detail screen. Loading is lazy: isCanLoadData
 * runs loadData only once the view exists and the fragment is visible, and loadData fetches the
 * category list and the user's points. The category response builds one tab title and one child
 * page per category, then requests page 1 of products for typeId. Tab clicks, pull-to-refresh and
 * load-more all call okhttpPost_shangping_leibiao, and they share list_shangping, pageIndex,
 * typeId and Counts with it.
 */
package com.galtevan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.adapter.Login_smrz_itme;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.shangcheng.ShangCheng_LieBiao;
import com.galtevan.shangcheng.ShangPingXianQing;
import com.galtevan.shangcheng.ShangPing_Adapter;
import com.galtevan.shangcheng.ShangPing_Adapter_itme;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_shangchen extends Fragment {

    private View parentView;
    /**
     * Set once the layout is inflated. setUserVisibleHint can fire before onCreateView, and
     * isCanLoadData checks this flag so no request touches views that do not exist yet.
     */
    protected boolean isInit = false;
    /**
     * Guards loadData so the category and points requests from it run at most once per fragment
     * instance, however often visibility changes.
     */
    protected boolean mHasLoadedOnce;
    private TextView textView_jifen;
    /**
     * Categories from the category response, in tab order; a tab's position indexes this list to
     * get its type id.
     */
    private List<Login_smrz_itme> list;

    //tabLayout
    private TabLayout tableLayout;//标题栏
    private ViewPager viewPager;//作为可划动的内容

    //分类
    private List<ShangPing_Adapter_itme> list_shangping = new ArrayList<>();
    private ShangPing_Adapter shangPing_adapter;
    /**
     * Total product count for the category as reported by the server, kept as a string; onLoadMore
     * compares it with the number of loaded items.
     */
    private String Counts;
    /**
     * Page most recently requested. It starts at 1, and onFailure moves it back by one when a
     * later page fails.
     */
    private int pageIndex = 1;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;//自定义刷新
    /**
     * fragmentList and titleList are parallel: entry i of fragmentList is a pager page and entry i
     * of titleList is its tab title.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
    private ArrayList<String> titleList = new ArrayList<String>();
    /**
     * Category id used by refresh and load-more; it starts at "1" and is replaced when a tab is
     * clicked.
     */
    private String typeId = "1";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_shangchen, container, false);
        isInit = true;
        textView_jifen = (TextView) parentView.findViewById(R.id.shangcheng_jifen);
        ImageView gouwuImg = (ImageView) parentView.findViewById(R.id.gouwu_img);
        //设置显示加载到项目中
        Glide.with(this).load("http://files.example/UploadFiles/Guide/scsy.jpg").into(gouwuImg);
        // Called here as well as from setUserVisibleHint so data loads after whichever of view
        // creation and becoming visible happens last.
        isCanLoadData();

        //下面放第二个自定义刷新控件
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) parentView.findViewById(R.id.pullLoadMoreRecyclerView);
        // Shows the spinner up front; both callbacks of the product request end it with
        // setPullLoadMoreCompleted.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setGridLayout(2);
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // After a 1.5 second delay the list is cleared and page 1 of the current typeId is
                // requested, so the success handler builds a fresh adapter.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        pageIndex = 1;
                        list_shangping.clear();
                        okhttpPost_shangping_leibiao("1", typeId);
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore() {
                // Example: with Counts "20" and 20 items loaded, the spinner stops and a no-more
                // toast shows; with 10 loaded, the next page is requested after the same delay.
                if (Integer.parseInt(Counts) == list_shangping.size()) {
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Advanced before the request; onFailure moves it back if the page
                            // cannot be loaded.
                            pageIndex += 1;
                            okhttpPost_shangping_leibiao(pageIndex + "", typeId);
                        }
                    }, 1500);
                }
            }
        });
        tableLayout = (TabLayout) parentView.findViewById(R.id.shangcheng_tabs);
        viewPager = (ViewPager) parentView.findViewById(R.id.shangcheng_viewpager);
        return parentView;
    }

    //反射获取指定的view并设置点击监听
    private void setTabClickListeners() {
        for (int i = 0; i < tableLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tableLayout.getTabAt(i);//获得tab
            if (tabAt == null) {
                return;
            }
            Class tabClass = tabAt.getClass();//获取tab的class

            try {
                Field declaredField = tabClass.getDeclaredField("view");//使用getDeclaredField获取指定名字的view
                declaredField.setAccessible(true);//禁止安全监测
                View tabView = (View) declaredField.get(tabAt);//获取tab对应的view
                if (tabView == null) {
                    return;
                }
                tabView.setTag(i);
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag maps back into list, so list must still hold the categories in
                        // tab order. The click resets paging and reloads page 1 for that category.
                        int index = (int) (tabView.getTag());
                        typeId = list.get(index).getId();
                        pageIndex = 1;
                        mPullLoadMoreRecyclerView.setRefreshing(true);
                        list_shangping.clear();
                        okhttpPost_shangping_leibiao("1", list.get(index).getId());

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Requests the category list. On success it fills list, titleList and fragmentList, starts the
     * first product load and attaches the pager and tabs. Failure is ignored and leaves the tabs
     * empty.
     */
    private void okhttpPost_daohanglang() {
        Map<String, String> map = new HashMap<>();
        list = new ArrayList<>();
        map.put("datatype", "json");
        map.put("sqlname", "select_CommodityTypes_APP");
        OkHttpUtils.get().post(getActivity(), Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = new JSONObject(jsonArray.get(i).toString());
                        //传名字进去
                        list.add(new Login_smrz_itme(obj.getString("TypeName"), obj.getString("Id"), true));
                    }
                    for (int i = 0; i < list.size(); i++) {
                        titleList.add(list.get(i).getName());
                    }
                    for (int i = 0; i < list.size(); i++) {
                        // Each category gets its own page object; the product grid itself belongs
                        // to this fragment's layout.
                        ShangCheng_LieBiao shangCheng_liebiao = new ShangCheng_LieBiao();
                        fragmentList.add(shangCheng_liebiao);
                    }

                    okhttpPost_shangping_leibiao("1", typeId);
                    // The child fragment manager is used because the pages are nested inside this
                    // fragment.
                    MPagerAdapter mPagerAdapter = new MPagerAdapter(getChildFragmentManager());
                    viewPager.setAdapter(mPagerAdapter);
                    tableLayout.setupWithViewPager(viewPager);
                    // Must come after setupWithViewPager, which creates the tab views the
                    // listeners attach to.
                    setTabClickListeners();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }
    /**
     * Serves pages and titles from fragmentList and titleList; getCount reads only fragmentList,
     * so both lists need equal length.
     */
    private class MPagerAdapter extends FragmentPagerAdapter {
        public MPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
        @Override
        public int getCount() {
            return fragmentList.size();
        }
        //重写这个方法，将设置每个Tab的标题
        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }
    //商品列表
    //商品
    private void okhttpPost_shangping_leibiao(final String PageIndex, String s) {
        Map<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "return_CommodityInfo_APP");
        map.put("PageIndex", PageIndex);
        map.put("TypeId", s);
        OkHttpUtils.get().post(getActivity(), Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                //结束刷新
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                // The spinner is stopped before parsing, so it ends even if the response cannot be
                // parsed.
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("Table1");
                    // Only the first row of Table1 is read; an empty Table1 throws here, and no
                    // items are added.
                    JSONObject object = new JSONObject(jsonArray.getJSONObject(0).toString());
                    Counts = object.getString("Counts");

                    JSONArray jsonArray1 = jsonObject.getJSONArray("Table");
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject object1 = new JSONObject(jsonArray1.get(i).toString());
                        list_shangping.add(new ShangPing_Adapter_itme(
                                object1.getString("Id"), object1.getString("SpName"),
                                object1.getString("RowNumber"), object1.getString("Pict_url"),
                                object1.getString("Small_images"), object1.getString("OriginalPrice"),
                                object1.getString("Price"), object1.getString("Integral_price"),
                                object1.getString("Details_images"), object1.getString("Describe"),
                                object1.getString("MonthVolume"), object1.getString("Volume"),
                                object1.getString("Residual"), object1.getString("TotalNumber"),
                                object1.getString("PurchaseType"),
                                object1.getString("ShopId"), object1.getString("ShopName"),
                                object1.getString("Free_shipment"),
                                object1.getString("Freight")));
                    }
                    // Compares the string that was sent, not the field pageIndex.
                    if (PageIndex.equals("1")) {
                        shangPing_adapter = new ShangPing_Adapter(getActivity(), list_shangping);
                        mPullLoadMoreRecyclerView.setAdapter(shangPing_adapter);
                    } else {
                        shangPing_adapter.addAllData(list_shangping);

                    }

                    // Attached again after every successful page. The tapped position indexes
                    // list_shangping directly, which matches the rows while the adapter shows the
                    // same list.
                    shangPing_adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            if (list_shangping.size() > 0) {
                                Intent intent = new Intent(getActivity(), ShangPingXianQing.class);
                                intent.putExtra("id", list_shangping.get(position).getId());
                                startActivity(intent);
                            }
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                // Example: a failed request for page "3" sets pageIndex back to 2, so the next
                // load-more asks for page 3 again; a failed page 1 leaves it unchanged.
                if (!PageIndex.equals("1")) {
                    pageIndex = Integer.parseInt(PageIndex) - 1;
                }
            }
        });
    }

    /**
     * Fetches the signed-in user's record and writes its Lntegral field into the points label;
     * with several rows, the last one wins. It runs from loadData and again on every onStart, so
     * the figure refreshes when the screen comes back.
     */
    private void xingji_okhttpPost() {
        Map<String, String> map = new HashMap<>();
        map.put("StaffId", Gup.StaffId);
        map.put("datatype", "json");
        map.put("sqlname", "select_System_Userinfo");
        OkHttpUtils.get().post(getActivity(), Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        textView_jifen.setText(obj.getString("Lntegral"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    /**
     *监听机制
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    /**
     * 初始化控件判断是否加载数据
     */
    private void isCanLoadData() {
        //控件未初始化，不进行后面的数据加载
        if (!isInit) {
            return;
        }
        // 判断可见并且没有加载过数据
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            loadData();
        }
    }

    /**
     * 加载数据
     */
    protected void loadData() {
        // Set before the requests so a visibility change while they are in flight cannot start
        // them a second time.
        mHasLoadedOnce = true;
        okhttpPost_daohanglang();
        xingji_okhttpPost();
    }
    @Override
    public void onStart() {
        super.onStart();
        xingji_okhttpPost();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
