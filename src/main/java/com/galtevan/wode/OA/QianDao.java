/*
 * Attendance check-in screen that shows the device's current position on a Baidu map, sends a
 * check-in to the server and lists past check-in records. The location listener fills the address
 * text and a shared list of nearby points of interest, which the address dialog later shows for
 * picking. Network calls run on plain threads and pass their results to the main thread through
 * Handler fields, which alone touch the views. The check-in form carries the user id and real name
 * from the launching intent, the remark text, the chosen address and any queued base64 images.
 */
package com.galtevan.wode.OA;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.shequ.adapter.XueXi_TiKu_Itme;
import com.galtevan.wode.OA.adapter.QianDao_adapter;
import com.galtevan.wode.OA.adapter.QianDao_itme;
import com.galtevan.wode.OA.adapter.ShengPiRen_adapter;
import com.galtevan.zidingyi.Time_utls;
import com.galtevan.zidingyi.image.ImageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two tabs share this screen: the check-in panel in layout3 and the records panel in layout4, with
 * the tab icons and label colours switched by the two tab handlers.
 */
public class QianDao extends BaseActivity implements View.OnClickListener {
    private ImageView imageView1,imageView2,imageView3;
    private Intent intent;
    private LocationClient mLocationClient;
    private MyLocationListener mLocationListener;
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private TextView textView1,textView2,textView3,textView4,textView5,textView6,kaoqing_riqi;
    private LinearLayout layout1,layout2,linearLayout,layout4,layout5;
    private RelativeLayout relativeLayout,relativeLayout1;
    private EditText editText;
    /**
     * Nearby point-of-interest names from the latest fix; the location callback clears and refills
     * it, and the address dialog's adapter reads it.
     */
    private List<XueXi_TiKu_Itme> list = new ArrayList<>();
    /**
     * Check-in records on display, replaced as a whole by the records handler each time a fetch
     * succeeds.
     */
    private List<QianDao_itme> lists = new ArrayList<>();
    private View view;
    private UiSettings mUisettings;
    private ListView listView,listViews;
    private ShengPiRen_adapter shengPiRen_adapter;
    private QianDao_adapter qianDao_adapter;
    public ScrollView layout3;
    // 处理上传的圖片和相机照片
    private final int REQ_IMAGE = 1433;
    private File temp;
    private int number = -1;
    /**
     * Base64 image strings queued by getPath; each entry goes out as its own Annex field on the
     * next check-in.
     */
    private ArrayList<String> arrayList = new ArrayList<>();
    private String datas1 = "" ,mPath1 = "";
    /**
     * Holds the raw response body of the latest check-in request, rebuilt on each request.
     */
    StringBuffer sb1;
    /**
     * Builds the views first, then the map and location client, so the listener's first callback
     * finds textView1, textView3 and mBaiduMap already assigned.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu map SDK must be initialised before the layout holding the MapView is inflated.
        SDKInitializer.initialize(getApplication());
        setContentView(R.layout.qiandao_);
        intent = getIntent();
        init();
        mMapView = (MapView) findViewById(R.id.qiandao_map);
        mBaiduMap = mMapView.getMap();
        mUisettings = mBaiduMap.getUiSettings();
        mBaiduMap.setMyLocationEnabled(true);
        mMapView.showScaleControl(true);
        mMapView.showZoomControls(false);
        // With scroll and zoom gestures off, the view stays where the location callback centres
        // it.
        mUisettings.setScrollGesturesEnabled(false);
        mUisettings.setZoomGesturesEnabled(false);
        mLocationClient = new LocationClient(getApplication());
        mLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mLocationListener);
        mLocationClient.start();
        // The options go onto the client after start(); the interval, address and POI settings
        // apply from then on.
        initLocation();
        Time_utls.setupUI(findViewById(R.id.qiandao_layouts), this);
    }
    @Override
    protected void onDestroy() {
        // Unregistering and stopping before super.onDestroy keeps location callbacks from writing
        // to views of a finished activity.
        mLocationClient.unRegisterLocationListener(mLocationListener);
        mLocationClient.stop();
        super.onDestroy();
    }
    /**
     * Wires the click targets, writes today's date and sets the check-in tab as selected, the same
     * look handler_qiandao_qd gives.
     */
    private void init(){
        // "yyy" still prints the full year, so a date renders like 2024-03-05.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyy-MM-dd", Locale.CHINA);
        String time = simpleDateFormat.format(new Date());
        listViews = (ListView) findViewById(R.id.qiandao_listview);
        imageView2 = (ImageView) findViewById(R.id.qiandao_qd_img);
        imageView3 = (ImageView) findViewById(R.id.qiandao_zj_img);
        textView5 = (TextView) findViewById(R.id.qiandao_qd_text);
        textView4 = (TextView) findViewById(R.id.qiandao_zj_text);
        kaoqing_riqi = (TextView) findViewById(R.id.qiandao_nian);
        linearLayout = (LinearLayout) findViewById(R.id.qiandao_layout3);
        relativeLayout = (RelativeLayout) findViewById(R.id.qiandao_relativelayout);
        relativeLayout1 = (RelativeLayout) findViewById(R.id.qiandao_relativelayout1);
        editText = (EditText) findViewById(R.id.qiandao_edittext1);
        textView1 = (TextView) findViewById(R.id.qiandao_text1);
        textView2 = (TextView) findViewById(R.id.qiandao_text2);
        textView3 = (TextView) findViewById(R.id.qiandao_text3);
        textView6 = (TextView) findViewById(R.id.qiandao_text6);
        layout1 = (LinearLayout) findViewById(R.id.qiandao_qd);
        layout2 = (LinearLayout) findViewById(R.id.qiandao_zj);
        layout3 = (ScrollView) findViewById(R.id.qiangdao_layout);
        layout4 = (LinearLayout) findViewById(R.id.qingdao_layout1);
        layout5 = (LinearLayout) findViewById(R.id.qiandao_layout);
        imageView1 = (ImageView) findViewById(R.id.qiandao_img);
        imageView1.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        relativeLayout.setOnClickListener(this);
        textView2.setOnClickListener(this);
        kaoqing_riqi.setText(time);
        imageView2.setImageResource(R.mipmap.qiandao_3);
        imageView3.setImageResource(R.mipmap.qiandao_2);
        textView5.setTextColor(Color.parseColor("#fdc501"));
        textView4.setTextColor(Color.parseColor("#999797"));
    }
    @Override
    public void onClick(View v) {
        // Tab taps swap which panel is visible and repaint the tab bar through a handler; the
        // records tab also starts a new fetch on every tap.
        switch (v.getId()){
            case R.id.qiandao_text2:
                DiZhi_Dialog();
                break;
            case R.id.qiandao_layout3:
                finish();
                break;
            case R.id.qiandao_qd:
                layout3.setVisibility(View.VISIBLE);
                layout4.setVisibility(View.GONE);
                handler_qiandao_qd.sendEmptyMessage(0);
                break;
            case R.id.qiandao_zj:
                // The fetch runs on its own thread, so the panel switch below happens at once and
                // the list fills in later.
                Get_shengpiren();
                layout3.setVisibility(View.GONE);
                layout4.setVisibility(View.VISIBLE);
                handler_qiandao_zj.sendEmptyMessage(0);
                break;
            case R.id.qiandao_relativelayout:
                ShangBanKa_post();
                break;
        }
    }
    /**
     * Selected look for the check-in tab: its icon and label get the highlight colour and the
     * records tab goes grey.
     */
    private Handler handler_qiandao_qd = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            imageView2.setImageResource(R.mipmap.qiandao_3);
            imageView3.setImageResource(R.mipmap.qiandao_2);
            textView5.setTextColor(Color.parseColor("#fdc501"));
            textView4.setTextColor(Color.parseColor("#999797"));
        }
    };
    /**
     * Mirror of handler_qiandao_qd with the records tab highlighted.
     */
    private Handler handler_qiandao_zj = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            imageView2.setImageResource(R.mipmap.qiandao_4);
            imageView3.setImageResource(R.mipmap.qiandao_1);
            textView4.setTextColor(Color.parseColor("#fdc501"));
            textView5.setTextColor(Color.parseColor("#999797"));
        }
    };

    /**
     * Opens a dialog listing the nearby places from the latest fix; picking one overwrites the
     * address that the check-in sends.
     */
    private void DiZhi_Dialog(){
        final  AlertDialog dialog = new AlertDialog.Builder(QianDao.this).create();
        dialog.show();
        view = LayoutInflater.from(this).inflate(R.layout.selfdialog,null);
        listView = (ListView) view.findViewById(R.id.selfdialog_list);
        TextView textView = (TextView) view.findViewById(R.id.qiandao_selfdialog_title);
        ImageView imageView = (ImageView) view.findViewById(R.id.self_view);
        textView.setText("地址微调");
        // The message is handled only after this method returns on the main thread, by which time
        // listView has been assigned from the inflated view.
        handler.sendEmptyMessage(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the shared POI list, so it matches only while no new fix
                // has refilled that list under the open dialog.
                textView1.setText(list.get(position).getName());
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
    }
    // 获取定位
    public class MyLocationListener implements BDLocationListener {
        /**
         * On each fix, writes city, district and street plus the current HH:mm time to the header,
         * centres the map at zoom 18 on the point and rebuilds the POI list.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
            String time = simpleDateFormat.format(new Date());
            // Cleared first so a fix with no POI list leaves the dialog empty rather than showing
            // the previous fix's places.
            list.clear();
            String city = location.getCity();
            String city1 = location.getDistrict();
            String city2 = location.getStreet();
            textView1.setText(city + city1 + city2);
            textView3.setText(time);
            StringBuffer sb = new StringBuffer(256);
            // The direction is fixed at 100; only accuracy and coordinates come from the fix.
            MyLocationData myLocationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(myLocationData);
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latLng).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            List<Poi> poiList = location.getPoiList();
            // A null or empty POI list adds nothing; each POI becomes an item whose second field
            // is an empty string.
            if (poiList != null) {
                if (poiList.size() != 0) {
                    for (Poi poi : poiList) {
                        list.add(new XueXi_TiKu_Itme(poi.getName(), ""));
                    }
                }
            }
        }
    }
    //获取定位
    private void initLocation() {
        LocationClientOption locationClientOption = new LocationClientOption();
        // 设置定位模式
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClientOption.setCoorType("bd09ll");
        // The interval is in milliseconds, so 1,000,000 asks for a new fix about every 16.7
        // minutes after the first.
        locationClientOption.setScanSpan(1000000);
        locationClientOption.setIsNeedAddress(true);
        locationClientOption.setOpenGps(true);
        locationClientOption.setLocationNotify(true);
        locationClientOption.setIsNeedLocationDescribe(true);
        locationClientOption.setIsNeedLocationPoiList(true);
        locationClientOption.setIgnoreKillProcess(true);
        mLocationClient.setLocOption(locationClientOption);
    }
    //上班咯～～
    private void ShangBanKa_post(){
        // Check-in upload: posts a URL-encoded form and reports success only when the JSON reply's
        // Message equals the fixed success text; any other reply or a caught exception leaves the
        // screen unchanged.
        new Thread(){
            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                HttpParams httpParams = httpClient.getParams();
                // Both the connect and read timeouts are 6000 ms, so a stalled server ends in an
                // IOException that is only printed.
                HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
                HttpConnectionParams.setSoTimeout(httpParams, 6000);
                HttpPost httpPost = new HttpPost(Gup.hppt_img + "OASignIn/AddUserSignIn");
                List<BasicNameValuePair>list = new ArrayList<>();
                list.add(new BasicNameValuePair("UserId",intent.getStringExtra("name")));
                list.add(new BasicNameValuePair("UserName",intent.getStringExtra("srealname")));
                list.add(new BasicNameValuePair("Remarks",editText.getText().toString()));
                list.add(new BasicNameValuePair("Address",textView1.getText().toString()));
                // Repeats the Annex key once per queued image; with two images the form carries
                // two Annex pairs in queue order.
                for (int i=0;i<arrayList.size();i++){
                    list.add(new BasicNameValuePair("Annex",arrayList.get(i)));
                }
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(list,"utf-8"));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    InputStream inputStream = httpResponse.getEntity().getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    sb1 = new StringBuffer();
                    String sline = null;
                    while ((sline = bufferedReader.readLine())!= null){
                        sb1.append(sline);
                    }
                    JSONObject jsonObject = new JSONObject(sb1.toString());
                    String str = jsonObject.getString("Message");
                    // Any other message, including a server error text, sends nothing to the main
                    // thread.
                    if(str.equals("保存成功")){
                        handler_ShangBan.sendEmptyMessage(0);
                    }

                } catch (IOException | NullPointerException | JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    /**
     * Runs on the main thread after a confirmed save and shows the success text under the check-in
     * button.
     */
    private Handler handler_ShangBan = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            textView6.setText("签到成功");
        }
    };
    //请求签到记录数据
    private void Get_shengpiren(){
        // Fetches the user's records in one request: page 0 with size 100, so at most the first
        // 100 records the server returns for that page.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(Gup.hppt_img + "OASignIn/GetUserAllOASignIn?UserId="+intent.getStringExtra("name")+"&pageIndex="+0+"&pageSize="+100+"");
                HttpResponse httpResponse;
                try {
                    httpResponse = client.execute(httpGet);
                    // Non-200 responses fall through silently and leave the records panel as it
                    // was.
                    if (httpResponse.getStatusLine().getStatusCode()==200){
                        String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        JSONObject jsonObject = new JSONObject(strResult);
                        // The server signals no records through this Message text, which switches
                        // the panel to its empty placeholder.
                        if (jsonObject.getString("Message").equals("未查询到数据")){
                            handler_gong.sendEmptyMessage(0);
                        }else {
                            JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                            List<QianDao_itme> rows = new ArrayList<>();
                            for (int i=0;i<jsonArray.length();i++){
                                // Each array element is turned back into a string and reparsed;
                                // UserName, Time and Address map to the item's three fields in
                                // that order.
                                JSONObject jsonObject1 = new JSONObject(jsonArray.getString(i));
                                String sxiangqing = jsonObject1.getString("UserName");
                                String ssuozai = jsonObject1.getString("Time");
                                String shuoming = jsonObject1.getString("Address");
                                rows.add(new QianDao_itme(sxiangqing,ssuozai,shuoming));
                            }
                            // The shown list is replaced on the main thread, so a second tap's rows replace the first's.
                            handlers.obtainMessage(0, rows).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    //无数据，显示空提示
    private Handler handler_gong = new Handler(){
        // Hides the list container and shows the empty-state layout; handlers does the reverse
        // when rows arrive.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            layout5.setVisibility(View.GONE);
            relativeLayout1.setVisibility(View.VISIBLE);
        }
    };
    //成功，显示listview
    private Handler handlers = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            layout5.setVisibility(View.VISIBLE);
            relativeLayout1.setVisibility(View.GONE);
            // Clearing before addAll means an empty rows list shows an empty list rather than
            // stale entries.
            lists.clear();
            lists.addAll((List<QianDao_itme>) msg.obj);
            // A fresh adapter is built over the same lists object on every successful fetch.
            qianDao_adapter = new QianDao_adapter(QianDao.this,lists);
            listViews.setAdapter(qianDao_adapter);
        }
    };
    //选择器
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Binds the dialog's list to the shared POI list as it stands now; places added by a
            // later fix show only once the adapter refreshes.
            shengPiRen_adapter = new ShengPiRen_adapter(QianDao.this,list);
            listView.setAdapter(shengPiRen_adapter);
        }
    };


    /**
     * Shows a long toast asking the user to enter work content whenever it receives a message.
     */
    private Handler handler_TiXing = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(QianDao.this, "请输入工作内容", Toast.LENGTH_LONG).show();
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    /**
     * Compresses the picked image to a smaller file through ImageUtil, encodes it to base64 and
     * queues it for the next check-in, all off the main thread.
     */
    private void getPath(final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mPath1 = ImageUtil.getSmallBitmap(ImageUtil.getPhotoPath(QianDao.this, uri));
                    // 将压缩后的图片转成Base64
                    datas1 = ImageUtil.imgToBase64(mPath1, BitmapFactory.decodeFile(mPath1));
                    // The image is queued before the file is opened, so a failure reading the file
                    // still leaves it queued; a NullPointerException in the steps above means
                    // nothing is queued.
                    arrayList.add(datas1);// 添加到集合中
                    File file = new File(mPath1);
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(file);
                        int available = fis.available();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (NullPointerException e) {

                }
            }
        }).start();
    }
}
