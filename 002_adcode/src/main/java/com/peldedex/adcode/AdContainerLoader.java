/*
 * Loads a splash-style ad for a caller-supplied container and shows it there. createLoader builds
 * a TemplateAdAdapter for each code, paired with its own ContainerAdListener, and that listener
 * hands load and error results to the base class. A finished ad comes back through dispatchAd,
 * which tells the AdInteractionListener first. It then binds touch tracking to the container at
 * most once and calls showAd on the container. The container is kept in a WeakHolder and read only
 * at dispatch time, so if it is gone by then the ad is reported as loaded but not shown.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.view.ViewGroup;

public class AdContainerLoader extends BaseAdManager {
    public final WeakHolder<ViewGroup> containerHolder;
    /**
     * Set only after touch tracking is bound to a container, and not reset by any code here, so
     * later ads dispatched through this loader skip the binding.
     */
    public boolean hasBoundAdView = false;

    public AdContainerLoader(Context context, ViewGroup container, AdInteractionListener listener) {
        super(context, listener);
        containerHolder = new WeakHolder<>(container);
    }

    @Override
    public AdSequenceLoader createLoader(Context context, int code) {
        // Each loader gets a new ContainerAdListener tagged with the same code, so its callbacks
        // report back under that code and its closed flag starts fresh.
        return new TemplateAdAdapter(context, new ContainerAdListener(code), code);
    }

    @Override
    public void dispatchAd(Object data) {
        MediationAd iAd = (MediationAd) data;
        AdCallback listener = this.listener;
        // Nothing happens unless a listener is set and the data is a SplashAdData. onAdLoaded
        // fires before the container is checked, so the listener hears of the load even when the
        // container is missing.
        if (listener != null && iAd != null && iAd instanceof SplashAdData) {
            ((AdInteractionListener) listener).onAdLoaded(iAd);
            SplashAdData splash = (SplashAdData) iAd;
            ViewGroup container = containerHolder.get();
            if (container != null) {
                // Touch tracking is attached to the container only once
                if (!hasBoundAdView && splash instanceof SettingsProvider2) {
                    Context context = container.getContext();
                    AdConfig2 paramsInfo = ((SettingsProvider2) splash).getSettings();
                    // A null settings object skips binding and leaves hasBoundAdView false, so the
                    // next dispatched ad tries again. The cast below requires the settings object
                    // to be a TouchTrackAdView.
                    if (paramsInfo != null) {
                        TouchTrackAdView adView = (TouchTrackAdView) paramsInfo;
                        adView.attachDispatchView(container, null);
                        adView.attachClickView(context);
                        hasBoundAdView = true;
                    }
                }
                splash.showAd(container);
            }
        }
    }

    public class ContainerAdListener extends AdItemBase implements SplashAdCallback {
        /**
         * Shared by onAdDismiss and onAdSkip, so dismiss and skip together produce one onAdClosed.
         */
        public boolean closed = false;

        public ContainerAdListener(int type) {
            super(type);
        }

        @Override
        public void onAdLoad(MediationAd iAd) {
            // bindData runs before handleAdLoaded hands the ad on under this listener's adType.
            bindData(iAd);
            handleAdLoaded(adType, iAd);
        }

        @Override
        public void onError(int code, int subCode, String message) {
            // Both error codes and the message pass through unchanged, tagged with this listener's
            // adType.
            handleAdError(adType, code, subCode, message);
        }

        @Override
        public void onADTick(long restTime) {
            AdCallback listener = AdContainerLoader.this.listener;
            if (listener != null) {
                AdInteractionListener interactionListener = (AdInteractionListener) listener;
                int status = SdkStatus.code;
            }
        }

        @Override
        public void onAdExposure() {

        }

        @Override
        public void onAdDismiss() {
            if (!this.closed) {
                this.closed = true;
                AdCallback listener = AdContainerLoader.this.listener;
                if (listener != null) {
                    ((AdInteractionListener) listener).onAdClosed();
                }
            }
        }

        @Override
        public void onAdShow() {
            AdCallback listener = AdContainerLoader.this.listener;
            if (listener != null) {
                ((AdInteractionListener) listener).onAdShow();
            }
        }

        @Override
        public void onAdClicked() {
            AdCallback listener = AdContainerLoader.this.listener;
            if (listener != null) {
                ((AdInteractionListener) listener).onAdClicked();
            }
        }

        @Override
        public void onAdSkip() {
            if (!this.closed) {
                this.closed = true;
                AdCallback listener = AdContainerLoader.this.listener;
                if (listener != null) {
                    ((AdInteractionListener) listener).onAdClosed();
                }
            }
        }
    }
}
