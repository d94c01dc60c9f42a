/*
 * Shows one user's posts in a list, with the avatar and name taken from the launching intent.
 * onCreate builds the views and adapter before fetching, so the fetch callback can pass results to
 * the adapter. The adapter's clickItem callback deletes the post at that position by its Id and
 * then fetches the list again. datas holds the last fetched array, which delete indexes into. If
 * at least one delete succeeded, finish reports result code 10003 to the caller.
 */
package com.galtevan.view.activity.dynamic;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.adapter.OnClickItemListener;
import com.galtevan.adapter.UserInfoDynamicAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.loading.Loading;
import com.galtevan.widget.roundimageview.RoundedImageView;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

public class UserDynamicCenterActivity extends BaseActivity implements OnClickItemListener {

    private RoundedImageView user_dynamic_center_head_img;
    private TextView user_dynamic_center_name;
    private String userId;
    private RecyclerView custom_refresh_view_rv;
    private LinearLayout custom_refresh_view_no_data;
    private JSONArray datas;
    private UserInfoDynamicAdapter adapter;
    /**
     * Set only after a delete succeeds, and read in finish to decide whether a result is reported.
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_dynamic_center);
        initView();
        getCircleList();
    }

    private void initView() {
        userId = getIntent().getStringExtra("userId");
        findViewById(R.id.user_dynamic_center_back).setOnClickListener(v -> finish());
        user_dynamic_center_head_img = findViewById(R.id.user_dynamic_center_head_img);
        Glide.with(context).load(getIntent().getStringExtra("headImg"))
                .placeholder(R.drawable.load_img_in_style)
                .error(R.mipmap.img_def_head)
                .into(user_dynamic_center_head_img);
        user_dynamic_center_name = findViewById(R.id.user_dynamic_center_name);
        user_dynamic_center_name.setText(getIntent().getStringExtra("userName"));

        custom_refresh_view_rv = findViewById(R.id.custom_refresh_view_rv);
        custom_refresh_view_no_data = findViewById(R.id.custom_refresh_view_no_data);

        custom_refresh_view_rv.setLayoutManager(new LinearLayoutManager(context));
        // isMy is true when the shown user's id matches the current staff id, e.g. both "42", and
        // it is passed to the adapter's constructor.
        boolean isMy = false;
        if (userId.equals(YMDUtils.getStaffId())) {
            isMy = true;
        }
        // datas is still null at this point; the list is filled later, when getCircleList calls
        // setDatas.
        adapter = new UserInfoDynamicAdapter(datas, context, isMy);
        adapter.setListener(this);
        custom_refresh_view_rv.setAdapter(adapter);
    }

    @Override
    public void clickItem(int position) {
        // The dialog opened here is closed in both delete callbacks; the reload that follows a
        // success runs without it.
        Loading.showLoading(context);
        delete(position);
    }

    /**
     * 删除数据
     *
     * @param position
     */
    private void delete(int position) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("datatype", "json");
        requestParams.put("sqlname", "delete_App_Forum_Theme");
        // The position is used to index the array most recently fetched, which is the same array
        // that was last handed to the adapter.
        requestParams.put("Id", datas.getJSONObject(position).getString("Id"));

        RequestCenter.baseApi(requestParams, new DisposeDataListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                Loading.stopLoading();
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    // 操作成功，刷新页面
                    isRefresh = true;
                    getCircleList();
                } else {
                    ToastUtil.showToast(context, jsonObject.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                // A network failure on delete closes the dialog and shows a message.
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + failuer.getEmsg());
            }
        });
    }

    private void getCircleList() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("datatype", "json");
        requestParams.put("sqlname", "select_App_Forum_Theme_StaffId");
        requestParams.put("StaffId", userId);

        RequestCenter.baseApi(requestParams, new DisposeDataListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    // 获取数据成功
                    datas = jsonObject.getJSONArray("ResultObj");
                    // A ResponseNum of 1 with a missing or empty ResultObj still shows the no-data
                    // view, and that null or empty array is handed to the adapter.
                    if (datas != null && datas.size() > 0) {
                        custom_refresh_view_rv.setVisibility(View.VISIBLE);
                        custom_refresh_view_no_data.setVisibility(View.GONE);
                    } else {
                        custom_refresh_view_rv.setVisibility(View.GONE);
                        custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                    }
                    adapter.setDatas(datas);
                } else if (jsonObject.getString("Message").equals("未查询到数据或请求失败！")) {
                    datas = new JSONArray();
                    custom_refresh_view_rv.setVisibility(View.GONE);
                    custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                    adapter.setDatas(datas);
                } else {
                    ToastUtil.showToast(context, jsonObject.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                // This fetch never shows the loading dialog, so there is nothing to stop here, and
                // the previously shown list stays as it was.
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + failuer.getEmsg());
            }
        });
    }

    @Override
    public void finish() {
        // The back arrow set up in initView also calls finish, so leaving that way reports the
        // result too.
        if (isRefresh) {
            setResult(10003, getIntent());
        }
        super.finish();
    }
}
