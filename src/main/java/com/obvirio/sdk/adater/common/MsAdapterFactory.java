/*
 * Chooses an adapter factory by ad type. INTERSTITIAL and REWARDVIDEO each get a new factory on
 * every call; any other type, including null, gives null.
 */
package com.obvirio.sdk.adater.common;

import android.content.Context;

import com.obvirio.sdk.adater.AmBaseAdapter;
import com.obvirio.sdk.adater.interstitial.MsInterstitialFactory;
import com.obvirio.sdk.adater.video.MsRewardVideoFactory;

public abstract class MsAdapterFactory {
    // 可能返回null
    public abstract AmBaseAdapter getInstance(Context context, String platform);


    // 获得不同的工厂
    public static MsAdapterFactory getInstance(AmAdType adType) {
        if (adType == AmAdType.INTERSTITIAL) {
            return new MsInterstitialFactory();
        } else if (adType == AmAdType.REWARDVIDEO) {
            return new MsRewardVideoFactory();
        }
        return null;
    }
}
