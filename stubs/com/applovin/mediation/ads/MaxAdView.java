// Stand-in for AppLovin MAX, an ad service that is not rebuilt here: a banner view, a solid 320x50 dp
// block in place of the ad. A load succeeds for any non-empty ad unit id, and a click on the view
// is reported as a click on the ad.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (320 * density));
        setMinimumHeight((int) (50 * density));
        setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAdClicked(new MaxAd(MaxAdView.this.adUnitId, MaxAdFormat.BANNER, null));
                }
            }
        });
    }

    /** Measures to its 320x50 dp, or less where the parent has less room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(FullscreenAd.ERROR_INVALID_AD_UNIT_ID, "invalid ad unit id"));
                } else {
                    listener.onAdLoaded(new MaxAd(adUnitId, MaxAdFormat.BANNER, null));
                }
            }
        });
    }

    /** A destroyed view reports nothing more. */
    public void destroy() {
        listener = null;
    }
}
