/*
 * Wraps one third-party banner adapter in a RelativeLayout container that the host app places in
 * its own layout. The constructor calls initBannerAd, which takes an adapter from MsBannerFactory,
 * makes the container, wires the click listener and calls loadBanner. loadBanner queues the load
 * on a worker thread. On success, addAdView swaps the adapter's view into the container on the
 * main thread, and three seconds later setBannerVisible shows it. Failures schedule loadBanner
 * again with a growing pause. The flags isHiden and isDestroied can be set from any thread; they
 * gate showing, retries and view installation, and destroy tears everything down on the main
 * thread.
 */
package com.obvirio.sdk.wrapper.banner;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvirio.sdk.AmSDK;
import com.obvirio.sdk.adater.banner.MsBannerFactory;
import com.obvirio.sdk.adater.banner.MsBannerListener;
import com.obvirio.sdk.adater.banner.MsBannerLoadCallback;
import com.obvirio.sdk.adater.banner.adapter.BannerAdapter;
import com.obvirio.sdk.adater.networkInit.RunWrapper;
import com.obvirio.sdk.tool.DevicesHelper;
import com.obvirio.sdk.tool.GlobalSettings;
import com.obvirio.sdk.util.BaseDeviceInfoHelper;
import com.obvirio.sdk.util.BaseHelper;
import com.obvirio.sdk.util.LogHelper;

import java.lang.ref.WeakReference;

public class BannerAd {

    private String mPlacement;
    /**
     * Held weakly; the container and the banner's pixel height are both built from this context.
     */
    private WeakReference<Context> mContext;
    /**
     * Container returned by getBannerView and the only parent of the adapter's view; created
     * lazily and set to null by destroy.
     */
    private RelativeLayout mParentView;
    private BannerAdListener mBannerAdListener;
    /**
     * Set by setHiden and by destroy; while true, setBannerVisible and getBannerView keep the
     * container from being made visible.
     */
    private boolean isHiden;
    /**
     * Once true it is never cleared, so pending retries stop and addAdView ignores late loads.
     */
    private boolean isDestroied;
    /**
     * Assigned only by addAdView after a successful load, so it is null until the first banner is
     * added and again after destroy.
     */
    private BannerAdapter mBannerAdapter;
    /**
     * Failed loads in a row, for the pause before the next attempt.
     */
    private int mRetryCount;

