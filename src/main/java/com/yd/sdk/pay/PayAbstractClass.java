/*
 * Turns each billing listener callback into a UnitySendMessage to the Unity object
 * "SDKManagers/PayManager", using the callback's own name as the Unity method name. Subclasses set
 * the shared activity field and call these methods as billing events occur.
 */
package com.yd.sdk.pay;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public abstract class PayAbstractClass implements IPay, IPayListener {
    private static final String GAMEOBJECT = "SDKManagers/PayManager";

    protected Activity activity;

    @Override
    public void OnIAPPurchaseFailed(String sku, String errorMessage) {
        // Both values are joined with ":" into one string, so sku "gem" with error "7:msg" reaches
        // Unity as "gem:7:msg"; the receiver must split on the first colon.
        String params = sku + ":" + errorMessage;
        UnityPlayer.UnitySendMessage(GAMEOBJECT, "OnIAPPurchaseFailed", params);
    }

    @Override
    public void OnIAPPurchaseSuccess(String itemName) {

        UnityPlayer.UnitySendMessage(GAMEOBJECT, "OnIAPPurchaseSuccess", itemName);
    }

    @Override
    public void OnIAPServerDisconnected() {
        UnityPlayer.UnitySendMessage(GAMEOBJECT, "OnIAPServerDisconnected", "");
    }


    @Override
    public void OnIAPSetUpFailed(String errorMessage) {
        UnityPlayer.UnitySendMessage(GAMEOBJECT, "OnIAPSetUpFailed", errorMessage);
    }


    @Override
    public void OnIAPSetUpSuccess() {
        UnityPlayer.UnitySendMessage(GAMEOBJECT, "OnIAPSetUpSuccess", "");
    }


    @Override
    public void OnQueryPurchaseHistoryFailed(String errorMessage) {
        UnityPlayer.UnitySendMessage(GAMEOBJECT, "OnQueryPurchaseHistoryFailed", errorMessage);
    }


    @Override
    public void OnQueryPurchaseHistorySucess(String skuList) {
        UnityPlayer.UnitySendMessage(GAMEOBJECT, "OnQueryPurchaseHistorySucess", skuList);
    }
}
