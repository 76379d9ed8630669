// Stand-in for the Banner library (com.youth.banner), written from this project's calls.
package com.youth.banner.listener;

/**
 * Told which image of a banner was tapped (0 is the first image).
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
