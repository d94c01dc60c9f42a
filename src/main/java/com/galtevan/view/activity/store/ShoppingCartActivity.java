/*
 * Shows the current user's shopping cart as a pull-to-refresh list where items can be selected,
 * counted up or down, deleted and sent to checkout. getShoppingCart loads the server's item array
 * into datas and adds two local flags to each item, isSelect and isDelete. Each user action
 * changes datas in place, then calls calculate to recompute the totals and the select-all icon,
 * then calls adapter.setDatas to redraw. Quantity changes and deletions are also sent to the
 * server. Checkout passes the selected items to PlaceOrderActivity, and a matching result reloads
 * the cart and opens MallOrderActivity.
 */
package com.galtevan.view.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.adapter.ShoppingCartAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.loading.Loading;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

//购物车
public class ShoppingCartActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ShoppingCartAdapter.OnShoppingCartAdapterListener, View.OnClickListener {

    private NavigationBarView shopping_cart_bar;
    private SwipeRefreshLayout custom_refresh_view_sr;//刷新控件
    private RecyclerView custom_refresh_view_rv;//列表
    private LinearLayout custom_refresh_view_no_data;//空布局
    private ImageView shopping_cart_all_img;//左下角全选
    private TextView shopping_cart_price,shopping_cart_integral;//总金额和总积分
    /**
     * Toggled by the bar's right button and copied into every item's isDelete flag;
     * getShoppingCart reapplies it to fresh items, so management mode survives a reload.
     */
    private boolean isEdit=false;//是否是编辑状态
    /**
     * Flipped by the select-all icon, then recomputed by calculate from the items' isSelect flags;
     * when the list is empty, calculate leaves it unchanged.
     */
    private boolean isAllSelect=false;//是否全部选中

