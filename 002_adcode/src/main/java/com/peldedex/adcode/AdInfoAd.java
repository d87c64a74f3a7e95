package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Splash adapter around a native ad object. Most accessors return null or 0 until adObject is set.
 */
public class AdInfoAd extends BaseAdapter2 {

    public HashMap<String, Object> adInfoCache = null;

    public VideoViewFactory adObject;
    public boolean expired;


    /** Hears the own splash (NativeViewAd): its load or failure; its show, ticks, skip, click and close go to callback. */
    public class Listener implements Marker3 {
        public void onLoad(NativeViewAd ad) {
            adObject = ad;
            if (callback != null) {
                callback.onAdLoad(AdInfoAd.this);
            }
        }

        public void onError(int code, String message) {
            if (callback != null) {
                callback.onError(getAdType(), code, message);
            }
        }

        public SplashAdCallback getCallback() {
            return callback;
        }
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
    public Object getAdData() {
        try {
            if (adObject != null) {
                if (((BaseNativeAd) adObject).nativeAd != null) return ((BaseNativeAd) adObject).nativeAd.getMediaInfo();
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
        // The splash view is built in the activity when there is one: its ad binds views of a live activity only.
        Context context = getSafeContext();
        AdInfo info = adInfo;
        BaseNativeAd ad = new NativeViewAd(context, info, listener);
        // Without a bid key the slot's ads are asked for by its code id.
        if (!TextUtils.isEmpty(pendingKey)) {
            ad.setExtraData(pendingKey);
        } else {
            ad.cancelRequest();
        }
    }

    @Override
    public View createView() {
        return adObject != null ? ((NativeViewAd) adObject).adView : null;
    }

    public String getAdapterName() {
        return AdInfoAd.class.getSimpleName();
    }

    @Override
    public Map<String, Object> getBidExtras() {
        if (adInfoCache == null) {
            // Checked again under the lock so only one thread builds the map. If building throws
            // or there is no native ad, the cache stays null and the next call tries again.
            synchronized (this) {
                try {
                    if (adInfoCache == null) {
                        if (adObject != null) {
                            if (((BaseNativeAd) adObject).nativeAd != null) adInfoCache = new HashMap<>(((BaseNativeAd) adObject).nativeAd.getExtraInfo());
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        return adInfoCache;
    }

    /**
     * A win is reported here and a loss in reportBiddingLoss. Both do nothing when there is no ad or no
     * native ad.
     */
    @Override
    public void reportBiddingWin(Map<String, Object> extras) {
        if (adObject != null) {
            AdSource ad = ((BaseNativeAd) adObject).nativeAd;
            if (ad != null) ad.reportBiddingWin(extras);
        }
    }

    @Override
    public void reportBiddingLoss(Map<String, Object> extras) {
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

    /** The splash view on screen: its views are bound to the ad, which reports its show and takes its clicks. */
    @Override
    public void onViewAttached() {
        if (adObject != null && ((NativeViewAd) adObject).adView != null) {
            List<View> views = new ArrayList<>();
            views.add(((NativeViewAd) adObject).adView);
            ((NativeViewAd) adObject).adView.reportExposure(views);
        }
    }

    @Override
    public void onPostRender() {
        super.onPostRender();
    }

    @Override
    public void destroy() {
        if (adObject != null) ((BaseNativeAd) adObject).destroy();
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
