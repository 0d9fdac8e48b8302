/*
 * Exercises rewarded video through MsPolyProxy: a full load, show, reward, close and reload cycle,
 * the rejection of empty and null ids, and an ad closed before it rewards. showEvents keeps only
 * the MS_RewardAd_ events in their logged order. This stops load and revenue events that
 * interleave with the show from disturbing the order checks.
 */
package com.obvirio.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvirio.sdk.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityRewardTest {

    private static List<String> showEvents(String placement) {
        List<String> shown = new ArrayList<>();
        for (String event : UnityHost.events(placement)) {
            if (event.startsWith("MS_RewardAd_")) {
                shown.add(event);
            }
        }
        return shown;
    }

    @Test
    public void rewardedVideoLoadsShowsRewardsClosesAndLoadsAgain() {
        UnityHost.startSdk();
        MsPolyProxy.initReward("reward_main");
        UnityHost.run(300);
        assertEquals(Arrays.asList("rewarded_load", "reward_didloadsuccess"), UnityHost.events("reward_main"));
        assertTrue(MsPolyProxy.isRewardReady("reward_main"));

        MsPolyProxy.showRewardVideo("reward_main");
        UnityHost.run(1000);
        assertEquals(Arrays.asList("MS_RewardAd_WillOpen", "MS_RewardAd_DidOpen", "MS_RewardAd_DidReward",
                "MS_RewardAd_DidClose"), showEvents("reward_main"));
        assertTrue(UnityHost.events("reward_main").contains("revenue_paid"));
        // Two successes: the first load, and the reload started after the close.
        assertEquals(2, Collections.frequency(UnityHost.events("reward_main"), "reward_didloadsuccess"));
        assertTrue(MsPolyProxy.isRewardReady("reward_main"));

        MsPolyProxy.initReward("");
        assertEquals("the cpPlaceId is empty", UnityHost.lastMessage("reward_didloadfail"));
        MsPolyProxy.initReward(null);
        // Counted over the whole log, since empty and null ids have no placement to filter by.
        assertEquals(2, Collections.frequency(UnityHost.events(), "reward_didloadfail"));
        assertFalse(MsPolyProxy.isRewardReady(null));
        MsPolyProxy.showRewardVideo(null);
        // A null show must not throw, either now or while the queued work runs.
        UnityHost.run(100);
    }

    @Test
    public void closedBeforeTheRewardTheGameHearsTheAbandon() {
        UnityHost.startSdk();
        MsPolyProxy.initReward("reward_early");
        UnityHost.run(300);

        MsPolyProxy.showRewardVideo("reward_early");
        // the show after 50 ms, the ad's play, its display
        for (int task = 0; task < 3; task++) {
            // Three single tasks, not a timed run, so the ad is on screen but the reward step has
            // not run when it is closed.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        UnityHost.closeRewardedAdEarly("reward_early");
        UnityHost.run(500);

        assertEquals(Arrays.asList("MS_RewardAd_WillOpen", "MS_RewardAd_DidOpen", "MS_RewardAd_DidAbandon",
                "MS_RewardAd_DidClose"), showEvents("reward_early"));
        // The abandon text is a fixed prefix joined directly to the close reason.
        assertEquals("RewardVideo Ad onVideoAdDontReward()closed before the reward", UnityHost.lastMessage("MS_RewardAd_DidAbandon"));
    }
}
