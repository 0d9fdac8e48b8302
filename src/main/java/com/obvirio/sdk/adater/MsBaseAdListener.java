/*
 * Callbacks for what happens once an ad is shown, from opening and clicks through impression,
 * reward and closing, plus open failure with error text.
 */
package com.obvirio.sdk.adater;

public interface MsBaseAdListener {

    /**
     * 广告展示了
     */
    void onAdOpened();

    /**
     * 广告关闭
     */
    void onAdClosed();

    /**
     * 广告展示失败了
     */
    void onAdOpenFail(String errorInfo);

    /**
     * 广告被点击了
     */
    void onAdClicked();

    /**
     * 广告成功展示了
     */
    void onImpression(String id);

    /**
     * 获得奖励
     */
    void onAdRewarded();
}
