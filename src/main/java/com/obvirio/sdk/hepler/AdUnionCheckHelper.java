package com.obvirio.sdk.hepler;

import android.util.Log;

public class AdUnionCheckHelper {
    private static final String TAG = "AdUnionCheck==";
    /**
     * Checks if a class can be loaded by name.
     * @param className Classname to check.
     * @return Result of the check.
     */
    public static boolean hasClass(String className) {
        // Catching Throwable means a class that is present but fails to link or initialize also
        // counts as absent. Class.forName also runs the class's static initializers.
        try {
            Class.forName(className);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }


    public static boolean hasMaxMediation() {
        boolean maxExists = hasClass("com.applovin.sdk.AppLovinSdk");
        if (maxExists){
            return true;
        }else {
            // Only the missing case is logged. A found class returns true silently.
            Log.e(TAG,"max has not improved, please check it ",null);
        }
        return false;

    }
}
