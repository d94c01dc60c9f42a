/*
 * Feeds a looping banner pager from a JSON array. Each entry becomes an image view that Glide
 * fills from ImgUrl, and tapping it opens WebActivity with the entry's title and Url. Before
 * opening, any query string is rewritten so that the user identity parameters carry the current
 * user's stored values.
 */
package com.galtevan.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.galtevan.utils.YMDUtils;
import com.galtevan.view.activity.WebActivity;
import com.galtevan.widget.banner.BannerView;
import com.galtevan.widget.banner.adapter.LoopPagerAdapter;
import com.calvavan.core.util.CalvavanUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BannerAdapter extends LoopPagerAdapter {
    private JSONArray banners;
    private Context context;

    public BannerAdapter(BannerView viewPager, JSONArray banners, Context context) {
        super(viewPager);
        this.banners = banners;
        this.context = context;
    }

    @Override
    public View getView(ViewGroup container, final int position) {
        final JSONObject item = banners.getJSONObject(position);

        ImageView view = new ImageView(container.getContext());
        // The image load is bound to the adapter's context, not the container's.
        Glide.with(context).load(item.getString("ImgUrl")).into(view);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = item.getString("Url");
                // Entries with no Url are display-only, and tapping them does nothing.
                if (CalvavanUtils.isEmpty(url)) {
                    return;
                }

                // URLs without a query string are opened unchanged.
                if (url.contains("?")) {
                    String weburl = url.substring(url.indexOf("?") + 1);
                    List<String> params = new ArrayList<>();
                    Collections.addAll(params, weburl.split("&"));
                    // Walks backwards so that removing an item does not shift the indices still to
                    // be visited. Matching is by substring, so a parameter such as StaffName=x is
                    // dropped too.
                    for (int i = params.size() - 1; i >= 0; i--) {
                        if(params.get(i).contains("UserName") || params.get(i).contains("UserId") || params.get(i).contains("Staff")){
                            params.remove(i);
                        }
                    }
                    // The identity parameters go first, followed by the kept ones. Example:
                    // p?a=1&UserId=9 becomes p?UserId=<stored id>&UserName=<encoded
                    // name>&Staff=<stored staff id>&a=1. Only the name is URL-encoded.
                    url = url.substring(0, url.indexOf("?")) + "?UserId="+ YMDUtils.getValue("UserId")+"&UserName="+Uri.encode(YMDUtils.getValue("StaffName"))+"&Staff=" + YMDUtils.getValue("StaffId");
                    if(params.size() > 0){
                        url += "&";
                    }
                    for (int i = 0; i < params.size(); i++) {
                        url += (i > 0 ? "&" : "") + params.get(i);
                    }
                }
                context.startActivity(new Intent(context, WebActivity.class).putExtra("title", item.getString("title")).putExtra("url", url));
            }
        });
        return view;
    }

    @Override
    public int getRealCount() {
        return banners.size();
    }
}
