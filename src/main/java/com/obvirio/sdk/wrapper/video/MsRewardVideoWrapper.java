/*
 * Loads a rewarded video through a MaxRewardVideoAdapter and shows it on request, reporting play
 * events to an AmRewardVideoAdListener. Loading starts from the three-argument constructor or from
 * setLoadCallback; each creates a fresh adapter and passes it to loadRewardAd on a worker thread.
 * isReady checks the network and then asks isValidated, which may drop the held adapter. show runs
 * the inherited interval check and then plays on the main thread, where playAd attaches a listener
 * built by getMsBaseAdListener. isRewardCallback is cleared at each play and set on the reward
 * event, which lets onAdClosed tell the host whether the reward was earned.
 */
package com.obvirio.sdk.wrapper.video;

import android.app.Activity;

import com.obvirio.sdk.AmSDK;
import com.obvirio.sdk.adater.AmBaseAdapter;
import com.obvirio.sdk.adater.MsBaseAdListener;
import com.obvirio.sdk.adater.common.AmAdType;
import com.obvirio.sdk.adater.video.adapter.MaxRewardVideoAdapter;
import com.obvirio.sdk.tool.GlobalSettings;
import com.obvirio.sdk.unity.MsPolyProxyCallback;
import com.obvirio.sdk.util.BaseDeviceInfoHelper;
import com.obvirio.sdk.util.BaseHelper;
import com.obvirio.sdk.util.LogHelper;
import com.obvirio.sdk.wrapper.AmBaseWrapper;

/**
 * 激励视频广告
 */
public class MsRewardVideoWrapper extends AmBaseWrapper<AmRewardVideoLoadCallback> {

    /**
     * Cleared by playAd, set by onAdRewarded and read in onAdClosed.
     */
    private boolean isRewardCallback = false;
    private int mConfigMissedCount;
    private String mCpPlacement;
    private AmRewardVideoAdListener mAdListener;
    private Activity mActivity;
    private AmRewardVideoLoadCallback msRewardVideoLoadCallback;
    /**
     * The adapter being loaded or shown; each load request replaces it, and isValidated drops it
     * once it stops being usable.
     */
    private AmBaseAdapter mPeekedRewardVideoAdapter;


