/*
 * Robolectric tests of AmInterstitialAd: a load reported with its placement, a show that displays
 * and closes, readiness while a load is pending or an ad is showing, and a failed load reaching
 * the load callback. JUnit builds a new instance for each test method, so each test starts with an
 * empty heard list and a fresh activity. The callbacks only append text to heard, so each
 * assertion checks the order in which events arrived.
 */
package com.obvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obvirio.sdk.adater.AmBaseAdapter;
import com.obvirio.sdk.wrapper.Interstial.AmInterstitialAdListener;
import com.obvirio.sdk.wrapper.Interstial.AmInterstitialLoadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class AmInterstitialAdTest {
    /**
     * Every callback appends one entry here, so list order is arrival order.
     */
    private final List<String> heard = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The success entry carries the placement, which lets a test tell which ad loaded.
     */
    private final AmInterstitialLoadCallback loadCallback = new AmInterstitialLoadCallback() {
        @Override
        public void onLoadSuccessed(String placement) {
            heard.add("loaded " + placement);
        }

        @Override
        public void onLoadFailed(String reason) {
            heard.add("failed " + reason);
        }
    };

    /**
     * Each show event is recorded with its reason where it has one.
     */
    private final AmInterstitialAdListener listener = new AmInterstitialAdListener() {
        @Override
        public void onDisplayed() {
            heard.add("displayed");
        }

        @Override
        public void onShowFailed(String reason) {
            heard.add("show failed " + reason);
        }

        @Override
        public void onClicked() {
            heard.add("clicked");
        }

        @Override
        public void onClosed() {
            heard.add("closed");
        }
    };

    @Test
    public void interstitialLoadsShowsAndCloses() {
        AmInterstitialAd ad = new AmInterstitialAd(activity, "inter_app", loadCallback);
        // 300 ms is the time the tests give a load to finish.
        UnityHost.run(300);
        assertEquals(Arrays.asList("loaded inter_app"), heard);
        assertTrue(ad.isReady());

        // The adapter is kept before show so the one present afterwards can be compared with it.
        AmBaseAdapter shown = ad.mShowingAdapter;
        ad.setInterstitialAdListener(listener);
        ad.show();
        // Within 500 ms the whole show runs through, with display before close and no click.
        UnityHost.run(500);
        assertEquals(Arrays.asList("loaded inter_app", "displayed", "closed"), heard);
        // the shown adapter is destroyed and a new one takes its place
        assertNotNull(ad.mShowingAdapter);
        assertNotSame(shown, ad.mShowingAdapter);
    }

    @Test
    public void aReadyCheckBeforeTheLoadStartsLeavesTheLoadRunning() {
        // The work thread stays blocked, so the load the constructor starts cannot run before
        // isReady is asked.
        CountDownLatch hold = UnityHost.holdWorkThread();
        AmInterstitialAd ad = new AmInterstitialAd(activity, "inter_quick", loadCallback);
        assertFalse(ad.isReady());
        // Releasing the thread lets the load go on; exactly one success entry means the early
        // check neither cancelled nor repeated it.
        hold.countDown();
        UnityHost.run(300);
        assertEquals(Arrays.asList("loaded inter_quick"), heard);
    }

    @Test
    public void notReadyWhileShowingAndLoadFailuresReachTheApp() {
        AmInterstitialAd ad = new AmInterstitialAd(activity, "inter_busy", loadCallback);
        UnityHost.run(300);
        ad.setInterstitialAdListener(listener);
        ad.show();
        // Only two main-thread tasks run, enough for the test to expect the ad to be showing but
        // not yet closed.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        // A showing ad must not report itself ready.
        assertFalse(ad.isReady());

        // Only this second ad's load callback matters, so the instance is not kept.
        new AmInterstitialAd(activity, "", loadCallback);
        UnityHost.run(500);
        // The last entry is read because the first ad's events were recorded earlier in the same
        // list.
        assertEquals("failed -1invalid ad unit id", heard.get(heard.size() - 1));
    }
}
