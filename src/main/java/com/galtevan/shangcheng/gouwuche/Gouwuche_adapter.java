/*
 * Binds each shopping-cart row to its layout and keeps the checkout figures (selected amount,
 * selected quantity and points) in step with the user, writing them into GouWuChe's static text
 * views. The figures live in the static jiesuan and jifen and the instance field jine. The
 * quantity buttons rebuild them from every selected row, a row tap adds or subtracts only that
 * row, and the select-all box either rebuilds them from the whole list or zeroes them. Deleting
 * runs a confirm dialog, then the Handler that shows OkHttpUtils' shared progress dialog, then the
 * delete POST, whose success opens a second dialog that removes the row.
 */
package com.galtevan.shangcheng.gouwuche;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.adapter.CommonAdapters;
import com.galtevan.adapter.ViewHolder;
import com.galtevan.fragment.Gup;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.utli.Utlit_Dialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车界面适配器
 */

public class Gouwuche_adapter extends CommonAdapters<Gouwuche_itme> {
    /**
     * The row layout gouwuche_adapter_itme supplies every view id that convert looks up.
     */
    public Gouwuche_adapter(Context context, List<Gouwuche_itme> list) {
        super(context, list, R.layout.gouwuche_adapter_itme);
    }

    /**
     * These view fields are overwritten on each convert call, so they point at the row bound last;
     * the listeners reach their row through list.get(position) instead.
     */
    private TextView textView_Price,textView_SpName,textView_GName,textView_Integral_price,textView_jian,textView_jia,editText;
    private ImageView imageView_Pict_url,imageView_shangchu,imageView_xuanzhong;
    /**
     * Static, so one value is shared by every instance; it is the sum of Counts over the selected
     * rows.
     */
    public static int jiesuan;//结算数量
    /**
     * Sum of Integral_price × Counts over the selected rows; static like jiesuan.
     */
    public static int jifen;//结算积分数量
    /**
     * Selected amount, the sum of Price × Counts, rounded to two decimals after every change;
     * unlike the two counters it belongs to one adapter instance.
     */
    private float jine=0;
    /**
     * True while a row tap unchecks the select-all box, so its listener leaves the rows alone.
     */
    private boolean danxuan=false;

