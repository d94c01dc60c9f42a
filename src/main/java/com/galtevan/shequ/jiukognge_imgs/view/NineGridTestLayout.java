/*
 * Wraps each URL in an ImageInfo that uses the same address for the thumbnail and the large image.
 * The resulting list goes to a new NineGridAdapter.
 */
package com.galtevan.shequ.jiukognge_imgs.view;

import android.content.Context;
import android.util.AttributeSet;

import com.galtevan.widget.ninegrid.ImageInfo;
import com.galtevan.widget.ninegrid.NineGridAdapter;
import com.galtevan.widget.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片: 网址列表交给 NineGridView 显示
 */
public class NineGridTestLayout extends NineGridView {
    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrlList(List<String> urlList) {
        List<ImageInfo> infos = new ArrayList<>();
        // Each call builds a fresh adapter, replacing any earlier one. An empty list gives an
        // adapter with no images.
        for (String url : urlList) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl(url);
            info.setBigImageUrl(url);
            infos.add(info);
        }
        setAdapter(new NineGridAdapter(getContext(), infos));
    }
}
