/*
 * Adapter between a full-screen ad and the caller's FullScreenAdListener, relaying each event only
 * while isAdValid holds. A finished load goes through onAdFinished and errors go through
 * reportFailure. Shows and clicks are also reported through AdUtils with the shared appContext,
 * slot and manager.
 */
package com.peldedex.adcode;

public class InterstitialAdDelegate extends AdAdapterBase<AdCreator, FullScreenAdBase, FullScreenAdListener> implements FullScreenAdListener {

    public InterstitialAdDelegate(int tag) {
        super(tag);
    }

    @Override
    public void onAdLoaded(FullScreenAdBase lisAd) {
        onAdFinished();
    }

    @Override
    public void onError(int i, int i2, String str) {
        reportFailure(i, i2, str);
    }

    @Override
    public void onAdClicked() {
        if (isAdValid()) {
            // Permission is checked before reporting, but the click is reported either way; only
            // forwarding to the callback depends on it.
            boolean allowed = AdSdkUtils.isAdAllowed(slot);
            AdUtils.reportClick(AdSdkState.appContext, slot, manager, this.ad);
            if (allowed && this.callback != null) {
                ((FullScreenAdListener) this.callback).onAdClicked();
            }
        }
    }

    @Override
    public void onAdClosed() {
        if (isAdValid() && this.callback != null) {
            ((FullScreenAdListener) this.callback).onAdClosed();
        }
    }

    @Override
    public void onAdShow() {
        // Unlike clicks, the show callback is not gated by isAdAllowed.
        if (isAdValid()) {
            AdUtils.reportShow(AdSdkState.appContext, slot, manager, ad);
            if (this.callback != null) {
                ((FullScreenAdListener) this.callback).onAdShow();
            }
        }
    }

    @Override
    public void onFullScreenVideoCached() {
        if (isAdValid() && this.callback != null) {
            ((FullScreenAdListener) this.callback).onFullScreenVideoCached();
        }
    }

    @Override
    public void onVideoComplete() {
        if (isAdValid() && this.callback != null) {
            ((FullScreenAdListener) this.callback).onVideoComplete();
        }
    }

    @Override
    public void onAdReady() {
        if (isAdValid() && this.callback != null) {
            ((FullScreenAdListener) this.callback).onAdReady();
        }
    }
}
