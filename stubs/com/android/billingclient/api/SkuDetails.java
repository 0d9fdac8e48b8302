// Stand-in for Google Play Billing, a billing service that is not rebuilt here: one product as the store lists it.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    public SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "SkuDetails{productId=" + sku + ", type=" + type + "}";
    }
}
