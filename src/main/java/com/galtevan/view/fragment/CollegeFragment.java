/*
 * Shows a paged feed of forum posts from the server, with pull-to-refresh, load-more on reaching
 * the bottom, and a header with the current user's avatar and name. onRefresh resets to page 1 and
 * calls getCircleList, and onBottom moves to the next page and calls it again. onLoadEnd stops the
 * spinner and reopens paging, while loadSeq lets only the newest request's reply through. The
 * shared datas array feeds the adapter, and the click callbacks index into it by adapter position.
 * Child activities start with request code 10001 and reply with 10002 to patch one post or 10003
 * to reload the whole feed.
 */
package com.galtevan.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.adapter.CircleAdapter;
import com.galtevan.base.BaseFragment;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.dynamic.DynamicDetailsActivity;
import com.galtevan.view.activity.dynamic.ReleaseDynamicActivity;
import com.galtevan.view.activity.dynamic.UserDynamicCenterActivity;
import com.galtevan.view.activity.video.VideoActivity;
import com.galtevan.widget.loading.Loading;
import com.galtevan.widget.recycler.OnRcvScrollListener;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;
import com.calvavan.core.widget.CircleImageView;

public class CollegeFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, CircleAdapter.CircleAdapterListener {

    private View mContentView;
    private RelativeLayout fragment_college_state_bar;
    private SwipeRefreshLayout custom_refresh_view_sr;
    private RecyclerView custom_refresh_view_rv;
    private CircleAdapter adapter;
    private LinearLayout custom_refresh_view_no_data;
    private LinearLayout custom_refresh_view_load_more;
    /**
     * Post rows shared with the adapter: replaced when page 1 arrives, appended for later pages,
     * and edited in place by likes and activity results.
     */
    private JSONArray datas;
    /**
     * One-based page that getCircleList requests; onLoadEnd steps it back when a later page fails.
     */
    private int pageIndex = 1;
    /**
     * Total post count reported by the server; comparing it with datas.size() decides whether
     * another page exists.
     */
    private int countNum = 0;
    /**
     * False while a list request is in flight, so onBottom cannot start a second one.
     */
    private boolean isLoadEnd = true;
    /**
     * Bumped for each list request; a callback whose captured number no longer matches is dropped,
     * so a refresh started during load-more wins.
     */
    private int loadSeq = 0;

