/*
 * Maps a platform name to a banner adapter. Only the "max" name gives a new MaxBannerAdapter, and
 * only when AdUnionCheckHelper.hasMaxMediation() returns true; every other case returns null.
 */
package com.obvirio.sdk.adater.banner;

import android.content.Context;

import com.obvirio.sdk.adater.banner.adapter.BannerAdapter;
import com.obvirio.sdk.adater.banner.adapter.MaxBannerAdapter;
import com.obvirio.sdk.adater.common.MsAdPlatform;
import com.obvirio.sdk.hepler.AdUnionCheckHelper;

public class MsBannerFactory {


    public static BannerAdapter getInstance(Context context, String platform) {
        // A null platform throws NullPointerException here, because equals is called on it.
        if (platform.equals(MsAdPlatform.MAX.getPlatformName())) {
            // 判断是否能加载max
            if (AdUnionCheckHelper.hasMaxMediation()) {
                return new MaxBannerAdapter();
            }
        }
        return null;
    }
}
