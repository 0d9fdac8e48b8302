/*
 * Wraps the Google Play Billing client for a Unity game. Initialized parses comma-separated
 * product ids into in-app, non-consumable and subscription lists, builds the BillingClient and
 * connects. After setup, product details are queried per type and cached, and owned purchases are
 * replayed through HandlePurchase. That method consumes, acknowledges or records each purchase by
 * type, and results reach Unity through the inherited callbacks. onCreate must run before
 * Initialized so the client is built with the activity, and PurchaseProduct works only for ids
 * whose details have already arrived.
 */
package com.yd.sdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayImp extends PayAbstractClass {
    public final String TAG = "PayImp";


    //---------------------------------------------------
    //
    private boolean _isQueryINAPP;
    /**
     * Together with _isQueryINAPP, records which product types have had details returned OK; setup
     * success is reported only when both are true.
     */
    private boolean _isQuerySUBS;

    //---------------------------------------------------
    //谷歌支付私有变量
    private BillingClient _billingClient;
    /**
     * Receives the results of launched purchase flows and routes each returned purchase to
     * HandlePurchase; USER_CANCELED or any other error code sends nothing to Unity.
     */
    private PurchasesUpdatedListener _purchasesUpdatedListener;

    //---------------------------------------------------
    //谷歌重连机制
    private boolean _isStartConnect;
    /**
     * Limits reconnect attempts after onBillingServiceDisconnected; with the value 1, a single
     * reconnect is tried.
     */
    private int MAX_RELOAD_TIMES = 1;
    /**
     * Only ever incremented, so once the one reconnect has been used, any later disconnect is
     * reported to Unity instead of retried.
     */
    private int _currentReloadTimes = 0;

    //----------------------------------------------------
    //注册包列表
    private List<String> _inApp_List;
    /**
     * Non-consumable ids are also placed in _inApp_List; membership here decides acknowledge
     * versus consume in HandlePurchase.
     */
    private List<String> _nonConsumeSkuList;
    /**
     * A purchase whose sku is in this list is treated as SUBS; any other purchase is treated as
     * INAPP.
     */
    private List<String> _subs_List;
    /**
     * Holds details of both types, appended as each query returns; a lookup by id succeeds only
     * after the query for that type has finished.
     */
    private List<SkuDetails> _allSkuDetails;

    //---------------------------------------------------
    //取消订阅

    private Map<String, String> _cacheSubsPurchaseTokens;

    //===================================================

    public PayImp() {

        // Guards against a second startConnection while one is still pending.
        _isStartConnect = false;
        _inApp_List = new ArrayList<>();
        _subs_List = new ArrayList<>();
        _nonConsumeSkuList = new ArrayList<>();
        _allSkuDetails = new ArrayList<>();
        // Maps a subscription id to its latest purchase token, filled after an acknowledgement or
        // when an already-acknowledged subscription is seen; PurchaseProduct reads it.
        _cacheSubsPurchaseTokens = new HashMap<>();

        _isQueryINAPP = false;
        _isQuerySUBS = false;

        //初始化监听
        _purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                int responseCode = billingResult.getResponseCode();
                // The purchase list can be null even when the code is OK, so both conditions are
                // checked.
                if (responseCode == BillingClient.BillingResponseCode.OK
                        && purchases != null) {
                    // For example, an id listed in the subs string is handled as SUBS; an id
                    // listed in inApps or consume is handled as INAPP.
                    for (Purchase purchase : purchases) {
                        //判断是否为订阅项
                        String productType = IsSubs(purchase.getSku()) ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;

                        //处理结果
                        HandlePurchase(purchase, productType);

                    }
                } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    //玩家取消了购买过程
                }

            }
        };

    }


    //---------------------------------------------------------------------------------------------
    //外部接口
    @Override
    public void Initialized(String inApps, String consume, String subs) {
        Log.e(TAG, "Initialized=>" + inApps + "," + consume + "," + subs);

        // trim removes only outer whitespace, so "a, b" yields "a" and " b" with the space kept.
        // An empty argument splits into one empty string, which the "" checks skip, leaving that
        // list empty.
        String[] inApp_Skus = inApps.trim().split(",");
        String[] nonConsume_Skus = consume.trim().split(",");
        String[] subs_Skus = subs.trim().split(",");
        if (inApp_Skus != null) {
            for (String sku : inApp_Skus) {
                if (!"".equals(sku)) {
                    _inApp_List.add(sku);
                }
            }
        }

        if (nonConsume_Skus != null) {
            for (String sku : nonConsume_Skus) {
                if (!"".equals(sku)) {
                    // Non-consumable ids go into both lists so that their details come back with
                    // the INAPP query.
                    _inApp_List.add(sku);
                    _nonConsumeSkuList.add(sku);
                }
            }
        }


        if (subs_Skus != null) {
            for (String sku : subs_Skus) {
                if (!"".equals(sku)) {
                    _subs_List.add(sku);
                }
            }
        }

        //创建支付客户端并连接
        _billingClient = BillingClient.newBuilder(activity)
                .setListener(_purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // Connection starts immediately; the result arrives later in onBillingSetupFinished.
        StartConnection();

    }

    @Override
    public void PurchaseProduct(String productID) {

        //获取当前签名商品
        SkuDetails details = GetSkuDetailByName(productID);

        // With no cached details for the id (an unknown id, or details not loaded yet), the call
        // returns without any Unity callback.
        if (details != null) {
            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
            builder.setSkuDetails(details);


            // If a token is cached for this id, it is passed to setOldSku together with the same
            // id, linking the new flow to that earlier subscription purchase.
            if (_cacheSubsPurchaseTokens.containsKey(productID)) {
                builder.setOldSku(productID, _cacheSubsPurchaseTokens.get(productID));
            }
            BillingResult result = _billingClient.launchBillingFlow(activity, builder.build());
            // Only a failure to launch is reported here; the purchase result itself arrives
            // through _purchasesUpdatedListener.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                OnIAPPurchaseFailed(productID, result.getResponseCode() + ":" + result.getDebugMessage());
            }

        }

    }

    @Override
    public int GetConnectionState() {
        return 0;
    }

    @Override
    public void QueryPurchaseHistory() {


        PurchaseHistoryResponseListener listener = new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    StringBuffer stringBuffer = new StringBuffer();
                    // Each sku is followed by a comma, so records "a" and "b" give "a,b,"; an
                    // empty history gives "".
                    for (int i = 0; i < purchasesList.size(); i++) {
                        PurchaseHistoryRecord record = purchasesList.get(i);
                        stringBuffer.append(record.getSku());
                        stringBuffer.append(",");

                    }

                    OnQueryPurchaseHistorySucess(stringBuffer.toString());


                } else {
                    OnQueryPurchaseHistoryFailed(billingResult.getResponseCode() + ":" + billingResult.getDebugMessage());
                }
            }
        };

        // When the client is not ready, no query is made and Unity gets no callback; only INAPP
        // history is queried.
        if (_billingClient.isReady()) {
            _billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                    listener);
        }
    }


    //---------------------------------------------------------------------------------------------
    //生命周期接口
    public void onCreate(Activity activityContext, Bundle savedInstancedState) {
        this.activity = activityContext;
    }

    public void onDestroy() {
        // Ends the connection only when a client exists and is connected.
        if (_billingClient != null) {
            if (_billingClient.isReady()) {
                _billingClient.endConnection();
            }
        }

    }

    //---------------------------------------------------------------------------------------------
    //内部功能函数


    private void StartConnection() {
        // Connects only when the client exists, no attempt is pending and it is not already
        // connected; otherwise the call does nothing.
        if (_billingClient != null && !_isStartConnect && !_billingClient.isReady()) {
            _isStartConnect = true;

            _billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Cleared on completion so that a later StartConnection is not blocked.
                    _isStartConnect = false;
                    int responseCode = billingResult.getResponseCode();
                    String debugMessage = billingResult.getDebugMessage();
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.e(TAG, "onBillingSetupFinished====>OK");

                        // The INAPP query is issued on every successful setup; with no
                        // subscription ids, the SUBS flag is set at once so that success can be
                        // reported after the INAPP reply alone.
                        QuerySkuDetails(_inApp_List, BillingClient.SkuType.INAPP);

                        if (_subs_List.size() <= 0) {
                            _isQuerySUBS = true;
                        } else {
                            QuerySkuDetails(_subs_List, BillingClient.SkuType.SUBS);
                        }

                    } else {
                        // A setup failure is only logged; Unity receives no callback from this
                        // branch.
                        Log.e(TAG, "onBillingSetupFinished====>Failed" + responseCode + "," + debugMessage);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                    //"谷歌服务连接断开，正在重连..."
                    _isStartConnect = false;
                    // For example, on the first disconnect the counter is 0, less than 1, so it
                    // becomes 1 and a reconnect starts; a later disconnect finds 1 and calls
                    // OnIAPServerDisconnected.
                    if (_currentReloadTimes < MAX_RELOAD_TIMES) {
                        _currentReloadTimes++;
                        StartConnection();

                    } else {
                        //Google服务连接断开
                        Log.e("Hello Billing", "Problem setting up in-app billing: ");
                        OnIAPServerDisconnected();
                    }

                }
            });
        }
    }


    private void HandlePurchase(Purchase purchase, String productType) {
        // Purchases in any other state, such as pending, are left untouched and nothing is sent to
        // Unity.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            Log.d(TAG, "handlePurchase PENDING: " + purchase.getSku());
            switch (productType) {
                case BillingClient.SkuType.INAPP:
                    // A non-consumable is acknowledged only if it is not already acknowledged, so
                    // an acknowledged one sends no success callback; a consumable is consumed on
                    // each pass, and success is reported from the consume callback.
                    if (IsNonConsumeInAPP(purchase.getSku())) {
                        if (!purchase.isAcknowledged()) {
                            AcknowledgePurchase(purchase);
                        }


                    } else {
                        ConsumePurchase(purchase);
                    }

                    break;
                case BillingClient.SkuType.SUBS:
                    // An unacknowledged subscription is acknowledged and its token cached in the
                    // callback; an already-acknowledged one only refreshes the cached token, with
                    // no Unity callback.
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchase(purchase);
                    } else {
                        //缓存订阅的token
                        if (_cacheSubsPurchaseTokens.containsKey(purchase.getSku())) {
                            _cacheSubsPurchaseTokens.remove(purchase.getSku());
                        }

                        _cacheSubsPurchaseTokens.put(purchase.getSku(), purchase.getPurchaseToken());
                    }
                    break;
            }
        }


    }

    //获取购买信息
    private void QueryPurchases(String productType) {
        // queryPurchases returns, synchronously, the purchases of this type currently owned; each
        // goes through HandlePurchase, so an owned but unconsumed consumable is consumed here and
        // reported as a success.
        Purchase.PurchasesResult purchasesResult = _billingClient.queryPurchases(productType);
        if (purchasesResult == null) {
            Log.i(TAG, "queryPurchases: null purchase result");

        } else {
            if (purchasesResult.getPurchasesList() == null) {
                Log.i(TAG, "queryPurchases: null purchase list");
            } else {
                Log.i(TAG, "queryPurchases: " + purchasesResult.getPurchasesList().size());
                for (Purchase purchase : purchasesResult.getPurchasesList()) {
                    HandlePurchase(purchase, productType);
                }

            }
        }
    }

    private void QuerySkuDetails(List<String> skuList, final String skuType) {
        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        skuDetailsParams.setSkusList(skuList).setType(skuType);
        _billingClient.querySkuDetailsAsync(skuDetailsParams.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(
                            BillingResult billingResult,
                            List<SkuDetails> skuDetailsList) {

                        Log.e(TAG, "onSkuDetailsResponse=>>" + billingResult.getResponseCode() + "," + billingResult.getDebugMessage());
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Marks this type as loaded; when both types are marked,
                            // OnIAPSetUpSuccess is sent, before this reply's details are added to
                            // _allSkuDetails.
                            switch (skuType) {
                                case BillingClient.SkuType.INAPP:
                                    _isQueryINAPP = true;
                                    break;
                                case BillingClient.SkuType.SUBS:
                                    _isQuerySUBS = true;
                                    break;
                            }

                            if (_isQueryINAPP && _isQuerySUBS) {
                                OnIAPSetUpSuccess();
                            }

                            // A null list after OK ends here, which also skips the purchase replay
                            // for this type.
                            if (skuDetailsList == null) {
                                return;
                            }
                            _allSkuDetails.addAll(skuDetailsList);
                            // Owned purchases of a type are replayed only after details for that
                            // type have arrived.
                            QueryPurchases(skuType);
                        } else {
                            // Any non-OK reply reports a setup failure, which can happen once for
                            // each type queried.
                            OnIAPSetUpFailed(billingResult.getResponseCode() + ":" + billingResult.getDebugMessage());
                        }
                    }
                });
    }

    /**
     * Linear search that returns the first detail whose id matches exactly, or null.
     */
    private SkuDetails GetSkuDetailByName(String skuName) {
        SkuDetails result = null;

        for (SkuDetails details : _allSkuDetails) {
            if (details.getSku().equals(skuName)) {
                result = details;
                break;
            }
        }

        return result;
    }

    private void ConsumePurchase(final Purchase purchase) {
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // Unity hears of a consumable purchase only after Play confirms the consume, and
                // that token is what Unity's success relies on.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    OnIAPPurchaseSuccess(purchase.getSku());
                } else {
                    OnIAPPurchaseFailed(purchase.getSku(), billingResult.getResponseCode() + ":" + billingResult.getDebugMessage());
                }

            }
        };

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        _billingClient.consumeAsync(consumeParams, listener);
    }

    private void AcknowledgePurchase(final Purchase purchase) {
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                // This path serves both non-consumables and subscriptions, so the token is cached
                // for either, and a non-consumable id can also appear in the map.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the acknowledge operation.
                    OnIAPPurchaseSuccess(purchase.getSku());

                    //缓存订阅的token
                    if (_cacheSubsPurchaseTokens.containsKey(purchase.getSku())) {
                        _cacheSubsPurchaseTokens.remove(purchase.getSku());
                    }

                    _cacheSubsPurchaseTokens.put(purchase.getSku(), purchase.getPurchaseToken());
                } else {
                    OnIAPPurchaseFailed(purchase.getSku(), billingResult.getResponseCode() + ":" + billingResult.getDebugMessage());
                }
            }
        };

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();


        _billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }

    /**
     * Exact, case-sensitive match against the ids from the consume argument of Initialized.
     */
    private boolean IsNonConsumeInAPP(String skuName) {
        for (String item : _nonConsumeSkuList) {
            if (item.equals(skuName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Exact match against the subscription ids; it decides the product type for purchase updates.
     */
    private boolean IsSubs(String skuName) {
        for (String item : _subs_List) {
            if (item.equals(skuName)) {
                return true;
            }
        }

        return false;
    }

}
