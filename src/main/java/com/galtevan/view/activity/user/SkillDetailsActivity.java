/*
 * Lets the staff member pick skills from the full catalogue and save the choice. positions holds
 * the selected skill ids as strings. It is seeded from the "skillId" extra and passed to
 * SkillCatalogueAdapter at construction and again after each toggle in clickItem. getSkill loads
 * every skill and groups child entries under their top-level parent for the adapter.
 * setMasterSkill joins positions into a comma-separated SkillId, posts it, and on success returns
 * result code 10002 and finishes; SkillListActivity checks for that code to reload.
 */
package com.galtevan.view.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtevan.R;
import com.galtevan.adapter.OnClickItemListener;
import com.galtevan.adapter.SkillCatalogueAdapter;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.NavigationBarView;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SkillDetailsActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OnClickItemListener {
    private NavigationBarView my_wallet_bar;

    private RecyclerView ry;
    private SkillCatalogueAdapter adapter;

    private TextView register_btn_next;

    /**
     * The extra carries child skill Id values, and clickItem adds whatever integer the adapter
     * reports. Both kinds end up in the SkillId that setMasterSkill sends.
     */
    private List<String> positions = new ArrayList<>();

    /**
     * Holds the full skill array from getSkill. It stays null until that request succeeds, and
     * clickItem reads its size.
     */
    private JSONArray datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_details);
        initView();
    }

    private void initView() {
        ArrayList<String> skillId = getIntent().getStringArrayListExtra("skillId");
        // If the extra is missing or empty, the fresh empty list is kept.
        if (skillId != null && skillId.size() > 0) {
            positions = skillId;
        }

        my_wallet_bar = findViewById(R.id.my_wallet_bar);
        register_btn_next = findViewById(R.id.register_btn_next);
        my_wallet_bar.setTitle("技能中心");
        my_wallet_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        ry = findViewById(R.id.ry);
        ry.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty skill list; getSkill replaces it through setDatas.
        adapter = new SkillCatalogueAdapter(new ArrayList<>(), context, positions);
        adapter.setListener(this);
        ry.setAdapter(adapter);


        register_btn_next.setOnClickListener(this);

        getSkill();
        getMasterSkill();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_btn_next:
                setMasterSkill();
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * 点击刷新对应数据
     *
     * @param position 对应位置
     */
    @Override
    public void clickItem(int position) {
        // This toggles the clicked value: it is added when absent (including when the list is
        // empty) and removed when present. For example, ["3","7"] with a click on 7 becomes ["3"];
        // a click on 5 then gives ["3","5"].
        if (datas.size() > 0) {
            String s = String.valueOf(position);
            if (positions.size() > 0 && !positions.contains(s)) {
                positions.add(s);
            } else if (positions.size() == 0) {
                positions.add(s);
            } else {
                positions.remove(s);
            }
            if (adapter!=null){
                // The updated selection is handed back to the adapter so it can redraw the
                // selected state.
                adapter.setList(positions);
            }
        }
    }

    /**
     * 获取所有技能
     */
    private void getSkill() {
        RequestParams r = new RequestParams();
        r.put("UserId", YMDUtils.getUserId());
        r.put("datatype", "json");
        r.put("sqlname", "select_System_Code_InstallationSkills_All");
        RequestCenter.baseApi(r, new DisposeDataListener() {
            @Override
            public void onSuccess(String responseObj) {
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                int num = jsonObject.getIntValue("ResponseNum");
                // ResponseNum 1 counts as success; any other value leaves the adapter untouched.
                if (num == 1) {
                    datas = jsonObject.getJSONArray("ResultObj");
                    List<SkillBean> skillBeans = new ArrayList<>();
                    // The loop assumes every top-level entry (pid "0") comes before any child and
                    // stops at the first entry that is not top-level. Children are searched only
                    // after their parent's index. For [A(Id 1), B(Id 2), C(pid 1), D(pid 2)], A
                    // gets C, B gets D, and the loop breaks at C.
                    for (int i = 0; i < datas.size(); i++) {
                        JSONObject jsonObject1 = datas.getJSONObject(i);
                        String s = jsonObject1.getString("pid");
                        if ("0".equals(s)) {
                            SkillBean skillBean = new SkillBean();
                            skillBean.setId(jsonObject1.getIntValue("Id"));
                            skillBean.setName(jsonObject1.getString("Name"));
                            List<JSONObject> objects = new ArrayList<>();
                            for (int j = i + 1; j < datas.size(); j++) {
                                if (jsonObject1.getIntValue("Id") == datas.getJSONObject(j).getIntValue("pid")) {
                                    objects.add(datas.getJSONObject(j));
                                }
                            }
                            skillBean.setJsonArray(objects);
                            skillBeans.add(skillBean);
                        } else {
                            break;
                        }
                    }
                    // The grouped parents replace whatever the adapter held.
                    adapter.setDatas(skillBeans);
                }
            }

            @Override
            public void onFailure(OkHttpException failureEvent) {

            }
        });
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
                JSONObject jsonObject = JSONObject.parseObject(responseObj);
                jsonObject.getIntValue("ResponseNum");
            }

            @Override
            public void onFailure(OkHttpException failureEvent) {

            }
        });
    }

    /**
     * 更新技能
     */
    private void setMasterSkill() {
        String skillid = "";
        for (int i = 0; i < positions.size(); i++) {
            skillid = skillid + positions.get(i) + ",";
        }
        if (skillid.length() > 0) {
            skillid = skillid.substring(0, skillid.length() - 1);
            RequestParams requestParams = new RequestParams();
            requestParams.put("StaffId", YMDUtils.getStaffId());
            requestParams.put("SkillId", skillid);
            requestParams.put("datatype", "json");
            requestParams.put("sqlname", "update_Personnel_Staff_bySkillId");
            RequestCenter.baseApi(requestParams, new DisposeDataListener() {
                @Override
                public void onSuccess(String responseObj) {
                    JSONObject jsonObject = JSONObject.parseObject(responseObj);
                    int num = jsonObject.getIntValue("ResponseNum");
                    if (num == 1) {
                        ToastUtil.showCenterToast(context, "修改成功！");
                        // The intent that started this activity is returned as the result data.
                        // Code 10002 is what SkillListActivity matches against request 10001
                        // before it reloads.
                        Intent intent = getIntent();

                        setResult(10002, intent);
                        finish();
                    }
                }

                @Override
                public void onFailure(OkHttpException failureEvent) {
                    // On failure the screen stays open with the selection intact, so the user can
                    // tap save again.
                    ToastUtil.showCenterToast(context, "修改失败，请重试！");
                }
            });

        } else {
            ToastUtil.showCenterToast(this, "至少选择一个技能！");
        }

    }
}
