/*
 * Renders each withdrawal row and lets the user pick a payout account for rows in state "1". The
 * row's withdraw view clears the cached accounts and calls showDialog1, which starts
 * ZhiFuVolleyPost and shows a picker. The fetched accounts arrive through handlerss, or, when
 * there are none, handlers opens HongBao_Add. The picker's button sends HongBaoVolleyPost for each
 * checked account; on success the row's state becomes "2" and handler redraws. ZhiFuVolleyPost_add
 * registers a new account and reports through handler_chenggong or handler_shibai. Each request
 * runs on its own thread and returns to the main thread through a Handler.
 */
package com.galtevan.wode.qiaobao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevan.R;
import com.galtevan.adapter.CommonAdapters;
import com.galtevan.adapter.ViewHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HongBao_Adapter extends CommonAdapters<HongBao_itme>{
    /**
     * Picker from the latest showDialog1 call; handler dismisses it after every edit reply.
     */
    private AlertDialog dialog;
    private AlertDialog tempDialog;//添加账户的loading
    private AlertDialog alertDialog2;
    private int positions;
    private HongBao_zhanghao_add_adapter hongBao_zhanghao_add_adapter;
    private ListView listview;
    /**
     * Accounts shown in the picker; cleared before each dialog opens and refilled in handlerss,
     * while isChe on each entry records the user's choice.
     */
    private List<HongBao_zhanghao_itme> lists=new ArrayList<>();
    /**
     * These three fields hold the values of the last account parsed by ZhiFuVolleyPost, since each
     * entry overwrites them.
     */
    private String CashWithdrawalModeId;
    private String CashWithdrawalModeName;
    private String CardNumber;
    /**
     * The Handlers bind to the thread that builds the adapter, which is HongBao's main-thread
     * handler, so their callbacks may touch views.
     */
    private Handler handler_chenggong=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(context,"保存成功",Toast.LENGTH_SHORT).show();
            if (tempDialog!=null) tempDialog.dismiss();
                    }
    };
    private Handler handler_shibai=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(context,"保存失败",Toast.LENGTH_SHORT).show();
            if (tempDialog!=null) tempDialog.dismiss();
        }
    };
    //进入dialog加载的
    private Handler handlerss=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 means the account fetch failed; lists is left as it was.
            if (msg.what==1){
                Toast.makeText(context,"加载失败",Toast.LENGTH_SHORT).show();
                return;
            }
            lists.clear();
            // Refills the same lists instance, so the dialog button reads exactly the entries the
            // picker shows.
            lists.addAll((List<HongBao_zhanghao_itme>) msg.obj);
            hongBao_zhanghao_add_adapter=new HongBao_zhanghao_add_adapter(context,lists);
            // listview is assigned in showDialog1 before this can run, because the message is
            // handled only after that method returns on the main thread.
            listview.setAdapter(hongBao_zhanghao_add_adapter);
                    }
    };
    private Handler handlers=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
         //跳到添加账户界面
            Intent intent=new Intent(context,HongBao_Add.class);
            // Phone and name come from the constructor, so the add screen targets the same user as
            // the requests here.
            intent.putExtra("phone",dianhua);
            intent.putExtra("name",names);
            context.startActivity(intent);
        }
    };
    //修改之后的
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 is a failed or rejected edit; what 0 arrives after the row's state has
            // already been set to "2", so redrawing shows the new state.
            if (msg.what==1){
                Toast.makeText(context,"修改失败",Toast.LENGTH_SHORT).show();
            } else {
                notifyDataSetChanged();
            }
            // The picker closes on both outcomes.
            dialog.dismiss();
        }
    };
    private String dianhua;
    private String names;
    public HongBao_Adapter(Context context, List<HongBao_itme> mData,String dianhua,String names) {
        super(context, mData, R.layout.hongbao_adapter);
        this.dianhua=dianhua;
        this.names=names;
    }

    @Override
    public void convert(ViewHolder helper, Object item, final int position) {
        positions=position;
        HongBao_itme hongBao_itme= (HongBao_itme) item;
        TextView textView_jine= (TextView) helper.getView(R.id.hongbao_jine);
        TextView textView_tixian= (TextView) helper.getView(R.id.hongbao_tixian);
        TextView textView_tixian1= (TextView) helper.getView(R.id.hongbao_tixian1);
        TextView textView_tixian2= (TextView) helper.getView(R.id.hongbao_tixian2);
        TextView textView_tishi= (TextView) helper.getView(R.id.hongbao_tishi);
        TextView textView_number= (TextView) helper.getView(R.id.hongbao_number);
        // Text size follows the amount's length: "1.00" gets 23, "10.00" gets 18, "100.00" gets
        // 15; other lengths and amounts without a dot keep the layout's size.
        if (hongBao_itme.getJine().contains(".")){
            if (hongBao_itme.getJine().length()==4){
                textView_jine.setTextSize(23);
                textView_jine.setText(hongBao_itme.getJine());
            }
            else if (hongBao_itme.getJine().length()==5){
                textView_jine.setTextSize(18);
                textView_jine.setText(hongBao_itme.getJine());
            }
            else if (hongBao_itme.getJine().length()==6){
                textView_jine.setTextSize(15);
                textView_jine.setText(hongBao_itme.getJine());
            }
            else {
                textView_jine.setText(hongBao_itme.getJine());
            }
        }
        else {
            textView_jine.setText(hongBao_itme.getJine());
        }
        textView_number.setText(hongBao_itme.getNumber());
        // State "1" shows the tip and the withdraw view; "2" shows the tip and tixian2; any other
        // state shows only tixian1.
        if (hongBao_itme.getType().equals("1")){
            textView_tishi.setVisibility(View.VISIBLE);
            textView_tixian.setVisibility(View.VISIBLE);
            textView_tixian1.setVisibility(View.GONE);
            textView_tixian2.setVisibility(View.GONE);
        }
        else if (hongBao_itme.getType().equals("2")){
            textView_tishi.setVisibility(View.VISIBLE);
            textView_tixian.setVisibility(View.GONE);
            textView_tixian1.setVisibility(View.GONE);
            textView_tixian2.setVisibility(View.VISIBLE);
        }
        else {
            textView_tishi.setVisibility(View.GONE);
            textView_tixian.setVisibility(View.GONE);
            textView_tixian1.setVisibility(View.VISIBLE);
            textView_tixian2.setVisibility(View.GONE);
        }
        // Only textView_tixian gets a listener, and it is visible only in state "1"; the final
        // position makes each row's picker edit that row.
        textView_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing here stops accounts from an earlier picker from appearing before the
                // new fetch returns.
                if (lists!=null){
                    lists.clear();
                }
                showDialog1(position);
            }
        });
    }

    /**
     * 异步加载支付宝收款方式
     */
    public void ZhiFuVolleyPost() {
        // Loads the user's saved payout accounts off the main thread.
        new Thread() {

            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                HttpParams httpParams = httpClient.getParams();
                HttpConnectionParams.setConnectionTimeout(
                        httpParams, 6000);
                HttpConnectionParams.setSoTimeout(httpParams, 6000);
                String httpUrl = "https://api.example/MoneyCashWithdrawal/GetMoneyCashWithdrawalModes";
                HttpPost request = new HttpPost(httpUrl);

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Accounts are looked up by the phone given to the constructor.
                params.add(new BasicNameValuePair("UserPhone", dianhua));
                try {
                    request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                    HttpResponse response = httpClient.execute(request);
                    HttpEntity resEntity = response.getEntity();
                    InputStream inputStream = resEntity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            inputStream));
                    StringBuffer stringBuffer = new StringBuffer();
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        stringBuffer.append(line);
                    }
                    String httpRequest = stringBuffer.toString();
                    reader.close();
                    JSONObject object=new JSONObject(httpRequest);
                    JSONArray array=object.getJSONArray("ResultObj");
                    // An empty array opens the add-account screen through handlers; the loop then
                    // adds nothing and an empty list still goes to handlerss.
                    if (array.length()==0){
                        handlers.sendEmptyMessage(0);
                    }
                    List<HongBao_zhanghao_itme> result=new ArrayList<>();
                    for (int i=0;i<array.length();i++){
                        JSONObject object1=new JSONObject(array.get(i).toString());
                        CashWithdrawalModeName=object1.getString("CashWithdrawalModeName");
                        CashWithdrawalModeId=object1.getString("CashWithdrawalModeId");
                        CardNumber=object1.getString("CardNumber");
                        // Each account starts unchecked, so the user must tick one before the
                        // button sends anything.
                        result.add(new HongBao_zhanghao_itme(CashWithdrawalModeName, CashWithdrawalModeId, CardNumber,false));
                    }
                    // The parsed list travels as msg.obj with what 0, which handlerss treats as
                    // success.
                    handlerss.obtainMessage(0, result).sendToTarget();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                } catch (IOException e) {
                    e.printStackTrace();
                    handlerss.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handlerss.sendEmptyMessage(1);
                } finally {
                    // Shutting down in finally releases the client's connections on every path.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }.start();
    }
    /**
     * 异步加载修改提现数据
     */
    public void HongBaoVolleyPost(final String Id, final String CardNumber, final String positionn) {
        // Edits withdrawal Id to pay out to CardNumber with a fixed mode id of "1" and an empty
        // Bank; positionn is the row index as a string, parsed back with Integer.valueOf.
        new Thread() {

            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                HttpParams httpParams = httpClient.getParams();
                HttpConnectionParams.setConnectionTimeout(
                        httpParams, 6000);
                HttpConnectionParams.setSoTimeout(httpParams, 6000);
                String httpUrl = "https://api.example/MoneyCashWithdrawal/EditMoneyCashWithdrawal";
                HttpPost request = new HttpPost(httpUrl);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("Id", Id));
                params.add(new BasicNameValuePair("CashWithdrawalModeId", "1"));
                params.add(new BasicNameValuePair("CashWithdrawalModeName", "支付宝"));
                params.add(new BasicNameValuePair("CardNumber", CardNumber));
                params.add(new BasicNameValuePair("Bank", ""));
                try {
                    request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                    HttpResponse response = httpClient.execute(request);
                    HttpEntity resEntity = response.getEntity();
                    InputStream inputStream = resEntity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            inputStream));
                    StringBuffer stringBuffer = new StringBuffer();
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        stringBuffer.append(line);
                    }
                    String httpRequest = stringBuffer.toString();
                    JSONObject object=new JSONObject(httpRequest);
                    String Message=object.getString("Message");
                    // Only the exact reply "修改成功" counts as success; the row state is set to "2"
                    // here, before the main thread redraws.
                    if (Message.equals("修改成功")){
                        ((HongBao_itme) list.get(Integer.valueOf(positionn))).setType("2");
                        handler.sendEmptyMessage(0);
                    }
                    else {
                        // Any other server message is treated as a failed edit.
                        handler.sendEmptyMessage(1);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        }.start();
    }
    /**
     * 异步加载添加提现数据
     */
    public void ZhiFuVolleyPost_add(final String zhanghaoss) {
        // Registers zhanghaoss as a new payout account for the user, using the name and phone from
        // the constructor and mode id "1".
        new Thread() {

            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                HttpParams httpParams = httpClient.getParams();
                HttpConnectionParams.setConnectionTimeout(
                        httpParams, 6000);
                HttpConnectionParams.setSoTimeout(httpParams, 6000);
                String httpUrl = "https://api.example/MoneyCashWithdrawal/AddMoneyCashWithdrawalModes";
                HttpPost request = new HttpPost(httpUrl);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("UserName", names));
                params.add(new BasicNameValuePair("UserPhone", dianhua));
                params.add(new BasicNameValuePair("CashWithdrawalModeId", "1"));
                params.add(new BasicNameValuePair("CashWithdrawalModeName", "支付宝"));
                params.add(new BasicNameValuePair("Bank", ""));
                params.add(new BasicNameValuePair("CardNumber", zhanghaoss));
                try {
                    request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                    HttpResponse response = httpClient.execute(request);
                    HttpEntity resEntity = response.getEntity();
                    InputStream inputStream = resEntity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            inputStream));
                    StringBuffer stringBuffer = new StringBuffer();
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        stringBuffer.append(line);
                    }
                    String httpRequest = stringBuffer.toString();
                    JSONObject object=new JSONObject(httpRequest);
                    String Message=object.getString("Message");
                    // Only the exact reply "保存成功" counts as saved; any other message goes to
                    // handler_shibai.
                    if (Message.equals("保存成功")){
                        handler_chenggong.sendEmptyMessage(0);
                    }
                    else {
                        handler_shibai.sendEmptyMessage(0);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    //选择收款账户的dialog
    private void showDialog1(final int posi) {
        // The fetch starts before the dialog is built; its reply is handled only after this method
        // returns.
        ZhiFuVolleyPost();
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        View inflate = LayoutInflater.from(context).inflate(R.layout.hongbao_dialog, null);
        listview=(ListView)inflate.findViewById(R.id.hongbao_dialog_list);
        Button button=(Button)inflate.findViewById(R.id.hongbao_dialog_add);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each checked entry sends its own edit request for the same row; if none is
                // checked, nothing is sent and the picker stays open.
                for (int i=0;i<lists.size();i++) {
                    if (lists.get(i).isChe()) {
                        // posi + "" turns the row index into the string that HongBaoVolleyPost
                        // parses back.
                        HongBaoVolleyPost( ((HongBao_itme) list.get(posi)).getId(), lists.get(i).getZhanghao(), posi + "");
                    }
                }
            }
        });
        dialog.setContentView(inflate);
    }
}
