package com.obvirio.sdk.unity;

/**
 * Carries one SDK event to the game: the event name, its message text and the placement id.
 */
public interface MsPolyProxyCallback {
    void invokeUnitySendMessage(String functionName, String message, String parameter);
}
