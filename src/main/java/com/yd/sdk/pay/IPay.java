package com.yd.sdk.pay;

/**
 * What the game calls for in-app purchases.
 */
public interface IPay {
    void Initialized(String inApps, String consume, String subs);

    void PurchaseProduct(String productID);

    int GetConnectionState();

    void QueryPurchaseHistory();
}
