/*
 * Exposes one shared banner facade that forwards show, hide and remove requests for a placement id
 * to inherited methods, using a top or bottom layout constant, and keeps a map of BannerAdListener
 * objects keyed by placement id. initGameBannerWithActivity passes the activity and the
 * polyProxyCallback below to the inherited setters. That callback then turns incoming method names
 * into onDisplayed or onClicked calls on the listener registered for the same placement id.
 */
package com.obvirio.sdk.unity.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.obvirio.sdk.tool.GlobalSettings;
import com.obvirio.sdk.unity.MsPolyProxyCallback;
import com.obvirio.sdk.util.LogHelper;
import com.obvirio.sdk.wrapper.banner.BannerAdListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 横幅广告 类
 */
public class AmGameEasyBanner extends MsSDKUnityBannerImpl {

    private static volatile AmGameEasyBanner instance;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first read see a fully
     * built instance, and the second check inside the lock stops two threads that both saw null
     * from creating two instances.
     */
    public static AmGameEasyBanner getInstance() {
        if (instance == null) {
            synchronized (AmGameEasyBanner.class) {
                if (instance == null) {
                    instance = new AmGameEasyBanner();
                }
            }
        }
        return instance;
    }


    /**
     * 添加Banner广告事件回调
     *
     * @param cpadsid  广告位
     * @param callback 回调
     */
    public void addBannerCallbackAtADPlaceId(String cpadsid, BannerAdListener callback) {
        // Removing first makes a null callback act as an unregister, and null is never put because
        // ConcurrentHashMap refuses null values.
        mCallbacks.remove(cpadsid);
        if (callback != null) {
            mCallbacks.put(cpadsid, callback);
        }

    }

    private Map<String, BannerAdListener> mCallbacks = new ConcurrentHashMap<>(2);

    /**
     * 隐藏底部banner广告
     */
    public void hideBottomBanner() {
        hideBanner(Banner_Layout_Bottom);
    }

    /**
     * 隐藏顶部banner广告
     */
    public void hideTopBanner() {
        hideBanner(Banner_Layout_Top);
    }

    /**
     * 初始化Banner广告实现代理
     *
     * @param activity MainActivity
     */
    public void initGameBannerWithActivity(Activity activity) {
        setGameActivity(activity);
        setPolyProxyCallback(polyProxyCallback);
    }


    /**
     * 移除Banner广告事件回调
     *
     * @param cpadsid 广告位
     */
    public void removeBannerCallbackAtADPlaceId(String cpadsid) {
        mCallbacks.remove(cpadsid);
    }


    /**
     * 移除游戏广告位下的横幅广告
     *
     * @param cpadsid 指定广告实例
     */
    public void removeGameBannerAtADPlaceId(String cpadsid) {
        removeBanner(cpadsid);
    }


    /**
     * 设置顶部横幅的上边距（华为p20 全面屏）
     *
     * @param height 上边距
     */
    @Deprecated
    public void setTopBannerForHuaWeiP20(int height) {
        setTopBannerTopPadding(height);
    }


    /**
     * 在底部显示banner广告
     */
    public void showBottomBannerAtADPlaceId(String cpadsid) {
        showBanner(cpadsid, Banner_Layout_Bottom);
    }


    /**
     * 在顶部显示banner广告
     */
    public void showTopBannerAtADPlaceId(String cpadsid) {
        showBanner(cpadsid, Banner_Layout_Top);
    }


    private MsPolyProxyCallback polyProxyCallback = new MsPolyProxyCallback() {
        @Override
        public void invokeUnitySendMessage(String methodName, String arvgs, String cpadsid) {
            try {
                boolean isLog = GlobalSettings.getInstance().getADS_RELEASE_LOG();
                if (isLog) {
                    LogHelper.i("invokeBannerCallback function :" + methodName);
                    LogHelper.i("invokeBannerCallback  cpadsid :" + cpadsid);
                }
                // An empty method name or placement id ends dispatch early; only "banner_didshow"
                // and "banner_didclick" reach the listener, and any other name is ignored.
                if (TextUtils.isEmpty(methodName) || TextUtils.isEmpty(cpadsid)) {
                    return;
                }
                if (!mCallbacks.containsKey(cpadsid))
                    return;


                // The null check after get covers a removal by another thread between containsKey
                // and get.
                BannerAdListener callback = mCallbacks.get(cpadsid);
                if (callback == null) {
                    return;
                }

                if ("banner_didshow".equals(methodName)) {
                    callback.onDisplayed();
                } else if ("banner_didclick".equals(methodName)) {
                    callback.onClicked();
                }

            } catch (Throwable e) {
                // Any Throwable, including one thrown by the listener, is printed and swallowed,
                // so it never reaches the caller of invokeUnitySendMessage.
                e.printStackTrace();
            }
        }


    };

}
