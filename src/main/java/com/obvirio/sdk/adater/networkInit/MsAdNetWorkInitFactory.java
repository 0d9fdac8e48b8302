/*
 * Maps a platform name to its init manager: the MAX singleton when the name matches and MAX
 * mediation is present, otherwise null.
 */
package com.obvirio.sdk.adater.networkInit;

import com.obvirio.sdk.adater.common.MsAdPlatform;
import com.obvirio.sdk.hepler.AdUnionCheckHelper;

public class MsAdNetWorkInitFactory {
    public static MsAdInitManager getInstance(String platformName){
        if(platformName.equals(MsAdPlatform.MAX.getPlatformName())){
            if(AdUnionCheckHelper.hasMaxMediation()){
                return MaxInitManager.getInstance();
            }
            return null;
        }
        return null;
    }
}
