/*
 * Holds the game activity behind a weak reference and forwards engine-side calls for banners,
 * interstitials, rewarded videos, billing and logging to singleton managers.
 * bindSDKWithPolyProxyCallback is the setup step. It stores the activity, starts ad initialization
 * and gives the same activity and callback to the banner, interstitial, video and open-ad
 * managers. Show and load calls made before binding therefore rely on whatever those managers
 * already hold. The activity state is static and shared with the subclass, which fills it through
 * setActivity and getCurrentActivity.
 */
package com.obvirio.sdk.unity;

import android.app.Activity;
import android.util.Log;

import com.obvirio.sdk.AmSDK;
import com.obvirio.sdk.listener.AmSdkInitializationListener;
import com.obvirio.sdk.tool.GlobalSettings;
import com.obvirio.sdk.unity.ad.AmGameEasyBanner;
import com.obvirio.sdk.unity.ad.MsSDKUnityInterstitialImpl;
import com.obvirio.sdk.unity.ad.MsSDKUnityVideoImpl;
import com.obvirio.sdk.unity.billing.GoogleBilling;
import com.obvirio.sdk.unity.openAd.MaxOpenAdManager;
import com.obvirio.sdk.util.LogHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class MsBaseProxy {
    public static final String TAG = "MsPolyProxy ===>";

    /**
     * Weak so a destroyed activity can still be collected; every reader must cope with get()
     * returning null.
     */
    public static WeakReference<Activity> sActivity;

    public final static String Function_User_Is_European_User = "user_is_european_union";
    public final static String Function_User_IsNot_European_User = "user_not_is_european_union";
    public final static String Function_Access_Privacy_Info_Defined = "define_access_privacy_information";
    public final static String Function_Access_Privacy_Info_Failed = "fail_access_privacy_information";
    public final static String Function_Access_Privacy_Info_Accepted = "accepte_access_privacy_information";
    /**
     * Stays -1 until bindSDKWithPolyProxyCallback reads the bound activity's configuration
     * orientation.
     */
    public static int sActivityOrentation = -1;

    /**
     * Zero until setGameEngineType is called; the subclass sets it once it has found the engine's
     * message method.
     */
    private static int sGameEngineType;

    //********************unity api*******************************************

    public static Activity getActivity()
    {
        // Null before any activity has been stored; after that, get() can still return null if the
        // referent has been collected.
        if (sActivity == null)
        {
            return null;
        }

        return sActivity.get();
    }

    /**
     * A null activity makes the whole call a no-op, so no initialization, no manager binding and
     * no init message happen.
     */
    public static void bindSDKWithPolyProxyCallback(Activity activity, final MsPolyProxyCallback polyProxyCallback)
    {
        if (activity != null)
        {
            // Stored before initAd so that getActivity already returns this activity for code that
            // runs during initialization.
            setActivity(activity);

            // Both outcomes report under the key "MS_Init_Complete": the second argument is the
            // failure message or the literal "success". Nothing is sent when the callback is null.
            AmSDK.initAd(activity, new AmSdkInitializationListener() {
                @Override
                public void onInitializationFail(String message)
                {
                    if (polyProxyCallback != null) {
                        polyProxyCallback.invokeUnitySendMessage("MS_Init_Complete", message, "");
                    }
                }

                @Override
                public void onInitializationSuccess()
                {
                    if (polyProxyCallback != null) {
                        polyProxyCallback.invokeUnitySendMessage("MS_Init_Complete", "success", "");
                    }
                }
            });

            // Each ad type gets the same activity and callback, so binding again passes the new
            // pair to all four.
            AmGameEasyBanner.getInstance().setGameActivity(activity);
            AmGameEasyBanner.getInstance().setPolyProxyCallback(polyProxyCallback);

            MsSDKUnityInterstitialImpl.getInstance().setGameActivity(activity);
            MsSDKUnityInterstitialImpl.getInstance().setPolyProxyCallback(polyProxyCallback);

            MsSDKUnityVideoImpl.getInstance().setGameActivity(activity);
            MsSDKUnityVideoImpl.getInstance().setPolyProxyCallback(polyProxyCallback);

            MaxOpenAdManager.getInstance().setGameActivity(activity);
            MaxOpenAdManager.getInstance().setPolyProxyCallback(polyProxyCallback);

            // Read once at bind time; later rotations do not update this field.
            sActivityOrentation = activity.getResources().getConfiguration().orientation;

            if (GlobalSettings.getInstance().getADS_RELEASE_LOG())
            {
                Log.i(TAG,"iniSDK, GameActivity orientation:" + sActivityOrentation);
                unityLogi(TAG, "iniSDK, GameActivity :" + activity.getClass().getSimpleName());
                unityLogi(TAG, "iniSDK,  PackageName :" + activity.getPackageName());
            }
        }
    }

    // Returns the first activity that is not paused, found via ActivityThread reflection
    public static Activity getCurrentActivity() {
        Activity currentActivity = null;
        try {
            // Reads the framework's private activity map by reflection. Any missing class or
            // field, or any access failure, ends in the empty catch and yields null.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getMethod("currentActivityThread");
            Object currentActivityThreadObject = currentActivityThread.invoke(null);
            Field mActivitiesF = activityThreadClass.getDeclaredField("mActivities");
            mActivitiesF.setAccessible(true);
            Map<Object, Object> mActivities = (Map<Object, Object>) mActivitiesF.get(currentActivityThreadObject);

            // The map's iteration order decides which unpaused activity wins when several exist;
            // if all are paused the result stays null.
            for (Object activityRecord : mActivities.values()) {
                Class<?> activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    currentActivity = (Activity) activityField.get(activityRecord);
                    break;
                }
            }
        } catch (Throwable e) {
        }
        return currentActivity;
    }

    //unity api
    public static void exitAndroidApp()
    {
        // Ends the current process at once, so no activity finish or lifecycle callback runs
        // first.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void onApplicationFocus(boolean isFocus)
    {
        // Forwarded only to the banner, video and interstitial managers; the open-ad manager bound
        // above is not notified.
        AmGameEasyBanner.getInstance().onApplicationFocus(isFocus);
        MsSDKUnityVideoImpl.getInstance().onApplicationFocus(isFocus);
        MsSDKUnityInterstitialImpl.getInstance().onApplicationFocus(isFocus);
    }

    public static void setApplicationDefaultFoucus(boolean isAppFocus)
    {
        // Writes the banner manager's field directly and touches no other ad manager.
        AmGameEasyBanner.getInstance().isAppFocus = isAppFocus;
    }

    public static void setActivity(Activity currentActivity)
    {
        // Null input leaves any held activity untouched.
        if (null == currentActivity)
        {
            return;
        }

        if (null == sActivity)
        {
            sActivity = new WeakReference<Activity>(currentActivity);
            return;
        }

        // A different live activity is replaced: clear() empties the old reference, so the next
        // check builds a new one. Passing the same activity keeps the existing reference. A
        // referent that has already been collected is also replaced by the new activity.
        if (sActivity.get() != null && sActivity.get() != currentActivity)
        {
            sActivity.clear();
        }
        if (sActivity.get() == null)
        {
            sActivity = new WeakReference<Activity>(currentActivity);
        }
    }

    public static int getGameEngineType()
    {
        return sGameEngineType;
    }

    public static void setGameEngineType(int engineType)
    {
        sGameEngineType = engineType;
    }

    public static void setDebuggable(boolean debuggable)
    {
        AmSDK.setDebuggable(debuggable);
    }

    // 0 = top banner, 1 = bottom banner
    public static void showTopBanner(final String mode)
    {
        AmGameEasyBanner.getInstance().showBanner(mode, AmGameEasyBanner.Banner_Layout_Top);
    }

    public static void showBottomBanner(String mode)
    {
        AmGameEasyBanner.getInstance().showBanner(mode, AmGameEasyBanner.Banner_Layout_Bottom);
    }

    public static void hideTopBanner()
    {
        AmGameEasyBanner.getInstance().hideBanner(AmGameEasyBanner.Banner_Layout_Top);
    }

    public static void hideBottomBanner()
    {
        AmGameEasyBanner.getInstance().hideBanner(AmGameEasyBanner.Banner_Layout_Bottom);
    }

    public static void removeBanner(String mode)
    {
        AmGameEasyBanner.getInstance().removeBanner(mode);
    }

    public static void setTopBannerTopPadding(int topPadding)
    {
        AmGameEasyBanner.getInstance().setTopBannerTopPadding(topPadding);
    }

    public static void initInter(String appId)
    {
        MsSDKUnityInterstitialImpl.getInstance().loadInter(appId);
    }

    public static boolean isInterstitialReady(String appId)
    {
        return MsSDKUnityInterstitialImpl.getInstance().isReady(appId);
    }

    public static void showInterstitial(String appId)
    {
        MsSDKUnityInterstitialImpl.getInstance().showInterstitial(appId);
    }

    /***
     *  初始化激励视频广告
     */
    public static void initReward(String gameObjectName)
    {
        MsSDKUnityVideoImpl.getInstance().loadReward(gameObjectName);
    }
    /**
     * if reward is ready
     * @param appId
     * @return
     */
    public static boolean isRewardReady(String appId)
    {
        return MsSDKUnityVideoImpl.getInstance().isReady(appId);
    }

    /**
     * show reward
     * @param appId
     */
    public static void showRewardVideo(String appId)
    {
        MsSDKUnityVideoImpl.getInstance().showReward(appId);
    }

    public static void billingPay(String code)
    {
        GoogleBilling.getInstance().billingPay(code);
    }

    public static void unityLogi(String tag, String msg)
    {
        // Tag and message are joined with no separator, so TAG and "x" are logged as "MsPolyProxy
        // ===>x".
        LogHelper.i(tag + msg);
    }
}
