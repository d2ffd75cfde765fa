/*
 * Stands in for Banner 1.4 (com.youth.banner): told which page of a Banner was clicked.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
