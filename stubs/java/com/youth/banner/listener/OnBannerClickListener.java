// Stand-in for youth banner 1.x's click listener (positions from 1).
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
