/*
 * Shows a bottom banner through AmGameEasyBanner after AmSDK.initAd and checks what the
 * placement's registered listener hears: the display, then a click. It also checks that hiding and
 * removing the banner empties the bottom frame.
 */
package com.obvirio.sdk.unity.ad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvirio.sdk.AmSDK;
import com.obvirio.sdk.UnityHost;
import com.obvirio.sdk.listener.AmSdkInitializationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AmGameEasyBannerTest {

    @Test
    public void theRegisteredListenerHearsTheDisplayAndTheClick() {
        Activity activity = UnityHost.startGame(true);
        // Both init callbacks are empty: the test needs the SDK started, not its result.
        AmSDK.initAd(activity, new AmSdkInitializationListener() {
            @Override
            public void onInitializationSuccess() {
            }

            @Override
            public void onInitializationFail(String message) {
            }
        });
        final List<String> heard = new ArrayList<>();
        AmGameEasyBanner banners = AmGameEasyBanner.getInstance();
        banners.initGameBannerWithActivity(activity);
        banners.onApplicationFocus(true);
        banners.addBannerCallbackAtADPlaceId("banner_easy", UnityHost.bannerListener(heard));
        banners.showBottomBannerAtADPlaceId("banner_easy");
        // The banner must be displayed within this 7 s run; a click is not yet heard.
        UnityHost.run(7000);
        assertEquals(Arrays.asList("displayed"), heard);

        FrameLayout bottom = UnityHost.field(banners, "bottomFrameLayout");
        ((ViewGroup) bottom.getChildAt(0)).getChildAt(0).performClick();
        UnityHost.run(100);
        assertEquals(Arrays.asList("displayed", "clicked"), heard);

        banners.hideBottomBanner();
        banners.removeGameBannerAtADPlaceId("banner_easy");
        UnityHost.run(100);
        // After hide and remove, the bottom frame has no children left.
        assertEquals(0, bottom.getChildCount());
    }
}