    protected BannerAd(Context context, String unitId) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // A non-Activity context, such as an application context, is swapped for the SDK's
        // context; an Activity is kept as given.
        if (!(context instanceof Activity)) {
            context = AmSDK.getContext();
        }
        // With a null unitId the instance stays uninitialised: mPlacement remains null and no load
        // starts, while getBannerView still has a context for its empty layout.
        mContext = new WeakReference<>(context);
        if (unitId == null) {
            LogHelper.i("unitId  is null");
            return;
        }
        mPlacement = unitId;
        initBannerAd();
    }

    /**
     * Unlike the Context constructor, the activity is stored directly, with no fallback context.
     */
    protected BannerAd(Activity activity, String unitId) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        mContext = new WeakReference<>(activity);
        if (unitId == null) {
            LogHelper.i("unitId  is null");
            return;
        }
        mPlacement = unitId;
        initBannerAd();
    }

    private void addAdView(final BannerAdapter banner) {
        try {
            // A load that completes after destroy's main-thread teardown finds no container and is
            // dropped here, before mBannerAdapter would be replaced.
            if (mParentView == null || isDestroied) {
                return;
            }
            // Only one banner is shown at a time. Old views are removed and a previous adapter
            // destroyed before the new one takes its place; a reloaded adapter stays.
            mParentView.removeAllViews();
            if (mBannerAdapter != null && mBannerAdapter != banner) {
                mBannerAdapter.destroy();
            }
            mBannerAdapter = banner;
            // The slot is a fixed 50 dp high and as wide as the ad view, centred horizontally in
            // the container.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    DevicesHelper.dp2Px(mContext.get(), 50)
            );
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mParentView.addView(banner.getAdView(), layoutParams);
            // Visibility and the onDisplayed callback come three seconds after the view is added,
            // not at the moment it is added.
            BaseHelper.runOnMainThread(new RunWrapper(new Runnable() {
                @Override
                public void run() {
                    setBannerVisible();
                }
            }), DateUtils.SECOND_IN_MILLIS * 3);
        } catch (Throwable throwable) {

        }
    }

    private void initBannerAd() {
        // A missing network is only logged, and only with release logging on; the factory call and
        // load below still go ahead.
        if (!BaseDeviceInfoHelper.isNetworkAvailable(AmSDK.getContext())
                && GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
            LogHelper.i(mPlacement + ": no network, return");
        }
        // 获取第三方控件对象
        final BannerAdapter banner = MsBannerFactory.getInstance(mContext.get(), "max");
        // With no adapter, no container is made and nothing loads; getBannerView later hands back
        // an empty container.
        if (null == banner) {
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                LogHelper.e("MsBannerFactory return null with: max", null);
            }
            return;
        }
        // An existing container is reused, so a view the host already holds is the one that
        // receives the ad.
        if (mParentView == null) {
            // 布局的设定
            mParentView = new RelativeLayout(mContext.get());
        }
        banner.setUnitId(mPlacement);
        // Clicks from the adapter are forwarded on the main thread and are dropped if no listener
        // has been set yet.
        banner.setBannerListener(new MsBannerListener() {

            @Override
            public void onClicked() {
                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                    LogHelper.i("MsBannerAd: " + mPlacement + " onClicked ");
                }
                BaseHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mBannerAdListener != null) {
                            mBannerAdListener.onClicked();
                        }
                    }
                });
            }
        });

        loadBanner(banner);
    }


    private void loadBanner(final BannerAdapter banner) {
        // 广告已加载或正在加载时，不再加载广告
        if (!banner.isValid() && !banner.isLoading()) {
            // The load is handed to BaseHelper's single-thread queue rather than run on the
            // caller's thread.
            BaseHelper.addToSingleThread(new Runnable() {
                @Override
                public void run() {
                    final MsBannerLoadCallback loadCallback = new MsBannerLoadCallback() {

                        @Override
                        public void onLoaded() {
                            try {
                                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                                    LogHelper.i("BannerAd: " + mPlacement + ": onLoaded success");
                                }
                                // Resetting here makes the next run of failures start again at the
                                // 8-second pause.
                                mRetryCount = 0;
                                // addAdView changes views, so it is posted to the main thread from
                                // the load callback.
                                BaseHelper.runOnMainThread(new RunWrapper(new Runnable() {
                                    @Override
                                    public void run() {
                                        addAdView(banner);
                                    }
                                }));
                            } catch (Throwable e) {
                                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                                    LogHelper.e(e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(final String message) {
                            try {
                                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                                    LogHelper.w("MsBannerAd: " + mPlacement + ": onError , message is " + message);
                                }
                                // Each error calls loadBanner again on a worker thread, 8 s after
                                // the first failure in a row, 16 s after the second, up to 64 s,
                                // until destroy(). The valid/loading guard above decides whether
                                // a new load really starts.
                                mRetryCount++;
                                BaseHelper.runOnWorkThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The destroyed flag is checked when the pause ends, so a
                                        // destroy during the wait cancels the retry.
                                        if (!isDestroied) {
                                            loadBanner(banner);
                                        }
                                    }
                                }, DateUtils.SECOND_IN_MILLIS * 8 * Math.min(8, mRetryCount));
                            } catch (Throwable e) {
                                if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                                    LogHelper.e(e.getMessage());
                                }
                            }
                        }
                    };
                    try {
                        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                            LogHelper.i("MsBannerAd: " + mPlacement + "开始加载");
                        }
                        banner.load(loadCallback);
                    } catch (Throwable throwable) {
                        // A load call that throws marks the adapter with errorLoading and then
                        // takes the same onError path, so it is retried like a reported failure.
                        banner.errorLoading();
                        loadCallback.onError(throwable.getMessage());
                    }
                }
            });
        } else {
            // The adapter is already valid or still loading: nothing is queued and no retry is
            // scheduled from here.
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                LogHelper.i("MsBannerAd: " + mPlacement + ": loadBanner： loaded is "
                        + banner.isValid() + " and loading is " + banner.isLoading());
            }
        }
    }

    /**
     * 设置Banner可见
     */
    private void setBannerVisible() {
        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
            LogHelper.i("BannerAd: " + mPlacement + ", set banner to visible, isHiden:" + isHiden);
        }
        // When hidden, the container's visibility is left as it was, but onDisplayed is still
        // reported.
        if (!isHiden) {
            mParentView.setVisibility(View.VISIBLE);
        }
        if (mBannerAdListener != null) {
            mBannerAdListener.onDisplayed();
        }

    }


    /**
     * 销毁Banner广告
     */
    public void destroy() {
        // The flags are set at once on the caller's thread, so a pending retry or delayed show
        // sees them before the posted teardown runs.
        setHiden(true);
        isDestroied = true;
        BaseHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The adapter and container are released on the main thread because both hold
                // views.
                if (mBannerAdapter != null) {
                    mBannerAdapter.destroy();
                    mBannerAdapter = null;
                }
                if (mParentView != null) {
                    mParentView.clearAnimation();
                    mParentView.setVisibility(View.GONE);
                    mParentView.removeAllViews();
                    mParentView = null;
                    if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
                        LogHelper.i("MsBannerAd destroy() mParentView call removeAllViews() ");
                    }
                }

            }
        });
        if (GlobalSettings.getInstance().getADS_RELEASE_LOG()) {
            LogHelper.i("MsBannerAd destroy() at: " + mPlacement);
        }

    }

    /**
     * 获取显示广告用的控件
     */
    public View getBannerView() {
        // A banner whose constructor got a null unitId, or whose factory returned no adapter,
        // still gets a container here; it stays empty.
        if (mParentView == null) {
            mParentView = new RelativeLayout(mContext.get());
        }
        // Off the UI thread only a warning is logged, and the container's visibility is not
        // touched.
        if (!BaseHelper.isUIThread()) {
            Log.w(GlobalSettings.getAdsTag(), "请在UI线程调用关于banner广告的方法");
            return mParentView;
        }
        // On the UI thread the container starts GONE until setBannerVisible shows it; once a banner
        // has loaded it is left as it is unless hidden. Off the UI thread it is returned with its
        // visibility unchanged.
        if (mBannerAdapter == null || isHiden) {
            mParentView.setVisibility(View.GONE);
        }
        return mParentView;
    }

    /**
     * 主动重新加载广告,对应第三方相同接口
     */
    public void reloead() {
        // Does nothing until a banner has been added, because mBannerAdapter is set only by
        // addAdView, and does nothing after destroy.
        if (mBannerAdapter != null && !isDestroied) {
            mBannerAdapter.reload();
        }
    }

    /**
     * 设置广告状态回调信息监听
     */
    public void setBannerAdListener(BannerAdListener adListener) {
        // The listener is read each time a click or display fires, so one set after construction
        // still receives later events.
        this.mBannerAdListener = adListener;
    }

    /**
     * 隐藏Banner广告标志
     */
    public void setHiden(boolean hiden) {
        // Only stores the flag; the container's visibility changes at the next getBannerView on
        // the UI thread or the next setBannerVisible.
        isHiden = hiden;
    }
}
