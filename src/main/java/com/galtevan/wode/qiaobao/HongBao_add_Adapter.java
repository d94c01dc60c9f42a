/*
 * List adapter for the withdrawal accounts that shows each row's card number and lets the user
 * delete a row. Tapping a row's image opens a confirm dialog that cannot be cancelled. Confirming
 * posts that row's Id to the delete endpoint on a worker thread. When the reply's Message is the
 * delete-success text, the Id goes to a main-thread Handler, which removes the matching row from
 * the inherited list and refreshes the view. Other replies and caught errors change nothing on
 * screen.
 */
package com.galtevan.wode.qiaobao;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class HongBao_add_Adapter extends CommonAdapters<HongBao_zhanghao_itme> {
    private ImageView imageView;

    public HongBao_add_Adapter(Context context, List<HongBao_zhanghao_itme> list) {
        super(context, list, R.layout.hongbao_add_adapter);

    }

    @Override
    public void convert(ViewHolder viewHolder, Object item, final int position) {
        final HongBao_zhanghao_itme  hongBao_zhanghao_itme= (HongBao_zhanghao_itme)item;

        TextView textView=viewHolder.getView(R.id.hongbao_add_zhifubao);
        textView.setText(hongBao_zhanghao_itme.getZhanghao());


        imageView=viewHolder.getView(R.id.hongbao_add_adapter_img);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog1(position);

            }
        });



    }

    /*
     *
     * 删除
     */
    private void showDialog1(final int position){
        // The dialog is shown before setContentView because AlertDialog installs its own layout
        // when it is first shown. Setting the custom view earlier would have it replaced.
        final AlertDialog alertDialog=new AlertDialog.Builder(context).create();
        alertDialog.show();

        View view= LayoutInflater.from(context).inflate(R.layout.detail_kaishi,null);
        TextView textffView=(TextView)view.findViewById(R.id.detail_neirong);
        Button button=(Button) view.findViewById(R.id.detail_kaishi);
        Button button1=(Button) view.findViewById(R.id.detail_quxiao);
        textffView.setText("是否删除账号");

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Id is read from the list at confirm time through the captured position. The
                // dialog closes at once, before the server answers.
                ZhiFuFangSi_delete(list.get(position).getIds());
                alertDialog.dismiss();
            }
        });

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setContentView(view);
        // The dialog is not cancelable, so back or an outside tap does not close it; only the two
        // buttons do.
        alertDialog.setCancelable(false);

    }

    /**
     * Posts the record Id and passes that Id to handler only when the reply's Message equals the
     * delete-success text. Caught exceptions are printed and give no message on screen. The client
     * is shut down in finally either way.
     */
    public void ZhiFuFangSi_delete(final String ids){

        new Thread(){

            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                HttpParams httpParams = httpClient.getParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 6000);//连接超时
                HttpConnectionParams.setSoTimeout(httpParams, 6000);//响应超时
                HttpPost post = new HttpPost("https://api.example/MoneyCashWithdrawal/DeleteMoneyCashWithdrawalModes");
                List<BasicNameValuePair> basicNameValuePairs = new ArrayList<BasicNameValuePair>();
                basicNameValuePairs.add(new BasicNameValuePair("Id", ids));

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
                    if (person.getString("Message").equals("删除成功")){

                        // The Id travels as the message object so the main thread can find the row
                        // by value.
                        handler.sendMessage(handler.obtainMessage(0, ids));

                    }

                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {

                } finally {
                    httpClient.getConnectionManager().shutdown();
                }

            }
        }.start();





    }

    /**
     * Removes the first row whose Ids equals the deleted Id, then stops. Matching by Id rather
     * than by the tapped position still finds the right row if the list changed while the request
     * was out. If no row matches, only the toast and the refresh happen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(context,"删除成功",Toast.LENGTH_SHORT).show();
            for (int i = 0; i < list.size(); i++) {
                if (msg.obj.equals(list.get(i).getIds())) {
                    list.remove(i);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    };
}
