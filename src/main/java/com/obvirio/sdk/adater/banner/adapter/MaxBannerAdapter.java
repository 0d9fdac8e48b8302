/*
 * Wraps one MAX banner view for a unit id. load creates the view on first use, attaches the ad and
 * revenue listeners, and requests an ad; reload requests again on the same view. Load results flow
 * from the ad listener to the callback stored by the latest load, and clicks go to the banner
 * listener held by the base class. Revenue events are flattened into a colon-separated string and
 * sent to the proxy callback given through setPolCallback. destroy clears the loading flag and
 * drops the view, so the next load builds a fresh one.
 */
package com.obvirio.sdk.adater.banner.adapter;

import android.view.View;

import com.obvirio.sdk.AmSDK;
import com.obvirio.sdk.adater.banner.MsBannerLoadCallback;
import com.obvirio.sdk.adater.common.MsAdPlatform;
import com.obvirio.sdk.tool.GlobalSettings;
import com.obvirio.sdk.unity.MsPolyProxyCallback;
import com.obvirio.sdk.util.LogHelper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

public class MaxBannerAdapter extends BannerAdapter {


    /**
     * Created lazily by load and reused across loads until destroy. While it is null, getAdView
     * returns null.
     */
    private MaxAdView mBannerView;


    /**
     * Replaced on every load with a non-null callback. The listener reads it when a result
     * arrives, so a later load takes over the results of an earlier request.
     */
    private MsBannerLoadCallback callback;

    @Override
    public void destroy() {
        try {
            mLoading = false;
            if (mBannerView != null) {
                mBannerView.destroy();
                mBannerView = null;
            }
        } catch (Exception e) {
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG())
                LogHelper.d("Banner destroy has error " + e.getMessage());
        }

    }

    @Override
    public View getAdView() {
        return mBannerView;
    }

    @Override
    public String getType() {
        return MsAdPlatform.MAX.getPlatformName();
    }

    @Override
    public void load(MsBannerLoadCallback callback) {
        // A null callback returns before anything changes: no view is created and the previous
        // callback stays in place.
        if (callback == null) {
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) LogHelper.w("no callback in banner");
            return;
        }
        this.callback = callback;
        if (mBannerView == null) {
            // Uses the application context from AmSDK and the current unit id, so setUnitId must
            // come before the first load. Changing the unit id afterwards does not affect a view
            // that already exists.
            mBannerView = new MaxAdView(getUnitId(),  AmSDK.getContext().getApplicationContext());
        }
        // Listeners are attached on every load, so a newly created view always gets them.
        mBannerView.setListener(maxAdViewAdListener);
        mBannerView.setRevenueListener(maxAdRevenueListener);
        mBannerView.loadAd();
    }

    /**
     * Loads the same view again; the result reaches the callback of the last load.
     */
    @Override
    public void reload() {
        // Before any load has created a view, reload does nothing and no callback fires.
        if (mBannerView != null) {
            mBannerView.loadAd();
        }
    }

    private MsPolyProxyCallback polyProxyCallback;

    @Override
    public void setPolCallback(MsPolyProxyCallback callback) {
        this.polyProxyCallback = callback;
    }


    /**
     * Logs the data string without the ADS_RELEASE_LOG check. It sends the string as
     * "revenue_paid" with this adapter's unitId, not the ad's, when a proxy callback is set.
     * Example shape:
     * "revenue:0.002:countryCode:XX:networkName:N:adUnitId:U:adFormat:F:placement:P:networkPlacement:Q".
     */
    MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd maxAd) {
            double revenue = maxAd.getRevenue();

            // The country code comes from the SDK-wide configuration, not from the ad itself.
            AppLovinSdkConfiguration configuration = AppLovinSdk.getInstance(AmSDK.getContext()).getConfiguration();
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
     * Only click, load success and load failure reach outside listeners. Display, display failure,
     * hide, expand and collapse events are only logged.
     */
    private MaxAdViewAdListener maxAdViewAdListener = new MaxAdViewAdListener() {
        @Override
        public void onAdClicked(MaxAd ad) {
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) LogHelper.d("Banner clicked " + "");
            if (mBannerListener != null) {
                mBannerListener.onClicked();
            }
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) LogHelper.d("Banner onAdCollapsed " + "");
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) LogHelper.d("Banner Display Failed " + "");

        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) LogHelper.d("Banner display " + ad.getNetworkName());
        }

        @Override
        public void onAdExpanded(MaxAd ad) {
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) LogHelper.d("Banner onAdExpanded " + "");
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) LogHelper.d("Banner hidden " + "");
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) LogHelper.d("Banner failed callback from " + getType());
            // Clears the loading flag but leaves mLoadedTimestamp alone, so an earlier success
            // still makes isValid true.
            mLoading = false;
            if (callback != null) {
                callback.onError("BannerAdapter failed with code: " + error.getCode());
            }
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) LogHelper.d("Banner loaded callback from " + getType());
            // Recording the time here is what makes isValid return true from now on.
            mLoadedTimestamp = System.currentTimeMillis();
            mLoading = false;
            if (callback != null) {
                callback.onLoaded();
            }
        }
    };

}
