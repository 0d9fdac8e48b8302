/*
 * Robolectric tests of the Unity banner path through MsPolyProxy and AmGameEasyBanner. They cover
 * show, click, hide, show again and remove for a bottom banner; centring on a wide landscape
 * screen; retries of a failing banner until it is removed; and a top banner hidden before it
 * renders. Each test starts the SDK through UnityHost, then checks the frames held by the
 * AmGameEasyBanner singleton along with the event names and messages sent to the game.
 */
package com.obvirio.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.obvirio.sdk.UnityHost;
import com.obvirio.sdk.unity.ad.AmGameEasyBanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityBannerTest {

    private static FrameLayout frame(String name) {
        // Reads the singleton's private frame field by reflection, so renaming the field breaks
        // these tests.
        return UnityHost.field(AmGameEasyBanner.getInstance(), name);
    }

    /** The MAX view inside the panel frame: frame, then the banner's own layout, then the ad. */
    private static View adView(FrameLayout frame) {
        return ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void bottomBannerShowsIsClickedHidesShowsAgainAndIsRemoved() {
        UnityHost.startSdk();
        // Each showing test sets this flag before placing a banner.
        MsPolyProxy.setApplicationDefaultFoucus(true);
        MsPolyProxy.showBottomBanner("banner_main");
        // 7 s is the wait each test gives a banner to load and render.
        UnityHost.run(7000);
        FrameLayout bottom = frame("bottomFrameLayout");
        assertTrue(bottom.isAttachedToWindow());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // The placement must have sent only the display event so far.
        assertEquals(Arrays.asList("banner_didshow"), UnityHost.events("banner_main"));
        assertEquals("Banner Ad onBannerDisplayed(), at:banner_main", UnityHost.lastMessage("banner_didshow"));

        // Clicks the MAX view itself, two levels inside the frame.
        adView(bottom).performClick();
        UnityHost.run(100);
        assertEquals("Banner Ad onBannerClick(), at:banner_main", UnityHost.lastMessage("banner_didclick"));

        MsPolyProxy.hideBottomBanner();
        UnityHost.run(100);
        // Hiding must report the bottom view hidden and set the frame to GONE.
        assertEquals("BottomBanner is invisible", UnityHost.lastMessage("banner_bottomview_hidden"));
        assertEquals(View.GONE, bottom.getVisibility());
        MsPolyProxy.showBottomBanner("banner_main");
        // Showing the same placement again takes effect within 100 ms, with no new load wait.
        UnityHost.run(100);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // shown again at once after a hide
        MsPolyProxy.hideBottomBanner();
        MsPolyProxy.showBottomBanner("banner_main");
        UnityHost.run(100);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // The inner ad view must be visible as well as the frame.
        assertEquals(View.VISIBLE, adView(bottom).getVisibility());

        MsPolyProxy.removeBanner("banner_main");
        // An unknown placement must report failure rather than be ignored.
        MsPolyProxy.removeBanner("banner_unknown");
        UnityHost.run(100);
        assertEquals(0, bottom.getChildCount());
        List<JSONObject> messages = UnityHost.sdkMessages();
        // The last two messages are the two removals, in call order: success for the known
        // placement, then failure for the unknown one.
        assertEquals("removeBanner() success, at:banner_main", messages.get(messages.size() - 2).optString("message"));
        assertEquals("removeBanner() fail, at:banner_unknown", messages.get(messages.size() - 1).optString("message"));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void aBottomBannerNarrowerThanTheScreenSitsInItsMiddle() {
        UnityHost.startSdk();
        MsPolyProxy.setApplicationDefaultFoucus(true);
        MsPolyProxy.showBottomBanner("banner_wide");
        UnityHost.run(7000);
        FrameLayout bottom = frame("bottomFrameLayout");
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) bottom.getLayoutParams();
        // free is the width left beside the frame; for example, a 320 wide frame leaves 320.
        int free = 640 - bottom.getWidth();
        assertTrue(free > 0);
        // With centred gravity the left edge is free/2 plus x, otherwise just x; either way it
        // must be free/2, which is 160 in the example.
        int left = (params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL
                ? free / 2 + params.x : params.x;
        assertEquals(free / 2, left);
    }

    @Test
    public void aFailingBannerTriesAgainAfterGrowingPausesUntilRemoved() {
        UnityHost.startSdk();
        // Debug logging is needed because the test counts error lines in the log.
        MsPolyProxy.setDebuggable(true);
        // An empty placement makes every load fail.
        MsPolyProxy.showBottomBanner("");
        // the load 2 s after the placement fails, and so does the next one 8 s later
        UnityHost.run(12000);
        assertEquals(2, UnityHost.logsContaining("MsBannerAd: : onError"));

        MsPolyProxy.removeBanner("");
        // No third error in the 20 s after removal, so retries stop once the banner is removed.
        UnityHost.run(20000);
        assertEquals(2, UnityHost.logsContaining("MsBannerAd: : onError"));
    }

    @Test
    public void aTopBannerHiddenBeforeItRendersStaysHiddenUntilShown() {
        UnityHost.startSdk();
        MsPolyProxy.setApplicationDefaultFoucus(true);
        MsPolyProxy.hideTopBanner();
        // Hiding before any top banner exists still reports that the top view will hide.
        assertEquals("TopBanner will be invisible", UnityHost.lastMessage("banner_topview_will_hide"));

        MsPolyProxy.showTopBanner("banner_top");
        // The hide comes right after the show, before anything has rendered.
        MsPolyProxy.hideTopBanner();
        UnityHost.run(7000);
        FrameLayout top = frame("topFrameLayout");
        assertFalse(UnityHost.events("banner_top").contains("banner_didshow"));
        assertEquals(View.GONE, top.getVisibility());
        // The hide holds through the load: no display event, the frame stays GONE and no view is
        // added.
        assertEquals(0, top.getChildCount());

        MsPolyProxy.showTopBanner("banner_top");
        UnityHost.run(500);
        // A later show must make the frame and the ad visible and attached within 500 ms.
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.VISIBLE, adView(top).getVisibility());
        assertTrue(top.isAttachedToWindow());
    }
}
