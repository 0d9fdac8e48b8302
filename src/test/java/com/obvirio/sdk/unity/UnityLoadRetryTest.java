/*
 * Checks that a failed interstitial load is reloaded after a delay that grows with the number of
 * failures, counted across placements rather than per placement. Failures are injected by reading
 * the SDK's private wrapper map and calling the MAX listener directly.
 */
package com.obvirio.sdk.unity;

import static org.junit.Assert.assertEquals;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.obvirio.sdk.UnityHost;
import com.obvirio.sdk.unity.ad.MsSDKUnityInterstitialImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnityLoadRetryTest {

    /** MAX reports that the ad of this placement failed to load. */
    private static void failLoad(String placement) {
        Map<String, Object> wrappers = UnityHost.field(MsSDKUnityInterstitialImpl.getInstance(), "mWrappers");
        // These names are private fields of the SDK and must follow any rename there.
        Object adapter = UnityHost.field(wrappers.get(placement), "mShowingAdapter");
        MaxAdListener maxListener = UnityHost.field(adapter, "maxAdListener");
        maxListener.onAdLoadFailed(placement, new MaxError(204, "no fill"));
    }

    @Test
    public void failedLoadsAreRetriedLaterTheMoreTheyFailAcrossPlacements() {
        UnityHost.startSdk();
        MsPolyProxy.initInter("inter_a");
        MsPolyProxy.initInter("inter_b");
        UnityHost.run(300);

        failLoad("inter_a");
        failLoad("inter_b");
        // The fail text joins a fixed prefix, the code 204 and the message with no separator.
        assertEquals("Interstitial Ad loadfail() : 204no fill", UnityHost.lastMessage("interstitial_didloadfail"));

        // the first failure waits 8 s; the second, on another placement, 16 s
        UnityHost.run(8500);
        assertEquals(Arrays.asList("interstitial_load", "interstitial_didloadsuccess", "interstitial_didloadfail",
                "interstitial_load", "interstitial_didloadsuccess"), UnityHost.events("inter_a"));
        // At 8.5 s, inter_b is due only at 16 s, so it still has just its first load.
        assertEquals(1, Collections.frequency(UnityHost.events("inter_b"), "interstitial_load"));

        UnityHost.run(8000);
        // 8.5 + 8 = 16.5 s passes the 16 s delay, so inter_b reloads and its success is the last
        // event of the whole log.
        assertEquals(2, Collections.frequency(UnityHost.events("inter_b"), "interstitial_load"));
        assertEquals("interstitial_didloadsuccess", UnityHost.events().get(UnityHost.events().size() - 1));
    }
}
