/*
 * Shows the staff member's current skills grouped under their parent category and opens
 * SkillDetailsActivity to edit them. getMasterSkill fetches the staff's skills, rebuilds positions
 * from the child Ids and gives the grouped SkillBean list to the adapter. The skill_list text view
 * shows a message when nothing is loaded or the request fails. The edit button passes a new copy
 * of positions as "skillId" with request code 10001. onActivityResult reloads only when the detail
 * screen returns 10002 after a successful save.
 */
package com.galtevan.view.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.adapter.SkillListAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.NavigationBarView;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class SkillListActivity extends BaseActivity {
    private NavigationBarView my_wallet_bar;

    private RecyclerView ry;
    private SkillListAdapter adapter;

    /**
     * Holds the child skill Ids from the last successful load. It is replaced on every response.
     */
    private List<String> positions = new ArrayList<>();

    private TextView register_btn_next;

    private TextView skill_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_list);
        initView();
    }

    private void initView() {
        my_wallet_bar = findViewById(R.id.my_wallet_bar);
        register_btn_next = findViewById(R.id.register_btn_next);
        skill_list = findViewById(R.id.skill_list);
        my_wallet_bar.setTitle("我的技能");
        my_wallet_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        register_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new ArrayList is passed, so the detail screen receives the current ids as its
                // starting selection.
                Intent intent = new Intent(context, SkillDetailsActivity.class).putStringArrayListExtra("skillId", new ArrayList<String>(positions));
                startActivityForResult(intent, 10001);
            }
        });
        ry = findViewById(R.id.ry);
        ry.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SkillListAdapter(context);
        ry.setAdapter(adapter);

        getMasterSkill();
    }

    /**
     * 获取技能数据
     */
    private void getMasterSkill() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("StaffId", YMDUtils.getStaffId());
        requestParams.put("datatype", "json");
        requestParams.put("sqlname", "select_Personnel_Staff_bySkillId");
        RequestCenter.baseApi(requestParams, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                // The message view is shown and the list cleared before parsing, so a reload never
                // mixes old rows with new ones.
                skill_list.setVisibility(View.VISIBLE);
                adapter.setDatas(new ArrayList<>());
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                // A fresh list on each response keeps ids from an earlier load from piling up.
                positions = new ArrayList<>();
                int num = jsonObject.getIntValue("ResponseNum");
                if (num == 1) {
                    JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                    List<SkillBean> skillBeans = new ArrayList<>();
                    // This is the same grouping as in SkillDetailsActivity: top-level entries must
                    // come first and the loop stops at the first child. Each child's Id is also
                    // collected into positions here.
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String s = jsonObject1.getString("pid");
                        if ("0".equals(s)) {
                            SkillBean skillBean = new SkillBean();
                            skillBean.setId(jsonObject1.getIntValue("Id"));
                            skillBean.setName(jsonObject1.getString("Name"));
                            List<JSONObject> objects = new ArrayList<>();
                            for (int j = i + 1; j < jsonArray.size(); j++) {
                                if (jsonObject1.getIntValue("Id") == jsonArray.getJSONObject(j).getIntValue("pid")) {
                                    String s1 = String.valueOf(jsonArray.getJSONObject(j).getIntValue("Id"));
                                    positions.add(s1);
                                    objects.add(jsonArray.getJSONObject(j));
                                }
                            }
                            skillBean.setJsonArray(objects);
                            skillBeans.add(skillBean);
                        } else {
                            break;
                        }
                    }

                    // Rows are shown only when at least one child skill was found. Parents without
                    // children count as "no skills".
                    if (positions != null && positions.size() != 0) {
                        adapter.setDatas(skillBeans);
                        skill_list.setVisibility(View.GONE);
                    } else {
                        skill_list.setText("暂无技能");
                    }
                } else {
                    skill_list.setText("暂无技能");
                }
            }

            @Override
            public void onFailure(OkHttpException failureEvent) {
                skill_list.setVisibility(View.VISIBLE);
                skill_list.setText("获取技能失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, so backing out of the detail screen without saving does not
        // trigger a reload.
        if (requestCode == 10001 && resultCode == 10002) {
            getMasterSkill();
        }

    }
}
