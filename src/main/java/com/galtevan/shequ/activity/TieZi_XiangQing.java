/*
 * Shows the forum posts of one staff member. onCreate loads the avatar URL passed in the launching
 * Intent and starts a request for that staff id's posts. The response's ResultObj array becomes
 * item objects in lists, which backs a new adapter on the ListView. Tapping a row opens PingJia
 * with that row's id, so lists must match the adapter's data. Tapping the outer layout closes the
 * screen.
 */
package com.galtevan.shequ.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.shequ.adapter.Fragment_tiezixiangqing_adpter;
import com.galtevan.shequ.adapter.TieZi_XiangQing_itme;
import com.galtevan.zidingyi.GlideCircleTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TieZi_XiangQing extends BaseActivity {
    private LinearLayout layout;
    private Intent intent;
    private ImageView imageView;
    private ListView listView;
    /**
     * The row click handler reads this list by position. It is replaced at the start of each
     * request, before any new adapter is set.
     */
    public List<TieZi_XiangQing_itme> lists = new ArrayList<>();
    private Fragment_tiezixiangqing_adpter fragment_tiezixiangqing_adpter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tiezi_xiangqing);
        intent = getIntent();
        layout = (LinearLayout) findViewById(R.id.tiezi_xiangqing_layout);
        imageView = (ImageView) findViewById(R.id.tiezi_xiangqing_img);
        listView = (ListView) findViewById(R.id.tiezi_xiangqing_list);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Shows the UserImg extra cropped through GlideCircleTransform, with wode_ymd as the error
        // image.
        Glide.with(this)
                .load(intent.getStringExtra("UserImg"))
                .transform(new GlideCircleTransform(this))
                .error(R.mipmap.wode_ymd)
                .into(imageView);
        okhttpPost_leibiao();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent_pingjia = new Intent(TieZi_XiangQing.this, PingJia.class);
                // i is the clicked row's position, which matches the index into lists because the
                // adapter was built from this same list.
                intent_pingjia.putExtra("id",lists.get(i).getId());
                startActivity(intent_pingjia);
            }
        });

    }
    //请求列表
    public void okhttpPost_leibiao() {
        Map<String, String> map = new HashMap<String, String>();
        // A fresh list per call means repeated requests do not append duplicates to earlier
        // results.
        lists = new ArrayList<>();
        map.put("datatype", "json");
        map.put("sqlname", "select_App_Forum_Theme_StaffId");
        // The same StaffId extra is also stored in every item built from the response.
        map.put("StaffId", intent.getStringExtra("StaffId"));
        OkHttpUtils.get().post(this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject jsonObject1 = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject1.getJSONArray("ResultObj");
                    // A missing key in any entry throws and jumps to the catch. The entries added
                    // before it stay in lists, but no adapter is set in that call.
                    for (int i=0;i <jsonArray.length();i++){
                        JSONObject jsonObject2 = new JSONObject(jsonArray.get(i).toString());
                        String time = jsonObject2.getString("CreateTime");
                        String image = jsonObject2.getString("Annex");
                        String message = jsonObject2.getString("Content");
                        String title = jsonObject2.getString("TypeId");
                        String id = jsonObject2.getString("Id");
                        lists.add(new TieZi_XiangQing_itme(time,image,message,title,id,intent.getStringExtra("StaffId")));
                    }
                    fragment_tiezixiangqing_adpter = new Fragment_tiezixiangqing_adpter(TieZi_XiangQing.this,lists);
                    listView.setAdapter(fragment_tiezixiangqing_adpter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }
}
