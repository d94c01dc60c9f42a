/*
 * Posts a select request with Gup.StaffId and appends each ResultObj row to list, then refreshes
 * the adapter, which shows Opinion and CreateTime for each row. Tapping a row opens CEO_xiangping
 * with that row's Id.
 */
package com.galtevan.wode.wodezhiliao;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galtevan.R;
import com.galtevan.adapter.CommonAdapters;
import com.galtevan.adapter.ViewHolder;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//--CEO信箱: 我的反馈列表--------------------
public class CEO_fankui_liebiao extends BaseActivity {
    /**
     * The adapter reads this list in place, so appending rows and then notifying is enough to show
     * them.
     */
    private final List<JSONObject> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ceo_fankui_liebiao);
        findViewById(R.id.ceo_fankui_liebiao_esc).setOnClickListener(v -> finish());
        ListView listView = (ListView) findViewById(R.id.ceo_fankui_liebiao_list);
        listView.setAdapter(new CommonAdapters<JSONObject>(this, list, R.layout.ceo_fankui_liebiao_itme) {
            // optString yields an empty string for a missing field instead of failing.
            @Override
            public void convert(ViewHolder holder, Object item, int position) {
                ((TextView) holder.getView(R.id.ceo_fankui_liebiao_opinion)).setText(((JSONObject) item).optString("Opinion"));
                ((TextView) holder.getView(R.id.ceo_fankui_liebiao_time)).setText(((JSONObject) item).optString("CreateTime"));
            }
        });
        // The click position indexes list directly. This holds because the adapter shows list in
        // the same order and adds no header rows.
        listView.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, CEO_xiangping.class).putExtra("id", list.get(position).optString("Id"))));
        Map<String, String> map = new HashMap<>();
        map.put("datatype", "json");
        map.put("sqlname", "select_OA_CEO_Mailbox_StaffIdList");
        map.put("StaffId", Gup.StaffId);
        OkHttpUtils.get().post(this, Gup.Http, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // Rows are appended one at a time before a single notify. A JSONException
                    // jumps to the catch and skips that notify.
                    JSONArray array = response.getJSONArray("ResultObj");
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.getJSONObject(i));
                    }
                    ((CommonAdapters) listView.getAdapter()).notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, which leaves the list empty.
            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }
}
