/*
 * Robolectric tests of AmBannerAd: its view fills, then reports a display, forwards a click,
 * reuses its ad view on reload and empties on destroy. A second test checks that a failing banner
 * retries with pauses and stops once destroyed.
 */
package com.obvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AmBannerAdTest {

    @Test
    public void bannerDisplaysIsClickedReloadsAndIsDestroyed() {
        // Each test builds its own activity, so no view state carries over between tests.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        AmBannerAd banner = new AmBannerAd(activity, "banner_app");
        banner.setBannerAdListener(UnityHost.bannerListener(heard));
        ViewGroup view = (ViewGroup) banner.getBannerView();
        activity.setContentView(view);

        // After 2 s the ad view is already in the banner's layout, but the test expects no display
        // event yet.
        UnityHost.run(2000);
        assertTrue(heard.isEmpty());
        assertEquals(1, view.getChildCount());
        UnityHost.run(2000);
        // By 4 s the display has been reported once and the layout is visible.
        assertEquals(Arrays.asList("displayed"), heard);
        assertEquals(View.VISIBLE, view.getVisibility());

        View adView = view.getChildAt(0);
        adView.performClick();
        // Reload follows the click at once; the same child view after 4 s shows the reload fills
        // the existing view instead of adding another.
        banner.reloead();
        UnityHost.run(4000);
        assertEquals(Arrays.asList("displayed", "clicked", "displayed"), heard);
        assertEquals(adView, view.getChildAt(0));

        // Destroy must take the ad view out and hide the layout within 100 ms.
        banner.destroy();
        UnityHost.run(100);
        assertEquals(0, view.getChildCount());
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void aFailingBannerTriesAgainAfterGrowingPausesUntilDestroyed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Debug logging has to be on, because the test counts error lines in the log.
        AmSDK.setDebuggable(true);
        // An empty ad unit id makes every load fail.
        AmBannerAd banner = new AmBannerAd(activity, "");
        // the first load fails at once, and so does the next one 8 s later
        UnityHost.run(12000);
        assertEquals(2, UnityHost.logsContaining("MsBannerAd: : onError"));

        banner.destroy();
        // No third error in the 20 s after destroy, so the retry stops once the banner is
        // destroyed.
        UnityHost.run(20000);
        assertEquals(2, UnityHost.logsContaining("MsBannerAd: : onError"));
    }
}
