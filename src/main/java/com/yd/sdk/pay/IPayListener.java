/*
 * Callbacks for billing setup, purchases, disconnection and purchase history queries; failures
 * carry an error message, and history success passes the SKUs as one string.
 */
package com.yd.sdk.pay;

/**
 * Purchase results reported back to the game.
 */
public interface IPayListener {
    void OnIAPPurchaseFailed(String sku, String errorMessage);

    void OnIAPPurchaseSuccess(String itemName);

    void OnIAPServerDisconnected();

    void OnIAPSetUpFailed(String errorMessage);

    void OnIAPSetUpSuccess();

    void OnQueryPurchaseHistoryFailed(String errorMessage);

    void OnQueryPurchaseHistorySucess(String skuList);
}