    /**
     * Called per row with its item and index; it fills the views and attaches listeners that
     * capture position, so every handler acts on the row at that index in list.
     */
    @Override
    public void convert(ViewHolder holder, Object items, final int position) {
        final Gouwuche_itme itme = (Gouwuche_itme) items;
        textView_Price = (TextView) holder.getView(R.id.gouwuche_Price);
        textView_SpName = (TextView) holder.getView(R.id.gouwuche_SpName);
        textView_GName = (TextView) holder.getView(R.id.gouwuche_GName);
        textView_Integral_price = (TextView) holder.getView(R.id.gouwuche_Integral_price);
        textView_jian = (TextView) holder.getView(R.id.gouwuche_jian);
        textView_jia = (TextView) holder.getView(R.id.gouwuche_jia);
        editText = (TextView) holder.getView(R.id.gouwuche_shuru);
        imageView_Pict_url = (ImageView) holder.getView(R.id.gouwuche_Pict_url);
        imageView_shangchu = (ImageView) holder.getView(R.id.gouwuche_shangchu);
        imageView_xuanzhong = (ImageView) holder.getView(R.id.gouwuche_xuanzhong);

        // Counts is a String, shown exactly as stored.
        editText.setText(itme.getCounts());
        textView_Price.setText("¥ "+itme.getPrice());
        textView_SpName.setText(itme.getSpName());
        textView_GName.setText(itme.getGName());
        textView_Integral_price.setText("所需积分："+itme.getIntegral_price());
        Glide.with(context).load(R.mipmap.cuo).into(imageView_shangchu);//删除 R.mipmap.cuo
        Glide.with(context).load(itme.getPict_url()).into(imageView_Pict_url);
        // A selected row shows the ticked image and hides the delete icon, so only unselected rows
        // can be deleted.
        if (itme.is_xuanzhong()){
            Glide.with(context).load(R.mipmap.zhifu_gou1).into(imageView_xuanzhong);
            imageView_shangchu.setVisibility(View.GONE);
        }else {
            Glide.with(context).load(R.mipmap.zhifu_gou2).into(imageView_xuanzhong);
            imageView_shangchu.setVisibility(View.VISIBLE);
        }

        /**
         * 商品数量加减
         */
        textView_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The decrement happens only while the count is above 1, so the minus button
                    // never takes a row below 1.
                    if (Integer.parseInt(list.get(position).getCounts())>1){
                        list.get(position).setCounts(""+(Integer.parseInt(list.get(position).getCounts())-1));
                        notifyDataSetChanged();
                        // Totals change only if this row is selected, because unselected rows
                        // contribute nothing; they are then rebuilt from scratch over all selected
                        // rows. Example: rows 12.50 × 2 and 3.10 × 1 selected give jine 28.1 and
                        // jiesuan 3.
                        if (list.get(position).is_xuanzhong()){
                            jiesuan=0;
                            jifen=0;
                            jine=0;
                            for (int i = 0; i <list.size() ; i++) {
                                if (list.get(i).is_xuanzhong()){
                                    jine+=Float.parseFloat(list.get(i).getPrice())*Float.parseFloat(list.get(i).getCounts());
                                    jiesuan+=Integer.parseInt(list.get(i).getCounts());
                                    jifen+=Integer.parseInt(list.get(i).getIntegral_price())*Integer.parseInt(list.get(i).getCounts());
                                }
                            }
                            // new BigDecimal(float) takes the float's exact binary value, so a sum
                            // like 28.099998 rounds half-up to 28.10, and floatValue then prints
                            // as "28.1".
                            BigDecimal bigDecimal=new BigDecimal(jine).setScale(2,BigDecimal.ROUND_HALF_UP);
                            jine=bigDecimal.floatValue();
                            GouWuChe.textView_zongjia.setText(""+jine);
                            notifyDataSetChanged();
                            GouWuChe.textView_jiesuan.setText("去结算("+jiesuan+")");
                            GouWuChe.textView_jifen.setText(""+jifen);
                        }
                    }
                }catch (Exception e){
                    list.get(position).setCounts("1");
                    notifyDataSetChanged();
                }
            }
        });

        // Same recalculation as the minus button, but with no upper limit on the count.
        textView_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    list.get(position).setCounts(""+(Integer.parseInt(list.get(position).getCounts())+1));
                    notifyDataSetChanged();
                    if (list.get(position).is_xuanzhong()){
                        jiesuan=0;
                        jifen=0;
                        jine=0;
                        for (int i = 0; i <list.size() ; i++) {
                            if (list.get(i).is_xuanzhong()){
                                jine+=Float.parseFloat(list.get(i).getPrice())*Float.parseFloat(list.get(i).getCounts());
                                jiesuan+=Integer.parseInt(list.get(i).getCounts());
                                jifen+=Integer.parseInt(list.get(i).getIntegral_price())*Integer.parseInt(list.get(i).getCounts());
                            }
                        }
                        BigDecimal bigDecimal=new BigDecimal(jine).setScale(2,BigDecimal.ROUND_HALF_UP);
                        jine=bigDecimal.floatValue();
                        GouWuChe.textView_zongjia.setText(""+jine);
                        notifyDataSetChanged();
                        GouWuChe.textView_jiesuan.setText("去结算("+jiesuan+")");
                        GouWuChe.textView_jifen.setText(""+jifen);
                    }
                }catch (Exception e){
                    list.get(position).setCounts("1");
                    notifyDataSetChanged();
                }
            }
        });

        /**
         * 选择
         */
        imageView_xuanzhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setChecked(false) fires the select-all listener only if the box was checked.
                // danxuan tells that listener to leave the rows and totals as they are, so the
                // branch below toggles just this row.
                danxuan=true;
                GouWuChe.checkbox_quanxuan.setChecked(false);
                danxuan=false;
                // A selected row is being deselected, so its share is subtracted from each figure.
                // Example: jine 28.1 with a 3.10 × 1 row gives 25.0, and jiesuan drops by 1.
                if (list.get(position).is_xuanzhong()){
                    jine-=Float.parseFloat(list.get(position).getPrice())*Float.parseFloat(list.get(position).getCounts());
                    BigDecimal bigDecimal=new BigDecimal(jine).setScale(2,BigDecimal.ROUND_HALF_UP);
                    jine=bigDecimal.floatValue();
                    GouWuChe.textView_zongjia.setText(""+jine);
                    list.get(position).setIs_xuanzhong(false);
                    jiesuan-=Integer.parseInt(list.get(position).getCounts());
                    jifen-=Integer.parseInt(list.get(position).getIntegral_price())*Integer.parseInt(list.get(position).getCounts());
                    notifyDataSetChanged();
                    GouWuChe.textView_jiesuan.setText("去结算("+jiesuan+")");
                    GouWuChe.textView_jifen.setText(""+jifen);
                    // When the rounded amount comes to exactly 0, both counters are forced to 0 as
                    // well; the labels set just above keep what they show until the next update.
                    if (jine==0){
                        jine=0;
                        jifen=0;
                        jiesuan=0;
                    }
                }
                else {
                    jine+=Float.parseFloat(list.get(position).getPrice())*Float.parseFloat(list.get(position).getCounts());
                    BigDecimal bigDecimal=new BigDecimal(jine).setScale(2,BigDecimal.ROUND_HALF_UP);
                    jine=bigDecimal.floatValue();
                    GouWuChe.textView_zongjia.setText(""+jine);
                    list.get(position).setIs_xuanzhong(true);
                    jiesuan+=Integer.parseInt(list.get(position).getCounts());
                    jifen+=Integer.parseInt(list.get(position).getIntegral_price())*Integer.parseInt(list.get(position).getCounts());
                    notifyDataSetChanged();
                    GouWuChe.textView_jiesuan.setText("去结算("+jiesuan+")");
                    GouWuChe.textView_jifen.setText(""+jifen);
                    if (jine==0){
                        jine=0;
                        jifen=0;
                        jiesuan=0;
                    }
                }
            }
        });

        /**
         * 全选
         */
        GouWuChe.checkbox_quanxuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // This listener is registered again on every convert call, and each registration
                // replaces the previous one. Checked selects every row and rebuilds the totals
                // from the whole list. Unchecked clears every row and shows zeros, unless a row
                // tap unchecked it.
                if (danxuan){
                    return;
                }
                jiesuan=0;
                jifen=0;
                jine=0;
                // Checked: every row is marked selected and all three figures are summed over the
                // whole list, with the same rounding as elsewhere.
                if (b){
                    for (int i = 0; i <list.size() ; i++) {
                        list.get(i).setIs_xuanzhong(true);
                        jine+=Float.parseFloat(list.get(i).getPrice())*Float.parseFloat(list.get(i).getCounts());
                        jiesuan+=Integer.parseInt(list.get(i).getCounts());
                        jifen+=Integer.parseInt(list.get(i).getIntegral_price())*Integer.parseInt(list.get(i).getCounts());
                    }
                    BigDecimal bigDecimal=new BigDecimal(jine).setScale(2,BigDecimal.ROUND_HALF_UP);
                    jine=bigDecimal.floatValue();
                    GouWuChe.textView_zongjia.setText(jine+"");
                    notifyDataSetChanged();
                    GouWuChe.textView_jiesuan.setText("去结算("+jiesuan+")");
                    GouWuChe.textView_jifen.setText(""+jifen);
                }
                else {
                    for (int i = 0; i <list.size() ; i++) {
                        list.get(i).setIs_xuanzhong(false);
                    }
                    GouWuChe.textView_zongjia.setText("0.0");
                    notifyDataSetChanged();
                    GouWuChe.textView_jiesuan.setText("去结算("+0+")");
                    GouWuChe.textView_jifen.setText("0");
                }
            }
        });

        /**
         * 删除该商品
         */
        imageView_shangchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_kaishi_dialog("是否删除该商品", position);
            }
        });
    }

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * adapter; it creates and shows the progress dialog stored in the static
     * OkHttpUtils.progressDialog, which the request callbacks later dismiss.
     */
    private Handler dengluzhaungtai=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OkHttpUtils.progressDialog = new ProgressDialog(context, R.style.AppTheme_Dark_Dialog);
            OkHttpUtils.progressDialog.setIndeterminate(true);
            // Moves the dialog window 30 along the x axis from where its gravity places it.
            WindowManager.LayoutParams params =OkHttpUtils.progressDialog.getWindow().getAttributes();
            params.x =30;
            OkHttpUtils.progressDialog.getWindow().setAttributes(params);
            OkHttpUtils.progressDialog.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progressbar));
            OkHttpUtils.progressDialog.show();
        }
    };

    /**
     * Posts a delete of one cart entry, keyed by ItemId, SpecId and the static Gup.UserId, to
     * Gup.Http; the position is only passed on so the success dialog can remove the matching row.
     */
    private void okhttpPost_shanchu(final String ItemId, String SpecId, final int position){
        Map<String,String> map=new HashMap<>();
        map.put("ItemId", ItemId);
        map.put("SpecId", SpecId);
        map.put("UserId", Gup.UserId);
        map.put("datatype", "json");
        map.put("sqlname", "delete_CommodityShoppingCart");
        OkHttpUtils.get().post(context, Gup.Http, map,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // The progress dialog is dismissed before any parsing, so it closes even
                        // when the response cannot be read.
                        OkHttpUtils.progressDialog.dismiss();

                        try {
                            JSONObject jsonObject=new JSONObject(response.toString());
                            JSONArray jsonArray=jsonObject.getJSONArray("ResultObj");
                            // Each entry in ResultObj shows the server's Message: a success opens the
                            // dialog that removes the row, a failure only a toast.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = new JSONObject(jsonArray.get(i).toString());

                                // ResponseNum "1" is treated as success; any other value only
                                // shows the server's Message.
                                if (jsonObject1.getString("ResponseNum").equals("1")){
                                    show_shanchu_dialog(jsonObject1.getString("Message"),position);
                                }else{//说明删除失败
                                    Toast.makeText(context, jsonObject1.getString("Message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        OkHttpUtils.progressDialog.dismiss();
                        Toast.makeText(context, error_msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * 删除后商品提示
     * @param string
     */
    private void show_shanchu_dialog(String string,final int position){
        final Utlit_Dialog utlit_dialog=new Utlit_Dialog(context,false,false);
        utlit_dialog.setDialogTitle(string,false);
        utlit_dialog.setDialogMessage("");
        utlit_dialog.setDialogButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v){
                // The row leaves the local list only when the user taps 确定 here, after the server
                // answered that it was deleted. position is the index captured when the row was bound.
                list.remove(position);
                notifyDataSetChanged();
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        utlit_dialog.show();
    }

    /**
     * 您确定删除该商品吗？
     * @param string
     */
    private void show_kaishi_dialog(String string, final int position){
        final Utlit_Dialog utlit_dialog=new Utlit_Dialog(context,false,false);
        utlit_dialog.setDialogTitle(string,false);
        utlit_dialog.setDialogMessage("");
        utlit_dialog.setDialogButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // The progress message is queued before the request starts, because both response
                // callbacks dismiss OkHttpUtils.progressDialog.
                dengluzhaungtai.sendEmptyMessage(0);
                okhttpPost_shanchu(list.get(position).getItemId(), list.get(position).getSpecId(), position);
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        utlit_dialog.show();
    }
}