    /**
     * Only stores the activity and placement; nothing loads until setLoadCallback is called.
     */
    public MsRewardVideoWrapper(Activity activity, String unitId) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        if (unitId == null) {
            LogHelper.i("unitId  is null");
            return;
        }
        this.mCpPlacement = unitId;
        this.mActivity = activity;

    }

    /**
     * 构造函数
     */
    protected MsRewardVideoWrapper(final Activity activity, final String placement, AmRewardVideoLoadCallback loadCallback) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        if (placement == null) {
            LogHelper.i("unitId  is null");
            return;
        }
        // With no callback, the constructor returns before storing the activity or placement, so
        // this wrapper never gets an adapter.
        if (loadCallback == null) {
            LogHelper.cpLogE("MsInterstitialLoadCallback is null");
            return;
        }
        this.mCpPlacement = placement;
        this.mActivity = activity;
        this.msRewardVideoLoadCallback = loadCallback;
        // Creates the adapter and starts loading at once on a worker thread, with the placement
        // passed in before the load.
        // The work thread loads this adapter even if isReady drops the field before it runs.
        final AmBaseAdapter adapter = mPeekedRewardVideoAdapter = MaxRewardVideoAdapter.newInstance(activity);
        BaseHelper.runOnWorkThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           adapter.setUnitId(placement);
                                           loadRewardAd(adapter, loadCallback);
                                       }
                                   }
        );
    }

    private MsBaseAdListener getMsBaseAdListener() {
        return new MsBaseAdListener() {
            @Override
            public void onImpression(String channelName) {

            }

            @Override
            public void onAdClicked() {
                // Every event calls resetAdPeekTemp before it notifies the host listener.
                resetAdPeekTemp();
                LogHelper.i("RewardVideo onAdClicked " + mCpPlacement);
                if (mAdListener != null) {
                    mAdListener.onVideoAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                resetAdPeekTemp();
                // destroy runs before the host hears of the close.
                destroy();
                LogHelper.i("RewardVideo onAdClosed " + mCpPlacement);
                // Closed before onAdRewarded arrived: the player leaves without the reward.
                if (!isRewardCallback && mAdListener != null) {
                    mAdListener.onVideoAdDontReward("closed before the reward");
                }
                if (mAdListener != null) {
                    mAdListener.onVideoAdClosed();
                }
            }

            @Override
            public void onAdOpenFail(String message) {
                resetAdPeekTemp();
                LogHelper.cpLogI("RewardVideo onAdOpenFail: " + mCpPlacement + " reason : " + message);
                if (mAdListener != null) {
                    mAdListener.onVideoAdShowFailed(message);
                }
                LogHelper.cpLogE("RewardVideo onAdOpenFail, message: " + message);

            }

            @Override
            public void onAdOpened() {
                resetAdPeekTemp();
                LogHelper.cpLogI("RewardVideo onAdOpened: " + mCpPlacement);

                if (mAdListener != null) {
                    mAdListener.onVideoAdDisplayed();
                }
            }

            @Override
            public void onAdRewarded() {
                resetAdPeekTemp();
                isRewardCallback = true;
                LogHelper.cpLogI("RewardVideo onAdRewarded: " + mCpPlacement);
                if (mAdListener != null) {
                    mAdListener.onVideoAdReward();
                }
            }
        };
    }


    @Override
    public AmAdType getAdType() {
        return AmAdType.REWARDVIDEO;
    }


    /**
     * 视频广告是否已经缓存加载
     */
    public boolean isReady() {
        // An ad that is on screen reports not ready, so a second show cannot be started on it.
        if (mPeekedRewardVideoAdapter != null && mPeekedRewardVideoAdapter.isShown()) {
            LogHelper.d("reward showing now");
            return false;
        }
        boolean networkAvailable = BaseDeviceInfoHelper.isNetworkConnected(AmSDK.getContext());
        // With no connection the result is false, and the adapter is not consulted.
        return networkAvailable ? isValidated() : networkAvailable;
    }

    @Override
    protected boolean isValidated() {
        boolean result = false;
        // A valid adapter answers true at once unless errorInCallBack reports a problem. In that
        // case the peek stamp is cleared, the adapter is dropped, and the result falls to false
        // below.
        if (this.mPeekedRewardVideoAdapter != null &&this.mPeekedRewardVideoAdapter.isValid()) {
            if (!errorInCallBack()) {
                return true;
            }
            this.mAdPeekStamp = 0;
            mPeekedRewardVideoAdapter = null;
        }
        // For example, an adapter that is not valid but reports isReady true is kept, mAdPeekStamp
        // is set to now, and the result is true; if isReady is false the field is nulled, and the
        // next show only logs.
        result = mPeekedRewardVideoAdapter != null && mPeekedRewardVideoAdapter.isReady();
        if (!result) {
            mPeekedRewardVideoAdapter = null;
        }
        if (mPeekedRewardVideoAdapter != null) {
            mAdPeekStamp = System.currentTimeMillis();
        }
        return result;
    }

    @Override
    protected void playAd() {
        // Cleared before every play, so the reward decision in onAdClosed applies to this play
        // only.
        isRewardCallback = false;
        mAdPeekStamp = System.currentTimeMillis();
        // Needs a non-null adapter, which show checks on the main thread before calling here; a
        // fresh listener is attached on each play.
        mPeekedRewardVideoAdapter.setMsBaseAdListener(getMsBaseAdListener());
        mPeekedRewardVideoAdapter.show();
    }

    /**
     * 外部主动创建时候的监听
     */
    public void setLoadCallback(AmRewardVideoLoadCallback loadCallback, MsPolyProxyCallback polyProxyCallback) {
        this.msRewardVideoLoadCallback = loadCallback;
        // Each call replaces the held adapter with a new one and starts loading it.
        final AmBaseAdapter adapter = mPeekedRewardVideoAdapter = MaxRewardVideoAdapter.newInstance(mActivity);
        BaseHelper.runOnWorkThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           adapter.setPolyProxyCallback(polyProxyCallback);
                                           adapter.setUnitId(mCpPlacement);

                                           loadRewardAd(adapter, loadCallback);
                                       }
                                   }
        );
    }

    /**
     * 设置播放状态监听,播放之前
     */
    public void setVideoAdListener(AmRewardVideoAdListener rewardVideoAdListener) {
        mAdListener = rewardVideoAdListener;
    }


    /**
     * 按展示间隔判断后，在主线程播放广告
     */
    public void show() {
        // When the interval check fails, the host is told the show failed, and markShow is
        // skipped.
        if (!judgeShowByIntervalTime()) {
            if (mAdListener != null) {
                mAdListener.onVideoAdShowFailed("Click to play continuously, ignore clicks");
            }
            return;
        }
        markShow();

        BaseHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The adapter is checked when the posted task runs, so one dropped by isReady
                    // in the meantime only causes a log line.
                    if (mPeekedRewardVideoAdapter != null) {
                        playAd();
                    } else if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                        LogHelper.cpLogW("视频广告没有达到显示条件");
                    }
                } catch (Throwable e) {
                    if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                        LogHelper.e(e.getMessage());
                    }
                }
            }
        });
    }
}
