/*
 * Rewarded video adapter that wraps AppLovin MAX's MaxRewardedAd behind the RewardVideoAdapter
 * contract. Callers create it through newInstance with an Activity context and set the unit id and
 * an optional proxy callback. They then call load, which builds the ad on the main thread and
 * attaches the two listeners below. MAX events then flow out in three ways: load results go to the
 * LoadCallback given to load; display, click, reward and close events go to the inherited
 * listener; revenue and load-start messages go to the proxy callback, tagged with the unit id.
 * isReady and show depend on load having created the ad.
 */
package com.obvirio.sdk.adater.video.adapter;

import android.app.Activity;
import android.content.Context;

import com.obvirio.sdk.adater.common.MsAdPlatform;
import com.obvirio.sdk.managerad.load.LoadCallback;
import com.obvirio.sdk.tool.GlobalSettings;
import com.obvirio.sdk.unity.MsPolyProxyCallback;
import com.obvirio.sdk.util.BaseHelper;
import com.obvirio.sdk.util.LogHelper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

public class MaxRewardVideoAdapter extends RewardVideoAdapter {
    /**
     * The context this adapter was made with, used for revenue country lookups and for the
     * Activity cast in load().
     */
    private Context mContext;
    /**
     * Set by each load call; the load listener calls it without a null check, so load events must
     * follow a load call.
     */
    private LoadCallback callback;

    private MaxRewardedAd rewardedAd;

    private String unitId;
    private MsPolyProxyCallback polyProxyCallback;

