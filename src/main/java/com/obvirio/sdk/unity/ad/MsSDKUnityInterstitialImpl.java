/*
 * Bridges interstitial ads to a Unity game through one shared instance that keeps one wrapper per
 * cp place id, creates each wrapper on first use, and reports every ad event back to Unity through
 * MsPolyProxyCallback. Load success and load failure are sent to Unity at once, while click, show,
 * show-fail and close events are queued and sent on the main thread only while the app has focus.
 * setGameActivity must be called first; until then no wrapper is made. A closed ad's wrapper is
 * dropped and a fresh one loaded, and failed loads are retried with a growing delay.
 */
package com.obvirio.sdk.unity.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.obvirio.sdk.tool.GlobalSettings;
import com.obvirio.sdk.unity.MsPolyProxy;
import com.obvirio.sdk.unity.MsPolyProxyCallback;
import com.obvirio.sdk.util.BaseHelper;
import com.obvirio.sdk.wrapper.Interstial.AmInterstitialAdListener;
import com.obvirio.sdk.wrapper.Interstial.AmInterstitialLoadCallback;
import com.obvirio.sdk.wrapper.Interstial.MsInterstitialWrapper;

import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class MsSDKUnityInterstitialImpl {

    /**
     * Starts true so queued events can flow before the first onApplicationFocus call arrives.
     */
    private boolean isAppFocused = true;
    //interstitial ads retry attempt
    private int mInterstitialAdsAttempt = 0;
    private Activity mGameActivity;
    private static volatile  MsSDKUnityInterstitialImpl instance;
    private MsPolyProxyCallback polyProxyCallback;

    /**
     * Events waiting to be sent to Unity, oldest first; each Vector call is synchronized on its
     * own, so callback threads can add while the main thread removes.
     */
    private Vector<UnityMessage> unityMessages = new Vector<>(12);
    /**
     * One wrapper per cp place id; an entry is removed when its ad closes, so the next lookup
     * builds a new wrapper.
     */
    private final Map<String, MsInnerInterstitialWrapper> mWrappers = new ConcurrentHashMap<>(5);


    /**
     * The event is always queued, even when focused; sending is scheduled 50 ms later only if the
     * app has focus, otherwise it waits for onApplicationFocus(true).
     */
    private void WaitToInvokeUnitySendMessage(String platEvent, String message, String cpPlaceId) {
        UnityMessage unityMessage = new UnityMessage();
        unityMessage.method = platEvent;
        unityMessage.message = message;
        unityMessage.param = cpPlaceId;

        unityMessages.add(unityMessage);
        if (isAppFocused) {
            notifySendUnityMessageAfterFocused(50);
        }
    }

    /**
     * Sends one queued message per main-thread pass and reposts itself while more remain, so each
     * send is its own main-loop task; with no proxy callback nothing is removed and the queue
     * keeps its messages.
     */
    private Runnable notifyRun = new Runnable() {
        @Override
        public void run() {
            if (isAppFocused && unityMessages.size() > 0) {
                if (polyProxyCallback != null) {
                    UnityMessage message = unityMessages.remove(0);
                    polyProxyCallback.invokeUnitySendMessage(message.method, message.message, message.param);
                    if(unityMessages.size()>0) {
                        BaseHelper.runOnMainThread(this);
                    }
                }
            }
        }
    };

    /**
     * Calling this also creates the wrapper for an unseen id, but without attaching a load
     * callback.
     */
    public boolean isReady(String cpPlaceIdStr) {
        if (mGameActivity == null) return false;
        MsInnerInterstitialWrapper wrapper = createInnerWrapper(cpPlaceIdStr);

        if( GlobalSettings.getInstance().getADS_RELEASE_LOG()) MsPolyProxy.unityLogi("Innter ===>", "showInterstitial : " + wrapper + ",cpPlaceId: " + cpPlaceIdStr);
        return wrapper != null && wrapper.isReady();
    }

    /**
     * Any failure from a missing activity or empty id is reported to Unity by setCallbackAt.
     */
    public void loadInter(String cpPlaceIdStr) {
        createInnerWrapper(cpPlaceIdStr);

        setCallbackAt(cpPlaceIdStr);
    }

    /**
     * Losing focus only stops the draining; queued messages stay and are flushed 100 ms after
     * focus returns.
     */
    public void onApplicationFocus(boolean isFocus) {
        isAppFocused = isFocus;
        if (isAppFocused && polyProxyCallback != null && unityMessages.size() > 0) {
            notifySendUnityMessageAfterFocused(100);
        }
    }

    /**
     * Failures here are sent to Unity directly as DidLoadFail rather than through the focus queue.
     */
    protected void setCallbackAt(final String cpPlaceId) {
        if (mGameActivity == null) {
            if (polyProxyCallback != null) {
                polyProxyCallback.invokeUnitySendMessage(GlobalSettings.Function_Interstitial_DidLoadFail, "activity is null", cpPlaceId);
            }
            return;
        }
        if (TextUtils.isEmpty(cpPlaceId)) {
            if( GlobalSettings.getInstance().getADS_RELEASE_LOG()) MsPolyProxy.unityLogi("Innter ===>","插件回调对象依赖的cp广告位不能为空");

            if (polyProxyCallback != null) {
                polyProxyCallback.invokeUnitySendMessage(GlobalSettings.Function_Interstitial_DidLoadFail, "the cpPlaceId is empty", cpPlaceId);
            }
            return;
        }
        // The wrapper exists here because the activity and id were checked just above.
        createInnerWrapper(cpPlaceId).setCallback();
    }
    /**
     * Synchronized, so two threads asking for one id get the same wrapper. Without an activity or
     * with an empty id there is none, and setCallbackAt reports the failure.
     */
    private synchronized MsInnerInterstitialWrapper createInnerWrapper(final String cpPlaceId) {
        MsInnerInterstitialWrapper interstitial;
        if (mGameActivity == null || TextUtils.isEmpty(cpPlaceId)) {
            return null;
        }
        synchronized (mWrappers) {
            if (mWrappers.containsKey(cpPlaceId))
                interstitial = mWrappers.get(cpPlaceId);
            else
                interstitial = null;
        }
        if (interstitial == null) {
            interstitial = new MsInnerInterstitialWrapper(mGameActivity, cpPlaceId);
            // The wrapper listens to its own ad events and forwards them to the shared callback
            // below.
            interstitial.setInterstitialAdListener(interstitial);

            interstitial.cpPlaceId = cpPlaceId;
            // Every wrapper shares the one callback instance, which tells them apart by the
            // wrapper it is passed.
            interstitial.callback = callback;
            synchronized (mWrappers) {
                mWrappers.put(cpPlaceId, interstitial);
            }
        }
        return interstitial;
    }
    public void setGameActivity(Activity game) {
        mGameActivity = game;
    }

    /**
     * Double-checked locking; the volatile field makes a fully built instance visible to other
     * threads.
     */
    public static MsSDKUnityInterstitialImpl getInstance() {
        if (instance == null) {
            synchronized (MsSDKUnityInterstitialImpl.class) {
                if (instance == null)
                    instance = new MsSDKUnityInterstitialImpl();
            }
        }
        return instance;
    }

    public void setPolyProxyCallback(MsPolyProxyCallback callback) {
        polyProxyCallback = callback;
    }

    /**
     * Does not check isReady first; WillShow goes to Unity immediately, and show runs on the main
     * thread 50 ms later.
     */
    public void showInterstitial(final String cpPlaceIdStr) {
        if (mGameActivity == null) return;
        final MsInnerInterstitialWrapper wrapper =createInnerWrapper(cpPlaceIdStr);
        if (wrapper == null) return;

        if( GlobalSettings.getInstance().getADS_RELEASE_LOG())  MsPolyProxy.unityLogi("Innter ===>", "showInterstitial : " + cpPlaceIdStr + ", loadview: " + wrapper.loadedView + ",ready: " + wrapper.isReady());

        if( GlobalSettings.getInstance().getADS_RELEASE_LOG())  MsPolyProxy.unityLogi("Innter ===>", "showInterstitial show()");
        if (polyProxyCallback != null) {
            polyProxyCallback.invokeUnitySendMessage(GlobalSettings.Function_Interstitial_Willshow, "", cpPlaceIdStr);
        }
        BaseHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                wrapper.show();
            }
        },50);
    }

    /**
     * Routes wrapper events to Unity: load results are sent directly, display and click events go
     * through the focus queue.
     */
    private MsInnerInterstitialWrapper.InnerInterstitialCallback callback = new MsInnerInterstitialWrapper.InnerInterstitialCallback() {
        @Override
        public void onClicked(MsInnerInterstitialWrapper wrapper) {
            /**
             * 插屏广告点击回调，广告被用户点击时触发。
             */
            if (polyProxyCallback != null) {
                WaitToInvokeUnitySendMessage(GlobalSettings.Function_Interstitial_Didclick,
                        GlobalSettings.UNITY_Interstitial_click_log, wrapper.cpPlaceId);
            }
        }

        @Override
        public void onClosed(MsInnerInterstitialWrapper wrapper) {
            /**
             * 插屏广告视频播放完毕或点击关闭广告按钮回调。视频类广告播放完毕或点击广告关闭按钮触发。
             */
            if (polyProxyCallback != null) {
                WaitToInvokeUnitySendMessage(GlobalSettings.Function_Interstitial_Didclose,
                        GlobalSettings.UNITY_Interstitial_close_log, wrapper.cpPlaceId);
            }
            // Dropping the map entry before loadInter makes createInnerWrapper build a new wrapper
            // for the same id rather than reuse the closed one.
            synchronized (mWrappers) {
                mWrappers.remove(wrapper.cpPlaceId);
            }
            loadInter(wrapper.cpPlaceId);
        }

        @Override
        public void onDisplayed(MsInnerInterstitialWrapper wrapper) {
            /**
             * 插屏广告展示成功回调，广告成功展示时触发。
             */
            if (polyProxyCallback != null) {
                WaitToInvokeUnitySendMessage(GlobalSettings.Function_Interstitial_Didshow,
                        GlobalSettings.UNITY_Interstitial_show_log, wrapper.cpPlaceId);
            }
        }

        @Override
        public void onDisplayedFail(MsInnerInterstitialWrapper wrapper, String message) {
            /**
             * 插屏广告展示失败回调，广告成展示失败时触发。
             */

            if (polyProxyCallback != null) {
                WaitToInvokeUnitySendMessage(GlobalSettings.Function_Interstitial_DidShowFail, "Interstitial Ad onDisplayedFail() ：" + message, wrapper.cpPlaceId);
            }
        }

        @Override
        public void onLoadFailed(MsInnerInterstitialWrapper wrapper, String message) {
            /**
             * 插屏广告加载失败回调，广告未成功时触发。
             */


            if (polyProxyCallback != null) {
                // Sent directly, not queued, so a load failure reaches Unity even while the app
                // lacks focus.
                polyProxyCallback.invokeUnitySendMessage(GlobalSettings.Function_Interstitial_DidLoadFail, GlobalSettings.UNITY_Interstitial_loadfail_log + message, wrapper.cpPlaceId);
            }

            // Retries stop once the shared count reaches 10; later failures schedule nothing until
            // a success resets it.
            mInterstitialAdsAttempt++;
            if (mInterstitialAdsAttempt < 10) {
                // The delay is 8 seconds times the attempt, capped at 8: attempt 1 waits 8 s,
                // attempt 3 waits 24 s, attempts 8 and 9 wait 64 s.
                long retryDelay = TimeUnit.SECONDS.toMillis(8 * Math.min(8, mInterstitialAdsAttempt));

                // The retry calls loadInter, which looks the wrapper up again by id instead of
                // reusing the captured one.
                BaseHelper.runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        loadInter(wrapper.cpPlaceId);
                    }
                }, retryDelay);
            }
        }

        @Override
        public void onLoadSuccessed(MsInnerInterstitialWrapper wrapper) {
            /**
             * 插屏广告成功加载时回调
             */


            if (polyProxyCallback != null) {
                polyProxyCallback.invokeUnitySendMessage(GlobalSettings.Function_Interstitial_DidLoadSuccess, GlobalSettings.UNITY_Interstitial_loadok_log, wrapper.cpPlaceId);
            }

            // A success on any place id resets the retry schedule for all of them.
            mInterstitialAdsAttempt = 0;
        }
    };


    private class UnityMessage {
        String method;
        String message;
        String param;
    }

    /**
     * Waits on a worker thread, then checks focus and the queue again before posting the drain to
     * the main thread, so focus lost during the delay sends nothing.
     */
    private void notifySendUnityMessageAfterFocused(int delay) {
        BaseHelper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                if (isAppFocused && unityMessages.size() > 0) {
                    BaseHelper.runOnMainThread(notifyRun);
                }
            }
        }, delay);
    }

    /**
     * Receives ad events as its own listener and forwards each to callback with itself as the
     * argument, so the shared handler knows the place id.
     */
    private static class MsInnerInterstitialWrapper extends MsInterstitialWrapper implements AmInterstitialAdListener {

        /**
         * Set once the ad has been displayed; here it is only read for logging.
         */
        boolean loadedView;
        public AmInterstitialLoadCallback loadCallback;
        String cpPlaceId;
        /**
         * Set by createInnerWrapper; every forwarder checks it for null before use.
         */
        InnerInterstitialCallback callback;


        public MsInnerInterstitialWrapper(Activity context, String cpPlaceId) {
            super(context, cpPlaceId);
        }

        @Override
        public void onClicked() {
            if (callback != null) callback.onClicked(this);

        }

        @Override
        public void onClosed() {
            if (callback != null) callback.onClosed(this);

        }

        @Override
        public void onDisplayed() {
            loadedView = true;
            if (callback != null) callback.onDisplayed(this);
        }

        @Override
        public void onShowFailed(String errorMsg) {
            if (callback != null) callback.onDisplayedFail(this, errorMsg);
        }

        public void setCallback() {
            // The load callback is built once per wrapper and reused when loadInter runs again for
            // the same id.
            if (loadCallback == null) {
                loadCallback = new AmInterstitialLoadCallback() {
                    @Override
                    public void onLoadFailed(String message) {
                        if (callback != null) callback.onLoadFailed(MsInnerInterstitialWrapper.this, message);
                    }

                    @Override
                    public void onLoadSuccessed(String cpPlaceId) {
                        if (callback != null) callback.onLoadSuccessed(MsInnerInterstitialWrapper.this);
                    }
                };

            }
            // Reads the proxy callback through the static instance, which already exists because
            // wrappers are only made by it.
            setLoadCallback(loadCallback, instance.polyProxyCallback);
        }

        /**
         * The forwarding contract between a wrapper and the shared handler; each method receives
         * the wrapper that raised the event.
         */
        protected interface InnerInterstitialCallback {
            void onClicked(MsInnerInterstitialWrapper wrapper);

            void onClosed(MsInnerInterstitialWrapper wrapper);

            void onDisplayed(MsInnerInterstitialWrapper wrapper);

            void onDisplayedFail(MsInnerInterstitialWrapper wrapper, String errorMsg);

            void onLoadFailed(MsInnerInterstitialWrapper wrapper, String message);

            void onLoadSuccessed(MsInnerInterstitialWrapper wrapper);
        }

    }

}
