/*
 * Receives the outcome of an ad service's initialisation, success or failure.
 */
package com.obvirio.sdk.adater.networkInit;

public interface AdsInitCallback {
    void onInitSuccess(String adServiceName);
    void onInitFail(String adServiceName, String errorMsg);
}
