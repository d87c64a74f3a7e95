/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk): only the members the project calls. */
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

/** A full-screen video: showing a ready ad plays it to the end at once and closes it. */
public class GMFullVideoAd extends GMBaseAd {
    private GMFullVideoAdListener listener;
    private GMFullVideoAdLoadCallback loadCallback;

    public GMFullVideoAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotFullVideo slot, GMFullVideoAdLoadCallback callback) {
        this.loadCallback = callback;
        answerLoad();
    }

    @Override
    protected void onLoaded() {
        if (loadCallback != null) {
            loadCallback.onFullVideoAdLoad();
            loadCallback.onFullVideoCached();
        }
    }

    @Override
    protected void onLoadFail(AdError error) {
        if (loadCallback != null) loadCallback.onFullVideoLoadFail(error);
    }

    public void showFullAd(Activity activity) {
        if (listener == null) return;
        if (!isReady()) {
            listener.onFullVideoAdShowFail(new AdError(40002, "ad is not ready"));
            return;
        }
        ready = false;
        listener.onFullVideoAdShow();
        listener.onVideoComplete();
        listener.onFullVideoAdClosed();
    }
}
