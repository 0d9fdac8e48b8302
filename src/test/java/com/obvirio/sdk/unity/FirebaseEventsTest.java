/*
 * Robolectric test that Firebase events from MsPolyProxy are logged under their names, with
 * parameters built from two parallel lists of names and values. No looper run comes between the
 * calls and the assertions, so the logging happens during each call.
 */
package com.obvirio.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvirio.sdk.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseEventsTest {

    @Test
    public void eventsAreLoggedWithTheirParameters() {
        // The game starts without the SDK key; only the activity is needed here.
        UnityHost.startGame(false);
        MsPolyProxy.fBLogEvent1("level_start");
        // Names and values are paired by index: level with 3, score with 1200.
        MsPolyProxy.fBLogEvent2("level_end", Arrays.<Object>asList("level", "score"), Arrays.<Object>asList(3, 1200));

        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag(FirebaseAnalytics.TAG);
        assertEquals(2, logged.size());
        assertEquals("Logging event: level_start {}", logged.get(0).msg);
        // The order of pairs in the logged text is not checked, only that each pair appears.
        assertTrue(logged.get(1).msg.startsWith("Logging event: level_end {"));
        assertTrue(logged.get(1).msg.contains("level=3"));
        assertTrue(logged.get(1).msg.contains("score=1200"));
    }
}
