/*
 * Supplies the pages of a looping banner from one of three image sources: a JSON array of objects
 * that each carry an "ImgUrl" string, an array of resource ids, or a list of picked local media.
 * Each constructor fills just one source, and both getRealCount and getView read whichever source
 * fields are non-null, so the page count and the loaded images come from the same data. Each page
 * is a RelativeLayout wrapping a RoundedImageView that Glide loads and the three flags style. A
 * tap on a page reports its position to the listener.
 */
package com.galtevan.widget.banner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.galtevan.widget.banner.BannerView;
import com.galtevan.widget.roundimageview.RoundedImageView;

import java.util.List;

public class BannerViewAdapter extends LoopPagerAdapter {

    /**
     * Three source fields. A constructor sets one of them and leaves the other two null.
     */
    private JSONArray datas;
    private int[] bannerInts;
    private List<LocalMedia> medias;
    private Context context;
    private OnClickBannerItemListener listener;
    /**
     * Fixed at construction: they turn on corner rounding, 30px side padding and center-crop
     * scaling.
     */
    private boolean isRounded, isPadding, isScaleType;

    public BannerViewAdapter(BannerView viewPager, List<LocalMedia> medias, boolean isRounded, boolean isPadding, boolean isScaleType, Context context, OnClickBannerItemListener listener) {
        super(viewPager);
        this.medias = medias;
        this.context = context;
        this.listener = listener;
        this.isRounded = isRounded;
        this.isPadding = isPadding;
        this.isScaleType = isScaleType;
    }

    public BannerViewAdapter(BannerView viewPager, JSONArray datas, boolean isRounded, boolean isPadding, boolean isScaleType, Context context, OnClickBannerItemListener listener) {
        super(viewPager);
        this.datas = datas;
        this.context = context;
        this.listener = listener;
        this.isRounded = isRounded;
        this.isPadding = isPadding;
        this.isScaleType = isScaleType;
    }

    public BannerViewAdapter(BannerView viewPager, int[] bannerInts, boolean isRounded, boolean isPadding, boolean isScaleType, Context context, OnClickBannerItemListener listener) {
        super(viewPager);
        this.bannerInts = bannerInts;
        this.context = context;
        this.listener = listener;
        this.isRounded = isRounded;
        this.isPadding = isPadding;
        this.isScaleType = isScaleType;
    }

    @Override
    public int getRealCount() {
        // The checks run in order, so if more than one source were set, the last non-null one
        // would win (medias over bannerInts over datas). With no source set, the count is 0.
        int size = 0;
        if (datas != null) {
            size = datas.size();
        }
        if (bannerInts != null) {
            size = bannerInts.length;
        }
        if (medias != null) {
            size = medias.size();
        }
        return size;
    }

    @Override
    public View getView(ViewGroup container, final int position) {
        RelativeLayout parent = new RelativeLayout(context);
        RoundedImageView bannerImg = new RoundedImageView(container.getContext());
        if (datas != null) {
            // position is used as an index into the real data, so it must lie in
            // 0..getRealCount()-1.
            Glide.with(context).load(datas.getJSONObject(position).getString("ImgUrl")).into(bannerImg);
        }
        if (bannerInts != null) {
            Glide.with(context).load(bannerInts[position]).into(bannerImg);
        }
        if (medias != null) {
            Glide.with(context).load(medias.get(position).getPath()).into(bannerImg);
        }
        if (isScaleType) {
            bannerImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // -1 is MATCH_PARENT for both width and height, so the image fills its wrapper.
        bannerImg.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        if (isRounded) {
            bannerImg.setCornerRadius(25);
        }
        if (isPadding) {
            bannerImg.setPadding(30, 0, 30, 0);
        }
        // The lambda captures this page's position. The null check lets pages be built before
        // setListener is called.
        bannerImg.setOnClickListener(v -> {
            if (listener != null) {
                listener.clickBannerItem(position);
            }

        });
        parent.addView(bannerImg);
        return parent;
    }

    public interface OnClickBannerItemListener {
        void clickBannerItem(int position);
    }

    public void setListener(OnClickBannerItemListener listener) {
        this.listener = listener;
    }
}
