/*
 * Detects whether the screen has a notch and records an offset height in static state.
 * hasBangsInStatusBar marks the check as done, then trusts the window's DisplayCutout on Android P
 * and later; on older releases it picks a probe by the lower-cased Build.MANUFACTURER. Each probe
 * writes sBangsHeight only when it reports a notch, so getBangsHeight returns 0 until some check
 * finds one and otherwise keeps the last value written. isCheckedBangs only tells whether a check
 * has run, not what it found.
 */
package com.obvirio.sdk.unity.ad;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.DisplayCutout;

import com.obvirio.sdk.tool.GlobalSettings;
import com.obvirio.sdk.util.LogHelper;

import java.lang.reflect.Method;

/**
 * 刘海屏相关帮助类
 */
public class MsBangsHelper {

    // vivo刘海屏
    private static final int VIVO_NOTCH = 0x00000020;

    // 刘海偏移高度
    private static int sBangsHeight = 0;

    // 是否检测了刘海屏
    private static boolean sCheckedBangs = false;

    public static int getBangsHeight() {
        return sBangsHeight;
    }

    /**
     * 获取状态栏高度
     *
     * @param activity Activity
     * @return 偏移高度
     */
    private static int getStatuBarsHeight(Activity activity) {
        // Looks up the platform's status_bar_height dimen; a resource id of 0 means it was not
        // found, so the result stays 0.
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * 判断是否有华为刘海屏
     *
     * @param activity activity
     * @return boolean
     */
    private static boolean hasBangsHw(Activity activity) {
        boolean isBang = false;
        // Works through reflection on a vendor class; if the class or a method is missing, the
        // exception is caught and false is returned, with the trace printed only when release
        // logging is on.
        try {
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            isBang = (boolean) get.invoke(HwNotchSizeUtil);
            if (isBang) {
                Method getNotchWidth = HwNotchSizeUtil.getMethod("getNotchSize");
                int[] hwBangSize = (int[]) getNotchWidth.invoke(HwNotchSizeUtil);
                // The size array is read as width then height; any other shape falls back to a
                // fixed 80.
                if (hwBangSize != null && hwBangSize.length == 2) {
                    sBangsHeight = hwBangSize[1];
                } else {
                    sBangsHeight = 80;
                }
            }
        } catch (Exception e) {
            boolean isLog = GlobalSettings.getInstance().getADS_RELEASE_LOG();
            if (isLog) {
                e.printStackTrace();
            }
        }
        return isBang;
    }


    /**
     * 判断状态栏是否有刘海屏
     *
     * @param activity Activity
     * @return boolean
     */
    public static boolean hasBangsInStatusBar(Activity activity) {
        // Set before any probe runs, so it stays true even when the probe returns false or throws.
        sCheckedBangs = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout cutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (cutout != null) {
                // On P and later the recorded height is the status bar height, not the cutout's
                // own bounds.
                sBangsHeight = getStatuBarsHeight(activity);
                return true;
            }
        } else {
            String manufacturer = Build.MANUFACTURER;
            if (TextUtils.isEmpty(manufacturer)) {
                return false;
            }
            LogHelper.cpLogI("MANUFACTURER :" + manufacturer);
            // A manufacturer not listed falls through to false and leaves sBangsHeight unchanged.
            switch (manufacturer.toLowerCase()) {
                case "huawei":
                    return hasBangsHw(activity);
                case "oppo":
                    return hasBangsOppo(activity);
                case "vivo":
                    return hasBangsVivo(activity);
                case "xiaomi":
                    return hasBngsXiaomi(activity);
                default:
                    break;
            }
        }
        return false;
    }


    /**
     * 是否有OPPO刘海屏
     *
     * @param activity activity
     * @return boolean
     */
    private static boolean hasBangsOppo(Activity activity) {
        // Only a system feature flag is checked; when it is present, a fixed 80 is recorded.
        boolean ret = activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        if (ret) {
            sBangsHeight = 80;
        }
        return ret;
    }

    /**
     * 是否有VIVO刘海屏
     *
     * @param activity activity
     * @return boolean
     */
    private static boolean hasBangsVivo(Activity activity) {
        boolean isBang = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // The constant is passed as the feature id; false or any reflection failure leaves
            // isBang false and records nothing.
            isBang = (boolean) get.invoke(FtFeature, VIVO_NOTCH);
            if (isBang) {
                int realHeight = activity.getWindow().getDecorView().getHeight();
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point point = new Point();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    display.getRealSize(point);
                } else {
                    display.getSize(point);
                }
                int statusBarHeight = getStatuBarsHeight(activity);
                // bangSize is the real display height minus the decor view height. For example, a
                // 2280 px display, a 2208 px decor view and a 72 px status bar give 72, which
                // equals the status bar, so 0 is recorded; a 2250 px decor view gives 30, and
                // min(72, 30) records 30.
                int bangSize = point.y - realHeight;
                if (bangSize == statusBarHeight) {
                    sBangsHeight = 0;
                } else {
                    sBangsHeight = Math.min(statusBarHeight, bangSize);
                }
            }
        } catch (Exception e) {
            boolean isLog = GlobalSettings.getInstance().getADS_RELEASE_LOG();
            if (isLog) {
                e.printStackTrace();
            }
        }
        return isBang;
    }

    /**
     * 是否有小米刘海屏
     *
     * @param activity Activity
     * @return boolean
     */
    private static boolean hasBngsXiaomi(Activity activity) {
        boolean isBang = false;
        int result = 0;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class MiuiNotchClass = cl.loadClass("android.os.SystemProperties");
            Method get = MiuiNotchClass.getMethod("getInt", String.class, int.class);
            // Reads the system property through reflection with a default of 0; on failure result
            // stays 0, so only a value of exactly 1 counts as a notch.
            result = (int) get.invoke(MiuiNotchClass, "ro.miui.notch", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == 1) {
            isBang = true;
            sBangsHeight = getStatuBarsHeight(activity);
            // Any status bar height under 89 ends up as exactly 89: for example, 70 becomes 75,
            // then max(75, 89) gives 89. Heights of 89 or more are kept as they are.
            if (sBangsHeight < 89) {
                sBangsHeight = sBangsHeight + 5;
                sBangsHeight = Math.max(sBangsHeight, 89);
            }
        }
        return isBang;
    }

    public static boolean isCheckedBangs() {
        return sCheckedBangs;
    }
}
