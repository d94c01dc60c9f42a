/*
 * Answer-option list for one exam question on the XueXi screen. When a row is drawn while checked,
 * updateBackground posts that option once, on a new thread, to the answer log. The reply fills the
 * static counters, and handler then shows the running tally on XueXi's views. If the pager has
 * reached the last question and the server reports none left undone, a progress dialog is shown
 * and volleyPost_tijiao submits the paper. Its result reaches showDialog1 through handler_dialog,
 * and the dialog's button finishes the XueXi activity. The Handlers are built without a Looper
 * argument, so they run on the looper of the thread that creates the adapter, not on the request
 * threads. State is shared through static fields of XueXi, ItemAdapter, OkHttpUtils and this
 * class.
 */
package com.galtevan.shequ.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.shequ.activity.XueXi;
import com.galtevan.shequ.bean.QuestionOptionBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptionsListAdapter extends BaseAdapter {
    private Context mContext;
    private ListView lv;
    public List<QuestionOptionBean> options;
    private CheckedTextView ctv;
    private ImageView imageView;
    private View view;
    private final int check;

    /**
     * Allows one answer post per adapter. It is cleared right after the post starts, and
     * handler_fail sets it back on failure.
     */
    boolean isFirstCheck = true;
    private String Fraction,is_tongguo,Correct;
    /**
     * Static, so the latest reply from any question's adapter overwrites these values for all of
     * them.
     */
    public static String Done, NotDone, Error, Total;
    private StringBuffer response;
    public TextView textView1,textView2,textView3;

    public OptionsListAdapter(Context context, List<QuestionOptionBean> list, ListView lv ,int check) {
        this.mContext = context;
        this.options = list;
        this.lv = lv;
        this.check = check;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
       return true;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the QuestionOptionBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so the ctv field always
        // refers to the row built most recently.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_option, null);

        ctv = (CheckedTextView) convertView.findViewById(R.id.ctv_name);
        TextView tv_option = (TextView) convertView.findViewById(R.id.tv_option);

        ctv.setText(options.get(position).getName());
        tv_option.setText(options.get(position).getDescription());

        // Uses the ctv field that getView has just set, not the view argument.
        updateBackground(position, ctv);

        return convertView;
    }

    /**
     * Only a checked row acts. Its text turns black and, on the first check, its option name is
     * sent as UserAnswer.
     */
    public void updateBackground(int position, View view) {
        if (this.lv.isItemChecked(position)) {
            ctv.setTextColor(mContext.getResources().getColor(R.color.black));
            // check is this adapter's 1-based question number. For example, 3 reads index 2 of
            // arrayList4 and Questionsid.
            int sequence = check;
            if (isFirstCheck){
                try {
                    volleyPost(Gup.Phone,XueXi.arrayList4.get(sequence-1), XueXi.Questionsid.get(sequence-1), ctv.getText().toString());
                }catch (ArrayIndexOutOfBoundsException e){

                }
                // Cleared as soon as the thread starts, not when the reply arrives, so checks made
                // while a post is pending send nothing.
                isFirstCheck = false;
            }

        }
    }

    private Handler handler = new Handler(){
        @SuppressLint("UseValueOf")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null XueXi.textView means the screen is gone, and the update is dropped.
            if (XueXi.textView == null) {
                return;
            }
            // A difference of 1 means the last requested page is the final question; for example,
            // with 10 questions, number is 9.
            if ((XueXi.questionlist.size() - ItemAdapter.number) == 1){
                // NotDone comes from the reply's "NotDat" field. "0" means every question is
                // answered, so the paper is submitted and the tally is reset to 0/0.
                if (NotDone.equals("0")){
                    // The progress dialog is queued as a message on this looper, while the submit
                    // thread starts right away.
                    dengluzhaungtai.sendEmptyMessage(0);
                    XueXi.textView.setText("");
                    volleyPost_tijiao(XueXi.Id);
                    XueXi.xuexi_dui.setText("0");
                    XueXi.xuexi_cuo.setText("0");
                }else {
                    try {
                        // check is this adapter's own question, however far the pager has run.
                        XueXi.textView.setText("第 "+Done+" 题正确答案: "+XueXi.CorrectAnswer.get(check-1));
                    }catch (ArrayIndexOutOfBoundsException e){}
                    XueXi.xuexi_dui.setText(Correct);
                    XueXi.xuexi_cuo.setText(Error);
                }

            }else {
                try {
                    XueXi.textView.setText("第 "+Done+" 题正确答案: "+XueXi.CorrectAnswer.get(check-1));
                }catch (ArrayIndexOutOfBoundsException e){}
                XueXi.xuexi_dui.setText(Correct);
                XueXi.xuexi_cuo.setText(Error);
            }
        }
    };



    /**
     * Runs a blocking form-encoded POST on a new thread with 6-second connect and read timeouts.
     * The body is read line by line into response. Null-pointer and JSON errors, as well as IO
     * errors, send handler_fail; otherwise handler is sent.
     */
    private void volleyPost(final String name,final String TestPaperId, final String QuestionsId, final String UA) {
        new Thread() {
            @Override
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpParams params = client.getParams();
                HttpConnectionParams.setConnectionTimeout(params, 6000);
                HttpConnectionParams.setSoTimeout(params, 6000);
                HttpPost resquest = null;
                try {
                    resquest = new HttpPost(Gup.Http);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                List<BasicNameValuePair> params1 = new ArrayList<>();
                params1.add(new BasicNameValuePair("datatype", "json"));//每个接口都要传的两个参数
                params1.add(new BasicNameValuePair("sqlname", "insert_App_Exam_UserTestPaperAnswerLog"));  //插入的表
                params1.add(new BasicNameValuePair("UserName", name));
                params1.add(new BasicNameValuePair("UserId", Gup.UserId));
                params1.add(new BasicNameValuePair("TestPaperid", TestPaperId));
                params1.add(new BasicNameValuePair("Questionsid", QuestionsId));
                params1.add(new BasicNameValuePair("UserAnswer", UA));

                try {
                    resquest.setEntity(new UrlEncodedFormEntity(params1));
                    try {
                        HttpResponse response1 = client.execute(resquest);
                        InputStream is = response1.getEntity().getContent();
                        BufferedReader br = new BufferedReader(new InputStreamReader(is));
                        response = new StringBuffer();
                        String line = null;

                        // Line breaks are dropped while joining the body, which does not change
                        // how the JSON parses.
                        while ((line = br.readLine()) != null) {
                            response.append(line);
                        }

                        JSONObject jsonobject = new JSONObject(response.toString());
                        JSONArray jsonArray= jsonobject.getJSONArray("ResultObj");
                        // Each element overwrites the counters, so the last one wins. An empty
                        // array leaves the earlier values and still sends handler.
                        for (int i=0;i<jsonArray.length();i++) {
                            JSONObject jsonObject1 = new JSONObject(jsonArray.get(i).toString());
                            Correct = jsonObject1.getString("Correct");
                            Error = jsonObject1.getString("Error");
                            NotDone = jsonObject1.getString("NotDat");
                            Done = jsonObject1.getString("Done");
                            Total = jsonObject1.getString("Total");
                        }

                        handler.sendEmptyMessage(0);

                    }catch (NullPointerException | JSONException e) {
                        e.printStackTrace();
                        handler_fail.sendEmptyMessage(0);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    handler_fail.sendEmptyMessage(0);
                } finally {
                    // The connection manager is shut down in finally, so its connections are
                    // released on success and on error.
                    client.getConnectionManager().shutdown();
                }
            }
        }.start();
    }

    /**
     * The answer was not saved: the user is told, and the next pick posts it again.
     */
    private Handler handler_fail = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isFirstCheck = true;
            Toast.makeText(mContext, "答案提交失败，请重新选择", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * BadTokenException is raised when the activity's window is gone; it is swallowed, and no
     * result dialog appears.
     */
    private Handler handler_dialog = new Handler(){
        @Override
        public void handleMessage(Message msg) {
           super.handleMessage(msg);
            try {
                showDialog1();
            }catch (WindowManager.BadTokenException e){

            }
        }
    };

    /**
     * Builds a non-cancelable result dialog, so only its button closes it, and that button also
     * finishes the XueXi activity. The pass image is loaded only when is_tongguo is "2", and never
     * from cache. When Done is null, the first field falls back to the total-count view and the
     * second to "0".
     */
    private void showDialog1(){
        final AlertDialog alert_dialog = new AlertDialog.Builder(mContext,R.style.dialog_translucent).create();
        alert_dialog.show();
        view = LayoutInflater.from(mContext).inflate(R.layout.xuexi_dialog,null);
        imageView = (ImageView)view.findViewById(R.id.xuexi_dialog_img);
        textView1 = (TextView)view.findViewById(R.id.xuexi_dialog_1);
        textView2 = (TextView)view.findViewById(R.id.xuexi_dialog_2);
        textView3 = (TextView)view.findViewById(R.id.xuexi_dialog_3);


        if (is_tongguo.equals("2")){//合格

            Glide.with(mContext).
                    load(R.mipmap.xuexi_hege).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true).
                    into(imageView);
        }
        if (Done != null) {
            textView1.setText(NotDone);
        }else {
            textView1.setText(XueXi.tv_total_count.getText());
        }
        if (Done != null) {
            textView2.setText(Error);
        }else {
            textView2.setText("0");
        }
        textView3.setText(Fraction);
        Button button1 = (Button)view.findViewById(R.id.xuexi_dialog_button1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert_dialog.dismiss();
                XueXi.xuexi_activity.finish();
            }
        });
        alert_dialog.setContentView(view);
        alert_dialog.setCancelable(false);
    }



    /**
     * Submits the whole paper for Gup.UserId on a new thread with the same 6-second timeouts. For
     * each ResultObj element it stores ResponseNum and Fraction and sends handler_dialog, so every
     * element opens a dialog. Errors are only printed and show no dialog.
     */
    public void volleyPost_tijiao(final String TestPaperId) {
        //请求数据获得数据
        new Thread() {
            @Override
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpParams params = client.getParams();
                HttpConnectionParams.setConnectionTimeout(params, 6000);
                HttpConnectionParams.setSoTimeout(params, 6000);
                HttpPost resquest = null;
                try {
                    resquest = new HttpPost(Gup.Http);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                List<BasicNameValuePair> params1 = new ArrayList<>();
                params1.add(new BasicNameValuePair("datatype", "json"));//每个接口都要传的两个参数
                params1.add(new BasicNameValuePair("sqlname", "insert_App_Exam_UserTestPaperLog"));  //插入的表
                params1.add(new BasicNameValuePair("UserId", Gup.UserId));
                params1.add(new BasicNameValuePair("TestPaperid", TestPaperId));
                params1.add(new BasicNameValuePair("UserName", Gup.UserName));

                try {
                    resquest.setEntity(new UrlEncodedFormEntity(params1));
                    try {
                        HttpResponse response1 = client.execute(resquest);
                        InputStream is = response1.getEntity().getContent();
                        BufferedReader br = new BufferedReader(new InputStreamReader(is));
                        response = new StringBuffer();
                        String line = null;

                        while ((line = br.readLine()) != null) {
                            response.append(line);
                        }

                        JSONObject jsonobject = new JSONObject(response.toString());
                        JSONArray jsonArray= jsonobject.getJSONArray("ResultObj");
                        // Dismissal happens once a body with ResultObj parsed, and again in the
                        // finally block, so a network or parse failure also closes it.
                        OkHttpUtils.progressDialog.dismiss();
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject1 = new JSONObject(jsonArray.get(i).toString());
                            is_tongguo = jsonObject1.getString("ResponseNum");
                            Fraction = jsonObject1.getString("Fraction");
                            handler_dialog.sendEmptyMessage(0);
                        }
                    }catch (NullPointerException | JSONException e) {
                        e.printStackTrace();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block also dismisses the progress dialog, so an IO or parse
                    // error does not leave it on screen.
                    if (OkHttpUtils.progressDialog != null) {
                        OkHttpUtils.progressDialog.dismiss();
                    }
                    client.getConnectionManager().shutdown();
                }
            }
        }.start();

    }

    /**
     * Stores the new progress dialog in the static OkHttpUtils.progressDialog, where
     * volleyPost_tijiao's thread dismisses it.
     */
    private Handler dengluzhaungtai = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OkHttpUtils.progressDialog = new ProgressDialog(mContext,R.style.AppTheme_Dark_Dialog);
            OkHttpUtils.progressDialog.setIndeterminate(true);
            WindowManager.LayoutParams params = OkHttpUtils.progressDialog.getWindow().getAttributes();
            // Moves the window 30 px along x from the spot its gravity gives it.
            params.x = 30;
            OkHttpUtils.progressDialog.getWindow().setAttributes(params);//设置progressDialog的位置
            OkHttpUtils.progressDialog.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.progressbar));
            OkHttpUtils.progressDialog.show(); //显示
        }
    };
}
