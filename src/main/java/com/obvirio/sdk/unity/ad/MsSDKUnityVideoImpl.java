/*
 * Bridges rewarded video ads to Unity through one shared instance that keeps one wrapper per
 * cpPlaceId and turns wrapper events into Unity messages. Callers first set the activity and the
 * proxy callback, because without an activity no wrapper is built, and without the proxy callback
 * no message is sent. Each wrapper listens to its own ad events and forwards them to the shared
 * callback field, which either sends Unity a message at once (load results) or queues it (open,
 * click, reward, close, show failure). Queued messages are released on the main thread one at a
 * time, and only while the app has focus. Closing an ad drops its wrapper and builds a new one,
 * and load failures schedule retries with a growing delay.
 */
package com.obvirio.sdk.unity.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.obvirio.sdk.tool.GlobalSettings;
import com.obvirio.sdk.unity.MsPolyProxy;
import com.obvirio.sdk.unity.MsPolyProxyCallback;
import com.obvirio.sdk.util.BaseHelper;
import com.obvirio.sdk.wrapper.video.AmRewardVideoAdListener;
import com.obvirio.sdk.wrapper.video.AmRewardVideoLoadCallback;
import com.obvirio.sdk.wrapper.video.MsRewardVideoWrapper;

import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 封装VideoWrapper，用于和unity交互
 */
public class MsSDKUnityVideoImpl {


    /**
     * Cache of wrappers keyed by cpPlaceId. Entries are removed only when an ad closes, so a place
     * id reuses its wrapper until then.
     */
    private final Map<String, MsInnerRewardVideoWrapper> mWrappers = new ConcurrentHashMap<String, MsInnerRewardVideoWrapper>(5);

    private Activity mGameActivity;
    private volatile static MsSDKUnityVideoImpl instance;
    AmRewardVideoLoadCallback mLoadCallback;
    private MsPolyProxyCallback polyProxyCallback;
    private boolean isAppFocused = true;
    /**
     * Pending Unity messages in arrival order. Vector's synchronized methods let ad callbacks add
     * entries while the main thread removes them.
     */
    private Vector<UnityMessage> unityMessages = new Vector<UnityMessage>(12);

    /**
     * Sends one queued message per run and reposts itself while more remain, so the queue drains
     * across several main-thread turns. If focus is lost, or the proxy callback is null, the run
     * stops without posting again, and the messages stay queued until onApplicationFocus(true)
     * starts draining again.
     */
    private Runnable notifyRun = new Runnable() {
        @Override
        public void run() {
            if (isAppFocused && unityMessages.size() > 0 && polyProxyCallback != null) {
                UnityMessage unityMessage = unityMessages.remove(0);
                polyProxyCallback.invokeUnitySendMessage(unityMessage.functionName, unityMessage.message, unityMessage.param);
                if (unityMessages.size() > 0) {
                    BaseHelper.runOnMainThread(this);
                }
            }
        }
    };

    /**
     * Returns the cached wrapper for cpPlaceId, or creates one. Returns null for an empty id, and
     * if nothing is cached and no activity has been set. Synchronized, so two threads asking for
     * one id get the same wrapper.
     */
    private synchronized MsInnerRewardVideoWrapper createSingleWrapper(String cpPlaceId) {
        MsInnerRewardVideoWrapper wrapper = null;
        if (TextUtils.isEmpty(cpPlaceId)) {
            return null;
        }


        // The lookup and the later put each lock the map. Because the whole method is also
        // synchronized, no other caller can insert the same id between the lookup and the put.
        synchronized (mWrappers) {
            if (mWrappers.containsKey(cpPlaceId)) {
                wrapper = mWrappers.get(cpPlaceId);
            }
        }

        Activity gameActivity = mGameActivity;
        if (gameActivity != null && wrapper == null) {
            wrapper = new MsInnerRewardVideoWrapper(gameActivity, cpPlaceId);
            // The wrapper is its own ad listener, so the base class's events reach the overrides
            // below, which pass them on to the shared callback.
            wrapper.setVideoAdListener(wrapper);
            wrapper.cpPlaceId = cpPlaceId;
            wrapper.callback = callback;

            synchronized (mWrappers) {
                mWrappers.put(cpPlaceId, wrapper);
            }
        }
        return wrapper;
    }

