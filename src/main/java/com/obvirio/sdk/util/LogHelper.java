package com.obvirio.sdk.util;

import android.util.Log;

/**
 * v, d, i, w and e print only while sDebuggable is true, and it starts false. The cpLog methods
 * always print and skip only null messages.
 */
public class LogHelper {

    /**
     * A public mutable tag, shared by every later message once setTAG changes it.
     */
    public static  String TAG = "AmSdk_Base_1001";
    public static boolean sDebuggable = false;

    public static void setTAG(String TAG) {
        LogHelper.TAG = TAG;
    }

    public static void enableDebugMode(boolean enabled) {
        sDebuggable = enabled;
    }

    /**
     * Send a {@link android.util.Log#VERBOSE} log message.
     */
    public static void v(String msg) {
        if (sDebuggable){
            Log.v(TAG, msg);
        }
    }

    /**
     * Send a {@link android.util.Log#DEBUG} log message.
     */
    public static void d(String msg) {
        if (sDebuggable){
            Log.d(TAG, msg);
        }
    }

    /**
     * Send an {@link android.util.Log#INFO} log message.
     */
    public static void i(String msg) {
        if (sDebuggable){
            Log.i(TAG, msg);
        }
    }



    /**
     * Send an {@link android.util.Log#WARN} log message.
     */
    public static void w(String msg) {
        w(msg, null);
    }

    /**
     * Send a {@link android.util.Log#WARN} log message and log the exception.
     *
     * @param tr  An exception to log
     */
    public static void w( Throwable tr) {
        // Passes a null message, so only the throwable carries content.
        w(null,tr);
    }

    /**
     * Send a {@link android.util.Log#WARN} log message and log the exception.
     *
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void w(String msg, Throwable tr) {
        if (sDebuggable){
            Log.w(TAG, msg, tr);
        }
    }

    /**
     * Send an {@link android.util.Log#ERROR} log message.
     *
     * @param msg The message you would like logged.
     */
    public static void e(String msg) {
        e(msg, null);
    }

    public static void e( Throwable tr) {
        e(null,tr);
    }
    /**
     * Send a {@link android.util.Log#ERROR} log message and log the exception.
     *
     * @param msg The message you would like logged.  @param tr An exception to log
     */
    public static void e(String msg, Throwable tr) {
        if (sDebuggable){
            Log.e(TAG, msg, tr);
        }
    }

    /**
     * Prefixes "cplog: " and logs even when debug mode is off.
     */
    public static void cpLogE(String msg)
    {
        if (msg != null){
            Log.e(TAG, "cplog: " + msg, null);
        }
    }

    public static void cpLogW(String msg)
    {
        if (msg != null){
            Log.w(TAG, "cplog: " + msg, null);
        }
    }

    public static void cpLogI(String msg)
    {
        if (msg != null){
            Log.i(TAG, "cplog: " + msg, null);
        }
    }
}
