/*
 * Shows a staff member's star rating and score screen from string extras: rank percentage, star
 * value, total score and four category counts. Two main-thread Handlers animate the numbers by
 * re-posting messages to themselves: one counts the star value up by 0.01 per tick, and one steps
 * the NumberSeekBar up by one per tick. A background thread posts a form request for the score
 * history and fills list, then signals a third Handler to attach a CaiFuZhi_adapter to the
 * ListView. The radar chart receives the four counts through an ordered map.
 */
package com.galtevan.wode.paidanzhishu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.wode.xiaoxizhongxin.XiaoXiZhongXin_xiangqing;
import com.galtevan.zidingyi.NumberSeekBar;
import com.galtevan.zidingyi.RadoView;
import com.galtevan.zidingyi.Time_utls;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 星级
 */

public class Xingji extends BaseActivity implements View.OnClickListener{
    private TextView textView_zhandouli_jibai;//战斗力击败多少人
    private TextView textView_zhandouzhi;//战斗值
    private RadoView radoView;//雷达图
    private NumberSeekBar numberSeekBar;//圆圈战斗值动态显示
    private TextView textView;//星级数值
    private ListView listview;//战斗值来源
    private List<CaifuZhi_itme> list = new ArrayList<>();
    private CaiFuZhi_adapter caiFuZhi_adapter;
    private LinearLayout linearLayout,layout_esc;//我的财富
    private String ranking,star;//排名，星级
    private Intent intent;
    private StringBuffer sb1;
    /**
     * LinkedHashMap keeps insertion order, so the radar axes follow the order of the put calls in
     * view().
     */
    public LinkedHashMap<String, Integer> map = new LinkedHashMap<String, Integer>();
    /**
     * Text size for the circular score bar, lowered to 20 when Time_utls.getWidth reports less
     * than 1080.
     */
    private int size = 35;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xingji);
        if (Time_utls.getWidth(this)<1080){
            size=20;
            // These are static fields, so the smaller radar settings stay in effect for every
            // RadoView used later in the process; nothing here sets them back.
            RadoView.a_radoview=2;
            RadoView.size_radoview=20;
        }
        // Missing or non-numeric extras throw NumberFormatException, and it is swallowed here. The
        // screen then stays partly filled, and the animations queued for those values are dropped.
        try {
            intent = getIntent();//获取传递的值
            ranking = intent.getStringExtra("Proportion");//排名
            star = intent.getStringExtra("Star");//星级
            view();
            sendRequestWithHttpClient_jiaojuan();
        }catch (RuntimeException e){
            handlerset.removeMessages(0);
            progerrss1.removeMessages(0);
        }

    }

    /**
     * @描述 初始化控件
     */
    private void view() {
        textView_zhandouli_jibai = (TextView)findViewById(R.id.zhandouli_jibai);//战斗力击败多少人
        textView_zhandouzhi = (TextView)findViewById(R.id.zhandouzhi_text);//战斗值
        radoView = (RadoView) findViewById(R.id.radoView);//雷达图
        numberSeekBar = (NumberSeekBar) findViewById(R.id.numberSeekBar);//圆圈战斗值动态显示
        textView = (TextView) findViewById(R.id.xingji_text2);//星级数值
        listview = (ListView) findViewById(R.id.caifuzhi_list);//战斗值来源
        linearLayout = (LinearLayout) findViewById(R.id.caifuzhi_wenhao);
        layout_esc = (LinearLayout) findViewById(R.id.xingji_Esc);
        layout_esc.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        init();
        // Both animations are only queued here; they run after onCreate returns, which is why the
        // catch in onCreate can still remove them when a later parse fails.
        handlerset.sendEmptyMessage(0);//星级控件
        progerrss1.sendEmptyMessage(0);//战斗值总数控件

        // Each count is parsed from its extra and offset by 100, so a StandardCount of "20" plots
        // as 120.
        map.put("着装规范", Integer.valueOf(intent.getStringExtra("StandardCount"))+100);//着装规范值
        map.put("技术高超", Integer.valueOf(intent.getStringExtra("SuperbCount"))+100);//技术高超值
        map.put("准时准点", Integer.valueOf(intent.getStringExtra("PunctualityCount"))+100);//准时准点
        map.put("热情服务", Integer.valueOf(intent.getStringExtra("EnthusiasmCount"))+100);//热情服务

        radoView.setMap(map);


        textView_zhandouzhi.setText(intent.getStringExtra("Totalscore"));
        textView_zhandouli_jibai.setText("        击败"+ranking+"%的人");
    }


    private void init(){//战斗值数值

        numberSeekBar.setTextSize(size);
        numberSeekBar.setTextColor(Color.WHITE);
        numberSeekBar.setEnabled(false);

    }

    /**
     * @描述 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.xingji_Esc:
                finish();
                break;
            case R.id.caifuzhi_wenhao://我的财富
                Intent intent = new Intent(this,XiaoXiZhongXin_xiangqing.class);
                intent.putExtra("id","15");
                intent.putExtra("state","0");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    /**
     * Current animated star value; it starts at 0 and rises by 0.01 per handlerset message until
     * it reaches the parsed star.
     */
    private double pp = 0;

    /**
     * @描述 星级控件
     */
    private Handler handlerset = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // star is parsed again on every tick; while pp is below it, the handler posts itself
            // another message, so a star of 4.5 takes about 450 ticks.
            if(pp<Double.parseDouble(star)){
                pp += 0.01;
                handlerset.sendEmptyMessage(0);
            }
            else{
                handlerset.removeMessages(0);
            }
            // Exactly 5 is special-cased to show 5.0 instead of the trailing value.
            if(pp==5) {
                textView.setText(new BigDecimal(5.0).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue() + "");
            }
            else {
                // The display trails pp by one step and is rounded to three decimals; for example,
                // with pp at 2.00 the text shows 1.99.
                textView.setText(new BigDecimal((float) (pp - 0.01)).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue() + "");
            }
        }
    };

    /**
     * @描述 战斗值来源
     */
    private Handler handlers = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main thread once the worker has finished filling list, so the adapter
            // and the ListView binding are created only from here.
            caiFuZhi_adapter = new CaiFuZhi_adapter(Xingji.this,list);
            listview.setAdapter(caiFuZhi_adapter);

        }
    };

    /**
    * @描述 战斗值总数控件
    */
    private Handler progerrss1 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Each tick parses Totalscore again and moves the bar one step through pg.
            pg(Integer.parseInt(intent.getStringExtra("Totalscore")), numberSeekBar, progerrss1);
        }
    };

    /**
     * @描述 调动战斗值数据
     */
    private void sendRequestWithHttpClient_jiaojuan() {
        new Thread() {
            public void run() {
                // Runs on its own thread because a blocking HTTP call cannot run on the main
                // thread; both connecting and reading time out after 6000 ms.
                HttpClient httpClient = new DefaultHttpClient();
                HttpParams httpParams = httpClient.getParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
                HttpConnectionParams.setSoTimeout(httpParams, 6000);
                HttpPost httpPost = new HttpPost(Gup.Http);
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("datatype", "json"));
                param.add(new BasicNameValuePair("sqlname", "select_Personnel_Staff_Score_Details_Standard"));
                param.add(new BasicNameValuePair("StaffId", Gup.StaffId));
                try {
                    // Parameters are sent form-encoded as UTF-8; the outer catch handles the
                    // UnsupportedEncodingException this constructor can throw.
                    httpPost.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
                    // 发送请求
                    HttpResponse httpResponse;
                    try {
                        httpResponse = httpClient.execute(httpPost);
                        InputStream inputStream = httpResponse.getEntity().getContent();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        String line1;
                        sb1 = new StringBuffer();
                        // readLine drops line breaks, so the body is joined into one string before
                        // JSON parsing.
                        while ((line1 = reader.readLine()) != null) {
                            sb1.append(line1);
                        }
                        JSONObject jsonObject = new JSONObject(sb1.toString());
                        JSONArray objs = jsonObject.getJSONArray("ResultObj");
                        for (int i = 0; i < objs.length(); i++) {
                            JSONObject object = new JSONObject(objs.get(i).toString());
                            String Name = object.getString("Name");
                            String time = object.getString("CreateTime");
                            String CreatePeople = object.getString("CreatePeople");
                            String Score = object.getString("Score");
                            String Type = object.getString("Type");
                            // Rows are appended to the shared list from this worker thread; the
                            // adapter is only built afterwards, through handlers.
                            list.add(new CaifuZhi_itme(Name,time,CreatePeople,Score,Type));
                        }
                        // Reached only if every row parsed; an IOException or JSONException skips
                        // it, so no adapter is set and the ListView shows nothing.
                        handlers.sendEmptyMessage(0);
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    private void pg(int a, NumberSeekBar numberSeekBar,Handler handler) {//战斗值改变加动态
        // Re-posts itself with zero delay while progress is below a-1, then adds one. Starting
        // from progress 0 with a = 3, progress goes 0 to 1 to 2 to 3 and stops, ending at a.
        if (numberSeekBar.getProgress() < a-1) {
            handler.sendEmptyMessageDelayed(0, 0);
        }
        else handler.removeMessages(0);
        numberSeekBar.setProgress(numberSeekBar.getProgress() + 1);
    }
}
