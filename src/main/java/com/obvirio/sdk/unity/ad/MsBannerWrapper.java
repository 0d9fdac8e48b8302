/*
 * Concrete banner for one placement that reports AmAdType.BANNER and leaves loading, display and
 * teardown to MsBannerAd.
 */
package com.obvirio.sdk.unity.ad;

import android.app.Activity;
import android.content.Context;

import com.obvirio.sdk.adater.common.AmAdType;

/**
 * banner广告的封装类
 */
public class MsBannerWrapper extends MsBannerAd {

    public MsBannerWrapper(Activity context, String placement) {
        super(context, placement);
    }

    @Deprecated
    public MsBannerWrapper(Context context, String placement) {
        super(context, placement);
    }

    @Override
    public AmAdType getAdType() {
        return AmAdType.BANNER;
    }
}
