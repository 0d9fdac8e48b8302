/*
 * Robolectric test of AmSDK.initAd: a null context is refused with an exception, the first init
 * reports success once and keeps the activity as the SDK context, and a second init calls neither
 * listener.
 */
package com.obvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvirio.sdk.listener.AmSdkInitializationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AmSdkInitTest {

    /**
     * Builds a listener that records success, or failure with its message, in the given list.
     */
    private static AmSdkInitializationListener recorder(final List<String> heard) {
        return new AmSdkInitializationListener() {
            @Override
            public void onInitializationSuccess() {
                heard.add("success");
            }

            @Override
            public void onInitializationFail(String message) {
                heard.add("fail " + message);
            }
        };
    }

    @Test
    public void initAdReportsSuccessOnceAndRefusesANullContext() {
        List<String> heard = new ArrayList<>();
        try {
            // A null context must throw IllegalArgumentException with this exact message.
            AmSDK.initAd(null, recorder(heard));
            // Reached only if initAd did not throw, turning a missing exception into a failure.
            throw new AssertionError("a null context must throw");
        } catch (IllegalArgumentException expected) {
            assertEquals("context should not be null", expected.getMessage());
        }

        // The game activity gets the applovin.sdk.key meta-data in its manifest before init.
        Activity activity = UnityHost.startGame(true);
        AmSDK.initAd(activity, recorder(heard));
        UnityHost.run(500);
        assertEquals(1, heard.size());
        assertEquals("success", heard.get(0));
        // The SDK keeps this very activity instance as its context.
        assertTrue(AmSDK.getContext() == activity);

        List<String> second = new ArrayList<>();
        // A second init with a new recorder: the first list keeps its one entry and the new one
        // stays empty, so no listener hears a repeat.
        AmSDK.initAd(activity, recorder(second));
        UnityHost.run(500);
        assertEquals(1, heard.size());
        assertTrue(second.isEmpty());
    }
}
