/*
 * Sends every request from a background thread with Apache HttpClient to signin.aspx, passing the
 * user name from the intent and a type of "select" or "add". A "select" response goes to the jiexi
 * handler, which parses the XML Table rows into yyyyMMdd keys in dates, marks them on the
 * calendar, and locks the button if the last key is today. A tap first queues tuqian (lock) and
 * then shuaxin (add today's key), and only then sends "add". If that send fails with an I/O error,
 * both steps are undone on the UI thread.
 */
package com.galtevan.shequ.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevan.R;
import com.galtevan.login.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.zidingyi.XMLParser;
import com.galtevan.zidingyi.rili.CalendarView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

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
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Sign-in calendar. It loads and marks the days stored on the server, and locks the sign-in
 * button once today has been signed; a tap stores today's sign-in.
 */
public class QianDao extends BaseActivity {
    private CalendarView mCalendarView;
    private Button button;
    private Drawable background;
    /**
     * Created in onCreate on the main thread, so its handleMessage runs there and can touch the
     * calendar views.
     */
    private jiexi handler;
    private Intent intent;
    private String addtime;
    /**
     * Day keys in yyyyMMdd form, from the server and from a local sign-in. Entries are only
     * appended, so each "select" response adds its days again.
     */
    List<String> dates = new ArrayList<String>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qiandao);
        handler= new jiexi();
        intent=getIntent();
        TextView mTextMonthDay = (TextView) findViewById(R.id.qiandao_text);
        mCalendarView = (CalendarView) findViewById(R.id.qiandao_calendarView);
        Calendar calendar = mCalendarView.getCalendar();
        // Adding zero months leaves the calendar on the current month, and the header text shows
        // that year and month counted from 1.
        calendar.add(Calendar.MONTH, 0);
        mCalendarView.setCalendar(calendar);
        mCalendarView.setTypeface(Typeface.SERIF);
        mTextMonthDay.setText(mCalendarView.getYear() + "年" + (mCalendarView.getMonth() + 1) + "月");
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.qiandao_esc);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        button=(Button)findViewById(R.id.qiandao_button);
        // The original background is kept so that a failed sign-in can restore the button after
        // tuqian has replaced it.
        background=button.getBackground();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap locks the button and marks today on the calendar, then stores the sign-in.
                // Both messages go to main-thread handlers, and the lock is queued first.
                tuqian.sendEmptyMessage(0);
                shuaxin.sendEmptyMessage(0);
                volleyPost_set("add", intent.getStringExtra("name"));
            }
        });
        // The initial load is a "select" for the same user name that a tap later sends with "add".
        volleyPost_set("select", intent.getStringExtra("name"));
    }
    private class jiexi extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String  json = msg.getData().getString("json");
            XMLParser parser = new XMLParser();
            //try里去解析
            try {
                Document doc = parser.getDomElement(json); // 获取dom元素
                NodeList nl = doc.getElementsByTagName("Table");  // 获取每一节点内容
                for (int i = 0; i < nl.getLength(); i++) {
                    HashMap<String, String> map = new HashMap();
                    Element e = (Element) nl.item(i);
                    // The first 10 characters of addtime are taken as a yyyy-MM-dd date and the
                    // dashes are removed, giving the same yyyyMMdd form as today's key.
                    String addtime=parser.getValue(e, "addtime").substring(0, 10).replace("-","");
                    dates.add(addtime);
                }
                mCalendarView.setSelectDate(dates);
                try {
                    // Only the last key is compared with today, so the button is locked only when
                    // today is the final entry. With no entries, the IndexOutOfBoundsException is
                    // ignored and the button stays enabled.
                    String s_s=dates.get(dates.size()-1);
                    if(s_s.equals(getTimeyyyy()+getTime()+getDay())){
                        tuqian.sendEmptyMessage(0);
                    }
                }catch (IndexOutOfBoundsException e ){

                }
            } catch (NullPointerException  | DOMException  e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Locks the button in its signed-in state. It is used both by a tap and by a "select" response
     * whose last day is today.
     */
    private Handler tuqian =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            button.setBackgroundResource(R.mipmap.qiandao2);
            button.setText("已签到\n获得10分");
            button.setEnabled(false);
        }
    };
    private Handler shuaxin =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Today's key is built from zero-padded year, month and day, so it matches the server
            // keys after their dashes are removed.
            dates.add(getTimeyyyy()+getTime()+getDay());
            mCalendarView.setSelectDate(dates);
        }
    };
    //得到月
    public String getTime() {
        // 获取系统日期
        Date date = new Date();
        // SimpleDataFormat类可以把日期格式化
        SimpleDateFormat format = new SimpleDateFormat("MM");
        // 调用format方法将日期转换为指定格式的字符串
        String datatext = format.format(date);
        return datatext;
    }
    //得到日
    public String getDay() {
        // 获取系统日期
        Date date = new Date();
        // SimpleDataFormat类可以把日期格式化
        SimpleDateFormat format = new SimpleDateFormat("dd");
        // 调用format方法将日期转换为指定格式的字符串
        String datatext = format.format(date);
        return datatext;
    }
    //得到年
    public String getTimeyyyy() {
        // 获取系统日期
        Date date = new Date();
        // SimpleDataFormat类可以把日期格式化
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        // 调用format方法将日期转换为指定格式的字符串
        String datatext = format.format(date);
        return datatext;
    }
    /**
     * Each call builds its own client on a new thread. Connect and read timeouts are 6000 ms each,
     * and the connection manager is shut down in finally whatever the outcome.
     */
    private void volleyPost_set(final String type, final String name)
    {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Intent intent = getIntent();
                HttpClient httpclient = new DefaultHttpClient(); // 创建httpclient对象
                HttpParams httpParameters = httpclient.getParams(); // 设置Http参数来 建立一个httpclient的连接。
                // 设置连接超时时间
                HttpConnectionParams.setConnectionTimeout(httpParameters, 6000);
                // 设置读取超时时间
                HttpConnectionParams.setSoTimeout(httpParameters, 6000);
                // 指定发送的Url
                HttpPost httppost = new HttpPost(RequestCenter.getHost() + "signin.aspx");
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                //发送参数
                params.add(new BasicNameValuePair("username", name));
                params.add(new BasicNameValuePair("type", type));
                try {
                    httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                    HttpResponse response = httpclient.execute(httppost); // 响应数据
                    InputStream inputStream = response.getEntity().getContent(); // 得到请求响应的InputStream
                    BufferedReader bis = new BufferedReader(new InputStreamReader(inputStream));
                    // 拿到BufferedReader实例
                    // 服务器响应存入的StringBuffer
                    StringBuffer sb1 = new StringBuffer();
                    String line = "";
                    // readLine drops line breaks, so the XML is joined into one string before it
                    // is parsed.
                    while ((line = bis.readLine()) != null) {
                        sb1.append(line);
                    }
                    bis.close();
                    // The reply to "add" is not read. A sign-in counts as stored unless the
                    // request throws.
                    if(type.equals("add")){

                    }else {
                        Message message = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putString("json", sb1.toString());
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if(type.equals("add")){
                        // The tap locked the button and marked today before storing; nothing was
                        // stored, so both are taken back.
                        runOnUiThread(() -> {
                            // remove(Object) drops only the first equal entry, which is the key
                            // that shuaxin appended for this tap.
                            dates.remove(getTimeyyyy()+getTime()+getDay());
                            mCalendarView.setSelectDate(dates);
                            button.setBackground(background);
                            button.setText("签到");
                            button.setEnabled(true);
                            Toast.makeText(QianDao.this, "网络异常，签到失败", Toast.LENGTH_LONG).show();
                        });
                    }
                } finally {
                    httpclient.getConnectionManager().shutdown();
                }
            }
        };
        thread.start();
    }

}
