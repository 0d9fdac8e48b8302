/*
 * Covers the app-open ad cycle through MaxOpenAdManager, and opening the mediation debugger from
 * both the Unity proxy and the AmSDK entry point.
 */
package com.obvirio.sdk.unity.openAd;

import static org.junit.Assert.assertEquals;

import com.applovin.sdk.AppLovinSdk;
import com.obvirio.sdk.AmSDK;
import com.obvirio.sdk.UnityHost;
import com.obvirio.sdk.unity.MsPolyProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MaxOpenAdManagerTest {

    @Test
    public void openAdLoadsShowsClosesAndLoadsAgain() {
        UnityHost.startSdk();
        MaxOpenAdManager.getInstance().initOpenAd("open_main");
        UnityHost.run(300);
        // Loading alone gives one success and no show events.
        assertEquals(Arrays.asList("openAd_loadSuccess"), UnityHost.events("open_main"));

        MaxOpenAdManager.getInstance().showOpenAd();
        UnityHost.run(500);
        // After the close the manager loads again, so a second loadSuccess ends the list.
        assertEquals(Arrays.asList("openAd_loadSuccess", "openAd_showSuccess", "openAd_close", "openAd_loadSuccess"),
                UnityHost.events("open_main"));
    }

    @Test
    public void theMediationDebuggerOpensFromUnityAndFromApps() {
        AmSDK.openDebug(UnityHost.startSdk());
        MsPolyProxy.showTestSuite();
        // One open from each entry point gives two log lines under AppLovinSdk.TAG.
        assertEquals(2, ShadowLog.getLogsForTag(AppLovinSdk.TAG).size());
    }
}
