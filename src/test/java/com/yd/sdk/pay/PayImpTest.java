/*
 * Drives PayImp through its IPay interface against the billing stub and checks the messages sent
 * to the game's PayManager. start builds an activity, creates PayImp, passes the three
 * comma-separated product lists and runs the looper so setup completes. The stub never reports a
 * purchase, so paid injects one through PayImp's private purchase listener.
 */
package com.yd.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.obvirio.sdk.UnityHost;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PayImpTest {
    /**
     * Every message starts with this target and a tab; the method name and its argument follow,
     * also tab-separated.
     */
    private static final String PAY_MANAGER = "SDKManagers/PayManager\t";
    private final PayImp pay = new PayImp();

    private IPay start(String inApps, String nonConsumables, String subs) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pay.onCreate(activity, null);
        IPay iPay = pay;
        iPay.Initialized(inApps, nonConsumables, subs);
        UnityHost.run(100);
        return iPay;
    }

    /** Test code alone pays: the store reports a paid, unacknowledged purchase of the product. */
    private void paid(String sku) throws JSONException {
        PurchasesUpdatedListener listener = UnityHost.field(pay, "_purchasesUpdatedListener");
        // The purchase JSON carries only product id, token and purchased state; the token is
        // token- plus the product id.
        Purchase purchase = new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku
                + "\",\"purchaseState\":" + Purchase.PurchaseState.PURCHASED + "}", "signature");
        listener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(purchase));
        UnityHost.run(100);
    }

    @Test
    public void setUpPurchaseHistoryAndDestroy() {
        IPay iPay = start("gem_10,gem_50", "no_ads", "vip_month");
        assertEquals(Arrays.asList(PAY_MANAGER + "OnIAPSetUpSuccess\t"), UnityHost.messages());

        // The stub ends the flow cancelled, and no message for it is expected: only setup and
        // history appear.
        iPay.PurchaseProduct("gem_10");
        iPay.QueryPurchaseHistory();
        UnityHost.run(100);
        assertEquals(Arrays.asList(PAY_MANAGER + "OnIAPSetUpSuccess\t", PAY_MANAGER + "OnQueryPurchaseHistorySucess\t"),
                UnityHost.messages());

        pay.onDestroy();
        // The stub shows the ended connection as not ready.
        assertFalse(((BillingClient) UnityHost.field(pay, "_billingClient")).isReady());
    }

    @Test
    public void paidProductsAreConsumedOrAcknowledged() throws JSONException {
        start("gem_10", "no_ads", "vip_month");
        paid("gem_10");
        paid("no_ads");
        paid("vip_month");
        // Each of the three product kinds gives one success message with its id, in the order
        // paid.
        assertEquals(Arrays.asList(PAY_MANAGER + "OnIAPSetUpSuccess\t", PAY_MANAGER + "OnIAPPurchaseSuccess\tgem_10",
                PAY_MANAGER + "OnIAPPurchaseSuccess\tno_ads", PAY_MANAGER + "OnIAPPurchaseSuccess\tvip_month"),
                UnityHost.messages());
    }

    @Test
    public void setUpFailsWithoutProducts() {
        start("", "", "vip_month");
        // The empty in-app query is refused by the stub with code 5, and PayImp forwards the code
        // and message joined by a colon.
        assertEquals(PAY_MANAGER + "OnIAPSetUpFailed\t5:no product asked for", UnityHost.messages().get(0));
    }

    @Test
    public void aLostConnectionIsRetriedOnceThenReported() {
        start("gem_10", "", "");
        BillingClient client = UnityHost.field(pay, "_billingClient");

        client.endConnection();
        ((BillingClientStateListener) UnityHost.field(client, "stateListener")).onBillingServiceDisconnected();
        UnityHost.run(100);
        // The first disconnect leads to a reconnect, which the stub completes at once.
        assertTrue(client.isReady());

        client.endConnection();
        ((BillingClientStateListener) UnityHost.field(client, "stateListener")).onBillingServiceDisconnected();
        UnityHost.run(100);
        // A second disconnect is not retried: the client stays down and the game is told.
        assertFalse(client.isReady());
        assertEquals(PAY_MANAGER + "OnIAPServerDisconnected\t", UnityHost.messages().get(UnityHost.messages().size() - 1));
    }
}
