/*
 * Binds one post row per item: a day/month date block, the full creation time, the decoded content
 * and the first attachment image. Rows whose staff id matches Gup.StaffId also show a delete
 * control. Tapping it opens a confirm dialog, and confirming calls okhttpPost_leibiao, which asks
 * the server to delete the post. On success code "1" it removes the row and refreshes. Either
 * reply then opens a result dialog whose button sets Fragment_shequ.star. The view fields are
 * reassigned on every convert call, so they only ever point at the last bound row.
 */
package com.galtevan.shequ.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtevan.R;
import com.galtevan.adapter.CommonAdapters;
import com.galtevan.adapter.ViewHolder;
import com.galtevan.fragment.Fragment_shequ;
import com.galtevan.fragment.Gup;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.utli.Utlit_Dialog;
import com.galtevan.zidingyi.Time_utls;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_tiezixiangqing_adpter  extends CommonAdapters<TieZi_XiangQing_itme> {
    public Fragment_tiezixiangqing_adpter(Context context, List<TieZi_XiangQing_itme> list) {
        super(context, list, R.layout.tiezi_xiangqing_adapter);
    }
    /**
     * Rebuilt for each bound row from the comma-separated annex string; only index 0 is ever used.
     */
    private ArrayList<String> imgs;
    private ImageView imageView;
    private LinearLayout linearLayout1;
    private TextView dd,mm;
    @Override
    public void convert(final ViewHolder holder, final Object list, final int position) {
        final TieZi_XiangQing_itme lsit = (TieZi_XiangQing_itme) list;
        imgs = new ArrayList<>();

         dd = holder.getView(R.id.tiezi_xaingqing_itme_dd);
        mm = holder.getView(R.id.tiezi_xaingqing_itme_mm);

        // createTime is "yyyy-MM-dd HH:mm:ss" (the same call serves the new posts list): month and day
        // are matched against Time_utls.getTime() and Time_utls.getDay(). Both must match to show the
        // fixed label and hide mm.
        if (lsit.getCreateTime().substring(8,10).equals(Time_utls.getDay()) && lsit.getCreateTime().substring(5,7).equals(Time_utls.getTime())){
            dd.setText("今天");
            mm.setVisibility(View.GONE);
        }else {
            dd.setText(lsit.getCreateTime().substring(8,10));
            mm.setText(lsit.getCreateTime().substring(5,7));
            mm.setVisibility(View.VISIBLE);
        }

        // Despite its id, this view holds the full timestamp text, not an image.
        final TextView Time = holder.getView(R.id.tiezi_xaingqing_itme_imgs);
        Time.setText(lsit.getCreateTime());


        TextView title = holder.getView(R.id.tiezi_xaingqing_itme_content);
        try {
            // Backticks are turned into percent signs before URL-decoding, so "a`20b" becomes
            // "a%20b" and then "a b"; URLDecoder also turns '+' into a space.
            String name = URLDecoder.decode(lsit.getContent().replace("`","%"),"UTF-8");
            title.setText(name);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        linearLayout1=holder.getView(R.id.tiezi_xaingqing_itme_relativeLayout);
        // The listener keeps the position from bind time, and confirming later deletes
        // list.get(position) at that index.
        linearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_kaishi_dialog("是否删除？",position);
            }
        });

        // A row whose staff id is null fails equals() and keeps the delete control hidden.
        if (Gup.StaffId.equals(lsit.getStaffId())){
            linearLayout1.setVisibility(View.VISIBLE);
        }else {
            linearLayout1.setVisibility(View.GONE);
        }



        imageView=holder.getView(R.id.tiezi_xaingqing_itme_img);

        // An empty annex splits to [""], which hides the image; "a.jpg,b.jpg" gives two entries
        // and only a.jpg is loaded.
        for (String s : lsit.getAnnex().split(",")){
            imgs.add(s);
        }
        if (imgs.get(0).equals("")){
            imageView.setVisibility(View.GONE);
        }else {
            //使用第三方glide
            imageView.setVisibility(View.VISIBLE);
            Glide.with(context).load((imgs.get(0))).into(imageView);
        }
    }

    /**
     * Sends datatype, sqlname and the post Id to Gup.Http, then reads each element of the
     * ResultObj array in the reply.
     */
    private void okhttpPost_leibiao(String Id, final int position){
        Map<String, String> params = new HashMap<String, String>();
        params.put("datatype","json");
        params.put("sqlname","delete_App_Forum_Theme");
        params.put("Id",Id);
        OkHttpUtils.get().post(context, Gup.Http, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject body) {
                try {
                    JSONArray object = new JSONObject((body.toString())).getJSONArray("ResultObj");
                    for (int i = 0; i < object.length(); i++) {
                        JSONObject jsonObject = new JSONObject(object.get(i).toString());




                        if (jsonObject.getString("ResponseNum").equals("1")){
                            // The item is removed before notifyDataSetChanged so that the list and
                            // the rows on screen agree. A later confirm on a row bound before this
                            // removal still uses its old index.
                            list.remove(position);

                            notifyDataSetChanged();

                            // A result dialog opens for every ResultObj element, so a reply with
                            // two elements opens two dialogs.
                            show_dialog(jsonObject.getString("Message"),position);
                        }else {
                            show_dialog(jsonObject.getString("Message"),position);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On failure nothing is shown and the row stays.
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    /**
     * The parameter named Context is only the title text; the dialog itself is built on the
     * adapter's context field.
     */
    private void show_kaishi_dialog(String Context, final int position){
        final Utlit_Dialog utlit_dialog =  new Utlit_Dialog(context,false,false);
        utlit_dialog.setDialogTitle(Context,false);
        utlit_dialog.setDialogMessage("");
        utlit_dialog.setDialogButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okhttpPost_leibiao(list.get(position).getId(),position);
            }
        },"取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        utlit_dialog.show();
    }

    /**
     * Shows the server message with one button that sets Fragment_shequ.star and closes the
     * dialog; the second button is given empty text.
     */
    private void show_dialog(String Message,final int posiotn){
        final Utlit_Dialog utlit_dialog = new Utlit_Dialog(context,false,false);
        utlit_dialog.setDialogTitle(Message,false);
        utlit_dialog.setDialogMessage("");
        utlit_dialog.setDialogButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment_shequ.star = true;
                utlit_dialog.dismiss();
            }
        },"", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        utlit_dialog.show();
    }
}
