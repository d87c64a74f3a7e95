/*
 * Banner ad of type 18 served through the Bytedance mediation SDK's GMBannerAd. load initialises
 * the network, needs a live Activity, builds a slot and starts loading. BannerLoadCallback then
 * reports onAdLoaded or an error, and BannerInteractionListener maps clicks, shows, closes and
 * show failures onto the AdEventListener given at construction. createView returns the SDK's
 * banner view and holds it weakly so click reports can pass it on. destroy releases the SDK ad
 * after the base cleanup.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

public class GMBannerAdImpl extends BaseBannerAd {
    public GMBannerAd gmBannerAd;
    public WeakHolder<View> viewHolder;

    public GMBannerAdImpl(Context context, AdInfo adData, AdEventListener listener) {
        super(context, adData, listener);
    }

    @Override
    public Object getAdData() {
        // Null until load has found an Activity and created the SDK ad.
        return this.gmBannerAd;
    }

    @Override
    public void load() {
        ViewUtils.initAdn(18, this.appContext, this.adInfo.title, this.adInfo.subTitle);
        Activity activity = this.findActivity();
        // The SDK ad needs an Activity; without one the load is deferred through
        // scheduleActivityRetry instead of failing.
        if(activity != null) {
            this.gmBannerAd = new GMBannerAd(activity, this.adInfo.codeId);
            this.gmBannerAd.setAdBannerListener(new GMBannerAdImpl.BannerInteractionListener());
            Object builder = (new GMAdSlotBanner.Builder())
                    .setMuted(this.adInfo.enabled)
                    .setAllowShowCloseBtn(true);
            int width = this.adInfo.slotWidth;
            int height = this.adInfo.slotHeight;
            // A size is set only for a positive width and a height of 0 or more; otherwise the
            // builder gets no size.
            if(width > 0 && height >= 0) {
                ((GMAdSlotBanner.Builder)builder)
                        .setBannerSize(6)
                        .setImageAdSize(width, height);
            }

            this.gmBannerAd.loadAd(((GMAdSlotBanner.Builder)builder).build(), new BannerLoadCallback());
        } else {
            this.scheduleActivityRetry();
        }

    }

    @Override
    public View createView() {
        // Returns null before load has created the SDK ad.
        GMBannerAd bannerAd = this.gmBannerAd;
        View bannerView = null;
        if(bannerAd != null) {
            bannerView = this.gmBannerAd.getBannerView();
        }

        // The view is captured only on the first call, so later calls do not change the view that
        // click reports carry.
        if(this.viewHolder == null) {
            this.viewHolder = new WeakHolder<>();
            this.viewHolder.set(bannerView);
        }

        // The holder is created once and reused on later calls.
        if(this.container == null) {
            this.container = new AdCallbackHolder(new AdCallbackHolder.Callback2() {

            });
        }

        return bannerView;
    }

    @Override
    public void destroy() {
        // The base cleanup runs first, then the SDK ad is destroyed if it was created.
        super.destroy();
        if(this.container != null) {
            this.container.getClass();
        }

        if(this.gmBannerAd != null) {
            this.gmBannerAd.destroy();
        }

    }

    @Override
    public int getAdType() {
        return 18;
    }

    public class BannerInteractionListener implements GMBannerAdListener {

        public void onAdClicked() {
            // The cast relies on callback holding the AdEventListener passed to the constructor.
            // The view is null until createView has run.
            AdCallback listener = GMBannerAdImpl.this.callback;
            if (listener != null) {
                ((AdEventListener)listener).onAdClicked(viewHolder != null? viewHolder.get(): null);
            }
        }

        @Override
        public void onAdLeftApplication() {
        }

        @Override
        public void onAdOpened() {
        }

        public void onAdClosed() {
            if(GMBannerAdImpl.this.container != null) {
                GMBannerAdImpl.this.container.getClass();
            }

            if(GMBannerAdImpl.this.callback != null) {
                ((AdEventListener)GMBannerAdImpl.this.callback).onAdClose();
            }

        }

        public void onAdShow() {
            if(GMBannerAdImpl.this.callback != null) {
                ((AdEventListener)GMBannerAdImpl.this.callback).onAdShow();
            }

        }

        /**
         * Show failures, like load failures, arrive as onError with ad type 18 and the SDK's code
         * and message.
         */
        public void onAdShowFail(@NonNull AdError error) {
            AdCallback listener = GMBannerAdImpl.this.callback;
            if (listener != null) {
                AdEventListener eventListener = (AdEventListener)listener;
                eventListener.onError(18, error.code, error.message);
            }
        }
    }

    public class BannerLoadCallback implements GMBannerAdLoadCallback {

        public void onAdLoaded() {
            AdCallback listener = GMBannerAdImpl.this.callback;
            if (listener != null) {
                AdEventListener eventListener = (AdEventListener)listener;
                eventListener.onAdLoaded(GMBannerAdImpl.this);
            }

        }

        public void onAdFailedToLoad(@NonNull AdError error) {
            AdCallback listener = GMBannerAdImpl.this.callback;
            if (listener != null) {
                AdEventListener eventListener = (AdEventListener)listener;
                eventListener.onError(18, error.code, error.message);
            }

        }
    }
}
