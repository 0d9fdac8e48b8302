/*
 * Generic callback that reports a load's outcome or bid, keyed by token.
 */
package com.obvirio.sdk.managerad.load;

/**
 * 向上返回loader信息
 */
public interface LoadCallback<T>
{
    void onLoaded(T token);

    void onError(T token, String error);

    void onBidded(T token, double price, String priceAccuracy, String ad);
}
