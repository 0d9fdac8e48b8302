/*
 * Owns one RelativeLayout container for one placement and fills it with a banner loaded through a
 * BannerAdapter. Construction schedules mRunnable on the worker thread after 2000 ms; it creates a
 * MaxBannerAdapter, and loadBanner runs its load on a single background thread, retrying failures
 * with growing delays. A successful load posts addAdView to the main thread, which puts the
 * adapter's view in the container and 3000 ms later calls setBannerVisible. Without network the
 * load waits for onNetworkChanged, and destroy tears down the adapter and container and cancels
 * the pending load.
 */
package com.obvirio.sdk.unity.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvirio.sdk.AmSDK;
import com.obvirio.sdk.adater.banner.MsBannerListener;
import com.obvirio.sdk.adater.banner.MsBannerLoadCallback;
import com.obvirio.sdk.adater.banner.adapter.BannerAdapter;
import com.obvirio.sdk.adater.banner.adapter.MaxBannerAdapter;
import com.obvirio.sdk.adater.common.AmAdType;
import com.obvirio.sdk.adater.networkInit.RunWrapper;
import com.obvirio.sdk.tool.DevicesHelper;
import com.obvirio.sdk.tool.GlobalSettings;
import com.obvirio.sdk.unity.MsPolyProxyCallback;
import com.obvirio.sdk.util.BaseDeviceInfoHelper;
import com.obvirio.sdk.util.BaseHelper;
import com.obvirio.sdk.util.LogHelper;
import com.obvirio.sdk.wrapper.banner.BannerAdListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * 横幅广告封装
 */
abstract class MsBannerAd implements INetworkListener {

    /**
     * This is the container that getBannerView returns; destroy sets it to null, after which
     * addAdView does nothing.
     */
    private RelativeLayout mParentView;
    private BannerAdapter mBannerAdapter;
    private String mPlacement;
    /**
     * Lower index means higher priority. This starting value lets the first loaded adapter win.
     * Every load here uses index 0, so a newly loaded adapter replaces the one shown.
     */
    private int mIndex = 99;
    /**
     * Holds the count of consecutive failures per priority index; it is reset to 0 on a successful
     * load, cleared by destroy, and sets the retry delay.
     */
    private SparseIntArray mRetryMap = new SparseIntArray(5);
    private String mopubImpressData = "";
    /**
     * The context is held weakly, so get() returns null once it has been collected; every view
     * built here is created from it.
     */
    private WeakReference<Context> mContext;


    /**
     * isHiden is read only by setBannerVisible, while isDestroied stops addAdView and pending
     * retries.
     */
    private boolean isHiden;
    private boolean isDestroied;

    private BannerAdListener mMsBannerAdListener;

    /**
     * Read when loadBannerList builds an adapter, so it reaches only adapters created after
     * setPolyProxyCallback is called; the first adapter is built about 2000 ms after construction.
     */
    private MsPolyProxyCallback polyProxyCallback;

