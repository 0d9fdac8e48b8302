/*
 * Connects a Unity game to the SDK by finding the game activity and the engine's UnitySendMessage
 * method through reflection. Every SDK result is then routed back to one game object and function
 * as a JSON string. initSDK records the receiving object and function names and runs the activity
 * lookup. When an activity is found, it binds that activity and the shared callback through the
 * base class. Billing, analytics and the mediation debugger entry points run the same lookup
 * before they use the activity. The send method, player object and names are static and shared by
 * all entry points.
 */
package com.obvirio.sdk.unity;

import android.app.Activity;
import android.os.Bundle;

import com.obvirio.sdk.hepler.AdUnionCheckHelper;
import com.obvirio.sdk.tool.GlobalSettings;
import com.obvirio.sdk.unity.billing.GoogleBilling;
import com.obvirio.sdk.unity.firebase.AmFirebaseApi;
import com.obvirio.sdk.util.LogHelper;
import com.applovin.sdk.AppLovinSdk;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

public class MsPolyProxy extends MsBaseProxy {


    /**
     * Receivers of every callback message; set by initSDKNative, or by initGoogleBilling while one
     * of them is still null.
     */
    private static String sGameObjectName, sGameFunctionName;
    private static Object sUnityPlayerObject;
    /**
     * Null until ivokeUnityActivity finds the method; while it is null, callback messages are
     * dropped without error.
     */
    private static Method sUnitySendMessageMethod;

