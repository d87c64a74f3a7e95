package com.peldedex.adcode;

import com.peldedex.adsdk.starmsgapi.PeldedexAdNative;
import com.peldedex.adsdk.starmsgapi.PeldedexFullScreenVideo;

public class FullScreenVideoAdapter implements FullScreenVideoListenerWrapper {
    public PeldedexFullScreenVideo.AdInteractionListener interactionListener;

    public PeldedexAdNative.FullScreenVideoAdLoadListener loadListener;

    public void onAdClicked() {
        if (interactionListener != null){
            interactionListener.onAdClicked();
        }
    }

    public void onAdClosed() {
        if (interactionListener != null){
            interactionListener.onAdClose();
        }
    }

    public void onAdLoad(InteractionAd2 starmsgfullscreenvideo) {
        if (loadListener != null) {
            loadListener.onFullScreenVideoAdLoad(new FullScreenVideoWrapper(starmsgfullscreenvideo) {
                public void setAdInteractionListener(PeldedexFullScreenVideo.AdInteractionListener listener) {
                    FullScreenVideoAdapter.this.interactionListener = listener;
                }
            });
        }
    }

    public void onError(int type, int code, String message) {
        if (loadListener != null)
            loadListener.onError(code, message);
    }

    public void onAdShow() {
        if (interactionListener != null){
            interactionListener.onAdShow();
        }
    }

    public void onFullScreenVideoCached() {
        if (interactionListener != null){
            interactionListener.onFullScreenVideoCached();
        }
    }

    public void onVideoComplete() {
        if (interactionListener != null){
            interactionListener.onVideoComplete();
        }
    }

    public void onAdSkipped() {
        if (interactionListener != null){
            interactionListener.onVideoSkipped();
        }
    }
    public FullScreenVideoAdapter(PeldedexAdNative.FullScreenVideoAdLoadListener listener) {
        loadListener = listener;
    }
}
