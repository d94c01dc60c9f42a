/*
 * Shows one product's detail screen. On creation it sends two independent POSTs to Gup.Http. The
 * product record fills the text views and, through handler_shezhi_img, the banner and the detail
 * image list. The specification list is kept as the raw string json. Both bottom buttons open a
 * spec popup built from json: the user picks a spec and a quantity, then either opens ZhiFu_TiJiao
 * or posts a cart insert. The share area opens a second popup that passes the first banner URL and
 * the shown product name to WXEntryActivity or the QQ share SDK. Both popups use the one
 * mPopWindow field.
 */
package com.galtevan.shangcheng;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.fragment.Gup;
import com.galtevan.login.BaseActivity;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.shangcheng.gouwuche.GouWuChe;
import com.galtevan.shangcheng.shangcheng_zhifu.ZhiFu_TiJiao;
import com.galtevan.utli.Utlit_Dialog;
import com.galtevan.wxapi.WXEntryActivity;
import com.galtevan.shequ.view.NoScrollListview;
import com.galtevan.zidingyi.Time_utls;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.UMShareAPI;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for one product. The product id arrives as the "id" extra, and the spec popup's views are
 * published through public static fields.
 */
public class ShangPingXianQing extends BaseActivity {
    private LinearLayout layout_esc;
    private RelativeLayout relativeLayout;
    private TextView textView1;
    private TextView  textView2;
    private TextView textView_OriginalPrice;
    private TextView   textView_OriginalPrices;
    private TextView   textView_ShopName;
    private TextView   textView_Freight;
    private TextView   textView_Residual;
    private TextView   textView_Volume;
    private TextView   textView_Describe;
    private TextView   textView_Integral_price;
    private LinearLayout  linearLayout_gouwuche;
    private LinearLayout  linearLayout_dianpu;
    private Intent intent;
    private String  Small_images;
    private String  Details_images;
    private Banner banner;
    private NoScrollListview listView;
    /**
     * Detail-image entries for listView. The list is created in loadData on first use and appended
     * to on each call.
     */
    private LinkedList<Picture> data;
    /**
     * Banner image URLs filled by LoginImg. The share popup refuses to open while this list is
     * empty, because every share handler reads element 0.
     */
    private ArrayList<String> imageUrlList=new ArrayList<>();
    private Button  button_gouwuche;
    private Button  button_goumai;
    /**
     * Raw text of the spec response. It stays null until okhttpPost_guige succeeds, and it is
     * parsed again each time the spec popup opens.
     */
    private String  json;
    /**
     * Freight value as the product response sent it. It is kept as the raw string even when the
     * label shows the free-shipping text, and it is forwarded to ZhiFu_TiJiao.
     */
    private String  Freight;
    private Tencent mTencent;
    /**
     * Holds whichever popup was opened last, spec or share. Each open replaces the reference.
     */
    private PopupWindow mPopWindow;
    private ShangPing_GuiGe_adapter shangPing_guiGe_adapter;
    /**
     * Spec items behind the popup's grid. showPopupWindow_tianjia only appends, so callers clear
     * the list before each open to avoid duplicate items.
     */
    private ArrayList<ShangPing_GuiGe_adapter_itme> jineng_listview = new ArrayList<>();
    /**
     * Scratch flag used only while the spec items are built. It is true for index 0 and false for
     * every later index.
     */
    private boolean is_xuanzhong=false;
    private List<ShangPing_Adapter_itme> list_shangping=new ArrayList<>();
    /**
     * Static handles to the live screen and to the spec popup's views. onDestroy resets them.
     */
    public static   Activity  activity_shengcheng;
    public static TextView textView_SpNames;
    public static TextView textView_Integral_prices;
    public static TextView textView_Prices;
    public static TextView textView_Residuals;
    public static ImageView img_Pict_url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shangpingxianqing);
        // Publishes this instance. onDestroy clears the statics only while they still point at
        // this instance.
        activity_shengcheng=ShangPingXianQing.this;
        // The Tencent instance is needed both by the QQ share handlers and by onActivityResult.
        mTencent  = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

        // init must run before the requests are sent, because both response handlers write into
        // the views that init looks up.
        intent=getIntent();
        init();
        // The two requests run independently. The spec popup reads json, which only the second
        // response sets. Until that response arrives json is null and the popup does not open.
        okhttpPost_xiangqing(intent.getStringExtra("id"));
        okhttpPost_guige(intent.getStringExtra("id"));

    }
    /**
     * Looks up every view on the main layout and attaches the click handlers. Nothing here depends
     * on server data, so the handlers only read fields when they are clicked.
     */
    private void init() {
        textView_OriginalPrice=(TextView)findViewById(R.id.shangpingxianqing_OriginalPrice);
        textView_OriginalPrices=(TextView)findViewById(R.id.shangpingxianqing_OriginalPrices);
        textView_ShopName=(TextView)findViewById(R.id.shangpingxianqing_ShopName);
        textView_Freight=(TextView)findViewById(R.id.shangpingxianqing_Freight);
        textView_Residual=(TextView)findViewById(R.id.shangpingxianqing_Residual);
        textView_Volume=(TextView)findViewById(R.id.shangpingxianqing_Volume);
        textView_Describe=(TextView)findViewById(R.id.shangpingxianqing_Describe);
        linearLayout_gouwuche=(LinearLayout)findViewById(R.id.shangpingxianqing_gouwuche);
        relativeLayout=(RelativeLayout)findViewById(R.id.shangpingxianqing_share);
        linearLayout_dianpu=(LinearLayout)findViewById(R.id.shangpingxianqing_dianpu);
        textView_Integral_price=(TextView)findViewById(R.id.shangpingxianqing_integral);
        layout_esc=(LinearLayout)findViewById(R.id.shangpingxianqing_Esc);
        textView2 = (TextView) findViewById(R.id.shangpingxianqing_name);
        textView1 = (TextView) findViewById(R.id.shangpingxianqing_price);
        button_gouwuche=(Button)findViewById(R.id.shangpingxianqing_in_gouwuche);
        button_goumai=(Button)findViewById(R.id.shangpingxianqing_goumai);
        listView=(NoScrollListview)findViewById(R.id.shangpingxianqing_listview);
        banner = (Banner) findViewById(R.id.shangcheng_banner);
        linearLayout_gouwuche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ShangPingXianQing.this,GouWuChe.class);
                startActivity(intent);
            }
        });
        // The cart button and the buy button both clear the spec items and open the same popup.
        // Which action happens is decided inside the popup by its own two buttons.
        button_gouwuche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jineng_listview.clear();
                showPopupWindow_tianjia();
            }
        });
        button_goumai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jineng_listview.clear();
                showPopupWindow_tianjia();
            }
        });
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow_fenxian();
            }
        });
        layout_esc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Requests the product record by Id with sqlname select_CommodityInfo. Each element of
     * ResultObj writes the same views and fields, so with several elements the last one wins.
     */
    private void okhttpPost_xiangqing(String id) {
        Map<String, String> map = new HashMap();
        map.put("Id", id);
        map.put("datatype", "json");
        map.put("sqlname", "select_CommodityInfo");
        OkHttpUtils.get().post(this, Gup.Http, map,new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, final JSONObject response) {
                try {
                    JSONObject json1 = new JSONObject(response.toString());
                    JSONArray jsonarray = json1.getJSONArray("ResultObj");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject json2 = new JSONObject(jsonarray.get(i).toString());
                        Small_images=json2.getString("Small_images");
                        Details_images=json2.getString("Details_images");
                        textView2.setText(json2.getString("SpName"));
                        textView_Describe.setText(json2.getString("Describe"));
                        // The price gets a leading yuan sign, e.g. "39" shows as "¥39". The
                        // integral and original prices are shown as received.
                        textView1.setText("¥"+json2.getString("Price"));
                        textView_Integral_price.setText(json2.getString("Integral_price"));
                        textView_OriginalPrice.setText(json2.getString("OriginalPrice"));
                        textView_OriginalPrices.setText(json2.getString("OriginalPrice"));
                        textView_ShopName.setText(json2.getString("ShopName"));
                        Freight=json2.getString("Freight");
                        // A freight of exactly "0" shows the free-shipping label. Any other value,
                        // e.g. "8", is shown as received.
                        if (Freight.equals("0")){
                            textView_Freight.setText("包邮");
                        }else {
                            textView_Freight.setText(json2.getString("Freight"));
                        }
                        textView_Residual.setText(json2.getString("Residual"));
                        textView_Volume.setText(json2.getString("Volume"));
                    }
                    // Image loading is queued on handler_shezhi_img after the loop, so it uses the
                    // image strings of the last element. If getString throws for a missing key,
                    // the catch skips this line and the banner stays empty.
                    handler_shezhi_img.sendEmptyMessage(0);

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }
    /**
     * Fetches the spec rows for this item with sqlname select_CommoditySpecifications. Only the
     * response text is stored here; parsing waits until the popup opens.
     */
    private void okhttpPost_guige(String id) {
        Map<String, String> map = new HashMap();
        map.put("ItemId",id);
        map.put("datatype", "json");
        map.put("sqlname", "select_CommoditySpecifications");
        OkHttpUtils.get().post(this, Gup.Http, map,new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, final JSONObject response) {

                    json=response.toString();
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }
    /**
     * Builds and shows the bottom spec popup. The header and the starting quantity come from spec
     * element 0, and each element becomes a grid item with only the first one marked selected. The
     * popup's buttons then act on the first item whose flag is true.
     */
    private void showPopupWindow_tianjia() {
        if (json == null) {
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.shangpingxiangqing_show_shangping, null);
        mPopWindow = new PopupWindow(contentView,
                ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, false);
        mPopWindow.setContentView(contentView);
        // Focusable so that the quantity EditText can take input and outside touches can dismiss
        // the popup.
        mPopWindow.setFocusable(true);
        //设置背景层透明度
        setBackgroundAlpha(0.5f);
        //设置动画效果
        mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
        GridView gridView = (GridView) contentView.findViewById(R.id.shangpingxianqing_GridView);
        final Button button_gouwuche=(Button)contentView.findViewById(R.id.guige_gouwuche);
        final Button button_goumai=(Button)contentView.findViewById(R.id.guige_goumai);
         // Assigning these static fields makes the popup's header views reachable from outside
         // this class while the popup is built.
         textView_SpNames=(TextView)contentView.findViewById(R.id.guige_SpName);
        textView_Integral_prices=(TextView)contentView.findViewById(R.id.guige_Integral_price);
        textView_Prices=(TextView)contentView.findViewById(R.id.guige_Price);
        textView_Residuals=(TextView)contentView.findViewById(R.id.guige_Residual);
        img_Pict_url=(ImageView) contentView.findViewById(R.id.guige_Pict_url);
        final EditText editText=(EditText)contentView.findViewById(R.id.guige_shuru);
        TextView textView_jia=(TextView)contentView.findViewById(R.id.guige_jia);
        TextView textView_jain=(TextView)contentView.findViewById(R.id.guige_jian);
        // The minus control lowers the quantity only while it is above 1, so "3" becomes "2" and
        // "1" stays "1". Text that does not parse as an int resets to "1".
        textView_jain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (Integer.parseInt(editText.getText().toString())>1){
                        editText.setText(""+(Integer.parseInt(editText.getText().toString())-1));
                    }
                }catch (Exception e){
                    editText.setText("1");
                }
            }
        });
        // The plus control adds one, e.g. "3" becomes "4". Empty or non-numeric text, or a value
        // outside int range, resets to "1".
        textView_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    editText.setText(""+(Integer.parseInt(editText.getText().toString())+1));
                }catch (Exception e){
                    editText.setText("1");
                }
            }
        });
        // Spec element 0 fills the header and the starting quantity. If parsing fails, the catch
        // leaves the grid without an adapter, but the buttons are still wired and the popup is
        // still shown.
        try {
            JSONObject json1 = new JSONObject(json);
            JSONArray jsonarray = json1.getJSONArray("ResultObj");
            JSONObject json3 = new JSONObject(jsonarray.get(0).toString());
            textView_SpNames.setText(json3.getString("SpName"));
            textView_Integral_prices.setText("所需积分："+json3.getString("Integral_price"));
            textView_Prices.setText(json3.getString("Price"));
            textView_Residuals.setText("(剩余数量："+json3.getString("Residual")+")");
            editText.setText(json3.getString("Counts"));
            Glide.with(this).load(json3.getString("Pict_url")).into(img_Pict_url);
            for (int i = 0; i < jsonarray.length(); i++) {
                if (i==0){
                    is_xuanzhong=true;
                }else {
                    is_xuanzhong=false;
                }
                JSONObject json2 = new JSONObject(jsonarray.get(i).toString());
                jineng_listview.add(new ShangPing_GuiGe_adapter_itme(json2.getString("Counts"),
                        json2.getString("GName"),
                        json2.getString("Integral_price"),
                        json2.getString("IsSelection"),
                        json2.getString("ItemId"),
                        json2.getString("MonthVolume"),
                        json2.getString("Number"),
                        json2.getString("OriginalPrice"),
                        json2.getString("Pict_url"),
                        json2.getString("Price"),
                        json2.getString("PurchaseType"),
                        json2.getString("Residual"),
                        json2.getString("SpName"),
                        json2.getString("SpecId"),
                        json2.getString("Volume"),
                        is_xuanzhong
                ));
            }
            // The adapter receives the same list object that the buttons below iterate, so
            // selection flags stored on the items are what the buttons read.
            shangPing_guiGe_adapter=new ShangPing_GuiGe_adapter(ShangPingXianQing.this,jineng_listview);
            gridView.setAdapter(shangPing_guiGe_adapter);

        } catch (Exception e){
            e.printStackTrace();
        }
        // Buy path. It takes the first selected spec, sends the quantity text unchanged along with
        // that spec's fields, Freight and type "1" to ZhiFu_TiJiao, and stops after one launch. If
        // no item is selected, nothing happens and the popup stays open.
        button_goumai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < jineng_listview.size(); i++) {
                    if(jineng_listview.get(i).is_xuanzhong()){
                        mPopWindow.dismiss();
                        Intent intent=new Intent(ShangPingXianQing.this,ZhiFu_TiJiao.class);
                        intent.putExtra("number",editText.getText().toString());
                        intent.putExtra("ItemId",jineng_listview.get(i).getItemId());
                        intent.putExtra("SpecId",jineng_listview.get(i).getSpecId());
                        intent.putExtra("SpName",jineng_listview.get(i).getSpName());
                        intent.putExtra("Pict_url",jineng_listview.get(i).getPict_url());
                        intent.putExtra("Price",jineng_listview.get(i).getPrice());
                        intent.putExtra("Integral_price",jineng_listview.get(i).getIntegral_price());
                        intent.putExtra("GName",jineng_listview.get(i).getGName());
                        intent.putExtra("Freight",Freight);
                        intent.putExtra("type","1");
                        startActivity(intent);
                        break;
                    }
                }
            }
        });
        // Cart path. It uses the first selected spec with the current quantity text, and the popup
        // closes right after the request is queued, before the reply arrives.
        button_gouwuche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < jineng_listview.size(); i++) {
                    if(jineng_listview.get(i).is_xuanzhong()){
                        // The progress dialog is queued through dengluzhaungtai before the cart
                        // request is sent. Both onSuccess and onFailure of this request dismiss
                        // that shared static dialog.
                        dengluzhaungtai.sendEmptyMessage(0);
                        okhttpPost_add_gouwuche(editText.getText().toString(),jineng_listview.get(i).getItemId(),jineng_listview.get(i).getSpecId());
                        mPopWindow.dismiss();
                        break;
                    }
                }
            }
        });

        View rootview = LayoutInflater.from(this).inflate(
                R.layout.shangpingxiangqing_show_shangping, null);
        // Gravity.BOTTOM with zero offsets places the popup on the bottom edge of the screen.
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        //设置弹窗关闭事件监听
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
    }

    /**
     * Posts a cart insert through insert_CommodityShoppingCart. It sends the quantity text, item,
     * spec, Gup.UserId and IsSubordinate "1". Each ResultObj element produces one dialog showing
     * its Message.
     */
    private void okhttpPost_add_gouwuche(String number,String ItemId,String SpecId) {
        Map<String, String> map = new HashMap();
        map.put("Number",number);
        map.put("ItemId", ItemId);
        map.put("SpecId", SpecId);
        map.put("IsSubordinate", "1");
        map.put("UserId", Gup.UserId);
        map.put("datatype", "json");
        map.put("sqlname", "insert_CommodityShoppingCart");
        OkHttpUtils.get().post(this, Gup.Http, map,new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, final JSONObject response) {
                // The progress dialog is dismissed before the response is parsed, so it closes
                // even if parsing throws.
                OkHttpUtils.progressDialog.dismiss();
                try {
                    JSONObject json1 = new JSONObject(response.toString());
                    JSONArray jsonarray = json1.getJSONArray("ResultObj");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject json2 = new JSONObject(jsonarray.get(i).toString());
                        if (json2.getString("ResponseNum").equals("1")){
                            show_kaishi_dialog(json2.getString("Message"));
                        }else {
                            show_kaishi_dialog(json2.getString("Message"));
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                OkHttpUtils.progressDialog.dismiss();
                // On failure the error text is shown in the same dialog style as server messages.
                show_kaishi_dialog(error_msg);
            }
        });
    }

    /**
     * Builds a new indeterminate ProgressDialog with the custom progress drawable, shifted 30
     * units on x, stores it in the static OkHttpUtils.progressDialog and shows it. Each message
     * replaces the previous reference.
     */
    private Handler dengluzhaungtai = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OkHttpUtils.progressDialog = new ProgressDialog(ShangPingXianQing.this,R.style.AppTheme_Dark_Dialog);
            OkHttpUtils. progressDialog.setIndeterminate(true);
            WindowManager.LayoutParams m = OkHttpUtils.progressDialog.getWindow().getAttributes();
            m.x = 30;
            OkHttpUtils.progressDialog.getWindow().setAttributes(m);
            OkHttpUtils.progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            OkHttpUtils.progressDialog.show();
        }
    };
    /**
     * Runs the banner setup and then the detail list setup, using the image strings saved by the
     * product response.
     */
    private Handler handler_shezhi_img = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginImg(Small_images);
            loadData(Details_images);
        }
    };

    /**
     * 分享
     */
    private void showPopupWindow_fenxian() {
        // Without a loaded banner URL there is no image to share, so the popup does not open.
        if (imageUrlList.isEmpty()) {
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.shangpingxiangqing_show_itme, null);
        mPopWindow = new PopupWindow(contentView,
                ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, false);
        mPopWindow.setContentView(contentView);
        mPopWindow.setFocusable(true);
        //设置背景层透明度
        setBackgroundAlpha(0.5f);
        //设置动画效果
        mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
        LinearLayout linearLayout_PYQ = (LinearLayout) contentView.findViewById(R.id.shangpingxianqing_show_itme_PYQ);
        LinearLayout linearLayout_WX = (LinearLayout) contentView.findViewById(R.id.shangpingxianqing_show_itme_WX);
        LinearLayout linearLayout_QQ = (LinearLayout) contentView.findViewById(R.id.shangpingxianqing_show_itme_QQ);
        LinearLayout linearLayout_QQKJ = (LinearLayout) contentView.findViewById(R.id.shangpingxianqing_show_itme_QQKJ);
        TextView textView_cxiao= (TextView) contentView.findViewById(R.id.shangpingxianqing_show_itme_text);
        // The two WXEntryActivity launches differ only in the flag extra, "0" here and "1" below.
        // Both pass the first banner URL and the product name currently shown.
        linearLayout_WX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(ShangPingXianQing.this,WXEntryActivity.class);
                intent.putExtra("A","true");
                intent.putExtra("flag","0");
                intent.putExtra("img",imageUrlList.get(0));
                intent.putExtra("title",textView2.getText().toString());
                startActivity(intent);
                mPopWindow.dismiss();
            }
        });
        linearLayout_PYQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ShangPingXianQing.this,WXEntryActivity.class);
                intent.putExtra("A","true");
                intent.putExtra("flag","1");
                intent.putExtra("img",imageUrlList.get(0));
                intent.putExtra("title",textView2.getText().toString());
                startActivity(intent);
                mPopWindow.dismiss();
            }
        });
        // The QQ share uses the shown product name as the title and the first banner URL as the
        // image. Results are delivered to a BaseUiListener, and returning to this screen reaches
        // the SDK through onActivityResult.
        linearLayout_QQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                bundle.putString(QQShare.SHARE_TO_QQ_TITLE, textView2.getText().toString());// 标题
                bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, "让手艺人不再靠天吃饭");// 摘要
                bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://app.qq.com/#id=detail&appid=YOUR_QQ_APP_ID");// 内容地址
                bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrlList.get(0));// 网络图片地址
                bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, " ");// 应用名称
                mTencent.shareToQQ(ShangPingXianQing.this, bundle, new BaseUiListener());
                mPopWindow.dismiss();
            }
        });
        linearLayout_QQKJ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                bundle.putString(QQShare.SHARE_TO_QQ_TITLE, textView2.getText().toString());// 标题
                bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, "让手艺人不再靠天吃饭");// 摘要
                bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://app.qq.com/#id=detail&appid=YOUR_QQ_APP_ID");// 内容地址
                bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrlList.get(0));// 网络图片地址
                bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, " ");// 应用名称
                mTencent.shareToQQ(ShangPingXianQing.this, bundle, new BaseUiListener());
                mPopWindow.dismiss();
            }
        });
        textView_cxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });

        View rootview = LayoutInflater.from(this).inflate(
                R.layout.shangpingxiangqing_show_itme, null);
        // The share popup is anchored at the bottom in the same way as the spec popup.
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        //设置弹窗关闭事件监听
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
    }
    /**
     * Dims or restores the whole activity window through its alpha: 0.5 while a popup is open, 1.0
     * after dismissal.
     */
    public  void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }
    /**
     * Splits a comma-separated URL string and appends the pieces to imageUrlList. For example
     * "a.jpg,b.jpg" adds two entries. The banner then shows the full list, rotating every 5000 ms
     * with Time_utls.MyLoader.
     */
    private void LoginImg(String  urls) {
        String[] urlarray=urls.split(",");
        for (int i1 = 0; i1 < urlarray.length; i1++) {
            imageUrlList.add(urlarray[i1]);
        }
        banner.setImageLoader(new Time_utls.MyLoader());
        banner.setDelayTime(5000);
        banner.setImages(imageUrlList);
        banner.start();
    }
    /**
     *
     *
     *动态加载图片
     *
     */
    public void loadData(String  images_url) {
        String[] split = images_url.split(",");
        if(data==null) {
            data = new LinkedList<>();
        }
        for ( String s:split ) {
            data.add(new Picture(s));
        }
        ImageAdapter imageAdapter = new ImageAdapter(data, getLayoutInflater(),this,"shangcheng");
        listView.setFocusable(false);
        listView.setAdapter(imageAdapter);
    }

    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

        }
        @Override
        public void onError(UiError e) {
        }
        @Override
        public void onCancel() {
        }
    }
    /**
     * Shows a Utlit_Dialog with the given text as its title, an empty message and two buttons.
     * Both server messages and request errors are shown this way.
     */
    private void show_kaishi_dialog(String text){
        final Utlit_Dialog utlit_dialog=new Utlit_Dialog(this,false,false);
        utlit_dialog.setDialogTitle(text,false);
        utlit_dialog.setDialogMessage("");
        utlit_dialog.setDialogButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        },"取消",new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        utlit_dialog.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps a later instance's references intact when an earlier instance
        // is destroyed after it. Otherwise the statics are nulled so they stop pointing at this
        // screen's views.
        if (activity_shengcheng == this) {
            activity_shengcheng = null;
            textView_SpNames = null;
            textView_Integral_prices = null;
            textView_Prices = null;
            textView_Residuals = null;
            img_Pict_url = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Activity results are forwarded to the UMShareAPI and Tencent SDKs so their share flows
        // can finish. mTencent is checked for null before use.
        UMShareAPI.get(ShangPingXianQing.this).onActivityResult(requestCode, resultCode, data);
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }
}
