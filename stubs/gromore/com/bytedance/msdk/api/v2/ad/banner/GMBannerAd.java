/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk): only the members the project calls. */
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

/** A banner: once loaded, a placeholder view that reports its show when attached and its clicks. */
public class GMBannerAd extends GMBaseAd {
    private GMBannerAdListener listener;
    private GMBannerAdLoadCallback loadCallback;
    private View bannerView;

    public GMBannerAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotBanner slot, GMBannerAdLoadCallback callback) {
        this.loadCallback = callback;
        answerLoad();
    }

    @Override
    protected void onLoaded() {
        bannerView = new View(activity);
        bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onAdShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked();
            }
        });
        if (loadCallback != null) loadCallback.onAdLoaded();
    }

    @Override
    protected void onLoadFail(AdError error) {
        if (loadCallback != null) loadCallback.onAdFailedToLoad(error);
    }

    public View getBannerView() {
        return destroyed ? null : bannerView;
    }

    @Override
    public void destroy() {
        super.destroy();
        bannerView = null;
    }
}
