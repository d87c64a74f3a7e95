package com.peldedex.adcode;

import android.content.Context;
import android.view.View;

import com.peldedex.adsdk.AdManagerProvider;
import com.peldedex.adsdk.model.AdCode;
import com.peldedex.adsdk.proto.Loader;
import com.peldedex.adsdk.proto.ValueSet;
import com.peldedex.adsdk.starmsgapi.PeldedexAdNative;
import com.peldedex.adsdk.starmsgapi.PeldedexDraw;
import com.peldedex.adsdk.starmsgapi.PeldedexNativeExpress;
import com.peldedex.adsdk.starmsgapi.PeldedexRewardVideo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The plugin's Loader: wraps the public load listener in the plugin's listener for that ad kind and
 * hands the request to Starmsgadfy.getAd, which routes it by the listener's type.
 */
public class AdProtoLoader implements Loader {
    public final Context context;
    public boolean destroyed;

    public AdProtoLoader(Context context) {
        this.context = context;
    }

    @Override
    public void load(int adCount, ValueSet param) {
        if (destroyed || param == null) {
            return;
        }
        AdCode adCode = (AdCode) param.objectValue(AdManagerProvider.KEY_AD_CODE);
        Object listener = param.objectValue(AdManagerProvider.KEY_LISTENER);
        Object wrapped = wrapListener(listener);
        if (wrapped == null) {
            // No plugin listener for this kind: the request cannot be routed.
            if (listener instanceof PeldedexAdNative.AdErrorListener) {
                ((PeldedexAdNative.AdErrorListener) listener).onError(-1, "unsupported ad type");
            }
            return;
        }
        Starmsgadfy.getAd(new Object[]{context, adCode, wrapped});
    }

