/*
 * Lazily created singleton that starts an adapter's load and turns the generic
 * LoadCallback<String> results into interstitial or rewarded-video load callbacks. Each entry
 * point logs the calling thread id when the global release-log flag is on, then hands a fresh
 * anonymous callback to the adapter. Success and error are forwarded to the caller, and bid
 * results are dropped.
 */
package com.obvirio.sdk.managerad.load;

import com.obvirio.sdk.adater.AmBaseAdapter;
import com.obvirio.sdk.tool.GlobalSettings;
import com.obvirio.sdk.util.LogHelper;
import com.obvirio.sdk.wrapper.Interstial.AmInterstitialLoadCallback;
import com.obvirio.sdk.wrapper.video.AmRewardVideoLoadCallback;

public class LoadManager {
    /**
     * volatile so that the double-checked locking in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile LoadManager sInstance;

    /**
     * 实例化
     */
    public static LoadManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (LoadManager.class) {
                if (sInstance == null) {
                    sInstance = new LoadManager();
                }
            }
        }
        return sInstance;
    }


    public void loadAdapterNowInter(final AmBaseAdapter adapter, final AmInterstitialLoadCallback callback, String idUnit) {


        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()){
            LogHelper.i( " thread id " + Thread.currentThread().getId());

        }


        // Set before load, which reads it.
        adapter.setUnitId(idUnit);
        adapter.load(new LoadCallback<String>() {
            @Override
            public void onLoaded(String token) {
                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()){
                    LogHelper.i("LoadManager onLoaded success, token: " + token);

                }

                callback.onLoadSuccessed(token);
            }

            @Override
            public void onError(String token, String error) {
                // Only the error text reaches the caller; the token appears only in the log line.
                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()){
                    LogHelper.i("LoadManager onLoaded failed, token: " + token + "message is " + error);
                }
                callback.onLoadFailed(error);
            }

            // Bid notifications are received but produce no callback to the caller.
            @Override
            public void onBidded(String token, double price, String priceAccuracy, String ad) {
            }
        });
    }



    /**
     * Unlike the interstitial path, no unit id is set here, and success reaches the caller without
     * the token.
     */
    public void loadAdapterNowReward(final AmBaseAdapter adapter, final AmRewardVideoLoadCallback callback) {


        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()){
            LogHelper.i( " thread id " + Thread.currentThread().getId());

        }


        adapter.load(new LoadCallback<String>() {
            @Override
            public void onLoaded(String token) {
                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()){
                    LogHelper.i("LoadManager onLoaded success, token: " + token);

                }

                callback.onLoadSuccessed();
            }

            @Override
            public void onError(String token, String error) {
                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()){
                    LogHelper.i("LoadManager onLoaded failed, token: " + token + "message is " + error);
                }
                callback.onLoadFailed(error);
            }

            @Override
            public void onBidded(String token, double price, String priceAccuracy, String ad) {
            }
        });
    }



}
