/*
 * Wraps one interstitial adapter for a placement and drives it from load to show to close. Loading
 * starts either in the three-argument constructor or in setLoadCallback, each creating a fresh
 * MaxInterstitailAdapter and loading it on a work thread through LoadManager. isReady checks that
 * nothing is showing and that the network is up, then calls isValidated, which keeps or drops
 * mShowingAdapter using the peek timestamp. show gates by click interval and then posts playAd to
 * the main thread, which attaches a listener that turns adapter events into
 * AmInterstitialAdListener calls.
 */
package com.obvirio.sdk.wrapper.Interstial;

import android.app.Activity;
import android.content.Context;

import com.obvirio.sdk.AmSDK;
import com.obvirio.sdk.adater.AmBaseAdapter;
import com.obvirio.sdk.adater.MsBaseAdListener;
import com.obvirio.sdk.adater.common.AmAdType;
import com.obvirio.sdk.adater.interstitial.adapter.MaxInterstitailAdapter;
import com.obvirio.sdk.adater.networkInit.RunWrapper;
import com.obvirio.sdk.tool.GlobalSettings;
import com.obvirio.sdk.unity.MsPolyProxyCallback;
import com.obvirio.sdk.util.BaseDeviceInfoHelper;
import com.obvirio.sdk.util.BaseHelper;
import com.obvirio.sdk.util.LogHelper;
import com.obvirio.sdk.wrapper.AmBaseWrapper;

public class MsInterstitialWrapper extends AmBaseWrapper<AmInterstitialLoadCallback> {

    /**
     * Read by onAdClosed and setLoadCallback to build new adapters; it stays null if a constructor
     * returns early.
     */
    private Context mActivity;

    private String mCpPlacement;
    private AmInterstitialLoadCallback interstitialLoadCallback;
    private AmInterstitialAdListener mMsInterstitialAdListener;

    /**
     * 上次展示插屏广告的时间戳
     */
    private long  mLastShowingILTime;
    private boolean  mLogShowOk;

    /**
     * 加载插屏广告
     * @param activity 非背景层activity
     * @param placement 广告位
     */
    public MsInterstitialWrapper(Activity activity, String placement) {

        if(activity == null){
            throw new IllegalArgumentException("activity is null");
        }

        // A null placement only logs and returns, leaving mActivity and mCpPlacement null.
        if(placement  == null){
            LogHelper.i("placement  is null");
            return;
        }

        this.mActivity = activity;
        this.mCpPlacement = placement;
    }

