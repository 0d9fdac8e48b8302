// Stand-in for AppLovin MAX, an ad service that is not rebuilt here: paid revenue events.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
