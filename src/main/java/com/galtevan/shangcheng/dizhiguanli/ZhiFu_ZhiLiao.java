/*
 * Shows the current user's saved delivery addresses from a server query and returns the chosen one
 * to ZhiFu_TiJiao through that class's static fields. onCreate publishes the instance in main and
 * calls init, which wires the views and sends the POST. The response callback fills list and sends
 * message 0, and handleMessage reverses that same list and sets the adapter. A row tap copies its
 * data into ZhiFu_TiJiao and closes the screen. The add button opens ZhiFu_ZhiLiao_Add with type
 * "0".
 */
package com.galtevan.shangcheng.dizhiguanli;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.shangcheng.shangcheng_zhifu.ZhiFu_TiJiao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhiFu_ZhiLiao extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the most recently created instance; it is set in onCreate and is never cleared in this
     * class.
     */
    public static ZhiFu_ZhiLiao main;
private Button button;
private ListView listView;
/**
 * The item click listener reads this list by position, so its order must match what the adapter
 * shows.
 */
private ArrayList<ZhiFu_ZhiLiao_itme>list=new ArrayList<>();
private ZhiFu_ZhiLiao_adapter adapter;
private LinearLayout layout_esc;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhifu_zhiliao);
        // main is assigned before init, so it is already set by the time the request goes out.
        main=this;
        init();
    }

    private void init() {
        button=findViewById(R.id.zhifu_zhiliao_add);
        listView=findViewById(R.id.zhifi_zhiliao_list);
        layout_esc=findViewById(R.id.zhifu_zhiliao_layout_esc);
        layout_esc.setOnClickListener(this);
        button.setOnClickListener(this);
        // The address fetch is started only from here, once per onCreate.
        okhttpPost_dizhi();

        //listview 点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both flags are set together with the copied fields, before finish() returns
                // control to the screen underneath.
                ZhiFu_TiJiao.aBoolean=true;
                ZhiFu_TiJiao.aBooleans_listview=true;
                ZhiFu_TiJiao.UserName=list.get(position).getName();
                ZhiFu_TiJiao.UserPhone=list.get(position).getPhone();
                // The parts are joined with no separator; province "A", city "B", area "C" and
                // address "D" give "ABCD".
                ZhiFu_TiJiao.DeliveryAddress=list.get(position).getProvinceName()+list.get(position).getCityName()+list.get(position).getAreaName()+list.get(position).getAddress();
                ZhiFu_TiJiao.AreaId=list.get(position).getAreaId();

                finish();

            }
        });
    }

    private void okhttpPost_dizhi() {
        // A fresh list is made so that a repeated call does not append rows to the previous
        // result.
        list=new ArrayList<>();
        /**
         * UserId 用户标识
         * json select_CommodityUserAddress
         *
         */
        Map<String,String> map=new HashMap<>();
        map.put("UserId", Gup.UserId);
        map.put("datatype","json");
        map.put("sqlname","select_CommodityUserAddress");
        OkHttpUtils.get().post(this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // A missing ResultObj throws a JSONException, which the catch below handles,
                    // so no message is sent and no adapter is set.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                    for (int j=0;j<jsonArray.length();j++){
                        JSONObject jsonObject1 = new JSONObject(jsonArray.get(j).toString());
                        // getString throws if any of these keys is absent, which stops the loop;
                        // rows added before the failure stay in list but are never shown.
                        String Id=jsonObject1.getString("Id");
                        String FullName=jsonObject1.getString("FullName");
                        String Phone=jsonObject1.getString("Phone");
                        String ReceivingAddress=jsonObject1.getString("ReceivingAddress");
                        String ProvinceName=jsonObject1.getString("ProvinceName");
                        String cityName=jsonObject1.getString("cityName");
                        String AreaName=jsonObject1.getString("AreaName");
                        String AreaId=jsonObject1.getString("AreaId");
                        list.add(new ZhiFu_ZhiLiao_itme(Id,FullName,Phone,ReceivingAddress,ProvinceName,cityName,AreaName,AreaId));

                    }
                    // Views are not touched here; the adapter is created only when handleMessage
                    // receives message 0.
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {

            }
        });
    }
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {//主线程运行
            super.handleMessage(msg);

            switch (msg.what){
                case 0:
                    // The list is reversed in place, so server order [a, b, c] is shown as c, b,
                    // a. Because the adapter and the click listener share this object, a tapped
                    // position still maps to the right row.
                    Collections.reverse(list);
                    adapter=new ZhiFu_ZhiLiao_adapter(ZhiFu_ZhiLiao.this,list);
                    listView.setAdapter(adapter);
                    break;
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.zhifu_zhiliao_add:
                Intent intent=new Intent(ZhiFu_ZhiLiao.this,ZhiFu_ZhiLiao_Add.class);
                // Type "0" marks a new address; the adapter's edit button sends "1" along with the
                // row's values.
                intent.putExtra("type","0");
                startActivity(intent);
                break;
            case R.id.zhifu_zhiliao_layout_esc:
                finish();
                break;
        }
    }
}
