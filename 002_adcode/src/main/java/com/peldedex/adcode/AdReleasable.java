package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;

/**
 * An own ad drawn in a banner view (NativeAdListener2, the own banner's loader): once the ad is loaded,
 * bindLoadListener builds its AdBannerView and hands the view's load result and interactions to the subclass
 * (bindViewListeners).
 */
public abstract class AdReleasable extends BaseNativeAd {
    public AdBannerView adView;

    public AdReleasable(Context context, int rank, AdInfo data) {
        super(context, rank, data);
    }

    public void bindLoadListener(ViewLoadListener listener) {
        Activity activity = activityRef != null ? activityRef.get() : null;
        adView = new AdBannerView(activity != null ? activity : context, nativeAd, adSlot);
        bindViewListeners(adView, listener);
    }

    public abstract void bindViewListeners(BaseAdView adView, ViewLoadListener listener);

    /** The view's clicks are told by the ad's click handling (onAdClicked). */
    @Override
    public void onClick() {
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.release();
        }
        adView = null;
        super.destroy();
    }
}
