/*
 * Hub screen of the message centre. onCreate binds six entry rows and a back layout to this
 * activity's single onClick. onClick dispatches on the view id, either opening the matching list
 * screen or finishing. onCreate also calls myMassage, which posts a query to Gup.Http with sqlname
 * select_OA_NoticeByphone and the user's phone. On success it reads the count from the first
 * ResultObj element and makes the badge text visible when that count is above zero. The badge is
 * only ever made visible here, never hidden again, so otherwise it keeps the state set in the
 * layout.
 */
package com.galtevan.wode.xiaoxizhongxin;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.wode.BaoXianFanKui.BaoAn_jilu;
import com.galtevan.wode.OA.qingjia.QingJia_LiShi;
import com.galtevan.wode.OA.shenpi_xinxi_tijiao.shenpi_jilu.ShenPi_JiLu;
import com.galtevan.wode.wodezhiliao.CEO_fankui_liebiao;
import com.galtevan.wode.zengzhiyewu.Zengzhi_lleibiao;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaoXiZhongXin extends BaseActivity implements View.OnClickListener {
    /**
     * The first field is the back area that closes the screen; the others are entry rows routed
     * through onClick.
     */
    private LinearLayout linearLayout,linearLayout_gonggao,linearLayout_qingjia,linearLayout_xingxiang,linearLayout_baoan,linearLayout_shenpi;

    private LinearLayout linearLayoutzengzhi;
    /**
     * Holds the last unread count from the server; it stays null until a successful reply sets it.
     */
    private Integer message;
    /**
     * Unread badge; it is shown only when the count is positive.
     */
    private TextView xiaoxiMessageText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiaoxizhongxin);
        linearLayout=(LinearLayout)findViewById(R.id.xiaoxizhongxin_layout);
        linearLayout_gonggao=(LinearLayout)findViewById(R.id.xiaoxizhongxin_LinearLayout1);
        linearLayout_qingjia=(LinearLayout)findViewById(R.id.xiaoxizhongxin_LinearLayout2);
        linearLayout_xingxiang=(LinearLayout)findViewById(R.id.xiaoxizhongxin_LinearLayout3);
        linearLayout_baoan=(LinearLayout)findViewById(R.id.xiaoxizhongxin_LinearLayout4);
        linearLayoutzengzhi=(LinearLayout)findViewById(R.id.xiaoxizhongxin_LinearLayout6);
        linearLayout_shenpi=(LinearLayout)findViewById(R.id.xiaoxizhongxin_LinearLayout7);
        xiaoxiMessageText=(TextView)findViewById(R.id.xiaoxi_message_text);
        // Every view registers the activity itself, so every tap arrives in the one switch below.
        linearLayout.setOnClickListener(this);
        linearLayout_gonggao.setOnClickListener(this);
        linearLayout_qingjia.setOnClickListener(this);
        linearLayout_xingxiang.setOnClickListener(this);
        linearLayout_baoan.setOnClickListener(this);
        linearLayoutzengzhi.setOnClickListener(this);
        linearLayout_shenpi.setOnClickListener(this);
        //获取未读消息
        myMassage();
    }

    @Override
    public void onClick(View view) {
        // Any view id without a case falls through and does nothing.
        switch (view.getId()){
            case R.id.xiaoxizhongxin_LinearLayout1:
                Intent intent=new Intent(XiaoXiZhongXin.this,GongGao.class);
                startActivity(intent);
                break;
            case R.id.xiaoxizhongxin_LinearLayout2:
                Intent intent1=new Intent(XiaoXiZhongXin.this,QingJia_LiShi.class);
                startActivity(intent1);
                break;
            case R.id.xiaoxizhongxin_LinearLayout3:
                Intent intent2=new Intent(XiaoXiZhongXin.this,CEO_fankui_liebiao.class);
                startActivity(intent2);
                break;
            case R.id.xiaoxizhongxin_LinearLayout4:
                Intent intent3=new Intent(XiaoXiZhongXin.this,BaoAn_jilu.class);
                startActivity(intent3);
            break;
            case R.id.xiaoxizhongxin_LinearLayout6:
                Intent intent4=new Intent(XiaoXiZhongXin.this,Zengzhi_lleibiao.class);
                startActivity(intent4);
                break;
            case R.id.xiaoxizhongxin_LinearLayout7:
                Intent intent5=new Intent(XiaoXiZhongXin.this,ShenPi_JiLu.class);
                startActivity(intent5);
                break;
            // The back area closes this screen and returns to whatever screen started it.
            case R.id.xiaoxizhongxin_layout:
                finish();
                break;
        }
    }
    private void  myMassage (){
        Map<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        // The server selects its query by this name, and Phone supplies that query's parameter.
        map.put("sqlname", "select_OA_NoticeByphone" );
        map.put("Phone",Gup.Phone);

        // Logs the request parameters at error level under the tag "TAG".
        Log.e("TAG", "XingXi_TiXing: "+map.toString());
        OkHttpUtils.get().post(XiaoXiZhongXin.this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                JSONObject jsonObject = null;
                JSONArray jsonArray = null;
                try {
                    // Re-parses the response's string form into a new object before reading it.
                    jsonObject = new JSONObject(response.toString());
                    Log.e("TAG", "onSuccessOA消息: " +jsonObject.toString());
                    jsonArray=jsonObject.getJSONArray("ResultObj");
                    // Expects at least one element; an empty array throws JSONException, which the
                    // catch absorbs, so the badge keeps its layout state.
                    JSONObject  object=jsonArray.getJSONObject(0);
                    // getInt throws JSONException if "count" is absent, and the catch absorbs that
                    // too.
                    message=object.getInt("count");
                    // Unboxes the Integer. For example, a count of 4 shows the badge, while 0
                    // leaves it as it was.
                    if(message> 0){
                        xiaoxiMessageText.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, String o) {
            }
        });
    }
}
