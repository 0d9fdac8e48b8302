/*
 * Reports whether a rewarded video load succeeded, or why it failed.
 */
package com.obvirio.sdk.wrapper.video;

/**
 * 激励视频加载的callback
 */
public interface AmRewardVideoLoadCallback {
    void onLoadSuccessed();

    void onLoadFailed(String reason);
}