    /**
     * The one callback handed to the ad managers and to billing. It wraps its three strings in a
     * JSON object so the game receives them as a single message argument.
     */
    private static MsPolyProxyCallback polyProxyCallback = new MsPolyProxyCallback() {
        @Override
        public void invokeUnitySendMessage(String callbackMessageKeyFunctionName, String callbackMessageKeyMessage, String callbackMessageKeyParameter)
        {
            if (sUnitySendMessageMethod != null)
            {
                try {

                    // For a successful init the object maps callbackMessageKeyFunctionName to
                    // "MS_Init_Complete", message to "success" and callbackMessageKeyParameter to
                    // an empty string. The "message" key is read from ADS_UNITY_KEY_message when
                    // the call happens.
                    JSONObject logData = new JSONObject();
                    logData.put("callbackMessageKeyFunctionName", callbackMessageKeyFunctionName);
                    logData.put(ADS_UNITY_KEY_message, callbackMessageKeyMessage);
                    logData.put("callbackMessageKeyParameter", callbackMessageKeyParameter);

                    String message = logData.toString();

                    sUnitySendMessageMethod.invoke(sUnityPlayerObject, sGameObjectName, sGameFunctionName, message);
                    if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                        unityLogi(TAG, ADS_UNITY_KEY_invokeUnitySendMessage + message);
                    }
                } catch (Throwable e) {
                    // Failures in building the JSON or in the reflective call are printed and
                    // swallowed, so callers never see them.
                    e.printStackTrace();
                }
            }
        }
    };

    //---transform string to json
    public static String ADS_UNITY_KEY_invokeUnitySendMessage = "invokeUnitySendMessage:";
    public static String ADS_UNITY_KEY_message = "message";

    public static String ADS_ANDROID_APP_CLASS = "android.app.Activity";
    public static String ADS_UNITY_ACTIVITY_CURRENT = "currentActivity";
    public static String ADS_UNITY_PLAER_CLASS = "com.unity3d.player.UnityPlayer";
    public static String ADS_UNITY_PLAER_SENDMESSAGE = "UnitySendMessage";
    //********************unity api*******************************************
    /**
     * 是否已获取到游戏 activity
     * @return
     */
    public static boolean isUnityGame()
    {
        // True once any activity is held, including one from the unpaused-activity lookup; this
        // method does not start a lookup itself.
        return MsBaseProxy.getActivity() != null;
    }

    //appLovin 测试工具
    public static void showTestSuite() {
        // Checked before the activity lookup, so without the mediation the activity is never
        // searched for.
        if (!AdUnionCheckHelper.hasMaxMediation()) {
            unityLogi(TAG, "max missing,can't show test suite :" );
            return;
        }
        tryToGetGameActivity();

        Activity activity = MsBaseProxy.getActivity();

        if (activity != null) {
            AppLovinSdk.getInstance(activity).showMediationDebugger();
        }
        else {
            unityLogi(TAG, "can't get activity" );

        }
    }

    /**
     * 谷歌内购初始化，传回包名做检测
     * @param gameObjectName     回调对象名
     * @param functionName     检测回调方法
     * @param appPackageName     应用包名
     */
    public  static void initGoogleBilling(String gameObjectName, String functionName,String appPackageName)
    {
        // If either name is missing, both are overwritten; names already set by initSDKNative are
        // kept.
        if (MsPolyProxy.sGameFunctionName == null || MsPolyProxy.sGameObjectName == null)
        {
            MsPolyProxy.sGameObjectName = gameObjectName;
            MsPolyProxy.sGameFunctionName = functionName;
        }

        tryToGetGameActivity();

        Activity activity = MsBaseProxy.getActivity();
        if (activity != null)
        {
            // Billing results reach the game through the shared callback, so they are only
            // delivered once the send method has been found.
            GoogleBilling.getInstance().initGoogleBilling(activity,appPackageName,polyProxyCallback);
        }
    }

    public static void fBLogEvent1(String gameObjectName)
    {
        tryToGetGameActivity();

        Activity activity = MsBaseProxy.getActivity();
        if (activity != null)
        {
            AmFirebaseApi.getInstance().FALogEvent(activity,gameObjectName);
        }
    }

    public static void fBLogEvent2(String gameObjectName, List<Object> functionName, List<Object> functionParameter)
    {
        Bundle bundle = new Bundle();

        // Names and values are paired by index. A shorter value list throws
        // IndexOutOfBoundsException, extra values are ignored, and a null element throws on
        // toString. The bundle is built even when no activity is found afterwards.
        for(int i=0;i<functionName.size();i++){
            bundle.putString(functionName.get(i).toString(),functionParameter.get(i).toString());
        }

        tryToGetGameActivity();

        Activity activity = MsBaseProxy.getActivity();
        if (activity != null)
        {
            AmFirebaseApi.getInstance().FALogEvent(activity,gameObjectName,bundle);
        }
    }

    /**
     * 由C#调用, unity初始化SDK和设置回调函数
     *
     * @param gameObjectName
     * @param functionName
     */
    public static String initSDK(String gameObjectName, String functionName)
    {
        return initSDKNative(gameObjectName, functionName);
    }

    /**
     * unity初始化SDK
     *
     * @param gameObjectName
     * @param functionName
     */
    public static String initSDKNative(String gameObjectName, String functionName)
    {
        unityLogi(TAG, "iniSDK, sGameObjectName :" + gameObjectName);
        unityLogi(TAG, "iniSDK, sGameFunctionName :" + functionName);

        // Unlike initGoogleBilling, this always replaces earlier names.
        sGameObjectName = gameObjectName;
        sGameFunctionName = functionName;
        tryToGetGameActivity();

        Activity activity = MsBaseProxy.getActivity();
        // The success string only means an activity was obtained; the SDK's own initialization
        // result arrives later as the MS_Init_Complete message.
        if (activity != null)
        {
            bindSDKWithPolyProxyCallback(activity, polyProxyCallback);
            return "---- unity ini MsSDK Susscess-----";
        } else {
            return "---- unity init MsSDK Fail-----";
        }
    }

    /******
     *  内部调用，获取 activity
     */
    private static void tryToGetGameActivity()
    {
        // Because of this early return, the UnitySendMessage lookup in ivokeUnityActivity runs
        // only while no activity is held. Once an activity is stored, later calls do not retry it.
        if (getActivity()!=null){
            return;
        }
        ivokeUnityActivity();

        if (getActivity()==null){
            // Used when the Unity player fields gave nothing: the first unpaused activity is
            // taken, and setActivity ignores a null result.
            setActivity(getCurrentActivity());
        }

    }


    private static void ivokeUnityActivity()
    {
        try {
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG())
            {
                unityLogi(TAG, "try to get UnityPlayer");
            }

            // forName throws if the class is missing. That exception, like any other in this
            // method, ends the whole lookup through the outer catch.
            Class<?> unityPlayerClass = Class
                    .forName(ADS_UNITY_PLAER_CLASS);

            if (unityPlayerClass != null) {
                if (GlobalSettings.getInstance().getADS_RELEASE_LOG())
                {
                    unityLogi(TAG, "try to get currentActivity");
                }

                Field privateField = unityPlayerClass.getDeclaredField(ADS_UNITY_ACTIVITY_CURRENT);
                privateField.setAccessible(true);
                // The null receiver reads the static field. A value that is not an Activity,
                // including null, leads to the field scan below.
                Object appObject = privateField.get(null);
                if (appObject instanceof Activity)
                {
                    if (GlobalSettings.getInstance().getADS_RELEASE_LOG())
                    {
                        unityLogi(TAG, "find the currentActivity");
                    }
                    setActivity((Activity) appObject);
                } else
                {
                    if (GlobalSettings.getInstance().getADS_RELEASE_LOG())
                    {
                        unityLogi(TAG, "will find the currentActivity in all fields.");
                    }

                    Field[] declaredFields = unityPlayerClass.getDeclaredFields();
                    if (declaredFields != null)
                    {
                        for (Field field : declaredFields) {
                            String filedTypeName = field.getType().getName();
                            if (GlobalSettings.getInstance().getADS_RELEASE_LOG())
                            {
                                unityLogi(TAG, filedTypeName);
                            }
                            // Matches only fields whose declared type is exactly
                            // android.app.Activity. The first match is read as a static field; a
                            // non-static match throws into the outer catch.
                            if (filedTypeName.equals(ADS_ANDROID_APP_CLASS))
                            {
                                field.setAccessible(true);
                                setActivity((Activity) field.get(null));
                                if (GlobalSettings.getInstance().getADS_RELEASE_LOG())
                                {
                                    unityLogi(TAG, "has found the currentActivity");
                                }
                                break;
                            }
                        }
                    }
                }

                Activity currentActivity = MsBaseProxy.getActivity();
                if (currentActivity != null) {
                    Object unityPlayer = null;

                    if (GlobalSettings.getInstance().getADS_RELEASE_LOG())
                    {
                        unityLogi(TAG, "will find the avail unityplayer object.");
                    }
                    Class activityClass = currentActivity.getClass();
                    // Walks from the activity's class up through every superclass. The break
                    // leaves only the current class's field loop, so a UnityPlayer-typed field
                    // found in a superclass replaces one found lower down. An error while reading
                    // one class is printed and the walk continues.
                    while (activityClass != null) {
                        try {
                            Field[] fields = activityClass.getDeclaredFields();
                            if (fields != null) {
                                for (Field field : fields) {
                                    String filedTypeName = field.getType().getName();
                                    if (ADS_UNITY_PLAER_CLASS.equals(filedTypeName)) {
                                        field.setAccessible(true);
                                        unityPlayer = field.get(currentActivity);
                                        if (GlobalSettings.getInstance().getADS_RELEASE_LOG())
                                        {
                                            unityLogi(TAG, "has found the unityplayer object: " + unityPlayer);
                                        }
                                        break;
                                    }
                                }
                            }

                        } catch (Throwable th) {
                            th.printStackTrace();

                        }
                        activityClass = activityClass.getSuperclass();
                    }

                    if (unityPlayer != null)
                    {
                        if (GlobalSettings.getInstance().getADS_RELEASE_LOG())
                        {
                            unityLogi(TAG, "try to find the unityplayer UnitySendMessage method");
                        }
                        Class<?> cUnityPlayer = unityPlayer.getClass();
                        // Searches only methods declared on the player's runtime class, not
                        // inherited ones; the first method with the matching name is taken.
                        Method[] methods = cUnityPlayer.getDeclaredMethods();
                        if (methods != null)
                        {
                            for (Method method : methods) {
                                String methodName = method.getName();
                                // The method is chosen by name alone. The call in
                                // polyProxyCallback passes three String arguments after the
                                // player object.
                                if (methodName.equals(ADS_UNITY_PLAER_SENDMESSAGE)) {
                                    sUnitySendMessageMethod = method;
                                    sUnitySendMessageMethod.setAccessible(true);
                                    sUnityPlayerObject = unityPlayer;

                                    if (GlobalSettings.getInstance().getADS_RELEASE_LOG())
                                    {
                                        unityLogi(TAG, "has found the unityplayer UnitySendMessage method:" + sUnitySendMessageMethod);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }

                // Also true when the method was found on an earlier call, since the field is never
                // reset. Without it, the engine type keeps its previous value.
                if (sUnitySendMessageMethod != null)
                {
                    setGameEngineType(11);
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static void unityLogi(String tag, String msg)
    {
        // Gives the same output as the base class method, which this static method hides for calls
        // made inside this class.
        LogHelper.i(tag + msg);
    }

}
