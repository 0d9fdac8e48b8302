/*
 * Static logging hooks for banner, interstitial and rewarded ad events. Each writes one info line
 * through LogHelper only while the GlobalSettings release-log flag is true, and does nothing
 * otherwise. Load events take an isReward flag that picks a type label and join their arguments
 * with no separator. The other events join their arguments through printArray, which puts a comma
 * after each one.
 */
package com.obvirio.sdk.tool;

import com.obvirio.sdk.util.LogHelper;

public class AdEventHelper {
    /**
     * Checking the flag first means the argument string is built only when logging is enabled.
     */
    public static void logPluginBannerShow(String... strings) {//Banner Ad上报   包含广告平台、广告位 ID
        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
            LogHelper.i("Plugin_BannerShow " + printArray(strings));
        }
    }

    public static void logPluginBannerRemoved(String... strings) {//Banner Ad 已关闭     包含广告平台、广告位 ID
        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
            LogHelper.i("Plugin_BannerRemoved " + printArray(strings));
        }

    }

    /**
     * Arguments are appended back to back: with isReward true, ("max", "u1") logs
     * "Native_AdStartLoad  reward maxu1".
     */
    public static void logAdStartLoad(boolean isReward, String... strings) { //Native Ad 视频广告加载中，给出真实的平台对哪个广告位发起请求  包含广告平台、广告位 ID
        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
            String type = isReward ? " reward " : " inter ad";
            StringBuffer stringBuffer = new StringBuffer();
            for (String s : strings) {
                stringBuffer.append(s);
            }

            LogHelper.i("Native_AdStartLoad " + type + stringBuffer.toString());
        }

    }

    public static void logAdLoadOk(boolean isReward, String... strings) {//Native Ad 视频广告加载成功，给出真实的平台对哪个广告位加载成功   包含广告平台、广告位 ID
        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {


            // This label is " inter ads " with a trailing space, while logAdStartLoad uses " inter
            // ad" without one, so the two lines differ in form.
            String type = isReward ? " reward " : " inter ads ";
            StringBuffer stringBuffer = new StringBuffer();
            for (String s : strings) {
                stringBuffer.append(s);
            }

            LogHelper.i("Native_AdLoadOk " + type + stringBuffer.toString());
        }


    }

    public static void logAdLoadFail(boolean isReward, String... strings) {//Native Ad 视频广告加载失败回调，给出真实的平台对哪个广告位加载失败  包含广告平台、广告位 ID
        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
            String type = isReward ? " reward " : " inter ads ";

            StringBuffer stringBuffer = new StringBuffer();
            for (String s : strings) {
                stringBuffer.append(s);
            }

            LogHelper.i("Native_AdLoadFail " + type + stringBuffer.toString());

        }


    }

    /**
     * The event tag here is spelled Plug_inRDShow, unlike the Plugin_ prefix of the other events,
     * so log searches must match this exact spelling.
     */
    public static void logPluginRDShow(String... strings) {//RD Ad 即将出现


        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
            LogHelper.i("Plug_inRDShow " + printArray(strings));
        }


    }



    public static void logPluginRDShowDid( String... strings) {// RD Ad 即将已经出现


        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
            LogHelper.i("Plugin_RDShowDid " + printArray(strings));
        }



    }

    public static void logPluginRDClick( String... strings) {// RD Ad 出现点击


        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
            LogHelper.i("Plugin_RDClick " + printArray(strings));
        }


    }

    public static void logPluginRDRewardGiven(String... strings) {//RD Ad 已获取奖励


        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
            LogHelper.i("Plugin_RDRewardGiven " + printArray(strings));
        }


    }

    public static void logPluginRDRewardCancel( String... strings) {//RD Ad 未获取奖励


        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
            LogHelper.i("Plugin_RDRewardCancel " + printArray(strings));
        }


    }

    public static void logPluginRDClose(String... strings) {//RD Ad 视频广告关闭


        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
            LogHelper.i("Plugin_RDClose " + printArray(strings));
        }

    }



    /**
     * Appends a comma after every element, including the last: ("max", "unit1") gives
     * "max,unit1,", and no arguments give an empty string. A null element is appended as the text
     * null.
     */
    private static String printArray(String ... strings){
        StringBuilder stringBuilder = new StringBuilder();
        for (String val : strings) {
            stringBuilder.append(val);
            stringBuilder.append(",");
        }
        return stringBuilder.toString();
    }
}
