/*
 * Contract for one ad adapter: loading through a string-typed LoadCallback, a readiness check,
 * showing, destroying, and reporting its ad type as an enum and as a string.
 */
package com.obvirio.sdk.adater;

import com.obvirio.sdk.adater.common.AmAdType;
import com.obvirio.sdk.managerad.load.LoadCallback;

public interface AmAdAdapter {

    void load(LoadCallback<String> loadCallback);

    /**
     * 是否可用
     */
    boolean isReady();

    void show();

    /**
     * 生命周期
     */
    void destroy();

    /**
     * adapter对应的广告类型
     */
    AmAdType getAdType();

    /**
     * 获取type
     */
    String getType();

}