    public MsInterstitialWrapper(final Activity activity, final String placement, final AmInterstitialLoadCallback interstitialLoadCallback) {

        if(activity == null){
            throw new IllegalArgumentException("activity is null");
        }

        if(placement  == null){
            LogHelper.i("placement  is null");
            return;
        }
        // A null callback also returns early, so no adapter is created and nothing loads.
        if(interstitialLoadCallback == null){
            LogHelper.cpLogE("MsInterstitialLoadCallback is null");
            return;
        }

        this.mActivity = activity;
        this.mCpPlacement = placement;
        this.interstitialLoadCallback = interstitialLoadCallback;

        // The work thread loads this adapter even if isReady drops the field before it runs.
        final AmBaseAdapter adapter = mShowingAdapter = MaxInterstitailAdapter.newInstance(activity);

        BaseHelper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                loadInterAd(adapter, interstitialLoadCallback,placement);
            }
        });
    }


    public AmAdType getAdType() {
        return AmAdType.INTERSTITIAL;
    }

    /**
     * 广告是否准备好
     */
    public boolean isReady() {
        //首先要优先判定是否有广告正在哪里显示
        if (mShowingAdapter != null && mShowingAdapter.isShown()) {
            LogHelper.d("interstitial showing now");
            return false;
        }
        // Checked only after the showing test, so an ad on screen makes this return false even
        // with a network.
        final boolean hasConnection = BaseDeviceInfoHelper.isNetworkConnected(AmSDK.getContext());
        if (!hasConnection) {   //无网络，返回false
            // hasConnection is false here, so this returns false.
            return hasConnection;
        }
        return isValidated();
    }

    protected boolean isValidated() {
        try {
            boolean ret = false;
            // A valid adapter still inside the 5000 ms window is kept without touching the stamp;
            // past the window the stamp is cleared and the adapter dropped, so the next line sees
            // null and the method returns false.
            if(mShowingAdapter != null && mShowingAdapter.isValid()) {
                if(!errorInCallBack()) {
                    return true;
                } else {
                    resetAdPeekTemp();
                    mShowingAdapter = null;
                }
            }
            // Otherwise the adapter survives only if isReady is true, and surviving stamps the
            // current time, so the next call measures the window from now.
            mShowingAdapter = mShowingAdapter != null && mShowingAdapter.isReady() ? mShowingAdapter : null;
            ret = mShowingAdapter != null;
            if(mShowingAdapter != null) {
                mAdPeekStamp = System.currentTimeMillis();
            }
            return ret;
        } catch (Throwable e) {

            if(GlobalSettings.getInstance().getADS_RELEASE_LOG())e.printStackTrace();

            if(GlobalSettings.getInstance().getADS_RELEASE_LOG())LogHelper.i("Inter ads " + mCpPlacement + " isReady return false, exception happened :" + e.getMessage());
        }
        // Reached only after a caught Throwable; mShowingAdapter keeps whatever value it had at
        // the throw.
        return false;
    }

    public void show() {

        //判定播放频率
        if(! judgeShowByIntervalTime()) {
            // A rejected click reports onShowFailed and skips markShow, so mLastShowClickTime
            // keeps its earlier value.
            if (mMsInterstitialAdListener != null) {
                mMsInterstitialAdListener.onShowFailed("Click to play continuously, ignore clicks");
            }
            return;
        }

        /**
         * 处理开始播放，切换线程
         */
        markShow();  //点击标记
        // markShow runs before the main-thread post, so the interval is measured from the click,
        // not from the actual show.
        showAfterCheck();
    }
    private void showAfterCheck() {
        BaseHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                // A Throwable from setUnitId or playAd is only logged when release logging is on,
                // and no listener callback fires.
                try {
                    if(mShowingAdapter != null) { //双重判定
                        // The placement is set as the unit id right before every show.
                        mShowingAdapter.setUnitId(mCpPlacement);
                        playAd();
                    } else {
                        if(GlobalSettings.getInstance().getADS_RELEASE_LOG())LogHelper.w("inter ads " + mCpPlacement + "没有达到显示条件");
                    }
                } catch (Throwable e) {
                    if(GlobalSettings.getInstance().getADS_RELEASE_LOG())LogHelper.e(e.getMessage());
                }
            }
        });
    }




    /**
     * Each call builds a new listener whose callbacks read the wrapper's fields at event time, so
     * a listener set after show still receives later events.
     */
    private MsBaseAdListener getMsBaseAdListener(){

        return  new MsBaseAdListener() {
            @Override
            public void onImpression(final String info) {
            }

            @Override
            public void onAdRewarded() {
                // The reward, open, close, click and open-fail events each clear the peek stamp,
                // so an adapter that already opened is not judged stale by errorInCallBack.
                resetAdPeekTemp();
            }

            @Override
            public void onAdOpened() {
                resetAdPeekTemp();
                LogHelper.cpLogI("MsInterstitial onAdOpened: " + mCpPlacement);
                // Posted to the main thread through RunWrapper, as are the click and open-fail
                // callbacks.
                BaseHelper.runOnMainThread(new RunWrapper(new Runnable() {
                    @Override
                    public void run() {
                        if (mMsInterstitialAdListener != null)
                            mMsInterstitialAdListener.onDisplayed();
                    }
                }));
            }

            @Override
            public void onAdClosed() {
                resetAdPeekTemp();
                LogHelper.cpLogI("MsInterstitial onAdClosed: " + mCpPlacement);
                // destroy nulls mShowingAdapter, so the check below always creates a new adapter;
                // nothing in this method loads it.
                destroy();
                if (mShowingAdapter == null) {
                    mShowingAdapter = MaxInterstitailAdapter.newInstance(mActivity);
                }
                // Unlike the open, click and open-fail callbacks, onClosed is called on the
                // delivering thread instead of being posted to the main thread.
                if (mMsInterstitialAdListener != null)
                    mMsInterstitialAdListener.onClosed();
            }

            @Override
            public void onAdClicked() {
                resetAdPeekTemp();
                LogHelper.cpLogI("MsInterstitial onAdClicked: " + mCpPlacement);
                BaseHelper.runOnMainThread(new RunWrapper(new Runnable() {
                    @Override
                    public void run() {
                        if (mMsInterstitialAdListener != null)
                            mMsInterstitialAdListener.onClicked();
                    }
                }));
            }

            @Override
            public void onAdOpenFail( final String message) {
                LogHelper.cpLogI("MsInterstitial onAdOpenFail: " + mCpPlacement + ", message: " + message);
                resetAdPeekTemp();
                BaseHelper.runOnMainThread(new RunWrapper(new Runnable() {
                    @Override
                    public void run() {
                        if (mMsInterstitialAdListener != null)
                            mMsInterstitialAdListener.onShowFailed(message);
                    }
                }));
            }

        };
    };


    /**
     * Called only from showAfterCheck, on the main thread, after its null test on mShowingAdapter.
     */
    protected void playAd() {
        mLogShowOk = true;
        mLastShowingILTime = System.currentTimeMillis();
        // The listener is attached before show so events raised during show are delivered.
        mShowingAdapter.setMsBaseAdListener(getMsBaseAdListener());
        mShowingAdapter.show();

    }

    /**
     * 插屏广告监听注册
     * @param listener
     */
    public void setInterstitialAdListener(AmInterstitialAdListener listener) {
        mMsInterstitialAdListener = listener;
    }



    public void setLoadCallback(final AmInterstitialLoadCallback cb, final MsPolyProxyCallback callback){
        this.interstitialLoadCallback = cb;
        // Replaces any earlier adapter with a new one built from mActivity; the local copy lets
        // the work thread load this exact instance even if the field changes first.
        final AmBaseAdapter adapter = mShowingAdapter = MaxInterstitailAdapter.newInstance(mActivity);
        BaseHelper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // The proxy callback is set on the work thread before loading, so it is in place
                // for any load result.
                adapter.setPolyProxyCallback(callback);
                loadInterAd(adapter, cb,mCpPlacement);
            }
        });
    }
}
