/*
 * Builds the orders screen: a clickable image banner, a time-of-day greeting and three tabs of
 * child fragments in a MyViewPage. onCreateView reads the stored user values, then initView wires
 * the views, builds the tab fragments and adapter, starts the banner request and sets the
 * greeting. The banner request fills three parallel lists (image, state, link), and a click uses
 * them to open the link in a browser. The pager gets its adapter only in loadData. loadData is
 * reached through isCanLoadData, which waits until the view exists and runs only once per
 * instance.
 */
package com.galtevan.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.dingdan.PagerAdapter_fragment1;
import com.galtevan.dingdan.Tablayout1;
import com.galtevan.dingdan.Tablayout2;
import com.galtevan.dingdan.Tablayout4;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.widget.MyViewPage;
import com.galtevan.zidingyi.SPUtil;
import com.galtevan.zidingyi.Time_utls;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_dingdan extends Fragment implements View.OnClickListener {
    private Banner banner;
    private TextView textView_xingdingdan;
    private TextView textView_jinxingzhong;
    private TextView textView_wangcheng;
    private TextView textView_shijian;
    private MyViewPage pager;
    private RelativeLayout view_xingdingdan_xian;
    private RelativeLayout view_jinxingzhong_xian;
    private RelativeLayout view_wangcheng_xian;
    private View view;
    private PagerAdapter_fragment1 adapter;
    private List<Fragment> fragments;
    //标志数据已加载过，避免重复加载
    protected boolean mHasLoadedOnce;
    /**
     * 标志位，标志已经初始化完成。
     */
    protected boolean isInit = false;
    /**
     * Static, so these two labels are reachable without an instance; each onCreateView overwrites
     * them with the newest view's labels.
     */
    public static TextView textView_xin;
    public static TextView textView_jing;
    private SPUtil spUtil;
    /**
     * state, url and imageUrlList are filled in step, so index i in each describes banner item i.
     */
    private ArrayList<String> state = new ArrayList<>();
    private ArrayList<String> url = new ArrayList<>();
    /**
     * These start as "0", and onCreateView passes "0" again as the second argument when reading
     * each key.
     */
    private String userId="0";
    private String userName="0";
    private String staff="0";
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       view=inflater.inflate(R.layout.fragment_dingdan,container,false);

        // The three values read here are later written into every banner link that has a query
        // string.
        spUtil=new SPUtil(getActivity(),"data");
        userId=spUtil.getString("UserId","0");
        userName=spUtil.getString("StaffName","0");
        staff=spUtil.getString("StaffId","0");
        initView();
        // Set only after initView, so isCanLoadData cannot reach loadData before pager and adapter
        // exist.
        isInit = true;
        /**初始化的时候去加载数据**/
        isCanLoadData();
        return view;
    }

    private ArrayList<String> imageUrlList = new ArrayList<>();

    private void initView() {
        banner = (Banner) view.findViewById(R.id.banner);
        textView_shijian = (TextView) view.findViewById(R.id.dingdan_shijian);
        pager = (MyViewPage) view.findViewById(R.id.fragment1_pager);
        textView_xingdingdan = (TextView) view.findViewById(R.id.dingdan_xingdingdan);
        textView_jinxingzhong = (TextView) view.findViewById(R.id.dingdan_jinxingzhong);
        textView_wangcheng = (TextView) view.findViewById(R.id.dingdan_wangcheng);
        view_xingdingdan_xian = (RelativeLayout) view.findViewById(R.id.dingdan_xingdingdan_xian);
        view_jinxingzhong_xian = (RelativeLayout) view.findViewById(R.id.dingdan_jinxingzhong_xian);
        view_wangcheng_xian = (RelativeLayout) view.findViewById(R.id.dingdan_wangcheng_xian);
        textView_xin = (TextView) view.findViewById(R.id.fragment_xing);
        textView_jing = (TextView) view.findViewById(R.id.fragment_jing);
        textView_xingdingdan.setOnClickListener(this);
        textView_jinxingzhong.setOnClickListener(this);
        textView_wangcheng.setOnClickListener(this);
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                Log.e("test", "OnBannerClick: "+url.toString() );
                // The click position is treated as one-based: clicking the first image gives
                // position 1 and reads index 0. Only items whose State is "1" open their link; any
                // other state ignores the click.
                if (state.get(position-1).equals("1")) {
                    /*跳转对应轮播图*/
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url.get(position-1)));
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent); //启动浏览器
                }

            }
        });

        // The list order fixes the tab indexes that onClick passes to setCurrentItem: 0, 1 and 2.
        fragments = new ArrayList<Fragment>();
        fragments.add(new Tablayout1());
        fragments.add(new Tablayout2());
        fragments.add(new Tablayout4());
        // The adapter is only created here and is attached to the pager later, in loadData.
        adapter = new PagerAdapter_fragment1(getChildFragmentManager(), fragments);
        okhttpPost_lunbotu();
        getDate();
    }

    /**
     * Picks a greeting from the local hour: before 9, then 9 to 11, 12, 13 to 17 and 18 to 23 each
     * get their own text. For example, 12:40 gives hour 12 and the midday greeting.
     */
    private void getDate() {
        Date date = new Date();
        if (date.getHours() < 9) {
            textView_shijian.setText("早上好  ");
        } else if (date.getHours() < 12) {
            textView_shijian.setText("上午好  ");
        } else if (date.getHours() < 13) {
            textView_shijian.setText("中午好  ");
        } else if (date.getHours() < 18) {
            textView_shijian.setText("下午好  ");
        } else if (date.getHours() < 24) {
            textView_shijian.setText("晚上好  ");
        }
    }


    /*首页轮播图访问*/

    private void okhttpPost_lunbotu() {
        Map<String, String> okhttp_map = new HashMap<>();
        okhttp_map.put("datatype", "json");
        okhttp_map.put("sqlname", "select_ActivityDiagram_AppOrderlist");
        // Asks for the banner list with the "select_ActivityDiagram_AppOrderlist" query; a failure
        // is ignored and the banner is left unconfigured.
        OkHttpUtils.get().post(getActivity(), Gup.Http, okhttp_map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                    // All three lists are cleared together so that they stay aligned with the
                    // banner positions used by the click handler.
                    imageUrlList.clear();
                    state.clear();
                    url.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = new JSONObject(jsonArray.get(i).toString());
                        imageUrlList.add(jsonObject1.getString("ImgUrl"));
                        state.add(jsonObject1.getString("State"));
                        String url_s=jsonObject1.getString("Url");
                        Log.e("TAG", i+"改变前: "+url_s );
                        // Rewrites the link with the current user. For example, with userId 5,
                        // userName Li and staff 7, "page?a=1&UserId=9&b=2" becomes
                        // "page?UserId=5&UserName=Li&Staff=7&a=1&b=2". Links without "?" are kept
                        // unchanged.
                        if(url_s.contains("?")){
                            // 去掉原有的用户参数，换成当前登录用户的参数
                            String substring = url_s.substring(url_s.indexOf("?")+1);
                            List<String> split = new ArrayList<String>();
                            Collections.addAll(split,substring.split("&"));

                            // The loop walks backwards, so removing an entry does not shift the
                            // ones still to be checked.
                            for(int x=split.size()-1;x>=0;x--){
                                // The match is a substring test on the whole "key=value" text, so
                                // any parameter whose text contains one of these three words is
                                // dropped.
                                if(split.get(x).contains("UserName")||split.get(x).contains("UserId")||split.get(x).contains("Staff")){
                                    split.remove(x);
                                }
                            }

                            // Only userName is URL-encoded; userId and staff are inserted as
                            // stored.
                            url_s=url_s.substring(0, url_s.indexOf("?"))+"?UserId="+userId+"&UserName="+Uri.encode(userName)+"&Staff="+staff;

                            // Adds the separator before the kept parameters only when some remain.
                            // Inside the loop, a separator goes between entries only from the
                            // second one on.
                            if (split.size()>0){
                                url_s=url_s+"&";
                            }
                            for(int j=0;j<split.size();j++){
                                if(j>0){
                                    url_s=url_s+"&";
                                }
                                url_s=url_s+split.get(j);
                            }
                        }
                        Log.e("TAG", i+ "改变完成: "+ url_s);
                        url.add(url_s);
                    }
                    //设置图片加载器
                    banner.setImageLoader(new Time_utls.MyLoader());
                    //设置轮播间隔时间
                    banner.setDelayTime(3000);
                    //设置图片网址或地址的集合
                    banner.setImages(imageUrlList);
                    //设置完成
                    banner.start();
                } catch (Exception e) {
                    // A parse error stops the loop, so the lists can be left partly filled and
                    // banner.start is not called.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Moves to the chosen tab and gives only its indicator the baoxian_caisun background; the
        // other two get button_baise.
        switch (view.getId()) {
            case R.id.dingdan_xingdingdan:
                pager.setCurrentItem(0, true);
                view_xingdingdan_xian.setBackgroundResource(R.drawable.baoxian_caisun);
                view_jinxingzhong_xian.setBackgroundResource(R.drawable.button_baise);
                view_wangcheng_xian.setBackgroundResource(R.drawable.button_baise);
                break;
            case R.id.dingdan_jinxingzhong:
                pager.setCurrentItem(1, true);
                view_xingdingdan_xian.setBackgroundResource(R.drawable.button_baise);
                view_jinxingzhong_xian.setBackgroundResource(R.drawable.baoxian_caisun);
                view_wangcheng_xian.setBackgroundResource(R.drawable.button_baise);
                break;
            case R.id.dingdan_wangcheng:
                pager.setCurrentItem(2, true);
                view_xingdingdan_xian.setBackgroundResource(R.drawable.button_baise);
                view_jinxingzhong_xian.setBackgroundResource(R.drawable.button_baise);
                view_wangcheng_xian.setBackgroundResource(R.drawable.baoxian_caisun);
                break;

        }
    }

    /**
     * 当用户可见改变时方法
     *
     * @param isVisibleToUser true  用户不可见->用户可见
     *                        flase 用户可见  ->  用户不可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
            // This can run before onCreateView. The isInit check in isCanLoadData then stops it
            // early.
            isCanLoadData();
    }

    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
        //UserVisibleHint默认值就是True
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            // Loads only while the fragment is visible and only the first time; mHasLoadedOnce
            // blocks later calls.
            loadData();
        }
    }

    /**
     * 加载数据
     */
    protected void loadData() {
        // Scrolling is given zero duration through XScroller before the adapter is set.
        XScroller scroller = new XScroller(getActivity());
        scroller.setScrollDuration(0);
        scroller.initViewPagerScroll(pager);
        // The flag is set before the pager work, so a later visibility change does not repeat the
        // setup.
        mHasLoadedOnce = true;
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        // Paging is disabled here, so tabs are changed from onClick through setCurrentItem.
        pager.setScrollable(false);
    }
}
