// Stand-in for youth banner 1.4's OnBannerClickListener (positions count from 1).
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
