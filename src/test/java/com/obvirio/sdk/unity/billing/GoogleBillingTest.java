/*
 * Runs GoogleBilling against the billing stub. Connection, product listing, purchase query and
 * history callback are reported in that order, and a purchase comes back cancelled.
 */
package com.obvirio.sdk.unity.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvirio.sdk.UnityHost;
import com.obvirio.sdk.unity.MsPolyProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GoogleBillingTest {

    @Test
    public void billingConnectsListsTheProductAndAPurchaseEndsUnpaid() {
        UnityHost.startGame(false);
        // With the history flag set, a history callback event follows the purchase query.
        GoogleBilling.getInstance().setIsHistoryCallback(true);
        MsPolyProxy.initGoogleBilling("MsSDKCallback", "OnSdkMessage", "gem_pack");
        UnityHost.run(200);
        assertEquals(Arrays.asList("BillingResponseCode", "productDetail", "queryPurchasesAsync", "historyCallbackSuccess"),
                UnityHost.events());
        // The response code is sent as text; 0 is OK.
        assertEquals("0", UnityHost.lastMessage("BillingResponseCode"));
        assertTrue(UnityHost.lastMessage("productDetail").contains("productId=gem_pack"));

        MsPolyProxy.billingPay("gem_pack");
        UnityHost.run(200);
        // The stub's purchase flow always ends cancelled, so this is the only outcome.
        assertEquals("onPurchasesUpdated USER_CANCELED", UnityHost.lastMessage("purchasesUpdated"));
    }
}
