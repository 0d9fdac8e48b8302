/*
 * Starts the game with its SDK key and calls initSDK. It checks the returned text, the engine type
 * and a single MS_Init_Complete event carrying success.
 */
package com.obvirio.sdk.unity;

import static org.junit.Assert.assertEquals;

import com.obvirio.sdk.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UnityStartTest {
    @Test
    public void initSdkFindsTheGameAndReportsSuccess() {
        UnityHost.startGame(true);
        MsPolyProxy.setDebuggable(true);
        assertEquals("---- unity ini MsSDK Susscess-----", MsPolyProxy.initSDK("MsSDKCallback", "OnSdkMessage"));
        UnityHost.run(500);

        assertEquals(11, MsBaseProxy.getGameEngineType());
        assertEquals(Collections.singletonList("MS_Init_Complete"), UnityHost.events());
        assertEquals("success", UnityHost.lastMessage("MS_Init_Complete"));
        // The first message starts with the callback object and method names joined by a tab: 13 +
        // 1 + 12 = 26 characters.
        assertEquals("MsSDKCallback\tOnSdkMessage", UnityHost.messages().get(0).substring(0, 26));
    }
}
