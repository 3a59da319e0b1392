// Stands in for Banner's OnBannerListener: told which position was shown when the banner is tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
