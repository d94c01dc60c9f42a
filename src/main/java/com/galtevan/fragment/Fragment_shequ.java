/*
 * Shows a community screen: shortcut tiles that open posting, exam, study, question-bank and
 * check-in screens, above a single-column paged list of forum threads. Loading is lazy: page 1 is
 * requested only once the view exists and the fragment is visible. Pull-to-refresh, load-more and
 * onStart share pageIndex, Counts and the static list with okhttpPost_leibiao, which appends each
 * page and then builds or extends the adapter. The static star flag lets other classes ask for a
 * full reload the next time this fragment starts.
 */
package com.galtevan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galtevan.R;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.shequ.Fragment_shequ_adpter;
import com.galtevan.shequ.activity.FaTie;
import com.galtevan.shequ.activity.QianDao;
import com.galtevan.shequ.activity.XueXi;
import com.galtevan.shequ.activity.XueXi_TiKu;
import com.galtevan.shequ.activity.ZaiXianXueXi;
import com.galtevan.shequ.adapter.ThreeFragment_Itme;
import com.galtevan.zidingyi.SPUtil;
import com.tencent.tauth.Tencent;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_shequ extends Fragment implements View.OnClickListener {

    private View parentView;
    protected boolean isInit = false;
    protected boolean mHasLoadedOnce;
    private Button button;
    private LinearLayout linearLayout1;
    private LinearLayout linearLayout2;
    private LinearLayout linearLayout3;
    private LinearLayout linearLayout5;
    /**
     * Created from a fixed app id in onCreateView and used only to forward activity results.
     */
    private Tencent mTencent;
    private Intent intents;
    /**
     * Holds the avatar of the last thread parsed, which is then passed to the online-study screen.
     */
    private String UserImg = "";
    private SPUtil spUtil;

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;//自定义刷新
    private Fragment_shequ_adpter fragment_shequ_adpter;
    private String Counts;
    private int pageIndex = 1;
    /**
     * Static, so the thread list outlives this fragment instance and other classes can reach it;
     * onRefresh and the star path in onStart clear it before requesting page 1.
     */
    public static List<ThreeFragment_Itme> list = new ArrayList<>();
    /**
     * When set to true elsewhere, the next onStart clears the list, reloads page 1 and resets the
     * flag.
     */
    public static boolean star = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_shequ, container, false);
        // Tencent类是SDK的主要实现类，开发者可通过Tencent类访问腾讯开放的OpenAPI。
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",getActivity().getApplicationContext());
        // The host activity's intent supplies the name and phone extras that the tile clicks
        // forward.
        intents=getActivity().getIntent();

        spUtil = new SPUtil(getActivity(), "data");
        initVIew();
        // Set after initVIew so isCanLoadData never starts a request before the list view exists.
        isInit = true;
        isCanLoadData();

        return parentView;
    }

    /**
     * 监听机制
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
        mHasLoadedOnce = true;
        okhttpPost_leibiao(1);
    }

    private void initVIew() {
        button = (Button) parentView.findViewById(R.id.fragment3_fatie);
        linearLayout1 = (LinearLayout) parentView.findViewById(R.id.fragment3_layout1);
        linearLayout2 = (LinearLayout) parentView.findViewById(R.id.fragment3_layout2);
        linearLayout3 = (LinearLayout) parentView.findViewById(R.id.fragment3_layout3);
        linearLayout5 = (LinearLayout) parentView.findViewById(R.id.fragment3_layout5);
        linearLayout1.setOnClickListener(this);
        linearLayout2.setOnClickListener(this);
        linearLayout3.setOnClickListener(this);
        linearLayout5.setOnClickListener(this);
        button.setOnClickListener(this);

        // Hides the online-study tile when the stored StaffTypeId is "4"; a missing value defaults
        // to empty and keeps the tile visible.
        if (spUtil.getString("StaffTypeId","").equals("4")) {
            linearLayout2.setVisibility(View.GONE);
        }

        //下面放第二个自定义刷新控件
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) parentView.findViewById(R.id.shequ_pullLoadMoreRecyclerView);
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setGridLayout(1);
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // After 1.5 seconds this resets to page 1 with an empty list, so the response
                // builds a new adapter.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        pageIndex = 1;
                        list.clear();
                        okhttpPost_leibiao(pageIndex);
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore() {
                // Stops paging once the loaded thread count equals the server total. Paging is
                // skipped until an earlier response has set Counts, which must parse as an integer.
                if (Counts == null) {
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                } else if (Integer.parseInt(Counts) == list.size()) {
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_LONG).show();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Advanced before the request; onFailure does not change it.
                            pageIndex += 1;
                            okhttpPost_leibiao(pageIndex);
                        }
                    }, 1500);
                }
            }
        });
    }

    /**
     * Requests one page of forum threads. The request sends the parameter, while the adapter
     * choice below reads the field of the same name through Fragment_shequ.this.
     */
    private void okhttpPost_leibiao(int pageIndex) {
        Map<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "return_App_Forum_Theme");
        map.put("PageIndex", pageIndex + "");
        OkHttpUtils.get().post(getActivity(), Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Stops the spinner before parsing so it ends even when parsing throws.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.e("TAG", "onSuccess: " + jsonObject.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("Table1");
                    // Only the first row of Table1 is read, for the total thread count.
                    JSONObject object = new JSONObject(jsonArray.getJSONObject(0).toString());
                    Counts = object.getString("Counts");

                    JSONArray jsonArray1 = jsonObject.getJSONArray("Table");
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject obj = new JSONObject(jsonArray1.get(i).toString());
                        String Name = obj.getString("Name");
                        // Overwritten on each row, so after the loop it holds the last thread's
                        // avatar.
                        UserImg = obj.getString("UserImg");
                        String ReplyCount = obj.getString("ReplyCount");
                        String LikeCount = obj.getString("LikeCount");
                        String CreateTime = obj.getString("CreateTime");
                        String Annex = obj.getString("Annex");
                        String Content = obj.getString("Content");
                        String TypeId = obj.getString("TypeId");
                        String Id = obj.getString("Id");
                        String StaffId = obj.getString("StaffId");
                        list.add(new ThreeFragment_Itme(UserImg, Name, ReplyCount, LikeCount, CreateTime, Annex, Content, TypeId, Id, StaffId,false,false));
                    }

                    // Example: page 1 with 10 threads builds a new adapter, and page 2 hands the
                    // whole list to addAllData on the existing one. An empty list also gets a new
                    // adapter, so no old rows stay on screen.
                    if (list.size() > 0) {
                        if (Fragment_shequ.this.pageIndex == 1) {
                            fragment_shequ_adpter = new Fragment_shequ_adpter(getActivity(), list);
                            mPullLoadMoreRecyclerView.setAdapter(fragment_shequ_adpter);
                        } else {
                            fragment_shequ_adpter.addAllData(list);
                        }
                    } else {
                        fragment_shequ_adpter = new Fragment_shequ_adpter(getActivity(), list);
                        mPullLoadMoreRecyclerView.setAdapter(fragment_shequ_adpter);
                    }
                } catch (Exception e) {
                    // A parse error still attaches an adapter over whatever the list holds and
                    // shows a failure toast.
                    e.printStackTrace();
                    fragment_shequ_adpter = new Fragment_shequ_adpter(getActivity(), list);
                    mPullLoadMoreRecyclerView.setAdapter(fragment_shequ_adpter);
                    Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment3_fatie://发帖
                Intent intent = new Intent(getActivity(), FaTie.class);
                startActivity(intent);
                break;
            case R.id.fragment3_layout1://专项考试
                Intent intent1 = new Intent(getActivity(), XueXi.class);
                intent1.putExtra("TestPaperId", "32");
                startActivity(intent1);
                break;
            case R.id.fragment3_layout2://在线学习
                Intent intent2 = new Intent(getActivity(), ZaiXianXueXi.class);
                intent2.putExtra("name", intents.getStringExtra("name"));
                intent2.putExtra("srealname", intents.getStringExtra("phone"));
                intent2.putExtra("UserAvatar", UserImg);
                startActivity(intent2);
                break;
            case R.id.fragment3_layout3://考试题库
                Intent intent3 = new Intent(getActivity(), XueXi_TiKu.class);
                intent3.putExtra("name", intents.getStringExtra("name"));
                intent3.putExtra("srealname", intents.getStringExtra("phone"));
                startActivity(intent3);
                break;
            case R.id.fragment3_layout5://每日签到
                Intent intent4 = new Intent(getActivity(), QianDao.class);
                intent4.putExtra("name", intents.getStringExtra("name"));
                startActivity(intent4);
                break;
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Reloads only when star was set; otherwise returning to the screen keeps the current
        // list.
        if(star){
            list.clear();
            pageIndex = 1;
            star = false;
            okhttpPost_leibiao(pageIndex);
        }
    }
    //使用腾讯分享需要在Activity的onActivityResult()方法里添加
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // mTencent is assigned in onCreateView, so results that arrive before then skip the
        // forwarding.
        if(mTencent != null){
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }
}