    /**
     * Null until a load returns ResponseNum 1. It holds the server's fields (Counts, Price,
     * Integral_price, id, ItemId, SpecId) plus the local isSelect and isDelete flags, and it is
     * the one list that every handler reads and changes.
     */
    private JSONArray datas;
    private ShoppingCartAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        // initView must run first, because onRefresh uses the refresh view that initView looks up.
        initView();
        onRefresh();
    }

    private void initView() {
        shopping_cart_bar= findViewById(R.id.shopping_cart_bar);
        shopping_cart_bar.setTitle("购物车");
        shopping_cart_bar.getRightView().setText("管理");
        shopping_cart_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // Flips the flag and the button text, then managementMode pushes the new flag onto
                // every item.
                if (isEdit){
                    isEdit=false;
                    shopping_cart_bar.getRightView().setText("管理");
                    managementMode();
                }
                else{
                    isEdit=true;
                    shopping_cart_bar.getRightView().setText("退出管理");
                    managementMode();
                }
            }
        });
        custom_refresh_view_sr = (SwipeRefreshLayout) findViewById(R.id.custom_refresh_view_sr);
        //设置刷新时动画的颜色
        custom_refresh_view_sr.setColorSchemeResources(R.color.colorSystem, R.color.colorSystem);
        custom_refresh_view_sr.setOnRefreshListener(this);
        //初始化列表
        custom_refresh_view_rv = (RecyclerView) findViewById(R.id.custom_refresh_view_rv);
        custom_refresh_view_rv.setLayoutManager(new LinearLayoutManager(context));
        // datas is still null at this point; the adapter gets the real list through setDatas after
        // each load.
        adapter=new ShoppingCartAdapter(datas,context);
        adapter.setListener(this);
        custom_refresh_view_rv.setAdapter(adapter);
        custom_refresh_view_no_data = (LinearLayout) findViewById(R.id.custom_refresh_view_no_data);

        shopping_cart_all_img=(ImageView) findViewById(R.id.shopping_cart_all_img);
        shopping_cart_price=(TextView) findViewById(R.id.shopping_cart_price);
        shopping_cart_integral=(TextView) findViewById(R.id.shopping_cart_integral);

        shopping_cart_all_img.setOnClickListener(this);
        findViewById(R.id.shopping_cart_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopping_cart_all_img://全选和反全选
                // The new value is written onto every item by allSelect, which then lets calculate
                // confirm it.
                if (isAllSelect){
                    isAllSelect=false;
                }
                else{
                    isAllSelect=true;
                }
                allSelect();
                break;
            case R.id.shopping_cart_btn://去结算
                jumpPlaceOrder();
                break;
        }
    }

    /**
     * 跳转下单
     */
    private void jumpPlaceOrder() {
        // Before the first successful load there is nothing to send.
        if (datas==null){
            return;
        }
        // Only items whose isSelect is true are copied, as whole objects including the local
        // flags. For example, three items with two selected send an array of two under "goods".
        JSONArray jsonArray=new JSONArray();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.getJSONObject(i).getBoolean("isSelect")){
                jsonArray.add(datas.getJSONObject(i));
            }
        }
        if (jsonArray.size()>0){
            Intent intent=new Intent(context,PlaceOrderActivity.class);
            intent.putExtra("goods", jsonArray.toString());
            // The request code 10001 is what onActivityResult checks for.
            startActivityForResult(intent,10001);
        }
        else{
            ToastUtil.showToast(context,"你还没有选择商品");
        }
    }

    /**
     * 全选
     */
    private void allSelect() {
        if (datas==null){
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            datas.getJSONObject(i).put("isSelect",isAllSelect);
        }
        calculate();
        adapter.setDatas(datas);
    }

    /**
     * 管理模式
     */
    private void managementMode() {
        if (datas==null){
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            datas.getJSONObject(i).put("isDelete",isEdit);
        }
        calculate();
        adapter.setDatas(datas);
    }

    //刷新
    @Override
    public void onRefresh() {
        custom_refresh_view_sr.setRefreshing(true);
        getShoppingCart();
    }

    /**
     * 获取购物车列表
     */
    private void getShoppingCart() {
        RequestParams params=new RequestParams();
        params.put("UserId", YMDUtils.getUserId());
        params.put("IsSubordinate","1");
        params.put("datatype","json");
        params.put("sqlname","select_CommodityShoppingCart");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject=JSONObject.parseObject(responseObj);
                if (jsonObject.getIntValue("ResponseNum")==1){
                    // datas is replaced only when ResponseNum is 1; on any other code the list
                    // from the previous load stays in place.
                    datas=jsonObject.getJSONArray("ResultObj");
                }
                if (datas!=null&&datas.size()>0){
                    // Each load clears every selection and sets isDelete from the current mode.
                    for (int i = 0; i < datas.size(); i++) {
                        datas.getJSONObject(i).put("isSelect",false);
                        datas.getJSONObject(i).put("isDelete",isEdit);
                    }
                    custom_refresh_view_rv.setVisibility(View.VISIBLE);
                    custom_refresh_view_no_data.setVisibility(View.GONE);
                }
                else{
                    custom_refresh_view_rv.setVisibility(View.GONE);
                    custom_refresh_view_no_data.setVisibility(View.VISIBLE);
                }
                if (custom_refresh_view_sr.isRefreshing()) {
                    custom_refresh_view_sr.setRefreshing(false);
                }
                // Totals are recomputed before redrawing, so the bottom bar matches the new list,
                // or zeros if nothing is selected.
                calculate();
                adapter.setDatas(datas);
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                if (custom_refresh_view_sr.isRefreshing()) {
                    custom_refresh_view_sr.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 选择框回调
     * @param index
     */
    @Override
    public void clickItem(int index) {
        // index comes from the adapter and points into datas; the item's isSelect flag is flipped.
        if (datas.getJSONObject(index).getBoolean("isSelect")){
            datas.getJSONObject(index).put("isSelect",false);
        }
        else{
            datas.getJSONObject(index).put("isSelect",true);
        }
        calculate();
        adapter.setDatas(datas);
    }

    /**
     * 加号回调
     * @param index
     */
    @Override
    public void clickPluse(int index) {
        // Counts is read as a string and parsed. Increments stop at 99: 98 becomes 99, while 99
        // returns with no change and no request. The local count is updated before the server
        // call, and the call's result is not awaited.
        int NumberInt=Integer.parseInt(datas.getJSONObject(index).getString("Counts"));
        if (NumberInt>=99){
            return;
        }
        NumberInt+=1;
        datas.getJSONObject(index).put("Counts",NumberInt);
        calculate();
        number(NumberInt,datas.getJSONObject(index).getIntValue("id"));
        adapter.setDatas(datas);
    }

    /**
     * 减号回调
     * @param index
     */
    @Override
    public void clickMinus(int index) {
        int NumberInt=Integer.parseInt(datas.getJSONObject(index).getString("Counts"));
        // Decrements stop at 1: a count of 2 becomes 1, and a count of 1 returns unchanged.
        if (NumberInt<=1){
            return;
        }
        NumberInt-=1;
        datas.getJSONObject(index).put("Counts",NumberInt);
        calculate();
        number(NumberInt,datas.getJSONObject(index).getIntValue("id"));
        adapter.setDatas(datas);
    }

    /**
     * 更新商品数量
     * @param Number
     * @param id
     */
    private void number(int Number,int id){
        RequestParams params=new RequestParams();
        params.put("Number",String.valueOf(Number));
        params.put("Id",String.valueOf(id));
        params.put("datatype","json");
        params.put("sqlname","update_CommodityShoppingCart_Byid");
        // A success response is ignored. On failure only a toast is shown, and the local count
        // keeps its new value.
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {

            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Loading.stopLoading();
                ToastUtil.showToast(context,"网络异常，请检查网络连接后重试 :" + failuer.getEmsg());
            }
        });
    }

    /**
     * 删除回调
     * @param index
     */
    @Override
    public void clickDelete(int index) {
        // The loading dialog is closed in every branch of both callbacks below.
        Loading.showLoading(context);
        RequestParams params = new RequestParams();
        // The item is read at click time, and that same item is removed from the current list once
        // the server confirms.
        JSONObject pra=datas.getJSONObject(index);
        params.put("ItemId", pra.getString("ItemId"));
        params.put("SpecId", pra.getString("SpecId"));
        params.put("UserId", YMDUtils.getUserId());
        params.put("datatype", "json");
        params.put("sqlname", "delete_CommodityShoppingCart");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                // A delete counts only when the outer ResponseNum and the ResponseNum of the first
                // ResultObj element are both 1; otherwise the matching Message is shown.
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                Loading.stopLoading();
                if (jsonObject.getIntValue("ResponseNum") == 1) {
                    JSONObject resultObj = jsonObject.getJSONArray("ResultObj").getJSONObject(0);
                    if (resultObj.getIntValue("ResponseNum")==1){
                        ToastUtil.showToast(context,"已删除");
                        // The item is removed by object rather than by position.
                        datas.remove(pra);
                        calculate();
                        adapter.setDatas(datas);
                    }
                    else{
                        ToastUtil.showToast(context,resultObj.getString("Message"));
                    }
                }
                else{
                    ToastUtil.showToast(context,jsonObject.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Loading.stopLoading();
                ToastUtil.showToast(context,"网络异常，请检查网络连接后重试 :" + failuer.getEmsg());
            }
        });
    }

    /**
     * 计算商品
     */
    private void calculate(){
        if (datas==null){
            return;
        }
        // The scan stops at the first unselected item. isAllSelect becomes true only when it
        // reaches the last index; for example, three selected items set it at i == 2.
        for (int i = 0; i < datas.size(); i++) {
            if(!datas.getJSONObject(i).getBoolean("isSelect")){
                isAllSelect=false;
                break;
            }
            if (i==datas.size()-1){
                isAllSelect=true;
            }
        }
        // Both totals add value times Counts over the selected items only. For example, a 12.5
        // item with count 2 and a 3.0 item with count 1 give 28.0; integral values 10 and 5 at the
        // same counts give 25.
        double allPricel=0;
        int allinteg=0;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.getJSONObject(i).getBoolean("isSelect")){
                Double price=datas.getJSONObject(i).getDouble("Price");
                int Integral_price=datas.getJSONObject(i).getIntValue("Integral_price");
                int num=datas.getJSONObject(i).getIntValue("Counts");
                allPricel+=(price*num);
                allinteg+=(Integral_price*num);
            }
        }
        // The icon reflects the computed isAllSelect, so selecting the last item by hand also
        // lights the select-all icon.
        if (isAllSelect){
            shopping_cart_all_img.setImageResource(R.mipmap.icon_select);
        }
        else{
            shopping_cart_all_img.setImageResource(R.mipmap.icon_no_select);
        }
        shopping_cart_price.setText(""+df.format(allPricel));
        shopping_cart_integral.setText("积分："+allinteg);
    }

    /**
     * 提交购物车返回
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code 10001 and the result code 10002 must match. The cart is then
        // reloaded, and the order list is opened.
        if (requestCode==10001&&resultCode==10002){
            onRefresh();
            Intent intent=new Intent(context, MallOrderActivity.class);
            startActivity(intent);
        }
    }
}
