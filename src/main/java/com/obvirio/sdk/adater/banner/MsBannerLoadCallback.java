/*
 * Reports the result of one banner load: success, or failure with a message.
 */
package com.obvirio.sdk.adater.banner;

public interface MsBannerLoadCallback {

    /**
     * 加载成功
     */
    void onLoaded();

    /**
     * 加载错误
     */
    void onError(String errMessage);
}
