// Stand-in for the banner library's OnBannerListener: a tap on the banner image at a 0-based position.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
