/*
 * Fixed platform identifiers. The factories compare incoming platform strings with
 * getPlatformName, case-sensitively.
 */
package com.obvirio.sdk.adater.common;

public enum MsAdPlatform {
    MOPUB("mopub"),
    ADMOB("admob"),
    IRONSRC("ironsrc"),
    MAX("max");
    MsAdPlatform(String name) {
        mPlatformName = name;
    }

    private String mPlatformName;
    public String getPlatformName() {
        return mPlatformName;
    }
}
