/*
 * Connects to Google Play Billing, fetches details for one in-app product, launches its purchase
 * flow and can also query owned purchases, reporting each outcome to Unity through the callback
 * given at init. initGoogleBilling must run first: it stores the activity and callback, builds the
 * client with the purchase listener and starts the connection. When setup succeeds, the connection
 * queries product details and, if isHistoryCallback is set, owned purchases. The product details
 * arrive asynchronously in a shared field that billingPay later reads, so a pay call made before
 * that query returns does nothing. A single shared instance holds all this state.
 */
package com.obvirio.sdk.unity.billing;

import android.app.Activity;

import com.obvirio.sdk.unity.MsPolyProxyCallback;
import com.obvirio.sdk.util.LogHelper;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class GoogleBilling {
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile GoogleBilling instance = null;
    /**
     * Read only when billing setup finishes or the service disconnects, so it must be set through
     * setIsHistoryCallback before setup completes to affect that connection.
     */
    public boolean isHistoryCallback = false;

    public static GoogleBilling getInstance() {
        if (instance == null) {
            synchronized (GoogleBilling.class) {
                if (instance == null) {
                    instance = new GoogleBilling();
                }
            }
        }
        return instance;
    }

    private BillingClient billingClient;

    /**
     * Set by the detail query's callback to the first returned entry; it stays null until then,
     * and also when the query returns nothing.
     */
    private SkuDetails skuDetails;
    private Activity mActivity;

    private MsPolyProxyCallback msPolyProxyCallback;

    /**
     * Receives the results of purchase flows started by billingPay; the client calls it only
     * because initGoogleBilling passes it in when building the client.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    LogHelper.d(purchase.getOriginalJson() + "," + purchase.getSignature());
                    if (msPolyProxyCallback != null) {
                        msPolyProxyCallback.invokeUnitySendMessage("purchasesUpdatedListener", "onPurchasesUpdated  purchase.getOriginalJson is " + purchase.getOriginalJson() + " , purchase.getSignature : " + purchase.getSignature(), null);
                    }
                    // Splits the raw purchase JSON on double quotes and sends the second character
                    // of the seventeenth piece to Unity, so the result depends on the exact field
                    // order and quoting of that JSON text.
                    String[] split = purchase.getOriginalJson().split("\"");
                    if (msPolyProxyCallback != null)
                        msPolyProxyCallback.invokeUnitySendMessage("purchasesUpdated", split[16].substring(1, 2), null);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // A cancellation is sent under the same purchasesUpdated name as a success, so
                // Unity can tell them apart only by the message text.
                LogHelper.d("onPurchasesUpdated USER_CANCELED");

                if (msPolyProxyCallback != null) {
                    msPolyProxyCallback.invokeUnitySendMessage("purchasesUpdated", "onPurchasesUpdated USER_CANCELED", null);
                }
            } else {

                // Every other response code lands here, and so does OK when the purchase list is
                // null.
                LogHelper.d("onPurchasesUpdated NOK " + billingResult.getResponseCode() + "msg" + billingResult.getDebugMessage());
                if (msPolyProxyCallback != null) {
                    msPolyProxyCallback.invokeUnitySendMessage("purchasesUpdated", "onPurchasesUpdated NOK " + billingResult.getResponseCode() + " msg: " + billingResult.getDebugMessage(), null);
                }
            }
        }
    };

    private void historyCallbackFail(String msg) {
        if (msPolyProxyCallback != null) {
            msPolyProxyCallback.invokeUnitySendMessage("historyCallbackFail", msg, null);
        }
    }

    /**
     * Queries exactly one in-app product and returns before the result arrives; Unity gets the raw
     * response text, and only the first detail entry is kept for billingPay.
     */
    private void getGoodsSkuDetail(String goodsSkuId) {
        List<String> skuList = new ArrayList<>();
        skuList.add(goodsSkuId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                LogHelper.d("onSkuDetailsResponse  billingResult is " + billingResult.getResponseCode() + " msg " + billingResult.getDebugMessage() + " details " + list);
                if (msPolyProxyCallback != null) {
                    msPolyProxyCallback.invokeUnitySendMessage("productDetail", "onProductDetailsResponse  billingResult is " + billingResult.getResponseCode() + " msg : " + billingResult.getDebugMessage() + " details : " + list, null);
                }
                // A null or empty result leaves any earlier skuDetails in place.
                if (list != null && list.size() > 0) {
                    skuDetails = list.get(0);
                }
            }
        });
    }

    /**
     * The purchase flow is built from the cached skuDetails, so the product bought is the one
     * queried during init; nothing happens until that query has stored a result.
     */
    public void billingPay(String goodsSkuId) {
        if (skuDetails != null) {
            billingClient.launchBillingFlow(mActivity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
        }
    }

    /**
     * Lists the owned in-app purchases and needs the billingClient that initGoogleBilling builds;
     * a non-OK result is reported as historyCallbackFail.
     */
    public void getPurchasesAsync() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    StringBuffer data = new StringBuffer();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            // Each purchase's toString text is split on double quotes and its
                            // twelfth piece is kept, with a comma after each, so two purchases
                            // give "a,b," and an empty list gives an empty string.
                            String[] split = list.get(i).toString().split("\"");
                            data.append(split[11]).append(",");
                        }
                    }
                    // The raw response goes to Unity first, then the joined pieces as
                    // historyCallbackSuccess.
                    if (msPolyProxyCallback != null) {
                        msPolyProxyCallback.invokeUnitySendMessage("queryPurchasesAsync", "queryPurchasesAsync  getResponseCode: " + billingResult.getResponseCode() + " msg: " + billingResult.getDebugMessage() + "purchases list : " + list, null);
                    }
                    if (msPolyProxyCallback != null) {
                        msPolyProxyCallback.invokeUnitySendMessage("historyCallbackSuccess", data.toString(), null);
                    }
                } else {
                    historyCallbackFail("queryPurchasesAsync getResponseCode: " + billingResult.getResponseCode() + " msg: " + billingResult.getDebugMessage() + "purchases list : " + list);
                }
            }
        });
    }

    /**
     * Both listener methods below run later, once the billing service answers. pid is the product
     * queried after a successful setup. Calling this again replaces the activity, the callback and
     * the client.
     */
    public void initGoogleBilling(Activity activity, String pid, MsPolyProxyCallback msPolyProxyCallback) {
        this.mActivity = activity;
        this.msPolyProxyCallback = msPolyProxyCallback;
        billingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                GoogleBilling.this.msPolyProxyCallback.invokeUnitySendMessage("BillingResponseCode", "onBillingServiceDisconnected", null);
                LogHelper.d("onBillingServiceDisconnected ");
                if (isHistoryCallback) {
                    historyCallbackFail("queryPurchasesAsync onBillingServiceDisconnected");
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                //Info GP初始化结果回调
                GoogleBilling.this.msPolyProxyCallback.invokeUnitySendMessage("BillingResponseCode", billingResult.getResponseCode() + "", null);
                // Only a successful setup queries product details and, if requested, purchase
                // history; a failed setup only sends historyCallbackFail, and only when history
                // was requested.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogHelper.d("onBillingSetupFinished " + billingResult.getResponseCode());
                    getGoodsSkuDetail(pid);
                    if (isHistoryCallback) {
                        getPurchasesAsync();
                    }

                } else {

                    if (isHistoryCallback) {
                        historyCallbackFail("queryPurchasesAsync BillingSetupFinished BillingClient.BillingResponseCode = " + billingResult.getResponseCode());
                    }
                }
            }
        });
    }

    public void setIsHistoryCallback(boolean isHistoryCallback) {
        this.isHistoryCallback = isHistoryCallback;
    }
}
