/*
 * Ad formats an adapter reports: banner, interstitial or rewarded video.
 */
package com.obvirio.sdk.adater.common;

/**
 * 广告类型
 */
public enum AmAdType {
    BANNER,
    INTERSTITIAL,
    REWARDVIDEO
}
