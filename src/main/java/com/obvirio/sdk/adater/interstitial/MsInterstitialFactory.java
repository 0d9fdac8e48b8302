/*
 * Builds interstitial adapters for a platform name. The name "max" gives a new
 * MaxInterstitailAdapter bound to the given context, but only when
 * AdUnionCheckHelper.hasMaxMediation() is true. Any other name, or a failed mediation check,
 * returns null.
 */
package com.obvirio.sdk.adater.interstitial;

import android.content.Context;

import com.obvirio.sdk.adater.AmBaseAdapter;
import com.obvirio.sdk.adater.common.MsAdPlatform;
import com.obvirio.sdk.adater.common.MsAdapterFactory;
import com.obvirio.sdk.adater.interstitial.adapter.MaxInterstitailAdapter;
import com.obvirio.sdk.hepler.AdUnionCheckHelper;

public class MsInterstitialFactory extends MsAdapterFactory {
    @Override
    public AmBaseAdapter getInstance(Context context, String platform) {
        AmBaseAdapter adapter = null;
        if (platform.equals(MsAdPlatform.MAX.getPlatformName())) {
            if (AdUnionCheckHelper.hasMaxMediation()) {
                // The context passed here must be an Activity, because the adapter casts it to
                // Activity when it loads.
                adapter = MaxInterstitailAdapter.newInstance(context);
            }
        }
        return adapter;
    }
}
