/*
 * Callbacks a caller registers to hear an interstitial's display, show failure, click and close.
 */
package com.obvirio.sdk.wrapper.Interstial;

/**
 * 插屏展示的callBack
 */
public interface AmInterstitialAdListener {
    public void onDisplayed();      //广告显示
    public void onShowFailed(String reason);
    public void onClicked();        //广告点击
    public void onClosed();

}
