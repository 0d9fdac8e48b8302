/*
 * Receives the result of an interstitial load: the placement on success, a reason on failure.
 */
package com.obvirio.sdk.wrapper.Interstial;

/**
 * 插屏加载的callback
 */
public interface AmInterstitialLoadCallback {
    public void onLoadSuccessed(String placement);
    public void onLoadFailed(String reason);
}
