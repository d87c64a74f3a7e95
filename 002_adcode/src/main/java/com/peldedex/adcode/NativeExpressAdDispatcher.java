/*
 * Adapts internal NativeExpressAd3 callbacks to the public NativeExpressAdListener. On load, each
 * non-null ad is wrapped in a NativeExpressAdWrapper, which binds itself to its ad under the key
 * "parent". Later callbacks look that wrapper up through wrapAd, so the listener gets the same
 * object it received at load. Every callback is skipped while the listener is null.
 */
package com.peldedex.adcode;

import android.view.View;

import com.peldedex.adsdk.ads.nativ.NativeExpressAd;
import com.peldedex.adsdk.ads.nativ.NativeExpressAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeExpressAdDispatcher implements NativeExpressAdListener2 {
    public NativeExpressAdListener listener;

    public NativeExpressAdDispatcher(NativeExpressAdListener listener) {
        this.listener=listener;
    }

    @Override
    public void onNativeExpressAdLoad(List<NativeExpressAd3> list) {
        // Null entries are dropped, and the listener still gets the list when it ends up empty.
        List<NativeExpressAd> collect = new ArrayList<>();
        for (NativeExpressAd3 ad : list) {
            if (ad != null) {
                collect.add(new NativeExpressAdWrapper(ad));
            }
        }
        if (listener!=null){
            listener.onNativeExpressAdLoad(collect);
        }
    }

    @Override
    public void onAdExposed(NativeExpressAd3 ad) {
        if (listener != null) {
            listener.onAdShow(wrapAd(ad));
        }
    }

    @Override
    public void onAdClosed(NativeExpressAd3 ad) {
        if (listener != null) {
            listener.onAdClosed(wrapAd(ad));
        }
    }

    @Override
    public void onAdError(NativeExpressAd3 ad, int i, String s) {
        // Only the ad reaches the listener; the error code and message are dropped.
        if (listener != null){
            listener.onRenderFail(wrapAd(ad));
        }
    }

    public final NativeExpressAd wrapAd(NativeExpressAd3 ad) {
        return AdUtils.getBound(ad, "parent", NativeExpressAd.class);
    }

    @Override
    public void onAdTouch(NativeExpressAd3 ad, float x, float y) {
        if (listener != null){
            listener.onRenderSuccess(wrapAd(ad));
        }
    }
    @Override
    public void onAdViewReady(NativeExpressAd3 ad, View view) {
        if (listener!=null){
            listener.onAdClicked(wrapAd(ad),view);
        }
    }

    /**
     * Errors not tied to an ad pass through unchanged, interaction type included.
     */
    @Override
    public void onError(int interactionType, int code,String message) {
        if (listener != null) {
            listener.onError(interactionType,code, message);
        }
    }


    public class NativeExpressAdWrapper implements NativeExpressAd {

        public NativeExpressAd3 ad;

        public NativeExpressAdWrapper(NativeExpressAd3 ad) {
            this.ad=ad;
            // wrapAd reads this binding back, so every later callback for this ad reaches this
            // wrapper.
            AdUtils.bind(ad,"parent",this);
        }

        @Override
        public void destroy() {
            if (ad != null) {
                ad.destroy();
            }
        }

        /**
         * Each getter returns a default when ad is null: 0 here, an empty map, 0 for the
         * interaction type, or a null view.
         */
        public int getEcpm() {
            return ad != null ? ad.getEcpm() : 0;
        }

        @Override
        public Map<String, Object> getExtraInfo() {
            return ad != null ? ad.getExtraInfo() : new HashMap<>();
        }

        @Override
        public int getInteractionType() {
            return ad != null ? ad.getInteractionType() : 0;
        }

        @Override
        public View getNativeExpressView() {
            return ad != null ? ad.getNativeExpressView() : null;
        }

        @Override
        public void render() {
            if (ad!=null){
                // Every render first reports a bidding win with default parameters and then
                // renders.
                ad.reportBiddingSuccess(BiddingUtils.createDefaultParams());
                ad.render();
            }
        }
    }

}
