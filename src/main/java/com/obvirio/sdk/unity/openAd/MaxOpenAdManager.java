/*
 * Holds the game activity and Unity callback shared by app-open ads, initializes the AppLovin SDK
 * and, once the SDK reports ready, creates the manager that loads and shows the ad.
 * setGameActivity must be called before initOpenAd, and setPolyProxyCallback before any ad event
 * is meant to reach Unity.
 */
package com.obvirio.sdk.unity.openAd;

import android.app.Activity;

import com.obvirio.sdk.unity.MsPolyProxyCallback;
import com.obvirio.sdk.util.LogHelper;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

public class MaxOpenAdManager {
    private static volatile MaxOpenAdManager instance = null;

    private Activity mGameActivity;
    private ExampleAppOpenManager appOpenManager;
    private MsPolyProxyCallback polyProxyCallback;

    public static MaxOpenAdManager getInstance() {
        if (instance == null) {
            synchronized (MaxOpenAdManager.class) {
                if (instance == null) {
                    instance = new MaxOpenAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * The ad manager exists only after the SDK init callback has run, so showOpenAd does nothing
     * before then.
     */
    public void initOpenAd(final String unitId) {

        AppLovinSdk.initializeSdk(mGameActivity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                appOpenManager = new ExampleAppOpenManager(mGameActivity, unitId);
                LogHelper.d("open init callback : " + configuration.toString());
            }
        });
    }

    /**
     * Messages are dropped while no callback is set; the current manager's unit id is passed as
     * the third argument.
     */
    public void sendPolyCallback(String action, String message) {
        if (polyProxyCallback != null) {
            polyProxyCallback.invokeUnitySendMessage(action, message, appOpenManager.cpUnitId);
        }
    }

    public void showOpenAd() {
        if (appOpenManager != null) {
            appOpenManager.showAdIfReady();
        }
    }


    public void setGameActivity(Activity activity) {
        this.mGameActivity = activity;
    }

    public void setPolyProxyCallback(MsPolyProxyCallback polyProxyCallback) {
        this.polyProxyCallback = polyProxyCallback;
    }
}
