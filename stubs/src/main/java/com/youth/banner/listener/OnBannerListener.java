// Stand-in for Youth Banner 1.4.x (com.youth.banner:banner): the page-tap listener.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
