/*
 * Runs a worker's order home screen: it sizes a status-bar spacer, greets the staff member, loads
 * a banner carousel and three order-count badges, and switches three child order fragments in one
 * container. onCreateView sets the call order: initView must run first because every request
 * callback and tab switch uses the views and the fragment manager it assigns. Each count comes
 * from its own asynchronous request. The waiting badge is built in two steps: getWaitOrderList
 * stores its row count in waitDataList and waitCount, then calls getOrderDeliverList, which adds
 * dispatch rows and writes the badge. Tapping a banner rewrites the identity query parameters of
 * its URL before opening a web page.
 */
package com.galtevan.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.tools.ScreenUtils;
import com.galtevan.R;
import com.galtevan.base.BaseFragment;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.WebActivity;
import com.galtevan.view.activity.order.OrderCenterActivity;
import com.galtevan.view.activity.user.ModifyPasswordActivity;
import com.galtevan.view.fragment.order.NewOrderFragment;
import com.galtevan.view.fragment.order.OnGoingOrderFragment;
import com.galtevan.view.fragment.order.WaitOrderFragment;
import com.galtevan.widget.banner.BannerView;
import com.galtevan.widget.banner.adapter.BannerViewAdapter;
import com.galtevan.widget.banner.hintview.ColorPointHintView;
import com.galtevan.widget.dialog.HomeSingleButtonDialogBuilder;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;
import com.calvavan.core.util.CalvavanUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Handles taps on the three tab areas and the "more" button, all wired to this listener in
 * initView.
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; every findViewById below searches under it, so it must
     * be set before initView runs.
     */
    private View mContentView;

    /**
     * Exposes the waiting badge so code holding this fragment can change it; each child tab
     * fragment receives this fragment through setOrderFragment.
     */
    public TextView getFragment_order_wait_order_count() {

        return fragment_order_wait_order_count;
    }


    public TextView getFragment_order_ongoing_order_count() {return fragment_order_ongoing_order_count;    }

    private BannerView fragment_order_banner;
    private TextView fragment_order_name;

    private RelativeLayout fragment_order_state_bar;
    /**
     * Exposes the new-order badge in the same way as the other badge getters.
     */
    public TextView getFragment_order_new_order_count() {
        return fragment_order_new_order_count;
    }

    /**
     * Underline indicators for the three tabs; after any tab switch exactly one of them is VISIBLE
     * and the other two are INVISIBLE.
     */
    private View fragment_order_new_order_view,fragment_order_wait_order_view,fragment_order_ongoing_order_view;

    private TextView fragment_order_wait_order_count,fragment_order_ongoing_order_count,fragment_order_new_order_count;
    private JSONObject weather;
    /**
     * Last banner array passed to initBanner; clickBanner reads the tapped entry's Url and title
     * from it by adapter position.
     */
    private JSONArray banners;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view to the
        // container itself.
        mContentView = inflater.inflate(R.layout.fragment_order, container, false);
        initView();
        getBanner();
        getWaitOrderList();
        getOnGoingOrderList();
        getNewOrderList();
        // Selects the new-order tab as the default, which creates and adds the NewOrderFragment.
        clickNewOrderLayout();
        return mContentView;
    }

    private void initView() {
        fragment_order_state_bar = (RelativeLayout) mContentView.findViewById(R.id.fragment_order_state_bar);
        RelativeLayout head = (RelativeLayout) mContentView.findViewById(R.id.fragment_order_state_bar);
        ViewGroup.LayoutParams layoutParams = fragment_order_state_bar.getLayoutParams();
        // Makes the spacer exactly as tall as the system status bar, so the content below it is
        // not covered.
        layoutParams.height = ScreenUtils.getStatusBarHeight(context);
        fragment_order_state_bar.setLayoutParams(layoutParams);
        fragment_order_name = (TextView) mContentView.findViewById(R.id.fragment_order_name);
        fragment_order_banner = (BannerView) mContentView.findViewById(R.id.fragment_order_banner);
        String staffName = YMDUtils.getStaffName();
        // When the stored name is empty, the greeting keeps the layout's default text; otherwise
        // only the first character is used, e.g. "Zhang" gives "Hello,Z" followed by the suffix.
        if (!YMDUtils.isEmpty(staffName)) {
            fragment_order_name.setText("Hello," +
                staffName.substring(0, 1) + "师傅"
            );
        }

        // Child fragment manager, so the tab fragments live inside this fragment's lifecycle; it
        // must be assigned before clickNewOrderLayout runs in onCreateView.
        fm = getChildFragmentManager();
        mContentView.findViewById(R.id.fragment_order_new_order_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_order_wait_order_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_order_ongoing_order_layout).setOnClickListener(this);
        mContentView.findViewById(R.id.fragment_order_more).setOnClickListener(this);
        fragment_order_new_order_view = mContentView.findViewById(R.id.fragment_order_new_order_view);
        fragment_order_wait_order_view = mContentView.findViewById(R.id.fragment_order_wait_order_view);
        fragment_order_ongoing_order_view = mContentView.findViewById(R.id.fragment_order_ongoing_order_view);

        fragment_order_wait_order_count = (TextView)mContentView. findViewById(R.id.fragment_order_wait_order_count);
        fragment_order_ongoing_order_count = (TextView)mContentView.findViewById(R.id.fragment_order_ongoing_order_count);
        fragment_order_new_order_count = (TextView)mContentView.findViewById(R.id.fragment_order_new_order_count);



    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through and do nothing.
        switch (v.getId()) {
            case R.id.fragment_order_new_order_layout:
                clickNewOrderLayout();
                break;
            case R.id.fragment_order_wait_order_layout:
                clickWaitOrderLayout();
                break;
            case R.id.fragment_order_ongoing_order_layout:
                clickOnGoingOrderLayout();
                break;
            case R.id.fragment_order_more:
                startActivity(new Intent(context, OrderCenterActivity.class));
                break;
        }
    }

    /**
     * Switches the indicator, hides the other two tabs and shows the new-order tab, all in one
     * transaction committed at the end. The first call creates and adds the fragment; later calls
     * only show the existing instance, so its state is kept.
     */
    private void clickNewOrderLayout() {
        FragmentTransaction ft = fm.beginTransaction();
        fragment_order_new_order_view.setVisibility(View.VISIBLE);
        fragment_order_wait_order_view.setVisibility(View.INVISIBLE);
        fragment_order_ongoing_order_view.setVisibility(View.INVISIBLE);
        hideFragment(onGoingOrder, ft);
        hideFragment(waitOrder, ft);
        if (newOrder == null) {
            newOrder = new NewOrderFragment();
            // Gives the child a back-reference so it can reach this fragment's public badge
            // getters and tab switching.
            newOrder.setOrderFragment(OrderFragment.this);
            ft.add(R.id.fragment_order_content, newOrder);
        } else {
            ft.show(newOrder);
        }
        ft.commit();
    }

    private WaitOrderFragment waitOrder ;
    private OnGoingOrderFragment onGoingOrder;
    private NewOrderFragment newOrder;
    private FragmentManager fm;

    /**
     * Public so a child fragment can switch to this tab. It follows the same pattern as the other
     * tabs, but when the fragment already exists it calls onRefresh before showing it; a freshly
     * created one is added without that call.
     */
    public void clickOnGoingOrderLayout() {
        FragmentTransaction ft = fm.beginTransaction();
        fragment_order_ongoing_order_view.setVisibility(View.VISIBLE);
        fragment_order_wait_order_view.setVisibility(View.INVISIBLE);
        fragment_order_new_order_view.setVisibility(View.INVISIBLE);
        hideFragment(newOrder, ft);
        hideFragment(waitOrder, ft);
        if (onGoingOrder == null) {
            onGoingOrder = new OnGoingOrderFragment();
            onGoingOrder.setOrderFragment(OrderFragment.this);
            ft.add(R.id.fragment_order_content, onGoingOrder);
        } else {
            if(onGoingOrder!=null){onGoingOrder.onRefresh();}
            ft.show(onGoingOrder);
        }
        ft.commit();
    }

    /**
     * Same as the new-order tab, with no refresh when an existing instance is shown again.
     */
    private void clickWaitOrderLayout() {
        FragmentTransaction ft = fm.beginTransaction();
        fragment_order_wait_order_view.setVisibility(View.VISIBLE);
        fragment_order_new_order_view.setVisibility(View.INVISIBLE);
        fragment_order_ongoing_order_view.setVisibility(View.INVISIBLE);
        hideFragment(newOrder, ft);
        hideFragment(onGoingOrder, ft);
        if (waitOrder == null) {
            waitOrder = new WaitOrderFragment();
            waitOrder.setOrderFragment(OrderFragment.this);
            ft.add(R.id.fragment_order_content, waitOrder);
        } else {
            ft.show(waitOrder);
        }
        ft.commit();
    }

    /**
     * Tabs that have never been opened are still null, so they are skipped instead of passed to
     * hide.
     */
    public void hideFragment(Fragment fragment, FragmentTransaction ft) {
        if (fragment != null)
            ft.hide(fragment);
    }

    /**
     * Requests the banner list; on a normal response the array goes to initBanner. If its first
     * entry has Isforce equal to 1, a password-change dialog is shown. Failures are ignored, so
     * the banner keeps whatever it showed before.
     */
    public void getBanner() {
        RequestParams params = new RequestParams();
        params.put("UserId", YMDUtils.getUserId());
        params.put("datatype", "json");
        params.put("sqlname", "select_ActivityDiagram_AppOrderlist");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String response) {
                if(YMDUtils.returnDataIsNormal(response)){
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    JSONArray jsonArray=jsonObject.getJSONArray("ResultObj");
                    initBanner(jsonArray);
                    // Checked before getJSONObject(0) so that an empty or missing array does not
                    // trigger the Isforce check.
                    if(jsonArray==null||jsonArray.isEmpty()){
                        return;
                    }
                    if(jsonArray.getJSONObject(0).getIntValue("Isforce")==1){
                        showAuthenticationDialog();
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException reason) {
            }
        });
    }

    /**
     * Single-button dialog whose confirm button opens ModifyPasswordActivity with the extra
     * editPassword set to 1.
     */
    private void showAuthenticationDialog(){
        new HomeSingleButtonDialogBuilder(context).title(
                "修改密码"
        ).message(
                "密码已过期，请修改密码"
        ).sureText(
                "确定"
        ).setSureOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ModifyPasswordActivity.class);
                        intent.putExtra("editPassword", 1);
                        startActivity(intent);
                    }
                }
        ).build().show();
    }

    /**
     * With more than one entry the carousel auto-plays every 5000 ms and shows white/gray point
     * indicators; with one entry the delay is 0 and the hint view is removed. The adapter callback
     * forwards the tapped position to clickBanner, and notifyDataSetChanged makes the pager redraw
     * with the new data.
     */
    private void initBanner(JSONArray jsonArray) {
        banners = jsonArray;
        fragment_order_banner.setAnimationDurtion(500);
        if (jsonArray.size() > 1) {
            fragment_order_banner.setPlayDelay(5000);
            fragment_order_banner.setHintView(new ColorPointHintView(context, Color.WHITE, Color.GRAY));
        } else {
            fragment_order_banner.setPlayDelay(0);
            fragment_order_banner.setHintView(null);
        }
        fragment_order_banner.setAdapter(new BannerViewAdapter(fragment_order_banner, jsonArray, true, true, false,context, position -> {
            clickBanner(position);
        }));
        fragment_order_banner.getViewPager().getAdapter().notifyDataSetChanged();
    }

    /**
     * Opens the tapped banner's Url in WebActivity and does nothing if the Url is empty. When the
     * Url has a query string, the identity parameters are replaced with the current user's values
     * and the remaining parameters are kept in order. For example, "page?a=1&UserId=9&b=2" becomes
     * "page?UserId=<id>&UserName=<name>&Staff=<staffId>&a=1&b=2".
     */
    private void clickBanner(int position){
        String url = banners.getJSONObject(position).getString("Url");
        if(CalvavanUtils.isEmpty(url)){
            return;
        }
        if(url.contains("?")){
            String substring = url.substring(url.indexOf("?") + 1);
            List<String> stringList = new ArrayList<String>();
            String[] array = substring.split("&");
            Collections.addAll(stringList, array);
            // Walks backwards so that removing an index does not shift the entries still to be
            // checked. The test uses contains, so any pair whose text includes one of the three
            // words is dropped, e.g. "OldUserId=3".
            for(int i = stringList.size() - 1; i >= 0; i--){
                if(stringList.get(i).contains("UserName") || stringList.get(i).contains("UserId") || stringList.get(i).contains("Staff")){
                    stringList.remove(i);
                }
            }
            url = url.substring(0, url.indexOf("?"));
            // Only the staff name is URI-encoded; the two ids are inserted as stored.
            url += "?UserId=" + YMDUtils.getValue("UserId") + "&UserName=" + Uri.encode(YMDUtils.getValue("StaffName")) + "&Staff=" + YMDUtils.getValue("StaffId");
            // Joins the kept pairs with "&" between them, with none after the last; when no pairs
            // are left, the URL ends right after the Staff value.
            if(stringList.size() > 0){
                url += "&";
            }
            Iterator<String> iterator = stringList.iterator();
            while (iterator.hasNext()) {
                url += iterator.next() + (iterator.hasNext() ? "&" : "");
            }
        }
        // A Url without "?" is passed through unchanged; the page title comes from the same banner
        // entry.
        context.startActivity(new Intent(context, WebActivity.class).putExtra("title", banners.getJSONObject(position).getString("title")).putExtra("url", url));
    }

    /**
     * waitDataList holds the waiting-list row count, and waitCount the total shown on the waiting
     * badge, which getOrderDeliverList later raises by the dispatch rows.
     */
    private int waitDataList,waitCount;

    /**
     * Fetches waiting orders for status ids "6,12". Each successful response resets both counters
     * to 0 before counting, so stale totals are never added to. getOrderDeliverList is called on
     * every success, whatever ResponseNum is; on failure neither the badge nor the counters
     * change.
     */
    private void getWaitOrderList() {
        RequestParams params = new RequestParams();
        params.put("MasterWorkerId", YMDUtils.getStaffId());
        params.put("OrderStatusId", "6,12");
        params.put("datatype", "json");
        params.put("sqlname", "select_OrderInfo_Staff_new");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                waitCount=0;
                waitDataList=0;
                // A ResponseNum of 1 marks a usable result; any other value leaves both counters
                // at 0.
                if(jsonObject.getIntValue("ResponseNum") == 1){
                    if (YMDUtils.isEmpty(jsonObject.getString("ResultObj"))) {
                    } else {
                        JSONArray jsonArray=jsonObject.getJSONArray("ResultObj");
                        if(jsonArray!=null&&jsonArray.size()>0){
                            waitDataList=jsonArray.size();
                        }else {
                            waitDataList=0;
                        }
                        waitCount=waitDataList;

                    }
                }
                getOrderDeliverList();
            }

            @Override
            public void onFailure(OkHttpException reason) {
            }
        });
    }

    private int count;
    /**
     * Fetches ongoing orders for status ids "8,20". The badge is shown with the row count only for
     * a non-empty array; every other path, including network failure, sets it to GONE.
     */
    private void getOnGoingOrderList() {
        RequestParams params = new RequestParams();
        params.put("MasterWorkerId", YMDUtils.getStaffId());
        params.put("OrderStatusId", "8,20");
        params.put("datatype", "json");
        params.put("sqlname", "select_OrderInfo_Staff_new");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                if(jsonObject.getIntValue("ResponseNum") == 1){
                    if (YMDUtils.isEmpty(jsonObject.getString("ResultObj"))) {
                        fragment_order_ongoing_order_count.setVisibility(View.GONE);
                    } else {
                        JSONArray jsonArray=jsonObject.getJSONArray("ResultObj");
                        if(jsonArray!=null&&jsonArray.size()>0){
                            count=jsonArray.size();
                            fragment_order_ongoing_order_count.setVisibility(View.VISIBLE);
                            fragment_order_ongoing_order_count.setText(""+count);
                        }else {
                            fragment_order_ongoing_order_count.setVisibility(View.GONE);
                        }
                    }
                }else {
                    fragment_order_ongoing_order_count.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(OkHttpException reason) {
                fragment_order_ongoing_order_count.setVisibility(View.GONE);
            }
        });
    }
    // 新订单数量
    private int countNum;
    /**
     * Asks for the first page of pushed orders for the user's area and city. The count is read
     * from the Counts field of the first row in Table1. The badge is shown only when that count is
     * above 0, and a count of 0 leaves its visibility unchanged. Any other ResponseNum shows the
     * server's Message as a toast.
     */
    private void getNewOrderList() {
        RequestParams params = new RequestParams();
        params.put("UserId", YMDUtils.getUserId());
        params.put("MainArea", YMDUtils.getValue("AreaName"));
        params.put("CityName", YMDUtils.getValue("CityName"));
        params.put("PageIndex", "1");
        params.put("datatype", "json");
        params.put("sqlname", "return_Order_Push_Message_APP");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                if(jsonObject.getIntValue("ResponseNum") == 1){
                    countNum=jsonObject.getJSONArray("Table1").getJSONObject(0).getIntValue("Counts");
                    if (countNum>0) {
                        fragment_order_new_order_count.setVisibility(View.VISIBLE);
                        fragment_order_new_order_count.setText(""+countNum);
                    }

                }else {
                    ToastUtil.showToast(context,jsonObject.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException reason) {
            }
        });
    }
    // 调度
    public void getOrderDeliverList(){
        // Completes the waiting badge. When dispatch rows exist, waitCount becomes waitDataList
        // plus their number, e.g. 3 waiting orders and 2 dispatch rows show 5. When there are no
        // rows or ResponseNum is not 1, the badge shows waitCount only if it is above 0. A zero
        // total leaves the badge's visibility unchanged, and a failure leaves everything as it
        // was.
        RequestParams params = new RequestParams();
        params.put("staffid", YMDUtils.getStaffId());
        params.put("datatype", "json");
        params.put("sqlname", "select_dispatchingmaster");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                if(jsonObject.getIntValue("ResponseNum") == 1){
                    if (YMDUtils.isEmpty(jsonObject.getString("ResultObj"))) {
                        if (waitCount>0) {
                            fragment_order_wait_order_count.setVisibility(View.VISIBLE);
                            fragment_order_wait_order_count.setText("" + waitCount);
                        }
                    } else {
                        JSONArray jsonArray=jsonObject.getJSONArray("ResultObj");
                        if(jsonArray!=null&&jsonArray.size()>0){
                            waitCount=waitDataList+jsonArray.size();
                            fragment_order_wait_order_count.setVisibility(View.VISIBLE);
                            fragment_order_wait_order_count.setText(""+waitCount);
                        }else {
                            if (waitCount>0) {
                                fragment_order_wait_order_count.setVisibility(View.VISIBLE);
                                fragment_order_wait_order_count.setText("" + waitCount);
                            }
                        }
                    }
                }else {
                    if (waitCount>0) {
                        fragment_order_wait_order_count.setVisibility(View.VISIBLE);
                        fragment_order_wait_order_count.setText("" + waitCount);
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException reason) {
            }
        });
    }


    /**
     * Both bodies are empty, so calling either method has no effect.
     */
    public void getWeatherBaidu(){}

    public void setWeatherObject(){}
}
