/*
 * Static helpers that read and write single keys in one private SharedPreferences file named by
 * SP_FILE_NAME. Every method fetches the preferences again from the given context and keeps no
 * reference to them. A null context makes readers return their default and makes writers do
 * nothing. Writes go through apply, so they update memory at once and reach disk later in the
 * background.
 */
package com.obvirio.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseSpHelper {
    private static final String SP_FILE_NAME = "" ;
    /**
     * A null context answers false, the same as a key that is absent.
     */
    public static boolean contains(Context context, String key) {
        if (context == null){
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SP_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }

    /**
     * A missing key and a null context both give false.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBooleanWithDefault(context, key, false);
    }

    public static boolean getBooleanWithDefault(Context context, String key, boolean defaultValue) {
        if (context == null){
            return defaultValue;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SP_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * A missing key and a null context both give 0.
     */
    public static int getInt(Context context, String key) {
        return getIntWithDefault(context, key, 0);
    }
    public static int getIntWithDefault(Context context, String key, int defaultValue) {
        if (context == null){
            return defaultValue;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SP_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * A missing key reads as 0, which millsOverOneDay treats as a timestamp far in the past.
     */
    public static long getLong(Context context, String key) {
        return getLongWithDefault(context, key, 0);

    }

    public static long getLongWithDefault(Context context, String key, long defaultValue) {
        if (context == null){
            return defaultValue;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SP_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defaultValue);
    }

    /**
     * A null context returns "", but an absent key returns null, so callers must handle both.
     */
    public static String getString(Context context, String key) {
        if (context == null){
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SP_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, null);
    }

    /**
     * Compares the elapsed time with 86,400,000 ms (24 hours); the int product fits without
     * overflow. A key that was never stored reads as 0, so the result is true. A value stored 25
     * hours ago gives 90,000,000 > 86,400,000, which is also true. A timestamp in the future gives
     * a negative difference and false.
     */
    public static boolean millsOverOneDay(Context applicationContext, String key) {
        return System.currentTimeMillis() - getLong(applicationContext, key) > 1000 * 60 * 60 * 24;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) return ;
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SP_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        // apply returns without waiting for the disk write, yet a read made right after it already
        // sees the new value.
        editor.apply();
    }

    public static void putInt(Context context, String key, int value) {
        if (context == null) return ;
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SP_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putLong(Context context, String key, long value) {
        if (context == null) return ;
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SP_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        if (context == null) return ;
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SP_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void remove(Context context, String key) {
        if (context == null) return ;
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Removing a key that is absent changes nothing; getters then fall back to their defaults.
        edit.remove(key);
        edit.apply();
    }
}
