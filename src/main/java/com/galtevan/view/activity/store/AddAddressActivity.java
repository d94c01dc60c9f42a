/*
 * Provides a form for creating or editing one delivery address; the mode comes from the "isAdd"
 * extra, and in edit mode the record comes from the "data" JSON extra. Edit mode fills the fields
 * from that record and turns the navigation bar's right action into delete. A region chosen in
 * AddressPickerView fills the area label and records the district. Save posts an insert or an
 * update, and delete posts a removal. On success, both set result 10002 and finish, which the list
 * screen uses to reload. Loading is shown before each request and stopped in its callbacks.
 */
package com.galtevan.view.activity.store;

import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.EmojiFilter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.loading.Loading;
import com.galtevan.widget.picker.AddressBean;
import com.galtevan.widget.picker.AddressPickerView;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

/**
 * 添加地址
 */
public class AddAddressActivity extends BaseActivity implements AddressPickerView.OnAddressPickerListener {

    /**
     * The title and the right-hand action depend on isAdd.
     */
    private NavigationBarView add_address_bar ;

    private EditText add_address_name;
    private EditText add_address_mobile;
    private TextView add_address_pca;
    private EditText add_address_details;
    private AddressPickerView addressChoiceView;
    /**
     * Parsed from the "data" extra and left null when that extra is empty, as the list screen
     * sends for a new address. The edit-mode prefill and delete read this record.
     */
    private JSONObject data;
    /**
     * Set only when the picker is confirmed. While it is null, submit keeps the record's stored
     * AreaId.
     */
    private AddressBean.ItemBean district;
    /**
     * A missing extra defaults to false, which puts the screen in edit mode.
     */
    private boolean isAdd ;// true是添加

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        if (!YMDUtils.isEmpty(getIntent().getStringExtra("data"))){
            data = JSONObject.parseObject(getIntent().getStringExtra("data"));
        }
        isAdd = getIntent().getBooleanExtra("isAdd",false);
        initView();
    }

    private void initView(){
        add_address_bar = findViewById(R.id.add_address_bar);
        if (isAdd){
            add_address_bar.setTitle("添加地址");
        }else {
            add_address_bar.setTitle("编辑地址");
            add_address_bar.getRightView().setText("删除地址");
        }
        add_address_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // Delete does nothing when there is no loaded record. Loading starts here and is
                // stopped in deleteAddress's callbacks.
                if (data!=null){
                    Loading.showLoading(context);
                    deleteAddress();
                }
            }
        });

        add_address_name = findViewById(R.id.add_address_name);
        // The emoji filter is applied to the name and detail fields only; the phone field has no
        // filter.
        add_address_name.setFilters(new InputFilter[]{new EmojiFilter()});
        add_address_mobile = findViewById(R.id.add_address_mobile);
        add_address_pca = findViewById(R.id.add_address_pca);
        add_address_details = findViewById(R.id.add_address_details);
        add_address_details.setFilters(new InputFilter[]{new EmojiFilter()});
        if (!isAdd){
            add_address_name.setText(data.getString("FullName"));
            add_address_mobile.setText(data.getString("Phone"));
            // Shows the region as "Province-City-Area", the same dash-joined format that
            // onSureClick writes.
            add_address_pca.setText(data.getString("ProvinceName")+"-"+data.getString("cityName")+"-"+data.getString("AreaName"));

            add_address_details.setText(data.getString("ReceivingAddress"));
        }

        findViewById(R.id.add_address_btn).setOnClickListener(v -> checkData());

        add_address_pca.setOnClickListener(v -> {
            // The picker is created once and reused, so the sure listener is registered only the
            // first time.
            if (addressChoiceView == null) {
                addressChoiceView = new AddressPickerView(context);
                addressChoiceView.setTitle("地区选择");
                addressChoiceView.setOnAddressPickerSure(this);
            }
            addressChoiceView.show();
        });
    }

    @Override
    public void onSureClick(AddressBean.ItemBean province, AddressBean.ItemBean city, AddressBean.ItemBean district) {
        // Only the district is stored, because submit needs just its id; the province and city are
        // used only for the label.
        this.district = district;
        add_address_pca.setText(province.getN()+"-"+city.getN()+"-"+district.getN());
    }

    /**
     * The area is read from the label, so a prefilled label in edit mode passes the check without
     * a new pick.
     */
    private void checkData(){
        // 验证
        String name = add_address_name.getText().toString();
        String phone = add_address_mobile.getText().toString();
        String area = add_address_pca.getText().toString();
        String address = add_address_details.getText().toString();
        if (YMDUtils.isEmpty(name)
                ||YMDUtils.isEmpty(phone)
                ||YMDUtils.isEmpty(area)
                ||YMDUtils.isEmpty(address)){
            ToastUtil.showToast(context,"请输入或选择完整");
        }else {
            Loading.showLoading(context);
            submit(name,phone,address);
        }
    }

    /**
     * 提交数据
     */
    private void submit(String name, String phone, String address){
        RequestParams params = new RequestParams();
        params.put("ClientSparePhone", phone);
        // The same number is sent as both the spare phone and the main phone.
        params.put("Phone", phone);
        params.put("ReceivingAddress", address);
        params.put("FullName", name);
        if (district!=null){
            // The first two characters of the picker id are dropped before sending; for example,
            // an id "ab123" would be sent as "123".
            params.put("AreaId", district.getI().substring(2));
        }else {
            params.put("AreaId", data.getString("AreaId"));
        }

        // Coordinates are always sent as empty strings.
        params.put("ClientLongitude", "");
        params.put("ClientLatitude", "");
        params.put("UserId", YMDUtils.getUserId());
        params.put("datatype", "json");
        // The add and edit modes differ only in the sqlname and, for an update, the record Id.
        if (isAdd){
            params.put("sqlname", "insert_CommodityUserAddress");
        }else {
            params.put("sqlname", "update_CommodityUserAddress");
            params.put("Id", data.getString("Id"));
        }

        RequestCenter.baseApi(params, new DisposeDataListener() {

            @Override
            public void onSuccess(String responseObj) {
                JSONObject obj = JSONObject.parseObject(responseObj);
                // Loading stops before the reply is checked, so it ends on every successful
                // response. The screen closes only when both the outer and the first inner
                // ResponseNum are 1, and the server message is shown in every case.
                Loading.stopLoading();
                if (obj.getIntValue("ResponseNum") == 1) {
                    JSONArray jsonArray = obj.getJSONArray("ResultObj");
                    JSONObject object = jsonArray.getJSONObject(0);
                    if (object.getIntValue("ResponseNum")==1){
                        onFinishActivity();
                    }
                    ToastUtil.showToast(context,object.getString("Message"));
                } else {
                    ToastUtil.showToast(context, obj.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                Loading.stopLoading();
                // Network failures leave the form open with its contents, so the user can retry.
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + reasonObj.getEmsg());
            }
        });
    }

    /**
     * Removes the record identified by the loaded Id. The reply is handled with the same two-level
     * check as in submit.
     */
    private void deleteAddress(){
        RequestParams params = new RequestParams();
        params.put("Id", data.getString("Id"));
        params.put("datatype", "json");
        params.put("sqlname", "delete_CommodityUserAddress");

        RequestCenter.baseApi(params, new DisposeDataListener() {

            @Override
            public void onSuccess(String responseObj) {
                JSONObject obj = JSONObject.parseObject(responseObj);
                Loading.stopLoading();
                if (obj.getIntValue("ResponseNum") == 1) {
                    JSONArray jsonArray = obj.getJSONArray("ResultObj");
                    JSONObject object = jsonArray.getJSONObject(0);
                    if (object.getIntValue("ResponseNum")==1){
                        onFinishActivity();
                    }
                    ToastUtil.showToast(context,object.getString("Message"));
                } else {
                    ToastUtil.showToast(context, obj.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                Loading.stopLoading();
                ToastUtil.showToast(context, "网络异常，请检查网络连接后重试 :" + reasonObj.getEmsg());
            }
        });
    }

    private void onFinishActivity(){
        // Result code 10002 is the value the list screen checks, together with request code 10001,
        // before reloading.
        setResult(10002,getIntent());
        finish();
    }
}
