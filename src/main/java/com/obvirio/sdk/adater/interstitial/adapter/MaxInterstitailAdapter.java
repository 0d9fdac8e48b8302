/*
 * Drives one MAX interstitial for a unit id. load hands its work to the main thread, which sends a
 * load-start message through the proxy callback, creates a new interstitial, attaches the
 * listeners and requests an ad. Load results go to the LoadCallback from the latest load. Display,
 * click and hide events go to the inherited mMsBaseAdListener and switch the shown state through
 * didShown and resetShown. show acts only once isReady reports a loaded ad, and destroy resets the
 * shown state and releases the interstitial.
 */
package com.obvirio.sdk.adater.interstitial.adapter;

import android.app.Activity;
import android.content.Context;

import com.obvirio.sdk.adater.AmBaseAdapter;
import com.obvirio.sdk.adater.common.AmAdType;
import com.obvirio.sdk.adater.common.MsAdPlatform;
import com.obvirio.sdk.managerad.load.LoadCallback;
import com.obvirio.sdk.tool.GlobalSettings;
import com.obvirio.sdk.unity.MsPolyProxyCallback;
import com.obvirio.sdk.util.BaseHelper;
import com.obvirio.sdk.util.LogHelper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

public class MaxInterstitailAdapter extends AmBaseAdapter {

    private String targetShowAdapterStr = "";

    /**
     * Must be an Activity: load casts it, and any other context type throws ClassCastException
     * inside the main-thread task.
     */
    private Context mContext;
    /**
     * Replaced by each load. It is null before the first load and after destroy, and isReady is
     * false in both cases.
     */
    MaxInterstitialAd maxInterstitialAd;

    private MsPolyProxyCallback polyProxyCallback;

    private MaxInterstitailAdapter(Context context) {
        this.mContext = context;
    }

    public static MaxInterstitailAdapter newInstance(Context context) {
        return new MaxInterstitailAdapter(context);
    }

    @Override
    public void destroy() {
        LogHelper.i(" destroy exec in" + MaxInterstitailAdapter.class.getSimpleName());
        // The shown state is cleared before the interstitial is released. Afterwards isReady stays
        // false until the next load.
        resetShown();
        if (maxInterstitialAd != null) {
            maxInterstitialAd.destroy();
            maxInterstitialAd = null;
        }
    }

    @Override
    public AmAdType getAdType() {
        return null;
    }

    @Override
    public void setPolyProxyCallback(MsPolyProxyCallback callback) {
        this.polyProxyCallback = callback;
    }

    /**
     * Read only when the load task runs, so setUnitId must be called before load.
     */
    String unitId;

    @Override
    public String getType() {
        return MsAdPlatform.MAX.getPlatformName();
    }

    @Override
    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    @Override
    public boolean isReady() {
        // Returns false without touching the SDK while no interstitial exists.
        return maxInterstitialAd != null && maxInterstitialAd.isReady();
    }

    /**
     * Set before the main-thread work is handed off, so it is in place by the time the listeners
     * are attached and can report a result.
     */
    private LoadCallback<String> callback;

    @Override
    public void load(LoadCallback<String> mCallback) {
        callback = mCallback;
        // Creating and loading the interstitial go through BaseHelper.runOnMainThread. The field
        // is assigned only when the task runs, so isReady reflects the previous instance until
        // then.
        BaseHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (polyProxyCallback != null) {
                    // The load-start message is sent with the adapter's unitId before the
                    // interstitial is created.
                    polyProxyCallback.invokeUnitySendMessage("interstitial_load", "maxInterstitial load start", unitId);
                }
                // Each load replaces the previous instance with a new one for the current unitId.
                maxInterstitialAd = new MaxInterstitialAd(unitId, (Activity) mContext);
                maxInterstitialAd.setListener(maxAdListener);
                maxInterstitialAd.setRevenueListener(maxAdRevenueListener);
                maxInterstitialAd.loadAd();
            }
        });
    }


    /**
     * Flattens revenue the same way as the banner adapter: pairs joined with colons and logged
     * without the ADS_RELEASE_LOG check. The string is sent as "revenue_paid" with this adapter's
     * unitId when a proxy callback is set.
     */
    MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd maxAd) {
            double revenue = maxAd.getRevenue();
            // The country code comes from the SDK configuration obtained through mContext, not
            // from the ad.
            AppLovinSdkConfiguration configuration = AppLovinSdk.getInstance(mContext).getConfiguration();
            String countryCode = configuration.getCountryCode();

            String networkName = maxAd.getNetworkName();
            String adUnitId = maxAd.getAdUnitId();
            MaxAdFormat adFormat = maxAd.getFormat();
            String placement = maxAd.getPlacement();
            String networkPlacement = maxAd.getNetworkPlacement();
            String data = "revenue:" + revenue + ":countryCode:" + countryCode + ":networkName:" + networkName + ":adUnitId:" + adUnitId + ":adFormat:" + adFormat.getLabel()
                    + ":placement:" + placement + ":networkPlacement:" + networkPlacement;

            LogHelper.d(data);
            if (polyProxyCallback != null) {
                polyProxyCallback.invokeUnitySendMessage("revenue_paid", data, unitId);
            }

        }
    };

    /**
     * Maps SDK events onto the base listener. Display marks the ad as shown, hide clears that
     * mark, and a display failure reports the error code without changing the shown state.
     */
    MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdClicked(MaxAd ad) {
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG())
                LogHelper.d("Interstitial ad click" + ad.getAdUnitId() + "network : " + ad.getNetworkName());
            if (mMsBaseAdListener != null) {
                mMsBaseAdListener.onAdClicked();
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG())
                LogHelper.d(ad.getAdUnitId() + "network : " + ad.getNetworkName() + "Interstitial show fail error code : " + error.getCode());
            if (mMsBaseAdListener != null) {
                mMsBaseAdListener.onAdOpenFail("show failed with code: " + error.getCode());
            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG())
                LogHelper.d(ad.getAdUnitId() + "Interstitial show network : " + ad.getNetworkName());
            // The ad is marked shown before the listener is told, so onAdOpened already sees the
            // shown state.
            didShown();
            if (mMsBaseAdListener != null) {
                mMsBaseAdListener.onAdOpened();
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) LogHelper.d("Interstitial ad hidden" + ad.getAdUnitId() + "network : " + ad.getNetworkName());
            // The shown state is cleared before onAdClosed, so the listener sees the adapter as no
            // longer showing.
            resetShown();
            if (mMsBaseAdListener != null) {
                mMsBaseAdListener.onAdClosed();
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG())
                LogHelper.d(adUnitId + "Interstitial load fail error code : " + error.getCode());
            // The reason joins the error code and the message with no separator; for example, code
            // 5 with message "m" gives "5m".
            callback.onError(adUnitId, error.getCode()+error.getMessage());
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG())
                LogHelper.d(ad.getAdUnitId() + "Interstitial load success network : " + ad.getNetworkName());

            // Success reports the unit id returned by the SDK for the loaded ad.
            callback.onLoaded(ad.getAdUnitId());
        }
    };

    @Override
    public void show() {
        // Calling show before a load completes does nothing and fires no callback.
        if (!isReady()) return;
        maxInterstitialAd.showAd();
    }
}
