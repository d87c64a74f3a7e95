package com.peldedex.adcode;

import android.content.Context;

import java.util.List;

/**
 * Hears a slot's preload (AdUtils.preload): the loaded native ads are marked with the request's source tag
 * and handed on to the slot's state (NativeAdCacheLoader).
 */
public class CacheLoadCallback implements NativeAdLoadListener {
    public final Context context;
    public final String source;
    public final NativeAdLoadListener listener;

    public CacheLoadCallback(Context context, String source, NativeAdLoadListener listener) {
        this.context = context;
        this.source = source;
        this.listener = listener;
    }

    @Override
    public void onNativeAdLoad(List<NativeAdData3> ads) {
        if (ads != null && source != null) {
            for (NativeAdData3 ad : ads) {
                if (ad instanceof AdSettingsProvider) {
                    AbstractFeedAd settings = ((AdSettingsProvider) ad).getSettings();
                    if (settings != null && settings.adInfo != null) {
                        settings.adInfo.setSource(source);
                    }
                }
            }
        }
        listener.onNativeAdLoad(ads);
    }

    @Override
    public void onAdShown(NativeAdData3 ad) {
        listener.onAdShown(ad);
    }

    @Override
    public void onAdClicked(NativeAdData3 ad) {
        listener.onAdClicked(ad);
    }

    @Override
    public void onError(int adType, int errorCode, String errorMsg) {
        listener.onError(adType, errorCode, errorMsg);
    }
}
