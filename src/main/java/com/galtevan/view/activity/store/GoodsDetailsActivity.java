/*
 * Shows one product from the JSON object passed in the "data" intent extra. It splits the
 * comma-separated Small_images and Details_images into banner and detail image lists, fills the
 * price, stock and sales texts, and stacks the detail images and a fixed tip below. On create it
 * requests the product's specification list, and each resume re-reads stock and sales into
 * residual. The join and buy buttons first ask whether the logged-in user's PositionId may buy
 * this item, and only then open AddGoodsView with data, specification and residual.
 */
package com.galtevan.view.activity.store;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.galtevan.R;
import com.galtevan.base.BaseActivity;
import com.galtevan.net.RequestCenter;
import com.galtevan.utils.CraftsmanPreferences;
import com.galtevan.utils.GlideEngine;
import com.galtevan.utils.YMDUtils;
import com.galtevan.widget.AddGoodsView;
import com.galtevan.widget.NavigationBarView;
import com.galtevan.widget.ShareDialog;
import com.galtevan.widget.banner.BannerView;
import com.galtevan.widget.banner.adapter.BannerViewAdapter;
import com.galtevan.widget.banner.hintview.ColorPointHintView;
import com.calvavan.core.http.exception.OkHttpException;
import com.calvavan.core.http.listener.DisposeDataListener;
import com.calvavan.core.http.request.RequestParams;
import com.calvavan.core.share.WxShareUtil;
import com.calvavan.core.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */
public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pages through bannersImg; tapping a page opens a full-screen preview of the same list.
     */
    private BannerView goods_details_banner;
    private NavigationBarView goods_details_bar;
    private TextView goods_details_title, goods_details_price, goods_details_freight, goods_details_inventory,
            goods_details_desc, goods_details_sales, goods_details_old_price;
    /**
     * One entry per comma-separated path of Small_images; entry 0 supplies both the share image
     * and the share thumbnail.
     */
    private List<LocalMedia> bannersImg;
    /**
     * One entry per comma-separated path of Details_images; each becomes an ImageView in
     * goods_details_layout.
     */
    private List<LocalMedia> detailsImg;
    private LinearLayout goods_details_layout;
    /**
     * Parsed product object; its Id keys all three requests below.
     */
    private JSONObject data;
    /**
     * Written by the thread started in initView and read by the share click, so it holds null
     * until that thread has finished.
     */
    private Bitmap thumb;
    /**
     * ResultObj array from getSpecification; it stays null until that request answers with
     * ResponseNum 1, and is handed to AddGoodsView as it is.
     */
    private JSONArray specification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_details);
        // Must be parsed before initView and getSpecification, since both read it at once.
        data = JSONObject.parseObject(getIntent().getStringExtra("data"));
        initView();
        getSpecification();
    }

    private void initView() {
        goods_details_bar = findViewById(R.id.goods_details_bar);
        goods_details_bar.setTitle("商品详情");
        goods_details_bar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        // Each path becomes one LocalMedia: "a.jpg,b.jpg" gives two banner entries, and a value
        // without a comma gives one.
        String Small_images = data.getString("Small_images");
        bannersImg = new ArrayList<>();
        for (int i = 0; i < Small_images.split(",").length; i++) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(Small_images.split(",")[i]);
            bannersImg.add(localMedia);
        }

        String Details_images = data.getString("Details_images");
        detailsImg = new ArrayList<>();
        for (int i = 0; i < Details_images.split(",").length; i++) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(Details_images.split(",")[i]);
            detailsImg.add(localMedia);
        }

        // Builds the 200 by 200 share thumbnail from the first banner path on a separate thread;
        // thumb is assigned only when that work ends.
        new Thread(() -> {
            thumb = WxShareUtil.zoomImg(WxShareUtil.urlToBitMap(bannersImg.get(0).getPath()), 200, 200);
        }).start();

        goods_details_banner = (BannerView) findViewById(R.id.goods_details_banner);
        initBanner(goods_details_banner);

        goods_details_price = findViewById(R.id.goods_details_price);
        goods_details_old_price = findViewById(R.id.goods_details_old_price);
        goods_details_freight = findViewById(R.id.goods_details_freight);
        // Price, original price and Integral_price are shown as the raw strings from the object,
        // with a currency sign or label in front.
        goods_details_price.setText("￥" + data.getString("Price"));
        goods_details_old_price.setText("￥" + data.getString("OriginalPrice"));
        goods_details_freight.setText("运费：到付  积分：" + data.getString("Integral_price"));
        goods_details_title = findViewById(R.id.goods_details_title);
        goods_details_desc = findViewById(R.id.goods_details_desc);
        goods_details_title.setText(data.getString("SpName"));
        String describe = data.getString("Describe");
        // An empty Describe hides the description view entirely instead of leaving a blank line.
        if (YMDUtils.isEmpty(describe)) {
            goods_details_desc.setVisibility(View.GONE);
        } else {
            goods_details_desc.setVisibility(View.VISIBLE);
            goods_details_desc.setText(describe);
        }
        goods_details_inventory = findViewById(R.id.goods_details_inventory);
        goods_details_sales = findViewById(R.id.goods_details_sales);
        // These first values come from the passed object; details() overwrites them on every
        // resume.
        goods_details_inventory.setText("库存：" + data.getString("Residual"));
        goods_details_sales.setText("销量：" + data.getString("Volume"));

        // Strike-through marks the original price as the crossed-out one; anti-aliasing smooths
        // the drawn line.
        goods_details_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        goods_details_old_price.getPaint().setAntiAlias(true);

        goods_details_layout = findViewById(R.id.goods_details_layout);
        // Detail images are appended in list order, and the tip is added after the loop so it
        // always sits below the last image.
        for (int i = 0; i < detailsImg.size(); i++) {
            ImageView imageView = new ImageView(context);
            Glide.with(context)
                    .load(detailsImg.get(i).getPath())
                    .into(imageView);
            goods_details_layout.addView(imageView);
        }
        TextView tip = new TextView(context);
        tip.setText("温馨提示：\n  点击立即购买按提示输入收货地址，五个工作日内发货。\n  购物遇到问题或疑问可致电示例平台官方电话：400-000-0000。");
        // Padding values are in pixels: left, top and right only, with no bottom padding.
        tip.setPadding(30, 30, 30, 0);
        tip.setTextSize(12);
        goods_details_layout.addView(tip);

        findViewById(R.id.goods_details_share).setOnClickListener(this);
        findViewById(R.id.goods_details_shopping_cart).setOnClickListener(this);
        findViewById(R.id.goods_details_join).setOnClickListener(this);
        findViewById(R.id.goods_details_buy).setOnClickListener(this);
    }

    private void initBanner(BannerView banner) {

        // 500 ms page animation and a play delay of 0.
        banner.setAnimationDurtion(500);
        banner.setPlayDelay(0);
        // A point indicator only makes sense with two or more pages; a single image gets no hint
        // view.
        if (bannersImg.size() > 1) {
            banner.setHintView(new ColorPointHintView(context, Color.parseColor("#FAC002"), Color.GRAY));
        } else {
            banner.setHintView(null);
        }

        // A tap on page postion opens PictureSelector's external preview at that index over the
        // whole bannersImg list, locked to portrait and with downloading turned off.
        BannerViewAdapter adapterHead = new BannerViewAdapter(banner, bannersImg, false,
                false, false, context, postion -> PictureSelector.create(context)
                .themeStyle(R.style.picture_default_style)
                .isNotPreviewDownload(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .openExternalPreview(postion, bannersImg));
        banner.setAdapter(adapterHead);
        // Notifies the pager's adapter once more after setAdapter.
        banner.getViewPager().getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_details_share:
                // Share dialog title is SpName; the image URL is the first banner path and the
                // bitmap is thumb as it stands at the moment of the click.
                new ShareDialog(context, context).setShareUrl("https://sj.qq.com/myapp/detail.htm?apkName=com.galtevan")
                        .setShareDesc("让手艺人不再靠天吃饭")
                        .setShareTitle(data.getString("SpName"))
                        .setImageUrl(bannersImg.get(0).getPath())
                        .setBitmap(thumb)
                        .show();
                break;
            case R.id.goods_details_shopping_cart:
                startActivity(new Intent(context, ShoppingCartActivity.class));
                break;
            case R.id.goods_details_join:
            // Join and buy take the same path: with a non-empty PositionId in the login info,
            // position() decides whether AddGoodsView opens; without one the tap does nothing.
            case R.id.goods_details_buy:
                if (!YMDUtils.isEmpty(CraftsmanPreferences.getLoginInfo().getString("PositionId")))
                    position(CraftsmanPreferences.getLoginInfo().getIntValue("PositionId"));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        details();
    }

    /**
     * Stock from the last successful details() call; it is 0 until then and is what AddGoodsView
     * receives.
     */
    private int residual;

    /**
     * Queries by Id and takes the first ResultObj row when ResponseNum is 1; any other code shows
     * the server Message, and a failed request leaves the earlier values on screen.
     */
    private void details() {
        RequestParams params = new RequestParams();
        params.put("Id", data.getString("Id"));
        params.put("datatype", "json");
        params.put("sqlname", "select_CommoditySpecifications_Byid");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String o) {
                JSONObject object = JSONObject.parseObject(o);
                if (object.getIntValue("ResponseNum") == 1) {
                    JSONObject jsonObject = object.getJSONArray("ResultObj").getJSONObject(0);
                    residual = jsonObject.getIntValue("Residual");
                    goods_details_inventory.setText("库存：" + residual);
                    goods_details_sales.setText("销量：" + jsonObject.getString("Volume"));
                } else {
                    ToastUtil.showToast(GoodsDetailsActivity.this, object.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException okHttpException) {

            }
        });
    }

    /**
     * Asks whether positionId may buy this item: rows above 0 in the first ResultObj row opens
     * AddGoodsView with the current specification and residual, while 0 shows a refusal toast.
     */
    private void position(int positionId) {
        RequestParams params = new RequestParams();
        params.put("Id", data.getString("Id"));
        params.put("PositionId", String.valueOf(positionId));
        params.put("datatype", "json");
        params.put("sqlname", "select_CommodityInfolimitation_Byid");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String o) {
                JSONObject object = JSONObject.parseObject(o);
                if (object.getIntValue("ResponseNum") == 1) {
                    JSONObject jsonObject = object.getJSONArray("ResultObj").getJSONObject(0);
                    if (jsonObject.getIntValue("rows") > 0) {
                        new AddGoodsView(context, data, specification, residual).show();
                    } else {
                        ToastUtil.showToast(GoodsDetailsActivity.this, "你的职位暂无法购买");
                    }
                } else {
                    ToastUtil.showToast(GoodsDetailsActivity.this, object.getString("Message"));
                }
            }

            @Override
            public void onFailure(OkHttpException okHttpException) {
                ToastUtil.showToast(GoodsDetailsActivity.this, okHttpException.getEmsg());
            }
        });
    }

    /**
     * Sends the product Id under the key ItemId, unlike the Id key used by the other two requests.
     */
    private void getSpecification() {
        RequestParams params = new RequestParams();
        params.put("ItemId", data.getString("Id"));
        params.put("datatype", "json");
        params.put("sqlname", "select_CommoditySpecifications");
        RequestCenter.baseApi(params, new DisposeDataListener() {
            @Override
            public void onSuccess(String o) {
                JSONObject object = JSONObject.parseObject(o);
                if (object.getIntValue("ResponseNum") == 1) {
                    specification = object.getJSONArray("ResultObj");
                }
            }

            @Override
            public void onFailure(OkHttpException okHttpException) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10001 answered with result code 10002 leads on to the order list; any
        // other pair has no effect beyond the super call.
        if (requestCode == 10001 && resultCode == 10002) {
            startActivity(new Intent(context, MallOrderActivity.class));
        }
    }

}
