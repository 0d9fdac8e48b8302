/*
 * Tells the app when a banner is displayed and when it is clicked.
 */
package com.obvirio.sdk.wrapper.banner;

/**
 * 横幅展示的callBack
 */
public interface BannerAdListener {
    void onDisplayed();

    void onClicked();
}
