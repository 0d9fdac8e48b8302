/*
 * Reward video ad entry point: the constructor passes the activity, unit id and load callback to
 * MsRewardVideoWrapper and records the activity with AmSDK, and the listener setter refuses null.
 */
package com.obvirio.sdk;

import android.app.Activity;

import com.obvirio.sdk.util.LogHelper;
import com.obvirio.sdk.wrapper.video.AmRewardVideoAdListener;
import com.obvirio.sdk.wrapper.video.AmRewardVideoLoadCallback;
import com.obvirio.sdk.wrapper.video.MsRewardVideoWrapper;

public class AmRewardVideoAd extends MsRewardVideoWrapper {

    public AmRewardVideoAd(Activity activity, String adUnitId, AmRewardVideoLoadCallback loadCallback) {
        super(activity, adUnitId, loadCallback);
        AmSDK.setActivity(activity);
    }

    /**
     * 设置展示回调
     *
     * @param videoAdListener
     */
    @Override
    public void setVideoAdListener(AmRewardVideoAdListener videoAdListener) {
        // A null listener is only logged and never reaches the wrapper, so whatever listener the
        // wrapper already holds stays in place.
        if (videoAdListener == null) {
            LogHelper.cpLogE("MsRewardVideoAdListener, 不要传入null");
        } else {
            super.setVideoAdListener(videoAdListener);
        }
    }
}
