/*
 * Keeps the shared state of banner adapters. Subclasses record the load timestamps and the loading
 * flag, and this class turns them into the answers of isLoading and isValid. It also holds the
 * unit id and the click listener. Callers mark a load with startLoading before asking isLoading.
 * The flag clears on errorLoading, on subclass load callbacks, or once more than 60 seconds have
 * passed since the last start.
 */
package com.obvirio.sdk.adater.banner.adapter;

import android.view.View;

import com.obvirio.sdk.adater.banner.MsBannerListener;
import com.obvirio.sdk.adater.banner.MsBannerLoadCallback;
import com.obvirio.sdk.tool.GlobalSettings;
import com.obvirio.sdk.unity.MsPolyProxyCallback;
import com.obvirio.sdk.util.LogHelper;

public abstract class BannerAdapter {

    protected long mStartLoadingTimestamp;
    protected long mLoadedTimestamp;
    protected MsBannerListener mBannerListener;

    // 加载中
    public boolean isLoading() {
        // 1分钟没回调说明为失败
        if (System.currentTimeMillis() - mStartLoadingTimestamp > 60000) {
            mLoading = false;
        }
        return mLoading;
    }

    // 是否有效
    public boolean isValid() {
        // Validity only means that some load has succeeded at some point. This class never resets
        // the timestamp, so a banner that loaded earlier still counts as valid after a later
        // failure.
        boolean valid = mLoadedTimestamp != 0;
        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) LogHelper.d("BannerAdapter isValid: " + valid);
        return valid;
    }

    protected boolean mLoading;

    // 广告唯一id
    protected String unitId;

    public void setBannerListener(MsBannerListener listener) {
        mBannerListener = listener;
    }

    /**
     * 获取unitid
     */
    public String getUnitId() {
        return unitId;
    }

    /**
     * 设置unitId
     */
    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * 开始加载
     */
    public void startLoading() {
        // The timestamp must be set together with the flag, because isLoading measures its
        // 60-second limit from this value.
        mStartLoadingTimestamp = System.currentTimeMillis();
        mLoading = true;
    }

    /**
     * 加载错误
     */
    public void errorLoading() {
        mLoading = false;
    }

    /**
     * 主动重试
     */
    public void reload() {

    }
    /**
     * 加载
     */
    public abstract void load(MsBannerLoadCallback callback);

    /**
     * 获取广告view
     */
    public abstract View getAdView();

    /**
     * 获取平台
     */
    public abstract String getType();

    /**
     * 设置 unity unityCallback
     */
    public abstract void setPolCallback(MsPolyProxyCallback callback);

    /**
     * 销毁广告 释放资源
     */
    public abstract void destroy();
}
