/*
 * Relays splash ad events from the loader to the outer SplashAdCallback, but only while isAdValid
 * holds. A load finishes the request, and an error goes to reportFailure. Shows and clicks are
 * reported through AdUtils before being forwarded.
 */
package com.peldedex.adcode;

public class SplashAdAdapter3 extends AdAdapterBase<TemplateAdAdapter, AbstractAdView, SplashAdCallback> implements SplashAdCallback {

    /**
     * Strategy whose values fillAdParams applies to the slot when a click arrives.
     */
    public final AdConfig2 strategy;

    public SplashAdAdapter3(AdConfig2 strategy, int dispatchId) {
        super(dispatchId);
        this.strategy = strategy;
    }

    @Override
    public void onAdLoad(MediationAd adData) {
        // A loaded ad only calls onAdFinished; nothing is forwarded to the callback here.
        onAdFinished();
    }

    @Override
    public void onError(int requestId, int errorCode, String errorMsg) {
        reportFailure(requestId, errorCode, errorMsg);
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        if (isAdValid()){
            AdCallback callback = this.callback;
            if (callback != null) {
                ((SplashAdCallback) callback).onADTick(millisUntilFinished);
            }
        }
    }

    @Override
    public void onAdClicked() {
        if (!isAdValid()){
            return;
        }
        // Whether the ad is allowed is read before fillAdParams runs, so the forward decision uses
        // the slot's state from before that call.
        boolean adAllowed = AdSdkUtils.isAdAllowed(slot);
        AdSdkUtils.fillAdParams(strategy, slot);
        // The click is reported even when the ad is not allowed; only forwarding to the callback
        // depends on adAllowed.
        AdUtils.reportClick(AdSdkState.appContext, slot, manager, this.ad);
        if (adAllowed) {
            AdCallback callback = this.callback;
            if (callback != null) {
                ((SplashAdCallback) callback).onAdClicked();
            }
        }
    }

    @Override
    public void onAdDismiss() {
        if (isAdValid()){
            AdCallback callback = this.callback;
            if (callback != null) {
                ((SplashAdCallback) callback).onAdDismiss();
            }
        }
    }

    @Override
    public void onAdExposure() {
        if (isAdValid()){
            AdCallback callback = this.callback;
            if (callback != null) {
                ((SplashAdCallback) callback).onAdExposure();
            }
        }
    }

    @Override
    public void onAdShow() {
        if (isAdValid()){
            // The show is reported before the callback is told, for each valid show event.
            AdUtils.reportShow(AdSdkState.appContext, slot, manager, ad);
            AdCallback callback = this.callback;
            if (callback != null) {
                ((SplashAdCallback) callback).onAdShow();
            }
        }
    }

    @Override
    public void onAdSkip() {
        if (isAdValid()){
            AdCallback callback = this.callback;
            if (callback != null) {
                ((SplashAdCallback) callback).onAdSkip();
            }
        }
    }
}
