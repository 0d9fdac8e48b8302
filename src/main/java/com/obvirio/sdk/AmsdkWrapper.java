package com.obvirio.sdk;

import com.obvirio.sdk.lifecycle.AmSDKLifecycleListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared state of AmSDK: whether initAd has run, and the lifecycle listeners its init adds.
 */
public class AmsdkWrapper {
    protected static boolean sIsInitedSDK = false;
    protected static CopyOnWriteArrayList<AmSDKLifecycleListener> listeners = new CopyOnWriteArrayList<>();
}