    private CircleImageView record_head_image;
    private TextView record_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_college, container, false);
        initView();
        // Must follow initView, because onRefresh drives the refresh view and the list built
        // there.
        onRefresh();

        return mContentView;
    }

    /**
     * 初始化View
     */
    private void initView() {
        fragment_college_state_bar = mContentView.findViewById(R.id.fragment_college_state_bar);
        mContentView.findViewById(R.id.fragment_college_release).setOnClickListener(this);

        // 下拉刷新
        custom_refresh_view_sr = mContentView.findViewById(R.id.custom_refresh_view_sr);
        record_head_image = mContentView.findViewById(R.id.record_head_image);
        record_name = mContentView.findViewById(R.id.record_name);

        custom_refresh_view_sr.setColorSchemeResources(R.color.colorSystem, R.color.colorSystem);
        //给SwipeRefreshLayout设置监听事件
        custom_refresh_view_sr.setOnRefreshListener(this);
        custom_refresh_view_rv = mContentView.findViewById(R.id.custom_refresh_view_rv);
        custom_refresh_view_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is built before any page has loaded; setDatas supplies the rows once the
        // first response arrives.
        adapter = new CircleAdapter(datas, context);
        adapter.setCircleAdapterListener(this);
        custom_refresh_view_rv.setAdapter(adapter);
        custom_refresh_view_rv.setOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                // Ignores bottom hits while a page is still loading.
                if (!isLoadEnd) {
                    return;
                }
                // For example, with 20 rows loaded and a Counts of 45 the next page is requested;
                // once 45 rows are held nothing more is fetched.
                if (datas.size() < countNum) {
                    custom_refresh_view_load_more.setVisibility(View.VISIBLE);
                    pageIndex++;
                    getCircleList();
                }
            }
        });
        custom_refresh_view_no_data = mContentView.findViewById(R.id.custom_refresh_view_no_data);
        custom_refresh_view_load_more = mContentView.findViewById(R.id.custom_refresh_view_load_more);

        getUserInfo();

        record_head_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(context, UserDynamicCenterActivity.class)
                                .putExtra("userId", YMDUtils.getStaffId())
                                .putExtra("userName", YMDUtils.getStaffName())
                                .putExtra("headImg", YMDUtils.getHeadImg()),
                        10001);
            }
        });

    }

    /**
     * On a ResponseNum of 1 the first ResultObj row fills the header; otherwise only the stored
     * staff name is shown.
     */
    private void getUserInfo() {
        RequestParams params = new RequestParams();
        params.put("StaffId", YMDUtils.getStaffId());
        params.put("datatype", "json");
        params.put("sqlname", "select_System_Userinfo");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    JSONObject userMessage = jsonObject.getJSONArray("ResultObj").getJSONObject(0);

                    setViewData(userMessage);
                } else {
                    record_name.setText(YMDUtils.getStaffName());
                }

            }

            @Override
            public void onFailure(final OkHttpException failuer) {
                ToastUtil.showToast(context,  "网络异常，请检查网络连接后重试 :" + failuer.getEmsg());
            }
        });
    }

    /**
     * The avatar is loaded and saved to preferences only when UserImg is non-empty, so an empty
     * value keeps the view's current image. The name always comes from the stored staff name, not
     * from the server row.
     */
    private void setViewData(JSONObject userMessage) {
        if (!YMDUtils.isEmpty(userMessage.getString("UserImg"))) {
            Glide.with(context).load(userMessage.getString("UserImg"))
                    .placeholder(R.mipmap.img_def_head)
                    .error(R.mipmap.img_def_head)
                    .into(record_head_image);
            Glide.with(context).load(userMessage.getString("UserImg"))
                    .placeholder(R.mipmap.img_def_head)
                    .error(R.mipmap.img_def_head)
                    .into(record_head_image);
            CraftsmanPreferences.setHeadImg(userMessage.getString("UserImg"));
        }
        record_name.setText(YMDUtils.getStaffName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_college_release:
                // Request code 10001 lets a result of 10003 from the release screen reload the
                // feed in onActivityResult.
                startActivityForResult(new Intent(context, ReleaseDynamicActivity.class), 10001);
                break;

        }
    }

    @Override
    public void onRefresh() {
        // Reset before the request because onSuccess checks pageIndex == 1 to choose between
        // replacing and appending.
        pageIndex = 1;
        custom_refresh_view_sr.setRefreshing(true);
        getCircleList();
    }

    private void getCircleList() {
        isLoadEnd = false;
        // Captured per request so the callbacks can tell whether a newer request has been started
        // since.
        final int requestSeq = ++loadSeq;
        RequestParams params = new RequestParams();
        params.put("StaffId", YMDUtils.getStaffId());
        params.put("PageIndex", pageIndex + "");
        params.put("datatype", "json");
        params.put("sqlname", "return_App_Forum_ThemeNew");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                if (requestSeq != loadSeq) {
                    return;
                }
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                // Counts is read from the first row of Table1 on every reply, so the total follows
                // the server's latest figure.
                countNum = jsonObject.getJSONArray("Table1").getJSONObject(0).getIntValue("Counts");
                if (jsonObject.getJSONArray("Table") != null && jsonObject.getJSONArray("Table").size() > 0) {
                    custom_refresh_view_rv.setVisibility(View.VISIBLE);
                    custom_refresh_view_no_data.setVisibility(View.GONE);
                    // The first page replaces the list and scrolls to the top, dropping rows from
                    // earlier pages.
                    if (pageIndex == 1) {
                        custom_refresh_view_rv.scrollToPosition(0);
                        datas = jsonObject.getJSONArray("Table");
                    } else {
                        // Later pages are appended, e.g. 20 held plus 20 received gives 40 rows.
                        for (int i = 0; i < jsonObject.getJSONArray("Table").size(); i++) {
                            JSONObject jsonData = jsonObject.getJSONArray("Table").getJSONObject(i);
                            datas.add(jsonData);
                        }
                    }
                    adapter.setDatas(datas);
                } else if (pageIndex == 1) {
                    // An absent or empty first page shows the no-data view in place of the list.
                    custom_refresh_view_rv.setVisibility(View.GONE);
                    custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                }

                // Reported as success even for an empty page, so pageIndex is kept and paging
                // reopens.
                onLoadEnd(true);
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                // A reply to a superseded request must not end the newer request's loading state.
                if (requestSeq != loadSeq) {
                    return;
                }
                onLoadEnd(false);
            }
        });
    }

    /**
     *
     * 加载完毕
     *
     */
    private void onLoadEnd(boolean isSuccess) {
        // Stops the spinner, reopens paging and hides the load-more footer. If page 3 fails,
        // pageIndex drops back to 2, so the next bottom hit asks for page 3 again. A failed page 1
        // is left as is.
        if (custom_refresh_view_sr.isRefreshing()) {
            custom_refresh_view_sr.setRefreshing(false);
        }
        isLoadEnd = true;
        if (!isSuccess && pageIndex > 1) {
            pageIndex--;
        }
        custom_refresh_view_load_more.setVisibility(View.GONE);
    }

    @Override
    public void clickLayoutItem(int position) {
        // Passes the position as index so the details screen can return it with result 10002 to
        // patch this row.
        startActivityForResult(new Intent(context, DynamicDetailsActivity.class)
                .putExtra("dynamicId", datas.getJSONObject(position).getString("Id"))
                .putExtra("likeCount", datas.getJSONObject(position).getIntValue("LikeCount"))
                .putExtra("isLike", datas.getJSONObject(position).getString("isLike"))
                .putExtra("index", position), 10001);
    }

    @Override
    public void clickHeadImgItem(int position) {
        startActivityForResult(new Intent(context, UserDynamicCenterActivity.class)
                .putExtra("userId", datas.getJSONObject(position).getString("StaffId"))
                .putExtra("userName", datas.getJSONObject(position).getString("Name"))
                .putExtra("headImg", datas.getJSONObject(position).getString("UserImg")), 10001);
    }

    @Override
    public void clickVideoItem(int position) {
        // Annex holds two comma-separated parts: the first is passed as the cover image and the
        // second as the video, e.g. "a.jpg,b.mp4".
        startActivity(new Intent(context, VideoActivity.class)
                .putExtra("isPlay", false)
                .putExtra("imgUrl", datas.getJSONObject(position).getString("Annex").split(",")[0])
                .putExtra("videoUrl", datas.getJSONObject(position).getString("Annex").split(",")[1]));
    }

    @Override
    public void clickLikeItem(int position) {
        String isLike = datas.getJSONObject(position).getString("isLike");
        // Only a post whose isLike is empty or "0" sends a like; taps on posts already liked do
        // nothing.
        if (YMDUtils.isEmpty(isLike) || isLike.equals("0")) {
            Loading.showLoading(context);
            like(position);
        }
    }

    /**
     * ResponseNum is checked twice, first for the request and then on the first result row. Only
     * when both equal 1 is the row marked liked and its LikeCount raised by one locally, without
     * reloading. The loading dialog is closed on every outcome.
     */
    private void like(final int index) {
        RequestParams params = new RequestParams();
        params.put("ThemeId", datas.getJSONObject(index).getString("Id"));
        params.put("StaffId", YMDUtils.getValue("StaffId"));
        params.put("sqlname", "insert_App_Forum_Like");
        params.put("datatype", "json");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                Loading.stopLoading();
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    JSONObject object = jsonObject.getJSONArray("ResultObj").getJSONObject(0);
                    if (object.getIntValue("ResponseNum") == 1) {
                        int likeCount = datas.getJSONObject(index).getIntValue("LikeCount");
                        likeCount++;
                        datas.getJSONObject(index).put("isLike", "1");
                        datas.getJSONObject(index).put("LikeCount", likeCount);
                        adapter.setDatas(datas);
                    } else {
                        ToastUtil.showToast(context, object.getString("Message"));
                    }
                } else {
                    ToastUtil.showToast(context, jsonObject.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + failuer.getEmsg());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 10002 patches the returned row. A like raises LikeCount by one, and any positive
        // commentsCount raises ReplyCount by exactly one, so a commentsCount of 3 still adds 1.
        if (requestCode == 10001 && resultCode == 10002) {
            int index = data.getIntExtra("index", -1);
            if (index != -1) {
                if (data.getBooleanExtra("clickLike", false)) {
                    int likeCount = datas.getJSONObject(index).getIntValue("LikeCount");
                    ++likeCount;
                    datas.getJSONObject(index).put("isLike", "1");
                    datas.getJSONObject(index).put("LikeCount", likeCount);
                }
                int commentCount = data.getIntExtra("commentsCount", 0);
                if (commentCount > 0) {
                    int replyCount = datas.getJSONObject(index).getIntValue("ReplyCount");
                    ++replyCount;
                    datas.getJSONObject(index).put("ReplyCount", replyCount);
                }

                adapter.setDatas(datas);
            }
        }

        // Result 10003 reloads the whole feed from page 1.
        if (requestCode == 10001 && resultCode == 10003) {
            onRefresh();
        }
    }
}
