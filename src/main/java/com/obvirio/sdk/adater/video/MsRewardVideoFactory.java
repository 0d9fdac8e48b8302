/*
 * Picks the rewarded video adapter for a platform name: a new MaxRewardVideoAdapter on each call
 * when the name is MAX's and MAX mediation is available, null otherwise. A null name throws from
 * equals.
 */
package com.obvirio.sdk.adater.video;

import android.content.Context;

import com.obvirio.sdk.adater.AmBaseAdapter;
import com.obvirio.sdk.adater.common.MsAdPlatform;
import com.obvirio.sdk.adater.common.MsAdapterFactory;
import com.obvirio.sdk.adater.video.adapter.MaxRewardVideoAdapter;
import com.obvirio.sdk.hepler.AdUnionCheckHelper;

public class MsRewardVideoFactory extends MsAdapterFactory {
    @Override
    public AmBaseAdapter getInstance(Context mContext, String platformName) {
        if(platformName.equals(MsAdPlatform.MAX.getPlatformName())){
            if(AdUnionCheckHelper.hasMaxMediation()){
                return MaxRewardVideoAdapter.newInstance(mContext);
            }
            return null;
        }
        return null;
    }
}
