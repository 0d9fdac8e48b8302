package com.obvirio.sdk.unity.ad;

/**
 * Told when the device's connectivity changes.
 */
public interface INetworkListener {
    void onNetworkChanged(boolean isConnected, boolean isWifi);
}