    /**
     * Builds one colon-separated string for each paid impression. For example, revenue 0.05 and
     * country US give a message starting "revenue:0.05:countryCode:US:networkName:". The string is
     * sent as revenue_paid when a proxy callback is set.
     */
    MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd maxAd) {
            double revenue = maxAd.getRevenue();
            String countryCode = AppLovinSdk.getInstance(mContext).getConfiguration().getCountryCode();
            String networkName = maxAd.getNetworkName();
            String adUnitId = maxAd.getAdUnitId();
            MaxAdFormat format = maxAd.getFormat();
            String placement = maxAd.getPlacement();
            String networkPlacement = maxAd.getNetworkPlacement();
            final String value = "revenue:" + revenue + ":countryCode:" + countryCode + ":networkName:" + networkName + ":adUnitId:" + adUnitId + ":adFormat:" + format.getLabel() + ":placement:" + placement + ":networkPlacement:" + networkPlacement;
            LogHelper.d(value);
            if(polyProxyCallback!=null){
                polyProxyCallback.invokeUnitySendMessage("revenue_paid", value, unitId);
            }
        }
    };
    MaxRewardedAdListener maxRewardedAdListener = new MaxRewardedAdListener() {
        @Override
        public void onUserRewarded(MaxAd maxAd, MaxReward reward) {
            if(GlobalSettings.getInstance().getADS_RELEASE_LOG())
                LogHelper.d(maxAd.getAdUnitId()+"receive the reward network : "+maxAd.getNetworkName()+ " reward : "+reward.toString());
            // Marks the ad as shown, as onAdDisplayed does, before passing the reward on.
            didShown();
            if(mMsBaseAdListener != null){
                mMsBaseAdListener.onAdRewarded();
            }
        }

        @Override
        public void onRewardedVideoStarted(MaxAd maxAd) {
            if(GlobalSettings.getInstance().getADS_RELEASE_LOG())
                LogHelper.d(maxAd.getAdUnitId()+"VideoStarted network : "+maxAd.getNetworkName());
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd maxAd) {
            if(GlobalSettings.getInstance().getADS_RELEASE_LOG())
                LogHelper.d(maxAd.getAdUnitId()+"VideoCompleted network : "+maxAd.getNetworkName());
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            if(GlobalSettings.getInstance().getADS_RELEASE_LOG())
                LogHelper.d("Interstitial ad click" + maxAd.getAdUnitId()+"network : "+maxAd.getNetworkName());
            if(mMsBaseAdListener != null){
                mMsBaseAdListener.onAdClicked();
            }
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            if(GlobalSettings.getInstance().getADS_RELEASE_LOG())
                LogHelper.d("RewardedAd ad hidden" + maxAd.getAdUnitId()+"network : "+maxAd.getNetworkName());
            // Closing clears the shown state set on display or reward before the close is
            // reported.
            resetShown();
            if(mMsBaseAdListener != null){
                mMsBaseAdListener.onAdClosed();
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            if(GlobalSettings.getInstance().getADS_RELEASE_LOG())
                LogHelper.d(maxAd.getAdUnitId()+"network : "+maxAd.getNetworkName()+"Interstitial show fail error code : " + maxError.getCode());
            if(mMsBaseAdListener != null){
                // The error code is appended to a fixed prefix; for example, code 5 gives "show
                // failed with code: 5".
                mMsBaseAdListener.onAdOpenFail("show failed with code: " + maxError.getCode());
            }
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            if(GlobalSettings.getInstance().getADS_RELEASE_LOG())
                LogHelper.d(maxAd.getAdUnitId()+"RewardedAd show network : "+maxAd.getNetworkName());
            didShown();
            if(mMsBaseAdListener != null){
                mMsBaseAdListener.onAdOpened();
            }
        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            if(GlobalSettings.getInstance().getADS_RELEASE_LOG())
                LogHelper.d(maxAd.getAdUnitId()+"RewardedAd load success network : "+maxAd.getNetworkName());
            // Passes the unit id that MAX gives for the loaded ad to the callback from load.
            callback.onLoaded(maxAd.getAdUnitId());
        }

        @Override
        public void onAdLoadFailed(String unitId, MaxError maxError) {
            if(GlobalSettings.getInstance().getADS_RELEASE_LOG())
                LogHelper.d(unitId+"RewardedAd load fail error code : " + maxError.getCode());
            // Code and message are joined with no separator: code 3 and message "error" give
            // "3error".
            callback.onError(unitId,maxError.getCode() + maxError.getMessage());
        }
    };

    /**
     * Stores the context used by load and by the revenue listener; load needs it to be an
     * Activity.
     */
    public static MaxRewardVideoAdapter newInstance(Context mContext){
        MaxRewardVideoAdapter adapter = new MaxRewardVideoAdapter();
        adapter.mContext = mContext;
        return adapter;
    }

    @Override
    public String getType() {
        return MsAdPlatform.MAX.getPlatformName();
    }

    @Override
    public boolean isReady() {
        // False until load has run on the main thread and created the ad; after that, MAX decides.
        if(rewardedAd!=null){
            return rewardedAd.isReady();
        }
        return false;
    }

    @Override
    public void load(LoadCallback<String> callback) {
        this.callback = callback;

        // The callback is stored before posting, so listener events that arrive after this load
        // report to it.
        BaseHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(polyProxyCallback!=null) {
                    polyProxyCallback.invokeUnitySendMessage("rewarded_load", "max rewarded load start", unitId);
                }
                // The context must be an Activity, or this cast throws ClassCastException.
                // setUnitId must have been called first, because the ad is fetched by that unit
                // id.
                rewardedAd = MaxRewardedAd.getInstance(unitId, (Activity) mContext);
                rewardedAd.setListener(maxRewardedAdListener );
                rewardedAd.setRevenueListener(maxAdRevenueListener);
                rewardedAd.loadAd();
            }
        });
    }

    @Override
    public void show() {
        // Does nothing if load has not yet created the ad.
        if(rewardedAd!=null) {
            rewardedAd.showAd();
        }
    }

    @Override
    public void destroy() {
        // Only clears the shown state; the MaxRewardedAd and its listeners stay attached.
        resetShown();
    }

    @Override
    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    @Override
    public void setPolyProxyCallback(MsPolyProxyCallback polyProxyCallback) {
        this.polyProxyCallback = polyProxyCallback;
    }
}
