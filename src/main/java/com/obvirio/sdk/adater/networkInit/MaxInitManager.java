/*
 * Singleton initialiser for the AppLovin MAX SDK, built on MsAdInitManager. The base initAds calls
 * innerInit on the main thread. innerInit reads the SDK key from the app manifest metadata and
 * stops with onInitFail if the key is absent; otherwise it starts AppLovinSdk.initializeSdk with
 * the Activity held in the base's weak reference. Both outcomes go through the base's
 * onInitSuccess and onInitFail, which cancel the timeout and report to the callback stored by
 * initAds.
 */
package com.obvirio.sdk.adater.networkInit;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvirio.sdk.adater.common.MsAdPlatform;
import com.obvirio.sdk.util.LogHelper;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

public class MaxInitManager extends MsAdInitManager{
    private static class Holder{
        private static final MaxInitManager INSTANCE = new MaxInitManager();
    }
    public static MaxInitManager getInstance(){
        return Holder.INSTANCE;
    }
    private MaxInitManager(){
    }
    private Activity mActivity;
    @Override
    public String getAffName() {
        return MsAdPlatform.MAX.getPlatformName();
    }

    /**
     * Returns AppLovin's mediation provider string only after init has succeeded, and null before
     * then, using the Activity stored by innerInit.
     */
    @Override
    public String getNetWorkVersion() {
        if(getInitState()) {
            return AppLovinSdk.getInstance(mActivity).getMediationProvider();
        }
        return null;
    }
    MaxAdRevenueListener maxAdRevenueListener;
    @Override
    protected void innerInit(final Activity mActivity, final AdsInitCallback initCallback) {
        //applovin.sdk.key
        String metaKey="";
        // A missing metadata Bundle makes getString throw, which the catch below reports as not
        // found; a present but empty key is reported separately.
        try {
            ApplicationInfo applicationInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            metaKey = bundle.getString("applovin.sdk.key");
            if(TextUtils.isEmpty(metaKey)){
                LogHelper.e("max applovin.sdk.key is null in  manifest");
                onInitFail(MsAdPlatform.MAX.getPlatformName(),"max applovin.sdk.key is null in  manifest");
                return;
            }
        } catch (Exception e) {
            LogHelper.e("cant find applovin.sdk.key in manifest");
            onInitFail(MsAdPlatform.MAX.getPlatformName(),"cant find applovin.sdk.key in manifest");
            return;
        }
        // Stored only once the key check passes, so getNetWorkVersion has a context for
        // AppLovinSdk.getInstance.
        this.mActivity = mActivity;
        AppLovinSdk.initializeSdk(mActRef.get(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration appLovinSdkConfiguration) {
                onInitSuccess();
                LogHelper.i(getAffName()+" --initialized--- "+getNetWorkVersion());
            }
        });
    }

}
