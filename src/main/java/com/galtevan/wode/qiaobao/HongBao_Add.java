/*
 * Activity that loads the user's withdrawal accounts from a server into a list and can post a new
 * account. Each network call runs on its own worker thread with a fresh HTTP client and six-second
 * timeouts, and builds a form body from the static user data in Gup. The outcome is handed back
 * through Handlers created with the activity on the main thread, and those handlers are where
 * views and toasts are touched. Loaded rows go into lists and are shown by HongBao_add_Adapter,
 * which displays the card number and deletes by the record Id. A save reply's Message text picks
 * the success or the failure handler.
 */
package com.galtevan.wode.qiaobao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevan.R;
import com.galtevan.fragment.Gup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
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

public class HongBao_Add extends Activity {

    private LinearLayout layout;
    private TextView textView;
    private ListView listView;

    /**
     * Rows parsed from the list reply: they are filled on the worker thread, then handed by
     * reference to a new adapter in handlerss. Each load appends, and nothing here clears the
     * list.
     */
    private List<HongBao_zhanghao_itme> lists = new ArrayList<>();
    /**
     * Scratch holders for the fields of the JSON entry being parsed; each loop pass overwrites
     * them before the row is built.
     */
    private String CashWithdrawalModeName;
    private String CashWithdrawalModeId;
    private String CardNumber;
    private String Id;
    private HongBao_add_Adapter hongBao_zhanghao_add_adapter;
    /**
     * Dialog from showDialog5, kept in a field so the save-success handler can close it before the
     * activity finishes.
     */
    private AlertDialog tempDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hongbao_add);

        layout = (LinearLayout) findViewById(R.id.hongbao_add_esc);
        textView = (TextView) findViewById(R.id.hongbao_add_add);
        listView = (ListView) findViewById(R.id.hongbao_add_list);

        // Tapping the back area just finishes the activity, with no result set.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Runs on the main thread after a fully parsed list reply. Each time it builds a new adapter
     * over the shared lists instead of refreshing an existing one, so the ListView is only changed
     * from the UI thread.
     */
    private Handler handlerss = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            hongBao_zhanghao_add_adapter = new HongBao_add_Adapter(HongBao_Add.this, lists);
            listView.setAdapter(hongBao_zhanghao_add_adapter);
        }
    };

    /**
     * Fetches the account list. It posts UserPhone, reads the whole reply into one string with
     * line breaks dropped, and expects an object whose ResultObj array holds entries with
     * CashWithdrawalModeName, CashWithdrawalModeId, CardNumber and Id. Each entry becomes an
     * unselected row, and handlerss is signalled only after every entry parsed.
     */
    public void ZhiFuVolleyPost() {

        new Thread() {

            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                HttpParams httpParams = httpClient.getParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 6000);//连接超时
                HttpConnectionParams.setSoTimeout(httpParams, 6000);//响应超时
                HttpPost post = new HttpPost("https://api.example/MoneyCashWithdrawal/GetMoneyCashWithdrawalModes");
                List<BasicNameValuePair> basicNameValuePairs = new ArrayList<BasicNameValuePair>();
                basicNameValuePairs.add(new BasicNameValuePair("UserPhone", Gup.Phone));

                HttpResponse httpResponse;
                try {
                    post.setEntity(new UrlEncodedFormEntity(basicNameValuePairs, HTTP.UTF_8));
                    httpResponse = httpClient.execute(post);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    InputStream inputStream = httpEntity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuffer stringBuffer = new StringBuffer();
                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuffer.append(line);
                    }

                    bufferedReader.close();

                    // Example: if ResultObj holds three entries and the second lacks CardNumber,
                    // getString throws. The first row stays in lists, the loop stops, and no
                    // message is sent, so the ListView keeps its old adapter.
                    JSONObject person = new JSONObject(stringBuffer.toString());
                    JSONArray persons = person.getJSONArray("ResultObj");
                    for (int i = 0; i < persons.length(); i++) {
                        Object objects = persons.get(i);
                        // Each element is turned back into text and re-parsed as its own
                        // JSONObject before its fields are read.
                        JSONObject personsss = new JSONObject(objects.toString());
                        CashWithdrawalModeName = personsss.getString("CashWithdrawalModeName");
                        CashWithdrawalModeId = personsss.getString("CashWithdrawalModeId");
                        CardNumber = personsss.getString("CardNumber");
                        Id = personsss.getString("Id");
                        // The constructor order maps mode name to name, mode id to id, and card
                        // number to zhanghao, which is the text the adapter shows. Id goes to ids,
                        // the key used for deletion.
                        lists.add(new HongBao_zhanghao_itme(CashWithdrawalModeName, CashWithdrawalModeId, CardNumber, Id, false));
                    }
                    handlerss.sendEmptyMessage(0);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {

                } finally {
                    // Runs on every path, including caught exceptions, so the per-call client's
                    // connections are released.
                    httpClient.getConnectionManager().shutdown();
                }

            }
        }.start();


    }

    /**
     * Saves a new account with the given card number. The mode id and mode name are fixed, Bank is
     * sent empty, and the user's name and phone come from Gup. Unlike the list call, each caught
     * exception also posts to handler_shibai, so the user sees a failure message.
     */
    public void ZhiFuVolleyPost(final String number) {

        new Thread() {

            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                HttpParams httpParams = httpClient.getParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 6000);//连接超时
                HttpConnectionParams.setSoTimeout(httpParams, 6000);//响应超时
                HttpPost post = new HttpPost("https://api.example/MoneyCashWithdrawal/AddMoneyCashWithdrawalModes");
                List<BasicNameValuePair> basicNameValuePairs = new ArrayList<BasicNameValuePair>();
                basicNameValuePairs.add(new BasicNameValuePair("UserName", Gup.UserName));
                basicNameValuePairs.add(new BasicNameValuePair("UserPhone", Gup.Phone));
                basicNameValuePairs.add(new BasicNameValuePair("CashWithdrawalModeId", "1"));
                basicNameValuePairs.add(new BasicNameValuePair("CashWithdrawalModeName", "支付宝"));
                basicNameValuePairs.add(new BasicNameValuePair("Bank", ""));
                basicNameValuePairs.add(new BasicNameValuePair("CardNumber", number));

                HttpResponse httpResponse;
                try {
                    post.setEntity(new UrlEncodedFormEntity(basicNameValuePairs, HTTP.UTF_8));
                    httpResponse = httpClient.execute(post);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    InputStream inputStream = httpEntity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuffer stringBuffer = new StringBuffer();
                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuffer.append(line);
                    }

                    bufferedReader.close();

                    JSONObject person = new JSONObject(stringBuffer.toString());
                    // Success depends only on Message equalling the exact save-success text; any
                    // other text, even in a normal reply, goes to the failure handler. A missing
                    // Message key throws JSONException, which also ends in failure.
                    if (person.getString("Message").equals("保存成功")) {
                        handler_chenggong.sendEmptyMessage(0);
                    } else {
                        handler_shibai.sendEmptyMessage(0);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    handler_shibai.sendEmptyMessage(0);
                } catch (IOException e) {
                    e.printStackTrace();
                    handler_shibai.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler_shibai.sendEmptyMessage(0);
                } catch (IllegalStateException e) {
                    handler_shibai.sendEmptyMessage(0);
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }

            }
        }.start();


    }

    /**
     * On save success it shows a toast, closes the input dialog if it is still up, then finishes
     * so the screen is left.
     */
    private Handler handler_chenggong = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Toast.makeText(HongBao_Add.this, "保存成功", Toast.LENGTH_SHORT).show();
            if (tempDialog != null && tempDialog.isShowing()) {
                tempDialog.dismiss();
            }
            finish();
        }
    };
    /**
     * On failure only a toast is shown. The dialog stays open, so the number can be edited and
     * sent again.
     */
    private Handler handler_shibai = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Toast.makeText(HongBao_Add.this, "保存失败", Toast.LENGTH_SHORT).show();

        }
    };

    private void showDialog5() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.hongbao_add_dialog, null);
        final EditText editText = (EditText) view.findViewById(R.id.hongbao_add_Etext);
        tempDialog = builder.create();
        tempDialog.setView(view, 0, 0, 0, 0);


        Button button = (Button) view.findViewById(R.id.hongbao_add_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhiFuVolleyPost(editText.getText().toString());

            }
        });

        tempDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) HongBao_Add.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 1);
            }
        });
        tempDialog.show();
    }
}
