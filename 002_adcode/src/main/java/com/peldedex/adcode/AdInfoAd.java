package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Splash adapter around a native ad object. Most accessors return null or 0 until adObject is set.
 */
public class AdInfoAd extends BaseAdapter2 {

    public HashMap<String, Object> adInfoCache = null;

    public VideoViewFactory adObject;
    public boolean expired;


    public class Listener implements Marker3 {
    }

    @Override
    public int getAdType() {
        return 1;
    }

    public AdInfoAd(Context context, AdInfo infoW, AdConfig2 strategy, SplashAdCallback callback) {
        super(context, infoW, strategy, callback);
    }

    /**
     * Any failure while reaching the ad data, including a failed cast, gives null instead of
     * throwing.
     */
    @Override
    public Object getAdObject() {
        try {
            if (adObject != null) {
                if (((BaseNativeAd) adObject).nativeAd != null) return ((BaseNativeAd) adObject).nativeAd.getAdData();
            }
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public boolean isValid() {
        // An expired ad counts as invalid even when every base check passes.
        return super.isValid() && !expired;
    }

    @Override
    public void load() {
        // Later calls after a load are no-ops.
        if (loaded) {
            return;
        }
        Listener listener = new Listener();
        Context context = getContext();
        AdInfo info = adInfo;
        BaseNativeAd ad = new NativeViewAd(context, info, listener);
        // Without a placement id the request is cancelled instead of sent.
        if (!TextUtils.isEmpty(placementId)) {
            ad.setExtraData(placementId);
        } else {
            ad.cancelRequest();
        }
    }

    @Override
    public View createView() {
        return adObject != null ? ((NativeViewAd) adObject).adView : null;
    }

    @Override
    public String getAdapterName() {
        return AdInfoAd.class.getSimpleName();
    }

    @Override
    public Map<String, Object> getAdInfoMap() {
        if (adInfoCache == null) {
            // Checked again under the lock so only one thread builds the map. If building throws
            // or there is no native ad, the cache stays null and the next call tries again.
            synchronized (this) {
                try {
                    if (adInfoCache == null) {
                        if (adObject != null) {
                            if (((BaseNativeAd) adObject).nativeAd != null) adInfoCache = AdFlags.buildAdInfoMap(((BaseNativeAd) adObject).nativeAd.getAdData());
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        return adInfoCache;
    }

    /**
     * A win is reported here and a loss in putInfo. Both do nothing when there is no ad or no
     * native ad.
     */
    @Override
    public void putExtra(Map<String, Object> extras) {
        if (adObject != null) {
            AdSource ad = ((BaseNativeAd) adObject).nativeAd;
            if (ad != null) ad.reportBiddingWin(extras);
        }
    }

    @Override
    public void putInfo(Map<String, Object> extras) {
        if (adObject != null) {
            AdSource ad = ((BaseNativeAd) adObject).nativeAd;
            if (ad != null) ad.reportBiddingLoss(extras);
        }
    }


    @Override
    public void onPreRender() {
        try {
            super.onPreRender();
        } catch (Throwable e) {
        }

    }

    @Override
    public void onPostRender() {
        super.onPostRender();
    }

    @Override
    public void destroy() {
        if (adObject != null) ((NativeAdController) adObject).release();
        // Cleared after release, so later accessors see no ad and return their defaults.
        adObject = null;
        super.destroy();
    }

    @Override
    public int getInteractionType() {
        // Returns 0 when there is no ad object or no native ad.
        if (adObject != null) {
            NativeAdData3 ad = ((BaseNativeAd) adObject).nativeAd;
            if (ad != null) return ad.getInteractionType();
            else return 0;
        } else {
            return 0;
        }
    }
}
