package com.obvirio.sdk.wrapper.video;

/**
 * 设置播放状态监听接口
 */
public interface AmRewardVideoAdListener {

    /**
     * 视频广告关闭回调
     */
    void onVideoAdClosed();

    /**
     * 视频广告奖励回调
     */
    void onVideoAdReward();

    /**
     * 视频广告显示失败
     *
     * @param msg 失败原因
     */
    void onVideoAdShowFailed(String msg);

    /**
     * Forwarded from the adapter's onAdOpened when the ad is shown.
     */
    void onVideoAdDisplayed();

    /**
     * Forwarded on each ad click.
     */
    void onVideoAdClicked();

    /**
     * 视频广告奖励失败
     *
     * @param msg 失败原因
     */
    void onVideoAdDontReward(String msg);

}
