// Stand-in for banner 1.4 listener.OnBannerListener (not served here): told which page was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
