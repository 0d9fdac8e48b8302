// Stand-in for AppLovin MAX, an ad service that is not rebuilt here: the SDK's configuration.
package com.applovin.sdk;

import java.util.Locale;

public class AppLovinSdkConfiguration {
    /** The country of the device locale. */
    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    @Override
    public String toString() {
        return "AppLovinSdkConfiguration{countryCode=" + getCountryCode() + "}";
    }
}
