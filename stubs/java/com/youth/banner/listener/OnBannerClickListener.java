// Stand-in for youth banner 1.4.x OnBannerClickListener (1-based position).
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