    /**
     * Double-checked locking; the volatile field makes sure other threads see a fully built
     * instance.
     */
    public static MsSDKUnityVideoImpl getInstance() {
        if (instance == null) {
            synchronized (MsSDKUnityVideoImpl.class) {
                if (instance == null) {
                    instance = new MsSDKUnityVideoImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Checks on a work thread after the delay, so messages that arrive within that delay are still
     * queued when draining starts; the draining itself runs on the main thread.
     */
    private void notifySendUnityMessageAfterFocused(int delayMillis) {
        BaseHelper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                if (isAppFocused && unityMessages.size() > 0) {
                    BaseHelper.runOnMainThread(notifyRun);
                }
            }
        }, delayMillis);
    }

    /**
     * Queues the message rather than sending it, so events that happen while the app lacks focus
     * are delivered later in order. Draining is scheduled 50 ms out only when the app is focused.
     */
    private void waitToSendUnityMessage(String functionname, String message, String cpPlaceId) {
        UnityMessage unityMessage = new UnityMessage();
        unityMessage.functionName = functionname;
        unityMessage.message = message;
        unityMessage.param = cpPlaceId;
        unityMessage.tag = "callbackMessageKeyFunctionName";
        unityMessages.add(unityMessage);
        if (isAppFocused) {
            notifySendUnityMessageAfterFocused(50);
        }
    }


    /**
     * Sends straight to Unity with an empty param, without the queue or any focus check.
     */
    public void doctorSayToPlugin(String functionName, String message) {
        if (polyProxyCallback != null) {
            polyProxyCallback.invokeUnitySendMessage(functionName, message, "");
        }

    }

    public boolean isReady(String cpPlaceId) {
        if (mGameActivity == null){
            return false;
        }

        // The activity was checked above, so this call yields a wrapper for a non-empty id,
        // creating and caching one if needed.
        MsInnerRewardVideoWrapper wrapper = createSingleWrapper(cpPlaceId);
        if(GlobalSettings.getInstance().getADS_RELEASE_LOG()){
            MsPolyProxy.unityLogi("Innter ===>", "showInterstitial : " + wrapper + ",cpPlaceId: " + cpPlaceId);
        }
        return wrapper != null && wrapper.isReady();
    }

    /**
     * The first call creates and caches the wrapper; setLoadCallback then finds it in the cache
     * and hands it the load callback.
     */
    public void loadReward(String cpPlaceId) {
        createSingleWrapper(cpPlaceId);
        setLoadCallback(cpPlaceId);
    }

    /**
     * Losing focus stops notifyRun after its current message. Regaining focus schedules draining
     * after 100 ms, but only when a proxy callback exists and messages are pending.
     */
    public void onApplicationFocus(boolean hasFocus) {
        isAppFocused = hasFocus;
        if (hasFocus && polyProxyCallback != null && unityMessages.size() > 0) {
            notifySendUnityMessageAfterFocused(100);
        }
    }

    public void setGameActivity(Activity gameActivity) {
        mGameActivity = gameActivity;
    }

    /**
     * Reports failure to Unity and returns early if there is no activity or the id is empty. Past
     * both checks, createSingleWrapper always returns a wrapper, so the call below cannot see
     * null.
     */
    protected void setLoadCallback(String cpPlaceId) {

        if (mGameActivity == null) {
            if (polyProxyCallback != null) {
                polyProxyCallback.invokeUnitySendMessage(GlobalSettings.Function_Reward_DidLoadFail, "activity is null", cpPlaceId);
            }
            return;
        }

        if (TextUtils.isEmpty(cpPlaceId)) {
            if(GlobalSettings.getInstance().getADS_RELEASE_LOG()){
                MsPolyProxy.unityLogi("Innter ===>", "插件回调对象依赖的cp广告位不能为空");
            }

            if (polyProxyCallback != null) {
                polyProxyCallback.invokeUnitySendMessage(GlobalSettings.Function_Reward_DidLoadFail, "the cpPlaceId is empty", cpPlaceId);
            }
            return;
        }
        MsInnerRewardVideoWrapper wrapper = createSingleWrapper(cpPlaceId);
        // Passes the wrapper's load callback, together with the shared instance's proxy callback,
        // to the base class.
        wrapper.setCallback();

    }

    public void setPolyProxyCallback(MsPolyProxyCallback polyProxyCallback) {
        this.polyProxyCallback = polyProxyCallback;
    }

    /**
     * Unity gets the will-open message at once, and show() runs on the main thread 50 ms later. A
     * null wrapper, which means an empty id, ends the call with no message.
     */
    public void showReward(String cpPlaceId) {

        if(mGameActivity == null){
            if(GlobalSettings.getInstance().getADS_RELEASE_LOG()){
                MsPolyProxy.unityLogi("Reward ===>", "showReward show() fail, mGameActivity is ull ");
            }
            return;
        }

        MsInnerRewardVideoWrapper wrapper = createSingleWrapper(cpPlaceId);
        if (wrapper == null) {
            return;
        }

        if(GlobalSettings.getInstance().getADS_RELEASE_LOG()){
            MsPolyProxy.unityLogi("Innter ===>", "showInterstitial : " + cpPlaceId + ", loadview: " + wrapper.loadedView + ",ready: " + wrapper.isReady() );
        }

        if(GlobalSettings.getInstance().getADS_RELEASE_LOG()){
            MsPolyProxy.unityLogi("Reward ===>", "showReward show() : " + cpPlaceId);
        }

        if (polyProxyCallback != null) {
            polyProxyCallback.invokeUnitySendMessage(GlobalSettings.Function_Reward_WillOpen, "", cpPlaceId);
        }
        BaseHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                wrapper.show();
            }
        }, 50L);
    }

    private class UnityMessage {
        String tag;
        String functionName;
        String message;
        String param;

    }

    /**
     * One counter shared by every place id: a failure on one id raises the retry delay for all of
     * them, and any load success resets it to zero.
     */
    private int mRewardAdsAttempt = 0;

    /**
     * Ad wrapper for one place id that tags each event with itself, so the shared callback can
     * tell which cpPlaceId it came from.
     */
    private static class MsInnerRewardVideoWrapper extends MsRewardVideoWrapper implements AmRewardVideoAdListener {

        public AmRewardVideoLoadCallback loadCallback;
        InnerRewardVideoCallback callback;
        String cpPlaceId;
        /**
         * Set to true once the ad is shown; read only in the log of showReward.
         */
        boolean loadedView;

        public MsInnerRewardVideoWrapper(Activity activity, String cpPlaceId) {
            super(activity, cpPlaceId);
        }

        @Override
        public void onVideoAdClicked() {
            if (callback != null) {
                callback.onVideoAdClicked(this);
            }
        }

        @Override
        public void onVideoAdClosed() {
            if (callback != null) {
                callback.onVideoAdClosed(this);
            }
        }

        @Override
        public void onVideoAdDisplayed() {
            // Recorded before forwarding, so it is set even when no callback is attached.
            loadedView = true;

            if (callback != null) {
                callback.onVideoAdDisplayed(this);
            }
        }

        @Override
        public void onVideoAdDontReward(String message) {
            if (callback != null) {
                callback.onVideoAdDontReward(this, message);
            }
        }

        @Override
        public void onVideoAdReward() {
            if (callback != null) {
                callback.onVideoAdReward(this);
            }
        }

        @Override
        public void onVideoAdShowFailed(String message) {
            if (callback != null) {
                callback.onVideoAdShowFail(this, message);
            }
        }

        protected interface InnerRewardVideoCallback {
            void onVideoAdClicked(MsInnerRewardVideoWrapper instance);

            void onVideoAdClosed(MsInnerRewardVideoWrapper instance);

            void onVideoAdDisplayed(MsInnerRewardVideoWrapper instance);

            void onVideoAdDontReward(MsInnerRewardVideoWrapper instance, String message);

            void onVideoAdReward(MsInnerRewardVideoWrapper instance);

            void onVideoAdLoadFail(MsInnerRewardVideoWrapper instance, String message);

            void onVideoAdLoadSuccess(MsInnerRewardVideoWrapper instance);

            void onVideoAdShowFail(MsInnerRewardVideoWrapper instance, String message);
        }

        /**
         * Builds the load callback only once per wrapper and reuses it on later calls. It reads
         * the proxy callback from the shared instance at each call, so a change to it takes effect
         * on the next load.
         */
        public void setCallback() {

            if (loadCallback == null) {
                loadCallback = new AmRewardVideoLoadCallback() {
                    @Override
                    public void onLoadFailed(String error) {
                        if (callback != null) {
                            callback.onVideoAdLoadFail(MsInnerRewardVideoWrapper.this, error);
                        }
                    }

                    @Override
                    public void onLoadSuccessed() {
                        if (callback != null) {
                            callback.onVideoAdLoadSuccess(MsInnerRewardVideoWrapper.this);
                        }
                    }
                };
            }
            setLoadCallback(loadCallback, MsSDKUnityVideoImpl.instance.polyProxyCallback);
        }
    }

    /**
     * Instance fields are set up during construction, before any method can run, so
     * createSingleWrapper always copies a non-null callback into new wrappers.
     */
    private MsInnerRewardVideoWrapper.InnerRewardVideoCallback callback = new MsInnerRewardVideoWrapper.InnerRewardVideoCallback() {
        @Override
        public void onVideoAdClicked(MsInnerRewardVideoWrapper instance) {
            if (polyProxyCallback != null) {

                waitToSendUnityMessage(GlobalSettings.Function_Reward_DidClick, GlobalSettings.UNITY_VIDEO_CLICK_log, instance.cpPlaceId);
            }

        }

        @Override
        public void onVideoAdClosed(MsInnerRewardVideoWrapper instance) {
            if (polyProxyCallback != null) {

                waitToSendUnityMessage(GlobalSettings.Function_Reward_DidClose, GlobalSettings.UNITY_VIDEO_CLose_log, instance.cpPlaceId);
            }
            synchronized (mWrappers) {
                if (mWrappers.containsKey(instance.cpPlaceId)) {
                    mWrappers.remove(instance.cpPlaceId);
                }
            }
            loadReward(instance.cpPlaceId);
        }

        @Override
        public void onVideoAdDisplayed(MsInnerRewardVideoWrapper instance) {
            if (polyProxyCallback != null) {

                waitToSendUnityMessage(GlobalSettings.Function_Reward_DidOpen, GlobalSettings.UNITY_VIDEO_OPEN_log, instance.cpPlaceId);
            }
        }

        @Override
        public void onVideoAdDontReward(MsInnerRewardVideoWrapper instance, String message) {
            if (polyProxyCallback != null) {
                waitToSendUnityMessage(GlobalSettings.Function_Reward_DidAbandon, GlobalSettings.UNITY_VIDEO_NOTGIVEN_log + message, instance.cpPlaceId);
            }
        }

        @Override
        public void onVideoAdLoadFail(final MsInnerRewardVideoWrapper instance, String message) {
            if (polyProxyCallback != null) {

                polyProxyCallback.invokeUnitySendMessage(GlobalSettings.Function_Reward_DidLoadFail, message, instance.cpPlaceId);
            }

            mRewardAdsAttempt++;
            if (mRewardAdsAttempt < 10) {

                long delay = TimeUnit.SECONDS.toMillis(Math.min(8, mRewardAdsAttempt) * 8L);
                BaseHelper.runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        loadReward(instance.cpPlaceId);
                    }
                }, delay);
            }
        }

        @Override
        public void onVideoAdLoadSuccess(MsInnerRewardVideoWrapper instance) {
            if (polyProxyCallback != null) {
                polyProxyCallback.invokeUnitySendMessage(GlobalSettings.Function_Reward_DidLoadSuccess, GlobalSettings.UNITY_VIDEO_loadok_log, instance.cpPlaceId);
            }
            mRewardAdsAttempt = 0;
        }

        @Override
        public void onVideoAdReward(MsInnerRewardVideoWrapper instance) {
            if (polyProxyCallback != null) {
                waitToSendUnityMessage(GlobalSettings.Function_Reward_DidGivien, GlobalSettings.UNITY_VIDEO_GIVEN_log, instance.cpPlaceId);
            }
        }

        @Override
        public void onVideoAdShowFail(MsInnerRewardVideoWrapper instance, String message) {
            if (polyProxyCallback != null) {
                waitToSendUnityMessage(GlobalSettings.Function_Reward_DidShowFail, GlobalSettings.UNITY_VIDEO_showfail_log + ": " + message, instance.cpPlaceId);
            }
        }
    };
}
