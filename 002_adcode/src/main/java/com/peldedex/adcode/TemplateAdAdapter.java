package com.peldedex.adcode;

import android.content.Context;

public class TemplateAdAdapter extends AdLoadStrategy {
    public TemplateAdAdapter(Context context, SplashAdCallback listener, int adType) {
        super(context, listener, adType);
    }

    @Override
    public int getAdType() {
        // A fixed negative code is returned here.
        return -2006001;
    }

    @Override
    public int getMaxCount() {
        // The maximum count is a fixed negative value.
        return -2006002;
    }

    @Override
    public void displayAd(BaseBiddingAd ad) {
        AbstractAdView adView = (AbstractAdView) ad;
        if (listener != null) {
            ((SplashAdCallback) listener).onAdLoad(adView);
        }
    }

    @Override
    public BaseBiddingAd createAd(Context context, AdInfo adInfo, int isSplash, int requestSource) {
        AbstractAdView adView = null;
        // A null context returns null without any request being prepared.
        if (context != null) {
            TouchTrackAdView container = new TouchTrackAdView();
            SplashAdAdapter3 callback = new SplashAdAdapter3(container, adType);
            boolean cachedSplash = isCacheDisabled();
            // A cached ad is taken only when isCacheDisabled() returns false.
            if (!cachedSplash) {
                adView = (AbstractAdView) AdCacheManager.SingletonHolder.instance.takeCachedAd(context, adInfo, callback, AbstractAdView.class);
            }

            if (adView == null) {
                AdFactoryRegistry builder = AdFactoryRegistry.AdManagerBuilder.instance;
                AdFactory3 factory = builder.getAdapterFor(adInfo);
                // With no factory, the callback is registered and adView stays null.
                // prepareRequest still runs with null.
                if (factory == null) {
                    builder.notifyAdResult(adInfo, callback);
                } else {
                    adView = (AbstractAdView) factory.createAd1(context, adInfo, container, callback);
                }
            }
            prepareRequest(adView, adInfo, callback, adType);
        }
        return adView;
    }
}
