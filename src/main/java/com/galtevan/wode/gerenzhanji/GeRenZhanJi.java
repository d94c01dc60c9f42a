/*
 * Shows a staff member's personal record: the day count, confirmed order count and praise count
 * fetched from the server for Gup.StaffId. initView binds the three TextViews and the close
 * layout, then fires the request, and its success handler writes the numbers into those views.
 */
package com.galtevan.wode.gerenzhanji;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人战绩
 */
public class GeRenZhanJi extends BaseActivity{

    private LinearLayout layout_img;

    private TextView gerenzhanji_tian;//天数

    private TextView gerenzhanji_dan;//确认订单数量

    private TextView gerenzhanji_ping;//评价数量

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gerenzhanji);
        initView();
    }

    private void initView() {
        layout_img = (LinearLayout) findViewById(R.id.gerenzhanji_layout);
        layout_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gerenzhanji_tian = (TextView) findViewById(R.id.gerenzhanji_tian);
        gerenzhanji_dan = (TextView) findViewById(R.id.gerenzhanji_dan);
        gerenzhanji_ping = (TextView) findViewById(R.id.gerenzhanji_ping);
        // Sent only after the three TextViews are found, because the response handler writes
        // straight into them.
        xingdingdan_okhttpPost();
    }

    private void xingdingdan_okhttpPost() {
        Map<String,String> map = new HashMap<>();
        map.put("StaffId", Gup.StaffId);
        map.put("datatype", "json");
        map.put("sqlname", "select_Order_Dispatch_ConfirmOrderNumber_APP");
        OkHttpUtils.get().post(this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // The response is re-parsed from its string form; ResultObj must be an array,
                    // or a JSONException ends the update.
                    JSONObject object = new JSONObject(response.toString());
                    JSONArray jsonArray = object.getJSONArray("ResultObj");
                    // Each element overwrites the same three views, so with several rows the last
                    // one is what shows; an empty array leaves the views unchanged.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String dan = jsonObject.getString("OrderNum");
                        gerenzhanji_dan.setText(dan);

                        String tian = jsonObject.getString("daysum");
                        gerenzhanji_tian.setText(tian);

                        String ping = jsonObject.getString("PraiseNum");
                        gerenzhanji_ping.setText(ping);
                    }
                }catch (Exception e){
                    // A missing OrderNum, daysum or PraiseNum key stops the loop at that point,
                    // after any fields already set for that row.
                    e.printStackTrace();
                }

            }

            // Failures are ignored, so the views keep whatever the layout shows.
            @Override
            public void onFailure(int statusCode, String responseString) {
            }
        });
    }


}
