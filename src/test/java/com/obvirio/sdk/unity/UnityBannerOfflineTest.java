/*
 * Robolectric test that a bottom banner placed while offline reports nothing, then displays after
 * connectivity returns and a connectivity broadcast is sent.
 */
package com.obvirio.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvirio.sdk.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UnityBannerOfflineTest {

    @Test
    public void aBannerPlacedOfflineLoadsWhenTheNetworkReturns() {
        Activity activity = UnityHost.startSdk();
        MsPolyProxy.setApplicationDefaultFoucus(true);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device read as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        MsPolyProxy.showBottomBanner("banner_offline");
        UnityHost.run(7000);
        // After 7 s offline, nothing at all is reported for this placement.
        assertTrue(UnityHost.events("banner_offline").isEmpty());

        // A connected wifi network is set before the broadcast, so a receiver reading fresh state
        // sees it as connected.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Sends the CONNECTIVITY_ACTION broadcast that connectivity receivers listen for.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        UnityHost.run(4000);
        // Within 4 s of the broadcast, the banner must report its display for this placement.
        assertEquals("Banner Ad onBannerDisplayed(), at:banner_offline", UnityHost.lastMessage("banner_didshow"));
    }
}
