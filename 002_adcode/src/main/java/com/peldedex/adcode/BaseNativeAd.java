/*
 * Drives one native ad slot. The constructor stamps the rank onto the AdInfo, wraps it in a
 * ConfigurableLoader and creates a NativeAdManager that reports loads back to this object.
 * onNativeAdLoad keeps the first ad, and onBound later registers the bound views and state and
 * close callbacks on it. destroy drops the activity and ad, so later onBound or onClosed calls do
 * nothing.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class BaseNativeAd implements NativeAdListener, ViewInteractionListener {
    public ConfigurableLoader adSlot;
    public Context context;
    public NativeAdManager loader;
    public NativeAdContainer2 nativeAd;
    public WeakHolder<Activity> activityRef;
    public boolean destroyed = false;

    public void destroy() {
        // The flag is set first so onBound stops binding views once destroy begins.
        this.destroyed = true;
        if (this.activityRef != null) {
            this.activityRef.clear();
        }

        this.activityRef = null;
        // The container is destroyed before the field is nulled; onBound and the close callback
        // check nativeAd for null, so both do nothing afterwards.
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }

        this.nativeAd = null;
    }

    /**
     * Errors are swallowed. Asks the ad server for the slot's ads (its code id), as setExtraData does for a key.
     */
    public void cancelRequest() {
        try {
            if (this.loader != null) {
                this.loader.adLoader.start(this.loader);
            }
        } catch (Throwable ignored) {
        }

    }

    @Override
    public void onNativeAdLoad(List<NativeAdContainer2> ads) {
        // Only the first ad is kept; an empty list makes get(0) throw IndexOutOfBoundsException.
        this.nativeAd = (NativeAdContainer2)ads.get(0);
    }

    public void setExtraData(String url) {
        NativeAdManager manager = this.loader;
        // The ad server is asked for the ads of this key (the bid's token) instead of the slot's code id.
        manager.requestAd(url);
    }

    @Override
    public void onBound(final BaseAdView adView, List<View> views) {
        if (adView != null) {
            if (this.nativeAd != null) {
                if (!this.destroyed) {
                    this.nativeAd.registerViewForInteraction(adView, views);
                    // isOpen clears registered and calls onStop, while isClosed sets it and calls
                    // onPause. For a SplashAdView this means isOpen restarts the countdown,
                    // because onStop acts only while registered is false, and isClosed cancels it.
                    this.nativeAd.setAdListener(new StateCheck() {
                        @Override
                        public boolean isOpen() {
                            adView.registered = false;
                            adView.onStop();
                            return false;
                        }

                        @Override
                        public boolean isClosed() {
                            adView.registered = true;
                            adView.onPause();
                            return false;
                        }
                    });
                    this.nativeAd.setCloseListener(new NativeAdData3.CloseCallback() {
                        @Override
                        public void onClosed() {
                            // Re-checked at close time because destroy may have nulled the ad
                            // after the callback was attached.
                            if (BaseNativeAd.this.nativeAd != null) {
                                adView.onError(BaseNativeAd.this.nativeAd.getDownloadStatus(), BaseNativeAd.this.nativeAd.getButtonText());
                            }

                        }
                    });
                }
            }
        }
    }

    /**
     * The rank is written into the caller's AdInfo before the loader wraps it, so the loader and
     * the manager see the ranked data.
     */
    public BaseNativeAd(Context context, int rank, AdInfo data) {
        data.setRank(rank);
        this.adSlot = new ConfigurableLoader(data);
        // The activity is bound before switching to the application context, because the
        // application context is never an Activity; a null context falls back to the SDK's stored
        // context.
        if (context != null) {
            this.bindActivity(context);
            this.context = context.getApplicationContext();
        } else {
            this.context = AdSdkState.getContext();
        }

        this.loader = new NativeAdManager(this.context, data, this);
    }

    public void bindActivity(Context context) {
        if (context instanceof Activity) {
            this.activityRef = new WeakHolder<>((Activity)context);
        }

    }
}
