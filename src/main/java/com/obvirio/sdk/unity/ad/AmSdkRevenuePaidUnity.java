package com.obvirio.sdk.unity.ad;

/**
 * Receiver of paid-revenue events for Unity, held by GlobalSettings and AmSDK.
 */
public interface AmSdkRevenuePaidUnity {
}
