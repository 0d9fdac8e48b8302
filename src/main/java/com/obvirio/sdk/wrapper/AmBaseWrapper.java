/*
 * Holds the state shared by ad wrappers: the adapter to show, the load callback, a peek timestamp
 * and the last show-click time. Subclasses decide readiness in isValidated and showing in playAd.
 * They use errorInCallBack and resetAdPeekTemp to expire a stale ready adapter, gate show calls
 * with judgeShowByIntervalTime followed by markShow, and hand loading to LoadManager through
 * loadInterAd or loadRewardAd.
 */
package com.obvirio.sdk.wrapper;

import com.obvirio.sdk.adater.AmBaseAdapter;
import com.obvirio.sdk.adater.common.AmAdType;
import com.obvirio.sdk.managerad.load.LoadManager;
import com.obvirio.sdk.tool.GlobalSettings;
import com.obvirio.sdk.util.LogHelper;
import com.obvirio.sdk.wrapper.Interstial.AmInterstitialLoadCallback;
import com.obvirio.sdk.wrapper.video.AmRewardVideoLoadCallback;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 广告展示时的包装类
 *
 */
public abstract class AmBaseWrapper<T> {
    public  AmBaseAdapter  mShowingAdapter;  //核心需要播放的adapter
    protected AtomicInteger mLoadCallCount = new AtomicInteger(0);

    /**
     * Milliseconds a peeked adapter stays usable; errorInCallBack compares the elapsed time
     * against this.
     */
    private static final int MAX_DELAY_SHOW_TIME =5 * 1000;
    protected static final int MIN_INTERVAL_CLICK_TIME = 0;

    /**
     * 上次显示广告的时间, 用于控制连续2次点击播放广告的时间间隔
     */
    protected long mLastShowClickTime;
    protected T mAdsCallback;
    protected long mAdPeekStamp;

    public abstract AmAdType getAdType();
    /**
     * 子类实现判定自己广告类型的执行
     * @return
     */
    protected abstract boolean isValidated();
    /**
     * 回调时长，判断回调是否出错
     * @return
     */
    protected boolean errorInCallBack() {
        // A stamp of 0 means nothing is being timed; e.g. stamp 10000 and now 15001 gives 5001 >
        // 5000, so the adapter counts as stale.
        return mAdPeekStamp > 0 && (System.currentTimeMillis() - mAdPeekStamp) > MAX_DELAY_SHOW_TIME;
    }
    protected void resetAdPeekTemp() {
        mAdPeekStamp = 0;
    }

    /**
     * 判断两次点击时间间隔
     * @return
     */
    protected boolean judgeShowByIntervalTime() {
        long elapsed = System.currentTimeMillis() - mLastShowClickTime;
        // With the interval at 0 this only rejects when elapsed is negative, as when the wall
        // clock moves back after markShow.
        if(elapsed < MIN_INTERVAL_CLICK_TIME){
            LogHelper.cpLogW(" 连续点击播放，忽略此次点击");
            return false;
        }
        return true;
    }

    protected void markShow() {
        mLastShowClickTime = System.currentTimeMillis();
    }

    /**
     * 子类实现真正展示广告
     */
    protected abstract void playAd();
    /**
     * 销毁当前持有的广告adapter
     */
    protected void destroy() {
        if (mShowingAdapter != null) {
            try {

                if(GlobalSettings.getInstance().getADS_RELEASE_LOG())LogHelper.w("destory called in " + getAdType() + "wrapper");

                // Any Throwable from the adapter is swallowed and the field is still cleared, so a
                // second destroy call does nothing.
                mShowingAdapter.destroy();
            } catch (Throwable e) { }
            mShowingAdapter = null;
        }
    }

    /**
     * 加载插屏广告，管理策略
     * @param adapter
     * @param callback
     */
    protected void loadInterAd(AmBaseAdapter adapter, AmInterstitialLoadCallback callback, String placement) {
        LoadManager.getInstance().loadAdapterNowInter(adapter, callback,placement);
    }
    /**
     * 加载激励广告，管理策略
     * @param adapter
     * @param callback
     */
    protected void loadRewardAd(AmBaseAdapter adapter, AmRewardVideoLoadCallback callback) {
        LoadManager.getInstance().loadAdapterNowReward(adapter, callback);
    }

}
