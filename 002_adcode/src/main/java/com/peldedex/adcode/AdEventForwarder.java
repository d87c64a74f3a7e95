package com.peldedex.adcode;

/**
 * The per-ad callback of a full-screen video load (AdCreationLoader): the load ends the ad's
 * attempt, a failure goes to the loader, and show, click and close reach the loader's listener,
 * reported first, only while the ad is the one the loader shows.
 */
public class AdEventForwarder extends AdAdapterBase<AdCreationLoader, BaseAd, FullScreenVideoListener> implements FullScreenVideoListener {

    public AdEventForwarder(int adType) {
        super(adType);
    }

    @Override
    public void onAdReady(BaseAd ad) {
        onAdFinished();
    }

    @Override
    public void onError(int code, int subCode, String message) {
        reportFailure(code, subCode, message);
    }

    @Override
    public void onAdShow() {
        if (isAdValid()) {
            AdUtils.reportShow(AdSdkState.appContext, slot, manager, ad);
            if (callback != null) callback.onAdShow();
        }
    }

    @Override
    public void onAdClicked() {
        if (isAdValid()) {
            boolean allow = AdSdkUtils.isAdAllowed(slot);
            AdUtils.reportClick(AdSdkState.appContext, slot, manager, ad);
            if (allow && callback != null) callback.onAdClicked();
        }
    }

    @Override
    public void onAdClosed() {
        if (isAdValid()) {
            if (callback != null) callback.onAdClosed();
        }
    }
}
