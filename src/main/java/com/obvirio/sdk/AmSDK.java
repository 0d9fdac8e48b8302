/*
 * Starts ad mediation once and tracks a context for the rest of the SDK. initAd checks and sets
 * the sIsInitedSDK flag, stores the listener in GlobalSettings, keeps the activity weakly and the
 * application context strongly, and then initAdSdk starts the MAX network init when
 * AdUnionCheckHelper reports MAX mediation. Success or failure reaches the listener held by
 * GlobalSettings, and only a failed MAX init clears the flag again. The ad wrapper constructors
 * call setActivity, so getContext follows the latest non-null activity passed in.
 */
package com.obvirio.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.obvirio.sdk.adater.common.MsAdPlatform;
import com.obvirio.sdk.adater.networkInit.AdsInitCallback;
import com.obvirio.sdk.adater.networkInit.MsAdNetWorkInitFactory;
import com.obvirio.sdk.hepler.AdUnionCheckHelper;
import com.obvirio.sdk.lifecycle.MaxLifeCycleListener;
import com.obvirio.sdk.listener.AmSdkInitializationListener;
import com.obvirio.sdk.tool.GlobalSettings;
import com.obvirio.sdk.unity.ad.AmSdkRevenuePaidUnity;
import com.obvirio.sdk.util.LogHelper;
import com.applovin.sdk.AppLovinSdk;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AmSDK extends AmsdkWrapper {

    /**
     * Held weakly so a finished activity can be collected; getContext then falls back to sContext.
     */
    private static WeakReference<Activity> sActivity;
    /**
     * Application context; it is assigned only in initAd and stays null before that.
     */
    private static Context sContext;
    public static AtomicBoolean sInited = new AtomicBoolean(false);
    private static AmSdkRevenuePaidUnity revenuePaidUnity;


    /**
     * 优先返回当前Activity，否则返回ApplicationContext
     */
    public static Context getContext() {
        if (sActivity != null && sActivity.get() != null)
            return sActivity.get();

        // Null if initAd has not run yet and no live activity is held.
        return sContext;
    }

    /**
     * sdk初始化接口
     */
    public static void initAd(Context context, AmSdkInitializationListener sdkInitializationListener){
        if (context==null){
            throw new IllegalArgumentException("context should not be null");
        }
        // Only the first call does any work, or the first after a failed network init. Later calls
        // return early even with a new context or listener.
        if (sIsInitedSDK) {
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                Log.w("AdraicSDK1.0.0.1===", "AMSDK已经进行过初始化");
            }
            return;
        }
        sIsInitedSDK = true;
        // A null listener leaves whatever GlobalSettings already holds as the target of the init
        // callbacks.
        if (sdkInitializationListener!=null){
            GlobalSettings.setsAmSdkInitializationListener(sdkInitializationListener);
        }
        if (context instanceof Activity){
            setActivity((Activity) context);
        }else{
            Log.w("AdraicSDK1.0.0.1===", "Please init SDK with activity ",null);
        }
        // Kept as the application context so the fallback outlives the activity that was passed
        // in.
        sContext = context.getApplicationContext();
        initAdSdk(context);
    }
    private static void initAdSdk(Context context) {
        // The list is rebuilt on every run, so a retry after a failed init starts empty before the
        // MAX lifecycle listener is added.
        listeners = new CopyOnWriteArrayList();
        if (AdUnionCheckHelper.hasMaxMediation()) {
            listeners.add(new MaxLifeCycleListener());
            // The context is cast to Activity here, so this path needs initAd to have been given
            // an activity; the result arrives through the callback below.
            MsAdNetWorkInitFactory.getInstance(MsAdPlatform.MAX.getPlatformName()).initAds((Activity) context, new AdsInitCallback() {
                @Override
                public void onInitSuccess(String platformName) {
                    GlobalSettings.getsAmSdkInitializationListener().onInitializationSuccess();
                }

                @Override
                public void onInitFail(String platformName, String errorMsg) {
                    // a failed init may be tried again
                    sIsInitedSDK = false;
                    GlobalSettings.getsAmSdkInitializationListener().onInitializationFail(errorMsg);

                }
            });
        } else {
            // On this path the flag stays set, so later initAd calls return early and never retry.
            GlobalSettings.getsAmSdkInitializationListener().onInitializationFail(
                    "max has not improved, please check it ");
        }
    }

    public static void isFacebookInited() {

    }

    private static boolean isSdkInited() {
        return sInited.get();
    }

    /**
     * MAX 的 SDK 调试器
     * 可以看所有初始化的广告平台及测试的信息
     */
    public static void openDebug(Context context) {
        AppLovinSdk instance = AppLovinSdk.getInstance(context);
        instance.showMediationDebugger();
    }
    protected static void setActivity(Activity activity) {
        // A null activity is ignored and the previous reference is kept.
        if (activity != null) {
            if (sActivity != null)
                sActivity.clear();

            sActivity = new WeakReference<Activity>(activity);
        }
    }
    /**
     * 设置是否打印log日志。
     */
    public static void setDebuggable(boolean debuggable){
        // Sets both the release-log flag that initAd checks and LogHelper's debug mode.
        GlobalSettings.getInstance().setADS_RELEASE_LOG(debuggable);
        LogHelper.enableDebugMode(debuggable);
    }
}
