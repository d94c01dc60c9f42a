/*
 * Binds each order row to one of three action labels and starts the order flows from them. Tapping
 * the row, the quote label or the quoted label opens BaoJia with the order's source and id.
 * Tapping the grab label asks for confirmation, shows a progress dialog through the handler, then
 * posts a request; the reply removes the row and shows a result dialog. The progress dialog is the
 * static OkHttpUtils.progressDialog, so it must exist before the request's callbacks dismiss it.
 * Label taps are ignored while qiangdan_list's swipe layout is refreshing.
 */
package com.galtevan.qiangdan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galtevan.R;
import com.galtevan.adapter.CommonAdapters;
import com.galtevan.adapter.ViewHolder;
import com.galtevan.fragment.Gup;
import com.galtevan.okhttp_util.JsonResponseHandler;
import com.galtevan.okhttp_util.OkHttpUtils;
import com.galtevan.utli.Utlit_Dialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QiangDan_adapter extends CommonAdapters<QiangDan_itme> {

    /**
     * These hold the views of whichever row was bound last; each convert call overwrites them, so
     * they only mean that row during the call.
     */
    private LinearLayout ll_qiangdan;
    private TextView textView_baojia, textView_qiangdan, textView_yibaojia;
    /**
     * The no-argument constructor binds this handler to the looper of the thread that builds the
     * adapter. Every message, whatever its what, replaces OkHttpUtils.progressDialog with a new
     * indeterminate dialog and shows it.
     */
    private Handler dengluzhaungtai = new Handler() {
        // This suppresses the API-level lint warning for context.getDrawable, which needs API 21.
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OkHttpUtils.progressDialog = new ProgressDialog(context, R.style.AppTheme_Dark_Dialog);
            OkHttpUtils.progressDialog.setIndeterminate(true);

            // The window attributes are read, shifted 30 pixels on x and written back before show.
            WindowManager.LayoutParams lp = OkHttpUtils.progressDialog.getWindow().getAttributes();
            lp.x = 30;//设置x坐标
            OkHttpUtils.progressDialog.getWindow().setAttributes(lp);
            OkHttpUtils.progressDialog.setIndeterminateDrawable(context.getDrawable(R.drawable.progressbar));
            OkHttpUtils.progressDialog.show();

        }
    };

    /**
     * R.layout.qiangdan_adapter is passed to CommonAdapters as the row layout.
     */
    public QiangDan_adapter(Context context, List<QiangDan_itme> list) {
        super(context, list, R.layout.qiangdan_adapter);
    }

    /**
     * The listeners below capture position and read list.get(position) when tapped, not itme. The
     * order they use is whatever sits at that index at tap time.
     */
    @Override
    public void convert(final ViewHolder holder, Object item, final int position) {

        QiangDan_itme itme = (QiangDan_itme) item;

        textView_baojia = (TextView) holder.getView(R.id.qiangdan_baojia);
        textView_qiangdan = (TextView) holder.getView(R.id.qiangdan_qiangdan);
        textView_yibaojia = (TextView) holder.getView(R.id.qiangdan_yibaojia);
        ll_qiangdan = (LinearLayout) holder.getView(R.id.item_ll_qiangdan);
        //------------------------------ 拿单 --------------------------------------------------------------//
        ll_qiangdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row tap opens BaoJia even during a refresh, and it is the only path that also
                // sends the extra type "1".
                Intent intent = new Intent(context, BaoJia.class);
                intent.putExtra("OrderSourceId", ((QiangDan_itme) list.get(position)).getOrderSourceId());
                intent.putExtra("Id", ((QiangDan_itme) list.get(position)).getId());
                intent.putExtra("type","1");
                context.startActivity(intent);
            }
        });
        //------------------------------ 是否报价  --------------------------------------------------------------//
        if (itme.getOrderSourceId().equals("11")) {//订单来源为11时直接显示抢单
            // OrderSourceId is checked before State, so a row with source "11" shows only the grab
            // label whatever its state. Because equals is called on both getters, a null source or
            // state throws here.
            textView_baojia.setVisibility(View.GONE);
            textView_qiangdan.setVisibility(View.VISIBLE);
            textView_yibaojia.setVisibility(View.GONE);

        } else {
            // For any other source, state "0" shows only the quote label. Any other state shows
            // only the quoted label, with the background_hui drawable.
            if (itme.getState().equals("0")) { //报价状态0为未报价
                textView_baojia.setVisibility(View.VISIBLE);
                textView_qiangdan.setVisibility(View.GONE);
                textView_yibaojia.setVisibility(View.GONE);

            } else {
                textView_baojia.setVisibility(View.GONE);
                textView_qiangdan.setVisibility(View.GONE);
                textView_yibaojia.setVisibility(View.VISIBLE);
                textView_yibaojia.setBackgroundResource(R.drawable.background_hui);

            }
        }
        ((TextView) holder.getView(R.id.qiangdan_shijian)).setText(itme.getClientReservationTime());
        ((TextView) holder.getView(R.id.qiangdan_dizhi)).setText(itme.getClientDetailedAddress());
        ((TextView) holder.getView(R.id.qiangdan_leixing)).setText(itme.getServiceItemsName());
        //------------------------------ 报价 --------------------------------------------------------------//
        textView_baojia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored while the static qiangdan_list.mSwipeLayout is refreshing;
                // unlike the row tap, no type extra is sent.
                if (!qiangdan_list.mSwipeLayout.isRefreshing()){
                    Intent intent = new Intent(context, BaoJia.class);
                    intent.putExtra("OrderSourceId", ((QiangDan_itme) list.get(position)).getOrderSourceId());
                    intent.putExtra("Id", ((QiangDan_itme) list.get(position)).getId());
                    context.startActivity(intent);
                }
            }
        });
        //------------------------------ 已报价 --------------------------------------------------------------//
        textView_yibaojia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This is the same BaoJia launch as the quote label, with the same refresh guard.
                if (!qiangdan_list.mSwipeLayout.isRefreshing()){
                    Intent intent = new Intent(context, BaoJia.class);
                    intent.putExtra("OrderSourceId", ((QiangDan_itme) list.get(position)).getOrderSourceId());
                    intent.putExtra("Id", ((QiangDan_itme) list.get(position)).getId());
                    context.startActivity(intent);
                }

            }
        });
        //------------------------------ 抢单 --------------------------------------------------------------//
        textView_qiangdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!qiangdan_list.mSwipeLayout.isRefreshing()) {
                    // This only asks for confirmation; the request is sent from the dialog's first
                    // button.
                    qingdan_tixing_dialog(((QiangDan_itme) list.get(position)).getId(), position);
                }

            }
        });

    }

    //---------------------post抢单请求------------------------------------------//
    private void okhttpPost_leibiao(final String id, final int position) {
        // These are the grab request parameters: sqlname is insert_OrderQuotations_APP, the staff
        // and user ids come from Gup, and OrderId is the tapped row's id.
        Map<String, String> params = new HashMap<>();
        params.put("datatype", "json");
        params.put("sqlname", "insert_OrderQuotations_APP");
        params.put("Source", "1");
        params.put("SUserId", Gup.StaffId);
        params.put("OrderId", id);
        params.put("UserId", Gup.UserId);
        OkHttpUtils.get().post(context, Gup.Http, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The success and failure callbacks both dismiss the shared dialog first, so the
                // handler must already have created it.
                OkHttpUtils.progressDialog.dismiss();

                try {
                    // The reply is parsed again from its string form, and only element 0 of
                    // ResultObj is read. A missing or empty array throws into the catch below.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray dataArray = jsonObject.getJSONArray("ResultObj");//取出数组
                    JSONObject object = new JSONObject(dataArray.get(0).toString());

                    // For ResponseNum "0" or "1", the row at the captured position is removed and
                    // the result dialog is shown. Any other value, or a parse error, leaves the
                    // list unchanged, and the only effect is the dismissed progress dialog.
                    if (object.getString("ResponseNum").equals("0")) {
                        list.remove(position);
                        notifyDataSetChanged();
                        Chenggong_Dialog(object.getString("ResponseNum"), id);

                        // Only this branch swaps qiangdan_list's imageView_you for imageView_wu,
                        // once removing a row leaves the list empty.
                        if (list.size() == 0) {
                            qiangdan_list.imageView_you.setVisibility(View.GONE);
                            qiangdan_list.imageView_wu.setVisibility(View.VISIBLE);
                        }


                    } else if (object.getString("ResponseNum").equals("1")) {
                        list.remove(position);
                        notifyDataSetChanged();

                        Chenggong_Dialog(object.getString("ResponseNum"), id);
                    }


                } catch (Exception e) {
                    // Errors are only printed, and the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseBody) {
                // On a network failure the row stays and a toast is shown.
                OkHttpUtils.progressDialog.dismiss();
                Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //-------------------------  抢单提醒   --------------------------------------//
    private void qingdan_tixing_dialog(final String id, final int position) {
        final Utlit_Dialog utlit_dialog = new Utlit_Dialog(context, false, false);
        utlit_dialog.setDialogTitle("是否抢单", false);
        utlit_dialog.setDialogMessage("");

        utlit_dialog.setDialogButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // sendEmptyMessage only queues the message, so the progress dialog is created
                // after this click handler returns. The post that follows relies on that dialog
                // existing by the time a callback dismisses it.
                dengluzhaungtai.sendEmptyMessage(0);
                okhttpPost_leibiao(id, position);
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        utlit_dialog.show();
    }

    //-----------------------------抢单状态dialog提醒 --------------------------------//
    public void Chenggong_Dialog(final String code, final String orderid) {
        // Within this adapter, code is only ever "0" or "1". The dialog is shown before its
        // content view is set.
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context, R.style.dialog_translucent).create();
        dialog.show();

        View view = LayoutInflater.from(context).inflate(R.layout.chenggong_dialog, null);
        ImageView img = (ImageView) view.findViewById(R.id.qiangdan_tixing_img);

        // For code "0", R.mipmap.cg is loaded with disk and memory caching off, and back-key
        // cancel is blocked. After 3000 ms, R.id.dingdan is checked in Gup.radioGroup, Gup.pager
        // scrolls to page 0, and the dialog closes.
        if (code.equals("0")) {
            Glide.with(context).load(R.mipmap.cg).diskCacheStrategy(DiskCacheStrategy.NONE)//不缓存到SD卡
                    .skipMemoryCache(true).into(img);

            dialog.setContentView(view);
            dialog.setCancelable(false);
            // Each call posts to a new Handler bound to the looper of the calling thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Gup.radioGroup.check(R.id.dingdan);
                    Gup.pager.setCurrentItem(0, true);
                    dialog.dismiss();
                }
            }, 3000);

        } else if (code.equals("1")) {
            // For code "1", R.mipmap.sb is shown the same way, but after the 3000 ms the dialog is
            // only dismissed and the current page stays.
            Glide.with(context).load(R.mipmap.sb).diskCacheStrategy(DiskCacheStrategy.NONE)//不缓存到SD卡
                    .skipMemoryCache(true).into(img);

            dialog.setContentView(view);
            dialog.setCancelable(false);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 3000);


        }


    }


}