    protected MsBannerAd(Context context, String placement) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // Any context that is not an Activity is replaced by the SDK-wide context before it is
        // stored.
        if (!(context instanceof Activity)) {
            context = AmSDK.getContext();
        }
        mContext = new WeakReference<>(context);
        mPlacement = placement;
        initBannerAd();
    }

    protected MsBannerAd(Activity activity, String placement) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        mContext = new WeakReference<>(activity);
        mPlacement = placement;
        initBannerAd();
    }

    private void addAdView(int index, BannerAdapter adapter) {
        if (mParentView == null) return;
        if (isDestroied) return;
        try {
            // The adapter != mBannerAdapter test means that reloading the adapter already shown
            // leaves its view in place instead of destroying and re-adding it.
            if (index <= mIndex && adapter != mBannerAdapter) {
                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                    LogHelper.i("MsBannerAd: " + mPlacement + ": 当前联盟优先级更高，替换优先级低的联盟, 联盟：");
                }
                // The old view is removed and its adapter destroyed before the new one is stored,
                // so the container only ever holds one adapter's view.
                mParentView.removeAllViews();
                if (mBannerAdapter != null) {
                    mBannerAdapter.destroy();
                }
                mIndex = index;
                mBannerAdapter = adapter;
                // The width wraps the ad view, and the height is fixed at 50 dp converted to
                // pixels, centered horizontally.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        DevicesHelper.dp2Px(mContext.get(), 50));
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mParentView.addView(mBannerAdapter.getAdView(), layoutParams);
                // setBannerVisible, and with it the onDisplayed call, runs on the main thread 3000
                // ms after the view is added.
                BaseHelper.runOnMainThread(new RunWrapper(new Runnable() {
                    @Override
                    public void run() {
                        setBannerVisible();
                    }
                }), 3000);
            }
        } catch (Throwable ignored) {
        }
    }

    private void initBannerAd() {
        try {
            // At construction the field is still null, so the container is built here;
            // getBannerView also builds one if it finds null.
            if (mParentView == null) {
                mParentView = new RelativeLayout(mContext.get());
            }
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                LogHelper.i("MsBannerAd: " + mPlacement + ": 根据延迟配置，2000ms后开始加载");
            }
            // Scheduling is skipped while mRunnable reports that it is running.
            if (!mRunnable.isRunnig()) {
                BaseHelper.runOnWorkThread(mRunnable, 2000);
            }
        } catch (Throwable e) {
            LogHelper.cpLogE("横幅广告位" + mPlacement + "初始化发生错误，请稍后重试" + e.getMessage());
        }
    }

    private void loadBanner(final int index, final BannerAdapter banner) {
        // A load starts only when the adapter holds no valid ad and is not already loading;
        // otherwise the call only logs, so retries never stack loads on one adapter.
        if (!banner.isValid() && !banner.isLoading()) {
            BaseHelper.addToSingleThread(new Runnable() {
                @Override
                public void run() {
                    MsBannerLoadCallback callback = new MsBannerLoadCallback() {
                        @Override
                        public void onError(String errorText) {
                            try {
                                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                                    LogHelper.w("MsBannerAd: " + mPlacement + ": onError , message is " + errorText);
                                }
                                // Every error schedules another attempt on the worker thread,
                                // 8 s after the first failure in a row, 16 s after the second,
                                // up to 64 s.
                                int retryCount = mRetryMap.get(index) + 1;
                                mRetryMap.put(index, retryCount);
                                // For example, a third failure in a row gives retryCount 3, so the
                                // delay is 8 * 3 = 24 s; the cap of 8 is reached at the eighth
                                // failure.
                                retryLoad(0, banner, TimeUnit.SECONDS.toMillis(8L * Math.min(8, retryCount)));
                            } catch (Throwable e) {
                                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                                    LogHelper.e(e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onLoaded() {
                            try {
                                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                                    LogHelper.i("MsBannerAd: " + mPlacement + ": onLoaded ");
                                }
                                // A successful load resets this index's failure count, so the next
                                // error starts again at 8 s.
                                mRetryMap.put(index, 0);
                                // addAdView changes views, so it is posted to the main thread from
                                // the load callback.
                                BaseHelper.runOnMainThread(new RunWrapper(new Runnable() {
                                    @Override
                                    public void run() {
                                        addAdView(index, banner);
                                    }
                                }));
                            } catch (Throwable e) {
                                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                                    LogHelper.e(e.getMessage());
                                }
                            }
                        }
                    };
                    try {
                        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                            LogHelper.i("MsBannerAd: " + mPlacement + "，联盟");
                        }
                        banner.load(callback);
                    } catch (Throwable e) {
                        // A synchronous exception from load marks the adapter's loading as failed
                        // and goes through onError, so it follows the same retry schedule as a
                        // reported error.
                        banner.errorLoading();
                        callback.onError(e.getMessage());
                    }
                }
            });
        } else {
            boolean isLog = GlobalSettings.getInstance().getADS_RELEASE_LOG();
            if (isLog) {
                LogHelper.i("MsBannerAd: " + mPlacement + ": loadBanner： loaded is " + banner.isValid() + " and loading is " + banner.isLoading());
            }
        }
    }

    private void loadBannerList() {
        // With no network the load is skipped; the listener is registered once, and
        // onNetworkChanged reschedules mRunnable when connectivity returns.
        if (!BaseDeviceInfoHelper.isNetworkAvailable(AmSDK.getContext())) {
            boolean isLog = GlobalSettings.getInstance().getADS_RELEASE_LOG();
            if (isLog) {
                LogHelper.i(mPlacement + ": no network, return");
            }
            isWaitNetworkAvailable = true;
            if (!isAddNetworkListener) {
                isAddNetworkListener = true;
                BaseDeviceInfoHelper.registerNetworkListener(mContext.get(), this);
            }
            return;
        }

        // Each pass builds a new adapter, while retries reuse the same adapter object through
        // retryLoad instead of running this method again.
        BannerAdapter banner = new MaxBannerAdapter();

        banner.setUnitId(mPlacement);

        banner.setPolCallback(polyProxyCallback);

        banner.setBannerListener(new MsBannerListener() {
            @Override
            public void onClicked() {
                boolean isLog = GlobalSettings.getInstance().getADS_RELEASE_LOG();
                if (isLog) {
                    LogHelper.i("MsBannerAd: " + mPlacement + " onClicked ");
                }
                // The listener call is posted to the main thread, whatever thread the adapter
                // reports the click on.
                BaseHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMsBannerAdListener != null) {
                            mMsBannerAdListener.onClicked();
                        }
                    }
                });
            }
        });
        loadBanner(0, banner);
    }

    private RunWrapper mRunnable = new RunWrapper(new Runnable() {
        @Override
        public void run() {
            try {
                loadBannerList();
            } catch (Throwable e) {

                // A failure anywhere in a pass is only logged; nothing here schedules the pass
                // again.
                boolean isLog = GlobalSettings.getInstance().getADS_RELEASE_LOG();
                if (isLog) {
                    LogHelper.e(e.getMessage());
                }
            }

        }
    });

    private void retryLoad(final int index, final BannerAdapter banner, long delay) {
        BaseHelper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // Checked when the delayed task runs, so retries queued before destroy end here
                // without loading.
                if (isDestroied) {
                    return;
                }
                boolean isLog = GlobalSettings.getInstance().getADS_RELEASE_LOG();
                if (isLog) {
                    LogHelper.i("MsBannerAd: " + mPlacement + ": index: " + index + ": 重试开始");
                }
                loadBanner(index, banner);
            }
        }, delay);
    }

    private void setBannerVisible() {
        boolean isLog = GlobalSettings.getInstance().getADS_RELEASE_LOG();
        if (isLog) {
            LogHelper.i("MsBannerAd: " + mPlacement + ", set banner to visible, isHiden:" + isHiden);
        }
        // destroy sets isHiden before clearing the container, so a call still pending afterwards
        // skips the visibility change unless setHiden(false) was called since; onDisplayed is
        // called either way.
        if (!isHiden) {
            mParentView.setVisibility(View.VISIBLE);
        }
        if (mMsBannerAdListener != null) {
            mMsBannerAdListener.onDisplayed();
        }
    }


    /**
     * 删除横幅广告
     */
    public void destroy() {
        // The flags are set at once on the calling thread, while the adapter and container
        // teardown is posted to the main thread.
        setHiden(true);
        isDestroied = true;
        BaseHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerAdapter != null) {
                    mBannerAdapter.destroy();
                    mBannerAdapter = null;
                }
                if (mParentView != null) {
                    mParentView.clearAnimation();
                    mParentView.setVisibility(View.GONE);
                    mParentView.removeAllViews();
                    mParentView = null;

                    boolean isLog = GlobalSettings.getInstance().getADS_RELEASE_LOG();
                    if (isLog) {
                        LogHelper.i("MsBannerAd destroy() mParentView call removeAllViews() ");
                    }
                }
            }
        });
        // Cancels a scheduled first or network-triggered load; retries already queued are stopped
        // by the isDestroied check in retryLoad.
        BaseHelper.removeOnWorkThread(mRunnable);
        mRetryMap.clear();
        boolean isLog = GlobalSettings.getInstance().getADS_RELEASE_LOG();
        if (isLog) {
            LogHelper.i("MsBannerAd destroy() at: " + mPlacement);
        }
    }

    protected abstract AmAdType getAdType();

    public View getBannerView() {
        // Creates the container on demand; off the UI thread it logs a warning but still returns
        // the same container.
        if (mParentView == null) {
            mParentView = new RelativeLayout(mContext.get());
        }
        if (!BaseHelper.isUIThread()) {
            Log.w(GlobalSettings.getAdsTag(), "请在UI线程调用关于banner广告的方法");
            return mParentView;
        }
        return mParentView;
    }

    private boolean isWaitNetworkAvailable;
    private boolean isAddNetworkListener;

    @Override
    public void onNetworkChanged(boolean isConnected, boolean isWifi) {
        // Disconnect events are ignored.
        if (!isConnected) {
            return;
        }
        // After a skipped load any reconnection reschedules the load, otherwise only a Wi-Fi
        // reconnection does; removing the runnable first keeps only one copy pending.
        if (isWaitNetworkAvailable) {
            isWaitNetworkAvailable = false;
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                LogHelper.i("MsBannerAd: " + mPlacement + ", 网络恢复正常，300ms后开始加载");
            }
            if (!mRunnable.isRunnig()) {
                BaseHelper.removeOnWorkThread(mRunnable);
                BaseHelper.runOnWorkThread(mRunnable, 300);
            }
        } else {
            if (isWifi) {
                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                    LogHelper.i("MsBannerAd: " + mPlacement + ", wifi网络恢复正常，300ms后开始加载");
                }
                if (!mRunnable.isRunnig()) {
                    BaseHelper.removeOnWorkThread(mRunnable);
                    BaseHelper.runOnWorkThread(mRunnable, 300);
                }
            }
        }
        // Cleared on every connected event, so the next offline load registers a listener again.
        isAddNetworkListener = false;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mMsBannerAdListener = listener;
    }

    /**
     * Only affects the next setBannerVisible call; the current visibility is left unchanged.
     */
    public void setHiden(boolean hiden) {
        isHiden = hiden;
    }

    public void setPolyProxyCallback(MsPolyProxyCallback polyProxyCallback) {
        this.polyProxyCallback = polyProxyCallback;
    }

    enum BannerActionEnum {
        SHOW,
        SHOWOK,
        CLICK
    }
}
