// Stand-in for AppLovin MAX, an ad service that is not rebuilt here: what the full-screen ad
// formats share. A load succeeds for any non-empty ad unit id; a show plays the ad through to its
// close, each event posted to the main thread after the one before it has run.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.ArrayList;
import java.util.List;

abstract class FullscreenAd {
    public static final int ERROR_INVALID_AD_UNIT_ID = -1;
    public static final int ERROR_NOT_READY = -2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private volatile boolean ready;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(ERROR_INVALID_AD_UNIT_ID, "invalid ad unit id"));
                    return;
                }
                ready = true;
                listener.onAdLoaded(new MaxAd(adUnitId, format, null));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** A destroyed ad drops its listeners and reports nothing more. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        revenueListener = null;
        ready = false;
    }

    void show(String placement) {
        final MaxAd ad = new MaxAd(adUnitId, format, placement);
        final MaxAdListener shown = listener;
        List<Runnable> events = new ArrayList<>();
        if (!ready) {
            events.add(() -> shown.onAdDisplayFailed(ad, new MaxError(ERROR_NOT_READY, "ad is not ready")));
            play(events, 0);
            return;
        }
        ready = false;
        events.add(() -> shown.onAdDisplayed(ad));
        events.add(() -> {
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
        if (shown instanceof MaxRewardedAdListener) {
            final MaxRewardedAdListener rewarded = (MaxRewardedAdListener) shown;
            events.add(() -> rewarded.onRewardedVideoStarted(ad));
            events.add(() -> rewarded.onRewardedVideoCompleted(ad));
            // The reward is always 1 of "coins"; in the real SDK its label and amount come from
            // the ad unit's settings.
            events.add(() -> rewarded.onUserRewarded(ad, new MaxReward("coins", 1)));
        }
        events.add(() -> shown.onAdHidden(ad));
        play(events, 0);
    }

    private void play(final List<Runnable> events, final int index) {
        if (index < events.size()) {
            handler.post(() -> {
                events.get(index).run();
                play(events, index + 1);
            });
        }
    }
}
