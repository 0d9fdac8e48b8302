/*
 * Drives the Unity-facing interstitial calls of MsPolyProxy end to end and checks the event names
 * the game receives for each placement. The first test takes one placement through load, show,
 * close and the automatic reload. The second test checks two things: an empty or null id fails
 * without any run, and open and close events are held back while the app lacks focus, then arrive
 * in order once focus returns.
 */
package com.obvirio.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvirio.sdk.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityInterstitialTest {

    @Test
    public void interstitialLoadsShowsClosesAndLoadsAgain() {
        UnityHost.startSdk();
        MsPolyProxy.initInter("inter_main");
        UnityHost.run(300);
        // Only the two load events exist after 300 ms, so the load finished within that run.
        assertEquals(Arrays.asList("interstitial_load", "interstitial_didloadsuccess"), UnityHost.events("inter_main"));
        assertTrue(MsPolyProxy.isInterstitialReady("inter_main"));

        MsPolyProxy.showInterstitial("inter_main");
        UnityHost.run(1000);
        List<String> events = UnityHost.events("inter_main");
        // Index 2 comes right after the two load events checked above, so willshow is the first
        // event of the show.
        assertEquals("interstitial_willshow", events.get(2));
        assertTrue(events.indexOf("MS_InterstitialAd_DidOpen") < events.indexOf("MS_InterstitialAd_DidClose"));
        String revenue = UnityHost.lastMessage("revenue_paid");
        // The revenue text is colon-separated keys and values; only the 0.001 prefix and the ad
        // unit and format fields are fixed, and the country code is not checked.
        assertTrue(revenue.startsWith("revenue:0.001:countryCode:"));
        assertTrue(revenue.contains(":adUnitId:inter_main:adFormat:INTER:"));
        // the closed ad is replaced by a new load
        assertEquals(2, Collections.frequency(events, "interstitial_load"));
        assertEquals(2, Collections.frequency(events, "interstitial_didloadsuccess"));
        assertTrue(MsPolyProxy.isInterstitialReady("inter_main"));
    }

    @Test
    public void messagesWaitForFocusAndAnEmptyIdFails() {
        UnityHost.startSdk();
        MsPolyProxy.initInter("");
        // The empty id is rejected at once: its fail message is there before any run.
        assertEquals("the cpPlaceId is empty", UnityHost.lastMessage("interstitial_didloadfail"));
        MsPolyProxy.initInter(null);
        // The null id fails the same way, so the unfiltered log holds two fails.
        assertEquals(2, Collections.frequency(UnityHost.events(), "interstitial_didloadfail"));
        assertFalse(MsPolyProxy.isInterstitialReady(null));
        MsPolyProxy.showInterstitial(null);

        MsPolyProxy.initInter("inter_focus");
        UnityHost.run(300);
        MsPolyProxy.onApplicationFocus(false);
        MsPolyProxy.showInterstitial("inter_focus");
        UnityHost.run(1000);
        // Revenue is still reported while focus is lost; only open and close wait.
        List<String> held = UnityHost.events("inter_focus");
        assertTrue(held.contains("revenue_paid"));
        assertFalse(held.contains("MS_InterstitialAd_DidOpen"));
        assertFalse(held.contains("MS_InterstitialAd_DidClose"));

        MsPolyProxy.onApplicationFocus(true);
        UnityHost.run(500);
        List<String> events = UnityHost.events("inter_focus");
        // The events after the held prefix are exactly open, then close.
        assertEquals(Arrays.asList("MS_InterstitialAd_DidOpen", "MS_InterstitialAd_DidClose"), events.subList(held.size(), events.size()));
    }
}