    /** The plugin listener that stands for a public load listener; null for kinds it has none for. */
    public static Object wrapListener(Object listener) {
        if (listener instanceof PeldedexAdNative.SplashAdLoadListener) {
            return new SplashAdWrapper((PeldedexAdNative.SplashAdLoadListener) listener);
        }
        if (listener instanceof PeldedexAdNative.FeedAdLoadListener) {
            return new FeedAdLoadAdapter((PeldedexAdNative.FeedAdLoadListener) listener);
        }
        if (listener instanceof PeldedexAdNative.BannerAdLoadListener) {
            return new BannerAdListenerAdapter((PeldedexAdNative.BannerAdLoadListener) listener);
        }
        if (listener instanceof PeldedexAdNative.InterstitialAdLoadListener) {
            return new InterstitialAdAdapter((PeldedexAdNative.InterstitialAdLoadListener) listener);
        }
        if (listener instanceof PeldedexAdNative.FullScreenVideoAdLoadListener) {
            return new FullScreenVideoAdapter((PeldedexAdNative.FullScreenVideoAdLoadListener) listener);
        }
        if (listener instanceof PeldedexAdNative.RewardVideoAdLoadListener) {
            return new RewardVideoLoadAdapter((PeldedexAdNative.RewardVideoAdLoadListener) listener);
        }
        if (listener instanceof PeldedexAdNative.NativeExpressAdLoadListener) {
            return new NativeExpressLoadAdapter((PeldedexAdNative.NativeExpressAdLoadListener) listener);
        }
        if (listener instanceof PeldedexAdNative.DrawAdLoadListener) {
            return new DrawLoadAdapter((PeldedexAdNative.DrawAdLoadListener) listener);
        }
        if (listener instanceof PeldedexAdNative.ContentPageLoadListener) {
            return new ContentPageCallbackAdapter((PeldedexAdNative.ContentPageLoadListener) listener);
        }
        return null;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    /**
     * The reward video kind: the loaded ad goes to the app as a PeldedexRewardVideo, and its show,
     * click, close, reward and completion go to the interaction listener the app sets on it.
     */
    public static class RewardVideoLoadAdapter implements AdInteractionListener3 {
        public final PeldedexAdNative.RewardVideoAdLoadListener listener;
        public PeldedexRewardVideo.AdInteractionListener interactionListener;

        public RewardVideoLoadAdapter(PeldedexAdNative.RewardVideoAdLoadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdError(InteractionAd ad) {
            listener.onRewardVideoAdLoad(new BaseRewardVideoAd(ad) {
                @Override
                public void setAdInteractionListener(PeldedexRewardVideo.AdInteractionListener l) {
                    interactionListener = l;
                }
            });
        }

        @Override
        public void onError(int adType, int code, String message) {
            listener.onError(code, message);
        }

        @Override
        public void onAdShow() {
            if (interactionListener != null) interactionListener.onAdShow();
        }

        @Override
        public void onAdClicked() {
            if (interactionListener != null) interactionListener.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            if (interactionListener != null) interactionListener.onAdClose();
        }

        @Override
        public void onReward(String rewardVersion) {
            if (interactionListener != null) interactionListener.onReward(rewardVersion);
        }

        @Override
        public void onVideoComplete() {
            if (interactionListener != null) interactionListener.onVideoComplete();
        }
    }

    /**
     * The native express kind: each loaded view ad goes to the app as a PeldedexNativeExpress; its
     * show, click, close and render outcome go to the listeners the app binds to that ad.
     */
    public static class NativeExpressLoadAdapter implements NativeExpressAdListener2 {
        public static final String TAG = "ne";
        public final PeldedexAdNative.NativeExpressAdLoadListener listener;

        public NativeExpressLoadAdapter(PeldedexAdNative.NativeExpressAdLoadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onNativeExpressAdLoad(List<NativeExpressAd3> ads) {
            List<PeldedexNativeExpress> list = new ArrayList<>();
            if (ads != null) {
                for (final NativeExpressAd3 ad : ads) {
                    if (ad != null) {
                        list.add(new PeldedexNativeExpress() {
                            public boolean isValid() { return ad.isValid(); }
                            public Map<String, Object> getExtraInfo() { return ad.getExtraInfo(); }
                            public void render() { ad.render(); }
                            public void destroy() { ad.destroy(); }
                            public int getInteractionType() { return ad.getInteractionType(); }
                            public void setAdInteractionListener(AdInteractionListener l) { AdUtils.bind(ad, TAG, l); }
                            public void setRenderListener(RenderListener l) { AdUtils.bind(ad, TAG + "r", l); }
                            public View getAdView() { return ad.getNativeExpressView(); }
                            public void reportBiddingSuccess(Map<String, Object> map) { ad.reportBiddingSuccess(BiddingUtils.buildBidResultParams(map)); }
                            public void reportBiddingFail(Map<String, Object> map) { ad.reportBiddingFail(BiddingUtils.buildBidResultParams(map)); }
                        });
                    }
                }
            }
            listener.onNativeExpressAdLoad(list);
        }

        @Override
        public void onError(int adType, int code, String message) {
            listener.onError(code, message);
        }

        @Override
        public void onAdExposed(NativeExpressAd3 ad) {
            PeldedexNativeExpress.AdInteractionListener l = AdUtils.getBound(ad, TAG, PeldedexNativeExpress.AdInteractionListener.class);
            if (l != null) l.onAdShow();
        }

        /** NativeExpressAdLoader hands a finished render on as a touch with the view's size (as NativeExpressAdDispatcher reads it). */
        @Override
        public void onAdTouch(NativeExpressAd3 ad, float x, float y) {
            PeldedexNativeExpress.RenderListener l = AdUtils.getBound(ad, TAG + "r", PeldedexNativeExpress.RenderListener.class);
            if (l != null) l.onRenderSuccess(ad.getNativeExpressView(), x, y);
        }

        /** NativeExpressAdLoader hands a close (the ad disliked) on as onAdClosed, a failed render as onAdError. */
        @Override
        public void onAdClosed(NativeExpressAd3 ad) {
            PeldedexNativeExpress.AdInteractionListener l = AdUtils.getBound(ad, TAG, PeldedexNativeExpress.AdInteractionListener.class);
            if (l != null) l.onAdClose();
        }

        @Override
        public void onAdError(NativeExpressAd3 ad, int code, String errorInfo) {
            PeldedexNativeExpress.RenderListener l = AdUtils.getBound(ad, TAG + "r", PeldedexNativeExpress.RenderListener.class);
            if (l != null) l.onRenderFail(ad.getNativeExpressView(), code, errorInfo);
        }

        /** The networks' express ads report a click as their view ready (NativeExpressAdDispatcher: onAdClicked). */
        @Override
        public void onAdViewReady(NativeExpressAd3 ad, View content) {
            PeldedexNativeExpress.AdInteractionListener l = AdUtils.getBound(ad, TAG, PeldedexNativeExpress.AdInteractionListener.class);
            if (l != null) l.onAdClicked();
        }
    }

    /**
     * The draw video kind (loaded as express video ads, FeedAdAdapter2): each loaded ad goes to the
     * app as a PeldedexDraw; its render outcome, video playback, show and click go to the listeners
     * the app binds to that ad.
     */
    public static class DrawLoadAdapter implements ExpressVideoAdCallback {
        public static final String TAG = "draw";
        public final PeldedexAdNative.DrawAdLoadListener listener;

        public DrawLoadAdapter(PeldedexAdNative.DrawAdLoadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdsLoaded(List<NativeExpressAd2> ads) {
            List<PeldedexDraw> list = new ArrayList<>();
            if (ads != null) {
                for (final NativeExpressAd2 ad : ads) {
                    if (ad != null) {
                        list.add(new PeldedexDraw() {
                            public boolean isValid() { return ad.isValid(); }
                            public Map<String, Object> getExtraInfo() { return ad.getExtraInfo(); }
                            public void render() { ad.render(); }
                            public void resume() { ad.resume(); }
                            public void destroy() { ad.destroy(); }
                            public int getInteractionType() { return ad.getInteractionType(); }
                            public void setAdInteractionListener(AdInteractionListener l) { AdUtils.bind(ad, TAG, l); }
                            public void setRenderListener(RenderListener l) { AdUtils.bind(ad, TAG + "r", l); }
                            public void setVideoListener(VideoListener l) { AdUtils.bind(ad, TAG + "v", l); }
                            public View getAdView() { return ad.getNativeExpressView(); }
                            public void reportBiddingSuccess(Map<String, Object> map) { ad.reportBiddingSuccess(BiddingUtils.buildBidResultParams(map)); }
                            public void reportBiddingFail(Map<String, Object> map) { ad.reportBiddingFail(BiddingUtils.buildBidResultParams(map)); }
                        });
                    }
                }
            }
            listener.onDrawAdLoad(list);
        }

        @Override
        public void onError(int adType, int code, String message) {
            listener.onError(code, message);
        }

        @Override
        public void onRenderSuccess(NativeExpressAd2 ad, float width, float height) {
            PeldedexDraw.RenderListener l = AdUtils.getBound(ad, TAG + "r", PeldedexDraw.RenderListener.class);
            if (l != null) l.onRenderSuccess(ad.getNativeExpressView(), width, height);
        }

        @Override
        public void onRenderFail(NativeExpressAd2 ad, int code, String msg) {
            PeldedexDraw.RenderListener l = AdUtils.getBound(ad, TAG + "r", PeldedexDraw.RenderListener.class);
            if (l != null) l.onRenderFail(ad.getNativeExpressView(), code, msg);
        }

        @Override
        public void onVideoLoad(NativeExpressAd2 ad) {
            PeldedexDraw.VideoListener l = AdUtils.getBound(ad, TAG + "v", PeldedexDraw.VideoListener.class);
            if (l != null) l.onVideoLoad();
        }

        @Override
        public void onVideoError(NativeExpressAd2 ad, int code, String msg) {
            PeldedexDraw.VideoListener l = AdUtils.getBound(ad, TAG + "v", PeldedexDraw.VideoListener.class);
            if (l != null) l.onVideoError(code, msg);
        }

        @Override
        public void onVideoStartPlay(NativeExpressAd2 ad) {
            PeldedexDraw.VideoListener l = AdUtils.getBound(ad, TAG + "v", PeldedexDraw.VideoListener.class);
            if (l != null) l.onVideoAdStartPlay();
        }

        @Override
        public void onVideoPaused(NativeExpressAd2 ad) {
            PeldedexDraw.VideoListener l = AdUtils.getBound(ad, TAG + "v", PeldedexDraw.VideoListener.class);
            if (l != null) l.onVideoAdPaused();
        }

        @Override
        public void onVideoContinuePlay(NativeExpressAd2 ad) {
            PeldedexDraw.VideoListener l = AdUtils.getBound(ad, TAG + "v", PeldedexDraw.VideoListener.class);
            if (l != null) l.onVideoAdContinuePlay();
        }

        @Override
        public void onVideoProgress(NativeExpressAd2 ad, long position, long duration) {
            PeldedexDraw.VideoListener l = AdUtils.getBound(ad, TAG + "v", PeldedexDraw.VideoListener.class);
            if (l != null) l.onVideoProgressUpdate(position, duration);
        }

        @Override
        public void onVideoComplete(NativeExpressAd2 ad) {
            PeldedexDraw.VideoListener l = AdUtils.getBound(ad, TAG + "v", PeldedexDraw.VideoListener.class);
            if (l != null) l.onVideoAdComplete();
        }

        @Override
        public void onAdShow(NativeExpressAd2 ad) {
            PeldedexDraw.AdInteractionListener l = AdUtils.getBound(ad, TAG, PeldedexDraw.AdInteractionListener.class);
            if (l != null) l.onAdShow();
        }

        @Override
        public void onAdClicked(NativeExpressAd2 ad, View view) {
            PeldedexDraw.AdInteractionListener l = AdUtils.getBound(ad, TAG, PeldedexDraw.AdInteractionListener.class);
            if (l != null) l.onAdClicked();
        }
    }
}
