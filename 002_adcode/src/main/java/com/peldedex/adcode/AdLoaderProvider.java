/*
 * Bridges full-screen video ad loading to a FullScreenVideoListenerWrapper. createLoader builds an
 * AdCreator for one ad type and gives it a LoaderAdListener bound to that type. That listener
 * sends load results and errors back to the enclosing provider's handleAdLoaded and handleAdError,
 * which come from BaseAdManager. It forwards click, close, show, cache, completion and ready
 * events directly to the wrapper when one is set. dispatchAd casts the loaded object to
 * FullScreenAdBase and passes it to the wrapper's onAdLoad.
 */
package com.peldedex.adcode;

import android.content.Context;

public class AdLoaderProvider extends BaseAdManager {

    public AdLoaderProvider(Context context, FullScreenVideoListenerWrapper adListener) {
        super(context, adListener);
    }

    @Override
    public AdSequenceLoader createLoader(Context ctx, int adType) {
        // Each loader gets its own listener that carries adType, so every callback from that
        // loader is reported under the type it was created for.
        return new AdCreator(ctx, new LoaderAdListener(adType), adType);
    }

    @Override
    public void dispatchAd(Object loadedAd) {
        // The cast expects a FullScreenAdBase; any other object throws ClassCastException before
        // the listener is checked.
        FullScreenAdBase ad = (FullScreenAdBase) loadedAd;
        if (listener != null) {
            ((FullScreenVideoListenerWrapper) listener).onAdLoad(ad);
        }
    }

    /**
     * The class is an inner (non-static) class, so it reaches the provider's listener and handler
     * methods through AdLoaderProvider.this.
     */
    public class LoaderAdListener extends AdItemBase implements FullScreenAdListener {


        public LoaderAdListener(int adType) {
            super(adType);
        }

        @Override
        public void onAdLoaded(FullScreenAdBase ad) {
            // bindData is called on the ad before handleAdLoaded is reached, so the provider
            // receives an ad that has already been bound.
            bindData(ad);
            AdLoaderProvider.this.handleAdLoaded(adType, ad);
        }

        @Override
        public void onError(int code, int subCode, String message) {
            AdLoaderProvider.this.handleAdError(adType, code, subCode, message);
        }

        @Override
        public void onAdClicked() {
            if (listener != null) {
                ((FullScreenVideoListenerWrapper) listener).onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if (listener != null) {
                ((FullScreenVideoListenerWrapper) listener).onAdClosed();
            }
        }

        @Override
        public void onAdShow() {
            if (listener != null) {
                ((FullScreenVideoListenerWrapper) listener).onAdShow();
            }
        }

        @Override
        public void onFullScreenVideoCached() {
            if (listener != null) {
                ((FullScreenVideoListenerWrapper) listener).onFullScreenVideoCached();
            }
        }

        @Override
        public void onVideoComplete() {
            if (listener != null) {
                ((FullScreenVideoListenerWrapper) listener).onVideoComplete();
            }
        }

        @Override
        public void onAdReady() {
            // The networks' adapters report a skipped video as onAdReady; the wrapper hears it as the skip.
            if (listener != null) {
                ((FullScreenVideoListenerWrapper) listener).onAdSkipped();
            }
        }
    }
}
