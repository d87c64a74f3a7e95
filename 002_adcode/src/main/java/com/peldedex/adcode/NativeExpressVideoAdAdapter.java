/*
 * Bridges ExpressVideoAdCallback events about NativeExpressAd2 objects to a
 * NativeExpressVideoAdListener that works with NativeExpressVideoAd. On load, each non-null raw ad
 * is wrapped in a WrappedVideoAd, whose constructor binds the wrapper to the raw ad under the
 * "parent" key. Every later event looks the wrapper up through wrapAd with that key before calling
 * the listener. Each callback checks the listener for null first, so a null listener silently
 * drops all events.
 */
package com.peldedex.adcode;

import android.view.View;

import com.peldedex.adsdk.ads.video.NativeExpressVideoAd;
import com.peldedex.adsdk.ads.video.NativeExpressVideoAdListener;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressVideoAdAdapter implements ExpressVideoAdCallback {
    public NativeExpressVideoAdListener listener;

    public NativeExpressVideoAdAdapter(NativeExpressVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdsLoaded(List<NativeExpressAd2> ads) {
        // A null or empty list, and null entries within it, still lead to a listener call, with an
        // empty or shorter list rather than an error.
        ArrayList<NativeExpressVideoAd> videoAds = new ArrayList<>();
        if (ads != null && ads.size() > 0) {
            for (NativeExpressAd2 ad : ads) {
                if (ad != null) {
                    videoAds.add(new WrappedVideoAd(ad));
                }
            }
        }
        if (listener != null) {
            listener.onNativeExpressVideoAdLoad(videoAds);
        }
    }

    @Override
    public void onError(int src, int code, String msg) {
        if (listener != null) {
            listener.onError(src, code, msg);
        }
    }

    @Override
    public void onVideoLoad(NativeExpressAd2 ad) {
        if (listener != null) {
            // Per-ad video events pass only the looked-up wrapper and their own numbers through,
            // under the listener's renamed methods.
            listener.onVideoLoad(wrapAd(ad));
        }
    }

    @Override
    public void onVideoError(NativeExpressAd2 ad, int code, String msg) {
        if (listener != null) {
            listener.onVideoError(wrapAd(ad), code, msg);
        }
    }

    @Override
    public void onVideoStartPlay(NativeExpressAd2 ad) {
        if (listener != null) {
            listener.onVideoAdStartPlay(wrapAd(ad));
        }
    }

    @Override
    public void onVideoPaused(NativeExpressAd2 ad) {
        if (listener != null) {
            listener.onVideoAdPaused(wrapAd(ad));
        }
    }

    @Override
    public void onVideoContinuePlay(NativeExpressAd2 ad) {
        if (listener != null) {
            listener.onVideoAdContinuePlay(wrapAd(ad));
        }
    }

    @Override
    public void onVideoComplete(NativeExpressAd2 ad) {
        if (listener != null) {
            listener.onVideoAdComplete(wrapAd(ad));
        }
    }

    @Override
    public void onAdClicked(NativeExpressAd2 ad, View view) {
        if (listener != null) {
            listener.onAdClicked(wrapAd(ad), view);
        }
    }

    @Override
    public void onAdShow(NativeExpressAd2 ad) {
        if (listener != null) {
            listener.onAdShow(wrapAd(ad));
        }
    }

    @Override
    public void onRenderFail(NativeExpressAd2 ad, int code, String msg) {
        if (listener != null) {
            // Only the wrapper is forwarded; the failure code and message are not passed on.
            listener.onRenderFail(wrapAd(ad));
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressAd2 ad, float w, float h) {
        if (listener != null) {
            // The rendered width and height are not passed on.
            listener.onRenderSuccess(wrapAd(ad));
        }
    }

    @Override
    public void onVideoProgress(NativeExpressAd2 ad, long position, long duration) {
        if (listener != null) {
            listener.onVideoProgressUpdate(wrapAd(ad), position, duration);
        }
    }

    /**
     * Depends on the binding made in WrappedVideoAd's constructor, looked up by the "parent" key
     * and the NativeExpressVideoAd type.
     */
    public final NativeExpressVideoAd wrapAd(NativeExpressAd2 ad) {
        return AdUtils.getBound(ad, "parent", NativeExpressVideoAd.class);
    }

    /**
     * Delegates each NativeExpressVideoAd call to the raw ad. With a null raw ad, calls are
     * no-ops, the interaction type is 0, and the view and tag are null.
     */
    public static class WrappedVideoAd implements NativeExpressVideoAd {
        public NativeExpressAd2 rawAd;

        public WrappedVideoAd(NativeExpressAd2 ad) {
            this.rawAd = ad;
            // Binding in the constructor lets wrapAd find this wrapper for the raw ad as soon as
            // onAdsLoaded hands it out.
            AdUtils.bind(ad, "parent", this);
        }

        @Override
        public void destroy() {
            if (rawAd != null) {
                rawAd.destroy();
            }
        }

        @Override
        public int getInteractionType() {
            return rawAd != null ? rawAd.getInteractionType() : 0;
        }

        @Override
        public View getNativeExpressView() {
            return rawAd != null ? rawAd.getNativeExpressView() : null;
        }

        @Override
        public String getVideoTag() {
            return rawAd != null ? rawAd.getVideoTag() : null;
        }

        @Override
        public void render() {
            if (rawAd != null) {
                // render first reports a bidding success with BiddingUtils' default parameters,
                // then renders.
                rawAd.reportBiddingSuccess(BiddingUtils.createDefaultParams());
                rawAd.render();
            }
        }

        @Override
        public void resume() {
            if (rawAd != null) {
                rawAd.resume();
            }
        }

        @Override
        public void setVideoTag(String tag) {
            if (rawAd != null) {
                rawAd.setVideoTag(tag);
            }
        }
    }
}
