package com.obvirio.sdk;

import com.obvirio.sdk.unity.MsPolyProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, as a Unity game makes it: the game activity comes up, the game's C# turns on the
 * logs and calls initSDK, and every message the game gets is printed.
 * Run: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void start() {
        UnityHost.startGame(true);
        MsPolyProxy.setDebuggable(true);
        System.out.println("initSDK: " + MsPolyProxy.initSDK("MsSDKCallback", "OnSdkMessage"));
        UnityHost.run(1000);
        for (String message : UnityHost.messages()) {
            System.out.println("UnitySendMessage: " + message.replace('\t', ' '));
        }
    }
}
