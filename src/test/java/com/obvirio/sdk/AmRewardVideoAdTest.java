/*
 * Robolectric tests of AmRewardVideoAd: a full show that displays, rewards and closes, an early
 * close that reports no reward, readiness while showing, and a ready check made before the load
 * starts. Each test gets a fresh heard list, activity and callbacks. The load success callback
 * takes no placement, so its entry is just "loaded".
 */
package com.obvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obvirio.sdk.wrapper.video.AmRewardVideoAdListener;
import com.obvirio.sdk.wrapper.video.AmRewardVideoLoadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class AmRewardVideoAdTest {
    /**
     * Records each callback as text in arrival order.
     */
    private final List<String> heard = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private final AmRewardVideoLoadCallback loadCallback = new AmRewardVideoLoadCallback() {
        @Override
        public void onLoadSuccessed() {
            heard.add("loaded");
        }

        @Override
        public void onLoadFailed(String reason) {
            heard.add("failed " + reason);
        }
    };

    private final AmRewardVideoAdListener listener = new AmRewardVideoAdListener() {
        @Override
        public void onVideoAdClosed() {
            heard.add("closed");
        }

        @Override
        public void onVideoAdReward() {
            heard.add("reward");
        }

        @Override
        public void onVideoAdShowFailed(String msg) {
            heard.add("show failed " + msg);
        }

        @Override
        public void onVideoAdDisplayed() {
            heard.add("displayed");
        }

        @Override
        public void onVideoAdClicked() {
            heard.add("clicked");
        }

        // The early-close test expects this entry before "closed".
        @Override
        public void onVideoAdDontReward(String msg) {
            heard.add("no reward " + msg);
        }
    };

    @Test
    public void rewardedVideoLoadsShowsRewardsAndCloses() {
        AmRewardVideoAd ad = new AmRewardVideoAd(activity, "reward_app", loadCallback);
        UnityHost.run(300);
        assertEquals(Arrays.asList("loaded"), heard);
        // A loaded ad must report ready before show is called.
        assertTrue(ad.isReady());

        ad.setVideoAdListener(listener);
        // A null listener set after a real one; the test still expects every event, so a null does
        // not replace the listener already set.
        ad.setVideoAdListener(null);
        ad.show();
        UnityHost.run(500);
        // The reward must come between the display and the close.
        assertEquals(Arrays.asList("loaded", "displayed", "reward", "closed"), heard);
    }

    @Test
    public void closedEarlyTheAppHearsNoRewardAndTheAdIsNotReadyWhileShowing() {
        AmRewardVideoAd ad = new AmRewardVideoAd(activity, "reward_early", loadCallback);
        UnityHost.run(300);
        ad.setVideoAdListener(listener);
        ad.show();
        // Two main-thread tasks leave the ad showing, where isReady must be false.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(ad.isReady());

        // Closes the ad before its reward; the assertion follows with no looper run, so both
        // events must arrive during this call.
        UnityHost.closeRewardedAdEarly("reward_early");
        assertEquals(Arrays.asList("loaded", "displayed", "no reward closed before the reward", "closed"), heard);
    }

    @Test
    public void aReadyCheckBeforeTheLoadStartsLeavesTheLoadRunning() {
        // With the work thread held, isReady is asked before the load has started.
        CountDownLatch hold = UnityHost.holdWorkThread();
        AmRewardVideoAd ad = new AmRewardVideoAd(activity, "reward_quick", loadCallback);
        assertFalse(ad.isReady());
        // After release exactly one "loaded" is heard, so the early check did not cancel or repeat
        // the load.
        hold.countDown();
        UnityHost.run(300);
        assertEquals(Arrays.asList("loaded"), heard);
    }
}
