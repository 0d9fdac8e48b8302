/*
 * Fixes the ad type as REWARDVIDEO for rewarded video adapters, unless a subclass overrides
 * getAdType.
 */
package com.obvirio.sdk.adater.video.adapter;

import com.obvirio.sdk.adater.AmBaseAdapter;
import com.obvirio.sdk.adater.common.AmAdType;

/**
 * Base of the rewarded video adapters.
 */
public abstract class RewardVideoAdapter extends AmBaseAdapter {
    @Override
    public AmAdType getAdType() {
        return AmAdType.REWARDVIDEO;
    }
}
