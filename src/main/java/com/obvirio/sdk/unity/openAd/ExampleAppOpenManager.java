/*
 * Wraps one AppLovin MAX app-open ad unit: it loads an ad when constructed, reloads after each
 * close and shows an ad on demand once one is loaded. Ad events are logged and forwarded as named
 * messages through the MaxOpenAdManager singleton, which sends them on to Unity.
 */
package com.obvirio.sdk.unity.openAd;

import android.content.Context;

import com.obvirio.sdk.util.LogHelper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

public class ExampleAppOpenManager implements MaxAdListener {

    private MaxAppOpenAd appOpenAd;
    private final Context context;
    public String cpUnitId;

    public ExampleAppOpenManager(final Context context, String cpUnitId) {
        this.context = context;
        this.cpUnitId = cpUnitId;
        // Loading starts right away, so construct this only after the AppLovin SDK has been
        // initialized, as MaxOpenAdManager does from its init callback.
        appOpenAd = new MaxAppOpenAd(this.cpUnitId, this.context);
        appOpenAd.setListener(this);
        appOpenAd.loadAd();
    }

    @Override
    public void onAdLoaded(final MaxAd maxAd) {
        LogHelper.d("open ad load success" + maxAd.getAdUnitId());
        MaxOpenAdManager.getInstance().sendPolyCallback("openAd_loadSuccess", "open Ad load Success,network name : " + maxAd.getNetworkName());
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        LogHelper.d("open ad load fail, code : " + error.getCode() + " message: " + error.getMessage());
        MaxOpenAdManager.getInstance().sendPolyCallback("openAd_loadFail", "open ad load fail,code : " + error.getCode() + " message: " + error.getMessage());
    }

    @Override
    public void onAdDisplayed(final MaxAd maxAd) {
        LogHelper.d("open ad show success" + maxAd.getAdUnitId());
    }

    @Override
    public void onAdHidden(final MaxAd maxAd) {
        // Reloading on close keeps an ad ready for the next showAdIfReady call.
        if (appOpenAd != null) {
            appOpenAd.loadAd();
        }
        LogHelper.d("open ad hidden close" + maxAd.getAdUnitId());
        MaxOpenAdManager.getInstance().sendPolyCallback("openAd_close", "open ad close " + maxAd.getAdUnitId());
    }

    @Override
    public void onAdClicked(final MaxAd maxAd) {
        LogHelper.d("open ad click" + maxAd.getAdUnitId());
        MaxOpenAdManager.getInstance().sendPolyCallback("openAd_click", "open ad click : " + maxAd.getNetworkName());
    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
        LogHelper.d("open ad show fail, code : " + error.getCode() + " message: " + error.getMessage());
        MaxOpenAdManager.getInstance().sendPolyCallback("openAd_showFail", "open ad show fail,code : " + error.getCode() + " message: " + error.getMessage());
    }

    /**
     * Shows the ad if one is loaded; otherwise it starts a load and returns, so a later call can
     * show it. It does nothing while the SDK is not yet initialized.
     */
    public void showAdIfReady() {
        if (appOpenAd == null || !AppLovinSdk.getInstance(context).isInitialized()) {
            return;
        }

        if (appOpenAd.isReady()) {
            // The showSuccess message is sent before showAd is called, so it goes out even if
            // display then fails and onAdDisplayFailed follows.
            MaxOpenAdManager.getInstance().sendPolyCallback("openAd_showSuccess", "open ad show");
            appOpenAd.showAd(cpUnitId);
        } else {
            appOpenAd.loadAd();
        }
    }
}
