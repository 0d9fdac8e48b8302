/*
 * Checks that initSDK fails while no game activity is known. With an activity but no SDK key in
 * the manifest, it returns success yet reports the missing key through MS_Init_Complete. A later
 * start with the key then succeeds.
 */
package com.obvirio.sdk.unity;

import static org.junit.Assert.assertEquals;

import com.obvirio.sdk.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UnityStartFailureTest {
    @Test
    public void withoutActivityOrSdkKeyTheStartFails() {
        assertEquals("---- unity init MsSDK Fail-----", MsPolyProxy.initSDK("MsSDKCallback", "OnSdkMessage"));
        // an ad asked for before the game's activity is known
        MsPolyProxy.initInter("inter_early");

        UnityHost.startGame(false);
        assertEquals("---- unity ini MsSDK Susscess-----", MsPolyProxy.initSDK("MsSDKCallback", "OnSdkMessage"));
        UnityHost.run(500);

        assertEquals(Collections.singletonList("MS_Init_Complete"), UnityHost.events());
        assertEquals("cant find applovin.sdk.key in manifest", UnityHost.lastMessage("MS_Init_Complete"));

        // a failed start can be tried again
        UnityHost.startGame(true);
        MsPolyProxy.initSDK("MsSDKCallback", "OnSdkMessage");
        UnityHost.run(500);
        assertEquals("success", UnityHost.lastMessage("MS_Init_Complete"));
    }
}
