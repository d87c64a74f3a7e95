/*
 * Interstitial adapter for the KsAdSDK library. load() initialises the SDK through
 * FullScreenSdkHelper and then posts the request to handler. The load listener keeps the first
 * returned ad in ksAd and signals onAdReady. showAd() later displays ksAd with a play config and
 * attaches an interaction listener that forwards show, click and a single close event to the
 * FullScreenVideoListener. Bidding reports, interaction type and extra info all read ksAd, so they
 * see null before a load succeeds.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KsInterstitialAdapter extends BaseAd {

    public KsInterstitialAd ksAd;
    public boolean muteAudio = true;

    public KsInterstitialAdapter(Context context, AdInfo adInfo, FullScreenVideoListener callback) {
        super(context, adInfo, callback);
    }


    @Override
    public Object getAdData() {
        return ksAd;
    }

    @Override
    public void load() {
        muteAudio = adInfo.enabled;
        // Copied to a final local so the anonymous callbacks can read it.
        final String codeId = adInfo.codeId;
        FullScreenSdkHelper.init(appContext, adInfo.title, adInfo.subTitle, new OnSuccessListener() {
            @Override
            public void onSuccess() {
                // The request runs on handler's thread only after init reports success.
                // Long.parseLong inside the runnable throws if codeId is not numeric.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        KsScene scene = new KsScene.Builder(Long.parseLong(codeId))
                                .build();
                        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadListener());
                    }
                });

            }
        });
    }

    @Override
    public void reportBiddingWin(Map<String, Object> ext) {
        FullScreenSdkHelper.sendWin(ksAd, ext);
    }

    @Override
    public void reportBiddingLoss(Map<String, Object> ext) {
        FullScreenSdkHelper.sendLoss(ksAd, ext);
    }

    @Override
    public void destroy() {
        super.destroy();
        // adHelper is created lazily by showAd, so it can still be null here.
        if (adHelper != null) {
            adHelper.destroy();
        }
    }

    @Override
    public int getInteractionType() {
        return FullScreenSdkHelper.getInteractionType(ksAd);
    }

    public HashMap<String, Object> cachedInfo = null;

    @Override
    public Map<String, Object> getExtraInfo() {
        try {
            // Once the map exists it is returned without locking. The synchronized block builds it
            // only while it is still null and ksAd is loaded, so each call returns null until an
            // ad arrives.
            if (cachedInfo != null) {
                return cachedInfo;
            }
            synchronized (this) {
                if (cachedInfo == null && ksAd != null) {
                    AdInfoBuilder builder = new AdInfoBuilder(ksAd, 2);
                    cachedInfo = builder.build();
                }
            }
            return cachedInfo;
        } catch (Throwable e) {

        }
        return cachedInfo;
    }

    @Override
    public void showAd(Activity activity) {
        // A placeholder helper is created on the first show call even when the activity or the ad
        // is missing.
        if (adHelper == null) {
            adHelper = new AdCallbackHolder(new AdCallbackHolder.Callback2() {
            });
        }
        // Without an activity or a loaded ad nothing is shown, and no callback reports it.
        if (activity == null) {
            return;
        }
        if (ksAd == null) {
            return;
        }
        // The play config is rebuilt on every show call from the current muteAudio and adInfo
        // values.
        KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder()
                .videoSoundEnable(!muteAudio)
                .showLandscape(adInfo.timeoutSec != 0)
                .build();
        // A new interaction listener is attached for each display, so its closed flag starts false
        // every time.
        ksAd.setAdInteractionListener(new KsInteractionListener());
        ksAd.showInterstitialAd(activity, playConfig);
    }

    @Override
    public int getAdType() {
        return 10;
    }

    /**
     * Receives load results from the SDK manager and passes errors through unchanged with type
     * code 10.
     */
    public class KsLoadListener implements KsLoadManager.InterstitialAdListener {

        @Override
        public void onError(int code, String msg) {
            if (callback != null) {
                ((FullScreenVideoListener) callback).onError(10, code, msg);
            }
        }

        @Override
        public void onRequestResult(int adNumber) {

        }

        @Override
        public void onInterstitialAdLoad(List<KsInterstitialAd> adList) {
            // With no callback set, the ad list is ignored and ksAd stays unset.
            if (callback != null) {
                // A null or empty list still triggers onAdReady, with ksAd left as it was.
                if (adList != null && adList.size() > 0) {
                    ksAd = adList.get(0);
                }
                ((FullScreenVideoListener) callback).onAdReady(KsInterstitialAdapter.this);
            }
        }
    }

    public class KsInteractionListener implements KsInterstitialAd.AdInteractionListener {

        public boolean closed = false;

        /**
         * Both onAdClosed and onPageDismiss call this method. The flag keeps onAdClosed to one
         * call per listener, while the helper is destroyed on every call. If callback is null, the
         * flag stays false.
         */
        public final void notifyClosedOnce() {
            if (adHelper != null) {
                adHelper.destroy();
            }
            if (!closed) {
                if (callback == null) {
                    return;
                }
                closed = true;
                ((FullScreenVideoListener) callback).onAdClosed();
            }
        }


        @Override
        public void onAdClicked() {
            if (callback != null) {
                ((FullScreenVideoListener) callback).onAdClicked();
            }
        }

        @Override
        public void onAdShow() {
            if (callback != null) {
                ((FullScreenVideoListener) callback).onAdShow();
            }
        }

        @Override
        public void onAdClosed() {
            notifyClosedOnce();
        }

        @Override
        public void onPageDismiss() {
            notifyClosedOnce();
        }

        @Override
        public void onSkippedAd() {

        }

        @Override
        public void onVideoPlayStart() {

        }

        @Override
        public void onVideoPlayError(int code, int extra) {

        }

        @Override
        public void onVideoPlayEnd() {

        }


    }
}
