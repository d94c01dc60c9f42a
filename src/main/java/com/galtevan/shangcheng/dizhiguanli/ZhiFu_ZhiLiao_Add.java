/*
 * Lets the user add, edit or delete one delivery address, and pick its province, city and district
 * from three linked wheels filled by the server. The intent extra "type" sets the mode: "0" sends
 * an insert, any other value sends an update, and "1" also prefills the form and keeps the delete
 * row visible. The region dialog loads provinces for parent "0", then the cities of the chosen
 * province code, then the districts of the chosen city code, and each reply fills one wheel. The
 * district confirmed in the dialog is written to ZhiFu_TiJiao.AreaId, which the insert and update
 * requests then read. A successful server reply sets flags on ZhiFu_TiJiao and closes this screen
 * together with ZhiFu_ZhiLiao.main.
 */
package com.galtevan.shangcheng.dizhiguanli;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.shangcheng.shangcheng_zhifu.ZhiFu_TiJiao;
import com.galtevan.utli.Utlit_Dialog;
import com.galtevan.zidingyi.riqi.CustomNumberPicker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhiFu_ZhiLiao_Add extends BaseActivity {
    private LinearLayout layout,layout_del;
    private TextView textView;
    private RelativeLayout relativeLayout;
    private EditText editText_name,editText_phone,editText_address;
    private Button button;
    private CustomNumberPicker cnp_sheng,cnp_shi,cnp_qu;
    /**
     * Province names and codes are parallel arrays, so wheel index i maps to the name and the code
     * at the same i. Their length is fixed at 34, which sets the province wheel's last index to 33
     * whatever the server returns.
     */
    private String[] newCityArray_sheng = new String[34];
    private String[] newCityArray_id_sheng= new String[34];
    /**
     * The city and district arrays are made anew on each reply, sized to the returned row count.
     * They stay null until the first load for that level.
     */
    private String[] newCityArray_shi;
    private String[] newCityArray_id_shi;
    private String[] newCityArray_qu;
    private String[] newCityArray_id_qu;
    /**
     * The dialog's confirm button overwrites these with the selected province and city codes; the
     * initial values stand until then.
     */
    private String sheng_id="510000";
    private String shi_id="510100";
    /**
     * These hold the parent codes of the latest city and district requests. A reply whose parent
     * differs is dropped, so a late answer for a province or city the user has already scrolled
     * past cannot overwrite the wheels.
     */
    private String shi_parentId;
    private String qu_parentId;
    /**
     * Kept from onCreate so the click handlers can read the mode and the edited address's id
     * later.
     */
    private Intent intent;
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhifu_zhiliao_add);
        // The intent must be stored before init runs, because init reads its extras at once.
        intent=getIntent();
        init();
    }

    private void init() {
        layout_del=(LinearLayout)findViewById(R.id.zhifu_zhiliao_add_layout_del);
        layout=(LinearLayout)findViewById(R.id.zhifu_zhiliao_add_layout_esc);
        textView=(TextView)findViewById(R.id.zhifu_zhiliao_add_layout_tv_region);
        relativeLayout=(RelativeLayout)findViewById(R.id.zhifu_zhiliao_add_layout_btn_show);
        editText_name=(EditText)findViewById(R.id.zhifu_zhiliao_add_layout_name);
        editText_phone=(EditText)findViewById(R.id.zhifu_zhiliao_add_layout_phone);
        editText_address=(EditText)findViewById(R.id.zhifu_zhiliao_add_layout_address);
        button=(Button)findViewById(R.id.zhifu_zhiliao_add_button);
        // The "type" extra must be present, since equals is called on it directly. Edit mode fills
        // the fields from the caller's extras and shows the "sheng" extra as the region label.
        if (intent.getStringExtra("type").equals("1")){
            editText_name.setText(intent.getStringExtra("Name"));
            editText_phone.setText(intent.getStringExtra("Phone"));
            editText_address.setText(intent.getStringExtra("Address"));
            textView.setText(intent.getStringExtra("sheng"));
        }else {
            // A new address has nothing to delete, so its delete row is hidden.
            layout_del.setVisibility(View.GONE);
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Delete uses the "id" extra, which only an edit caller is expected to supply.
        layout_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okhttpPost_tianjia_shanchu();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read again at click time: "0" inserts and every other value updates
                // the record named by the "id" extra.
                if (intent.getStringExtra("type").equals("0")){
                    okhttpPost_tianjia_dizhi();
                }else {
                    okhttpPost_tianjia_xuigai();
                }
            }
        });
        // The region row opens the cascading picker, which is rebuilt and reloaded from the server
        // each time.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog5();
            }
        });
    }

    /**
     * Sends the form as a new address for Gup.UserId through the server's named query. The phone
     * field fills both phone keys, and latitude and longitude are sent as "0". AreaId is read from
     * ZhiFu_TiJiao.AreaId, so it is the district last confirmed in the picker, or whatever that
     * static field already held if the picker was not used.
     */
    private void okhttpPost_tianjia_dizhi() {
        Map<String, String> mparams=new HashMap<>();
        mparams.put("ClientSparePhone", editText_phone.getText().toString());
        mparams.put("Phone",  editText_phone.getText().toString());
        mparams.put("ReceivingAddress",  editText_address.getText().toString());
        mparams.put("FullName", editText_name.getText().toString());
        mparams.put("AreaId", ZhiFu_TiJiao.AreaId);
        mparams.put("ClientLatitude", "0");
        mparams.put("ClientLongitude", "0");
        mparams.put("UserId", Gup.UserId);
        mparams.put("datatype", "json");
        mparams.put("sqlname", "insert_CommodityUserAddress");
        OkHttpUtils.get().post(this, Gup.Http, mparams,new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // Each element of ResultObj is handled in turn. A ResponseNum of "1" counts as
                    // success, and the server's Message becomes the dialog title in both cases.
                    JSONArray rb = new JSONObject(response.toString()).getJSONArray("ResultObj");
                    for (int i = 0; i < rb.length(); i++) {
                        JSONObject jsonks = new JSONObject(rb.get(i).toString());
                        if (jsonks.getString("ResponseNum").equals("1")){
                            // Set only on success, so ZhiFu_TiJiao can tell that an address was
                            // added.
                            ZhiFu_TiJiao.aBooleans=true;
                            show_shanchu_dialog(jsonks.getString("Message"),true);
                        }else {
                            show_shanchu_dialog(jsonks.getString("Message"),false);
                        }
                    }
                } catch (Exception e) {
                    // Parse errors, such as a missing ResultObj or a missing field, are only
                    // logged, so the user sees no dialog.
                    e.printStackTrace();
                }
            }

            // Network failures show nothing and leave the form open with its input intact.
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }
    /**
     * Builds the same fields as the insert, adds the edited record's "id" extra, and names the
     * update query. On success it also copies the new name, phone and full address into
     * ZhiFu_TiJiao, so that screen can show them without reloading.
     */
    private void okhttpPost_tianjia_xuigai() {
        Map<String, String> mparams=new HashMap<>();
        mparams.put("ClientSparePhone", editText_phone.getText().toString());
        mparams.put("Phone",  editText_phone.getText().toString());
        mparams.put("ReceivingAddress",  editText_address.getText().toString());
        mparams.put("FullName", editText_name.getText().toString());
        mparams.put("AreaId", ZhiFu_TiJiao.AreaId);
        mparams.put("ClientLatitude", "0");
        mparams.put("ClientLongitude", "0");
        mparams.put("Id", intent.getStringExtra("id"));
        mparams.put("UserId", Gup.UserId);
        mparams.put("datatype", "json");
        mparams.put("sqlname", "update_CommodityUserAddress");
        OkHttpUtils.get().post(this, Gup.Http, mparams,new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONArray rb = new JSONObject(response.toString()).getJSONArray("ResultObj");
                    for (int i = 0; i < rb.length(); i++) {
                        JSONObject jsonks = new JSONObject(rb.get(i).toString());
                        if (jsonks.getString("ResponseNum").equals("1")){
                            // Flags the address list for ZhiFu_TiJiao to refresh.
                            ZhiFu_TiJiao.aBooleans_listview=true;
                            ZhiFu_TiJiao.UserName=editText_name.getText().toString();
                            ZhiFu_TiJiao.UserPhone=editText_phone.getText().toString();
                            // The region label has the form province-city-district, so removing
                            // the dashes and appending the street gives one string. For example
                            // "A-B-C" with "12 Road" becomes "ABC12 Road". In edit mode, if the
                            // picker was never used, the label is the caller's "sheng" extra as
                            // passed.
                            ZhiFu_TiJiao.DeliveryAddress=textView.getText().toString().replace("-","")+editText_address.getText().toString();
                            show_shanchu_dialog(jsonks.getString("Message"),true);
                        }else {
                            show_shanchu_dialog(jsonks.getString("Message"),false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    /**
     * Deletion sends only the record id and the query name, with no user id. The reply is handled
     * like the others, and a success closes both screens through the dialog.
     */
    private void okhttpPost_tianjia_shanchu() {
        Map<String, String> mparams=new HashMap<>();
        mparams.put("Id", intent.getStringExtra("id"));
        mparams.put("datatype", "json");
        mparams.put("sqlname", "delete_CommodityUserAddress");
        OkHttpUtils.get().post(this, Gup.Http, mparams,new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONArray rb = new JSONObject(response.toString()).getJSONArray("ResultObj");
                    for (int i = 0; i < rb.length(); i++) {
                        JSONObject jsonks = new JSONObject(rb.get(i).toString());
                        if (jsonks.getString("ResponseNum").equals("1")){
                            show_shanchu_dialog(jsonks.getString("Message"),true);
                        }else {
                            show_shanchu_dialog(jsonks.getString("Message"),false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    /**
     * Shows the server message as the dialog title with one confirm button. The second button's
     * label is empty and its handler does nothing. When is_true is set, confirming closes the list
     * screen held in ZhiFu_ZhiLiao.main, sets ZhiFu_TiJiao.aBoolean and finishes this activity. On
     * failure the handler does nothing, so the user stays on the form.
     */
    private void show_shanchu_dialog(String text,final boolean is_true) {
        Utlit_Dialog dialog = new Utlit_Dialog(this, false, false);
        dialog.setDialogTitle(text,false);
        dialog.setDialogMessage("");
        dialog.setDialogButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_true){
                    // ZhiFu_ZhiLiao.main must be non-null here, because finish is called on it
                    // directly.
                    ZhiFu_ZhiLiao.main.finish();
                    ZhiFu_TiJiao.aBoolean=true;
                    finish();
                }

            }
        }, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }

    /**
     * Builds the region picker inside an AlertDialog. show is called before setContentView because
     * an AlertDialog installs its own layout when it is first shown, and that layout would replace
     * content set earlier. The wheels start empty and are filled later by the asynchronous replies
     * that the province load starts.
     */
    private void showDialog5() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        LayoutInflater inflater = LayoutInflater.from(this);
        View inflate = inflater.inflate(R.layout.login_smrz_, null);
        cnp_sheng = (CustomNumberPicker)inflate.findViewById(R.id.login_smrz_sheng);
        cnp_shi = (CustomNumberPicker)inflate.findViewById(R.id.login_smrz_shi);
        cnp_qu = (CustomNumberPicker)inflate.findViewById(R.id.login_smrz_qu);
        // A NullPointerException here, from a wheel id missing in the inflated layout, is
        // swallowed so the dialog still opens.
        try {
            cnp_sheng.setOnValueChangedListener(new onValueChange());
            cnp_shi.setOnValueChangedListener(new onValueChange());
            cnp_qu.setOnValueChangedListener(new onValueChange());
        }catch (NullPointerException e){}
        Button button=(Button)inflate.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Confirm uses each wheel's index to pick from the parallel arrays. If a level
                    // has not loaded yet, its array is null, and the swallowed exception leaves
                    // the later codes, AreaId and the label unchanged. The codes already assigned
                    // before the failure are kept, and the dialog closes either way.
                    sheng_id=newCityArray_id_sheng[cnp_sheng.getValue()];
                    shi_id=newCityArray_id_shi[cnp_shi.getValue()];
                    ZhiFu_TiJiao.AreaId=newCityArray_id_qu[cnp_qu.getValue()];
                    // The dash-joined label is the format that the update request later strips to
                    // build the delivery address.
                    textView.setText(newCityArray_sheng[cnp_sheng.getValue()]+"-"+
                            newCityArray_shi[cnp_shi.getValue()]+"-"+
                            newCityArray_qu[cnp_qu.getValue()]);
                }catch (Exception e){
                }
                dialog.dismiss();
            }
        });
        // The top level is requested with ParentId "0", and its reply is treated as the province
        // list.
        okhttpPost_sheng("0");
        dialog.setContentView(inflate);
    }
    /**
     * Fills the province wheel from the server, selects the one hardcoded default province and
     * requests its cities. Unlike the lower levels, this request has no check for stale replies.
     */
    private void okhttpPost_sheng(String ParentId) {

        Map<String, String> mparams=new HashMap<>();
        mparams.put("ParentId",ParentId);
        mparams.put("datatype","json");
        mparams.put("sqlname","select_System_Code_ProvinceAndCityByParentId");
        OkHttpUtils.get().post(ZhiFu_ZhiLiao_Add.this, Gup.Http, mparams, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONArray rb= new JSONObject(response.toString()).getJSONArray("ResultObj");
                    JSONObject jsonObject;
                    for (int i=0;i<rb.length();i++){
                        jsonObject= rb.getJSONObject(i);
                        // Rows are written from index 0 into the fixed 34-slot arrays, so the
                        // province codes share indices with the wheel positions.
                        newCityArray_sheng[i]=jsonObject.getString("Name");
                        newCityArray_id_sheng[i]=jsonObject.getString("Code");
                    }
                    try {
                        cnp_sheng.setDisplayedValues(newCityArray_sheng);
                        cnp_sheng.setMinValue(0);
                        // The labels are set before the bounds because NumberPicker needs the
                        // displayed-values array to cover the whole min-to-max range.
                        cnp_sheng.setMaxValue(newCityArray_sheng.length - 1);
                    }catch (Exception e){
                        cnp_sheng.setDisplayedValues(newCityArray_sheng);
                        cnp_sheng.setMinValue(0);
                        cnp_sheng.setMaxValue(newCityArray_sheng.length - 1);
                    }
                    // preselect the default province and load its cities
                    for (int i=0;i<newCityArray_sheng.length;i++){
                        // A match selects that province and starts the city load. If no name
                        // matches, the wheel stays at its clamped index and no city request is
                        // sent.
                        if (newCityArray_sheng[i].equals("四川省")){
                            cnp_sheng.setValue(i);
                            okhttpPost_shi(newCityArray_id_sheng[i] + "");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }
    /**
     * shi_parentId is set before the request goes out, so onSuccess can tell whether a newer city
     * request has been made since. For example, scrolling from province P to Q sends two requests,
     * and if P's reply arrives after Q's request was sent, P's reply is discarded.
     */
    private void okhttpPost_shi(final String ParentId) {
        shi_parentId=ParentId;
        Map<String, String> mparams=new HashMap<>();
        mparams.put("ParentId",ParentId);
        mparams.put("datatype","json");
        mparams.put("sqlname","select_System_Code_ProvinceAndCityByParentId");
        OkHttpUtils.get().post(ZhiFu_ZhiLiao_Add.this, Gup.Http, mparams, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    if (!ParentId.equals(shi_parentId)) return;
                    JSONArray rb= new JSONObject(response.toString()).getJSONArray("ResultObj");
                    // The arrays are sized to the reply, so the wheel's last index is exactly the
                    // row count minus one. With 21 rows the range is 0 to 20.
                    newCityArray_shi = new String[rb.length()];
                    newCityArray_id_shi = new String[rb.length()];
                    JSONObject jsonObject;
                    for (int i=0;i<rb.length();i++){
                        jsonObject= rb.getJSONObject(i);
                        newCityArray_shi[i]=jsonObject.getString("Name");
                        newCityArray_id_shi[i]=jsonObject.getString("Code");
                    }
                    try {
                        cnp_shi.setDisplayedValues(newCityArray_shi);
                        cnp_shi.setMinValue(0);
                        cnp_shi.setMaxValue(newCityArray_shi.length - 1);
                        // Wrapping is turned off so the wheel stops at the first and last city
                        // instead of cycling.
                        cnp_shi.setWrapSelectorWheel(false);
                    }catch (Exception e){
                        cnp_shi.setDisplayedValues(newCityArray_shi);
                        cnp_shi.setMinValue(0);
                        cnp_shi.setMaxValue(newCityArray_shi.length - 1);
                        cnp_shi.setWrapSelectorWheel(false);
                    }
                    // preselect the provincial capital and load its districts
                    for (int i=0;i<newCityArray_shi.length;i++){
                        if (newCityArray_shi[i].equals("成都市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("贵阳市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("昆明市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("拉萨市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("西安市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("兰州市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("西宁市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("银川市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("乌鲁木齐市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("台北市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("香港岛")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("澳门半岛")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("北京市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("天津市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("石家庄市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("太原市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("呼和浩特市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("沈阳市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("长春市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("哈尔滨市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("上海市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("南京市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("杭州市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("合肥市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("福州市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("南昌市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("济南市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("郑州市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("武汉市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("长沙市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("广州市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("南宁市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("海口市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                        if (newCityArray_shi[i].equals("重庆市")){
                            cnp_shi.setValue(i);
                            okhttpPost_qu(newCityArray_id_shi[i]);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override

            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }
    /**
     * Mirrors the city load one level down. qu_parentId marks the newest request, so only the
     * reply for the latest city fills the district wheel and its code arrays.
     */
    private void okhttpPost_qu(final String ParentId) {
        qu_parentId=ParentId;
        Map<String, String> mparams=new HashMap<>();
        mparams.put("ParentId",ParentId);
        mparams.put("datatype","json");
        mparams.put("sqlname","select_System_Code_ProvinceAndCityByParentId");
        OkHttpUtils.get().post(ZhiFu_ZhiLiao_Add.this, Gup.Http, mparams, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    if (!ParentId.equals(qu_parentId)) return;
                    JSONArray rb= new JSONObject(response.toString()).getJSONArray("ResultObj");
                    // These arrays are the ones that the confirm button uses to set
                    // ZhiFu_TiJiao.AreaId.
                    newCityArray_qu = new String[rb.length()];
                    newCityArray_id_qu = new String[rb.length()];
                    JSONObject jsonObject;
                    for (int i=0;i<rb.length();i++){
                        jsonObject= rb.getJSONObject(i);
                        newCityArray_qu[i]=jsonObject.getString("Name");
                        newCityArray_id_qu[i]=jsonObject.getString("Code");
                    }
                    try {
                        cnp_qu.setDisplayedValues(newCityArray_qu);
                        cnp_qu.setMinValue(0);
                        cnp_qu.setMaxValue(newCityArray_qu.length - 1);
                        // Wrapping is turned off for the same reason as on the city wheel.
                        cnp_qu.setWrapSelectorWheel(false);
                    }catch (Exception e){
                        cnp_qu.setDisplayedValues(newCityArray_qu);
                        cnp_qu.setMinValue(0);
                        cnp_qu.setMaxValue(newCityArray_qu.length - 1);
                        cnp_qu.setWrapSelectorWheel(false);
                    }
                    // Only one hardcoded district name is preselected. For other cities the wheel
                    // keeps its current index, clamped into the new range by setMaxValue, so it
                    // may show any district of the new city.
                    for (int i=0;i<newCityArray_qu.length;i++){
                        if (newCityArray_qu[i].equals("青羊区")){
                            cnp_qu.setValue(i);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });

    }
    /**
     * One class serves all three wheels and branches on the view id. A province change loads its
     * cities, a city change loads its districts, and a district change needs no request because
     * confirm reads the index directly. newVal indexes the same parallel arrays that filled the
     * wheel.
     */
    private class onValueChange implements NumberPicker.OnValueChangeListener {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            switch (picker.getId()) {
                case R.id.login_smrz_sheng:
                    // The city and district wheels keep the old province's entries until the new
                    // reply arrives. If no listed capital matches, the district wheel keeps them
                    // until a city is moved.
                    okhttpPost_shi(newCityArray_id_sheng[newVal]);
                    break;
                case R.id.login_smrz_shi:
                    // Changing the city leaves the province wheel alone and reloads only the
                    // districts, so confirming mixes codes from the current wheels as they are.
                    okhttpPost_qu(newCityArray_id_shi[newVal]);
                    break;
                default:
                    break;
            }

        }
    }
}
