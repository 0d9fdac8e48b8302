/*
 * Interstitial ad entry point: the constructor passes the activity, unit id and load callback to
 * MsInterstitialWrapper, then records the activity with AmSDK so later context lookups prefer it.
 */
package com.obvirio.sdk;

import android.app.Activity;

import com.obvirio.sdk.wrapper.Interstial.AmInterstitialAdListener;
import com.obvirio.sdk.wrapper.Interstial.AmInterstitialLoadCallback;
import com.obvirio.sdk.wrapper.Interstial.MsInterstitialWrapper;

public class AmInterstitialAd extends MsInterstitialWrapper {

    public AmInterstitialAd(Activity activity, String adUnitId, AmInterstitialLoadCallback loadCallback) {
        super(activity, adUnitId, loadCallback);
        AmSDK.setActivity(activity);
    }

    /**
     * 设置展示回调
     *
     * @param interstitialCallback
     */
    @Override
    public void setInterstitialAdListener(AmInterstitialAdListener interstitialCallback) {
        // Passes the listener straight to the wrapper, null included, with no check here.
        super.setInterstitialAdListener(interstitialCallback);
    }
}
