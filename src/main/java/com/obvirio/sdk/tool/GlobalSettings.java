/*
 * Process-wide configuration holder. A lazily created singleton carries the release-log switch
 * that gates SDK logging, static slots hold the initialization listener and the revenue callback,
 * and public string tables hold event names and log messages. The listener and revenue callback
 * are static, so they exist apart from the singleton and stay null until their setters run. The
 * log flag belongs to the instance and starts false, so logging stays off until
 * setADS_RELEASE_LOG(true) is called on getInstance().
 */
package com.obvirio.sdk.tool;

import com.obvirio.sdk.listener.AmSdkInitializationListener;
import com.obvirio.sdk.unity.ad.AmSdkRevenuePaidUnity;

public class GlobalSettings {
    public static String getAdsTag(){
        return "ObvirioSDK_"+VERSION_NAME;
    }

    /**
     * A compile-time constant with its own version text, so it does not follow later changes to
     * VERSION_NAME.
     */
    public static final String TAG = "AdraicSDK1.0.0.1===";
    public static String VERSION_NAME = "1.0.0.1";

    /**
     * The holder class is initialized only when getInstance first reads INSTANCE, and JVM class
     * initialization creates it exactly once without explicit locking.
     */
    private static class SingletonHolder {
        private static final GlobalSettings INSTANCE = new GlobalSettings();
    }

    private GlobalSettings() {
    }

    public static final GlobalSettings getInstance() {
        return SingletonHolder.INSTANCE;
    }

   
    private static AmSdkRevenuePaidUnity sdkRevenuePaidUnity;
    private static AmSdkInitializationListener sAmSdkInitializationListener;
    /**
     * Instance field with neither synchronization nor volatile; AdEventHelper and LoadManager read
     * it before each log line.
     */
    private boolean ADS_RELEASE_LOG = false;


    /**
     * Event-name strings are public and non-final, so any code can reassign them at run time. Some
     * use lowercase snake case, while most open, click and close events and the reward outcomes
     * use an MS_ prefixed form.
     */
    public static String Function_Banner_BOTTOMVIEW_HIDDEN = "banner_bottomview_hidden";
    public static String Function_Banner_BOTTOMVIEW__WILL_HIDE = "banner_bottomview_will_hide";
    public static String Function_Banner_TOPVIEW_HIDDEN = "banner_topview_hidden";
    public static String Function_Banner_TOPVIEW_WILL_HIDE = "banner_topview_will_hide";
    public static String Function_Banner_DidShow = "banner_didshow";
    public static String Function_Banner_DidRemove = "banner_didremove";
    public static String Function_Banner_DidClick = "banner_didclick";
    public static String Function_Interstitial_DidLoadSuccess = "interstitial_didloadsuccess";
    public static String Function_Interstitial_DidLoadFail = "interstitial_didloadfail";
    public static String Function_Interstitial_Willshow = "interstitial_willshow";
    public static String Function_Interstitial_Didshow = "MS_InterstitialAd_DidOpen";
    public static String Function_Interstitial_DidShowFail = "interstitial_didshowfail";
    public static String Function_Interstitial_Didclick = "MS_InterstitialAd_DidClick";
    
    public static String Function_Interstitial_Didclose = "MS_InterstitialAd_DidClose";
    public static String Function_Reward_DidLoadSuccess = "reward_didloadsuccess";
    public static String Function_Reward_DidLoadFail = "reward_didloadfail";
    public static String Function_Reward_WillOpen = "MS_RewardAd_WillOpen";
    public static String Function_Reward_DidOpen = "MS_RewardAd_DidOpen";
    
    public static String Function_Reward_DidShowFail = "reward_didshowfail";
    public static String Function_Reward_DidClick = "MS_RewardAd_DidClick";
    public static String Function_Reward_DidClose = "MS_RewardAd_DidClose";
    public static String Function_Reward_DidAbandon = "MS_RewardAd_DidAbandon";
    /**
     * The field name is spelled DidGivien while its value ends in DidReward, so callers must use
     * the field name exactly as spelled.
     */
    public static String Function_Reward_DidGivien = "MS_RewardAd_DidReward";


    /**
     * Log message texts, public and reassignable like the event names.
     */
    public static String UNITY_Banner_BOTTOMSHOW_LOG = "BottomBanner is invisible";
    public static String UNITY_Banner_TOPSHOW_LOG = "TopBanner is invisible";
    public static String UNITY_Banner_SHOW_LOG = "Banner Ad onBannerDisplayed(), at:";
    public static String UNITY_Banner_REMOVE_SUCCESS_LOG = "removeBanner() success, at:";
    public static String UNITY_Banner_REMOVE_FAIL_LOG = "removeBanner() fail, at:";
    public static String UNITY_Banner_CLICK_LOG = "Banner Ad onBannerClick(), at:";
    public static String UNITY_Interstitial_loadok_log = "Interstitial Ad loadsuccess()";
    public static String UNITY_Interstitial_loadfail_log = "Interstitial Ad loadfail() : ";
    public static String UNITY_Interstitial_show_log = "Interstitial Ad onDisplayed()";
    public static String UNITY_Interstitial_showfail_log = "Interstitial Ad onShowFailed()";
    public static String UNITY_Interstitial_click_log = "Interstitial Ad onClicked()";
    public static String UNITY_Interstitial_close_log = "Interstitial Ad onClosed()";
    public static String UNITY_VIDEO_loadok_log = "RewardVideo Ad onVideoAdLoadSuccess()";
    public static String UNITY_VIDEO_loadfail_log = "RewardVideo Ad onVideoAdLoadFail()";
    public static String UNITY_VIDEO_OPEN_log = "RewardVideo Ad onVideoAdDisplayed()";
    public static String UNITY_VIDEO_showfail_log = "RewardVideo Ad onVideoAdShowFail()";
    public static String UNITY_VIDEO_CLICK_log = "RewardVideo Ad onVideoAdClicked()";
    public static String UNITY_VIDEO_CLose_log = "RewardVideo Ad onVideoAdClosed()";
    public static String UNITY_VIDEO_GIVEN_log = "RewardVideo Ad onVideoAdReward()";
    public static String UNITY_VIDEO_NOTGIVEN_log = "RewardVideo Ad onVideoAdDontReward()";



    /**
     * Returns null until setSdkRevenuePaidUnity has been called; the value is shared across the
     * process because the field is static.
     */
    public static AmSdkRevenuePaidUnity getSdkRevenuePaidUnity() {
        return sdkRevenuePaidUnity;
    }

    public static void setSdkRevenuePaidUnity(AmSdkRevenuePaidUnity sdkRevenuePaidUnity) {
        GlobalSettings.sdkRevenuePaidUnity = sdkRevenuePaidUnity;
    }

    /**
     * Also null until setsAmSdkInitializationListener runs, and a later call replaces the earlier
     * listener.
     */
    public static AmSdkInitializationListener getsAmSdkInitializationListener() {
        return sAmSdkInitializationListener;
    }

    public static void setsAmSdkInitializationListener(AmSdkInitializationListener sAmSdkInitializationListener) {
        GlobalSettings.sAmSdkInitializationListener = sAmSdkInitializationListener;
    }

    /**
     * 是否启用日志调试
     */
    public boolean getADS_RELEASE_LOG() {
        return ADS_RELEASE_LOG;
    }

    public void setADS_RELEASE_LOG(boolean ADS_RELEASE_LOG) {
        this.ADS_RELEASE_LOG = ADS_RELEASE_LOG;
    }


}
