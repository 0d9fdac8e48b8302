/*
 * Banner ad entry point: it hands the activity and unit id to BannerAd, then records the activity
 * with AmSDK so AmSDK.getContext can return it.
 */
package com.obvirio.sdk;

import android.app.Activity;

import com.obvirio.sdk.wrapper.banner.BannerAd;
import com.obvirio.sdk.wrapper.banner.BannerAdListener;

public class AmBannerAd extends BannerAd {

    public AmBannerAd(Activity activity, String unitId) {
        super(activity, unitId);
        AmSDK.setActivity(activity);
    }

    /**
     * 设置展示回调
     *
     * @param bannerAdListener
     */
    @Override
    public void setBannerAdListener(BannerAdListener bannerAdListener) {
        super.setBannerAdListener(bannerAdListener);
    }
}
