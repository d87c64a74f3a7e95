/*
 * Loads and plays a reward video through KsAdSDK as ad type 10, forwarding events to the
 * InterstitialAdListener2 callback. requestAd waits for FullScreenSdkHelper.init to succeed, then,
 * on the handler, builds a scene from the numeric code id and starts the load. The first returned
 * ad is kept in rewardVideoAd, given a RewardAdListener, and announced as loaded and cached.
 * Display, bidding win and loss reports, bid extras, interaction type and validity all work on
 * that stored ad, so they depend on a load having completed.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardVideoAdAdapter extends RewardVideoAd2 {
    public HashMap<String, Object> mediaExtra = null;
    public KsRewardVideoAd rewardVideoAd;

    public RewardVideoAdAdapter(Context context, AdInfo ad, InterstitialAdListener2 adListener) {
        super(context, ad, adListener);
    }

    @Override
    public Object getAdData() {
        return rewardVideoAd;
    }

    @Override
    public void requestAd() {
        // The code id is captured now because the load itself runs later, only after init reports
        // success.
        final String codeId = adInfo.codeId;
        FullScreenSdkHelper.init(appContext, adInfo.title, adInfo.subTitle, new OnSuccessListener() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A code id that does not parse as a long leaves the scene id at 0 instead
                        // of failing the request.
                        long id = 0;
                        try {
                            id = Long.parseLong(codeId);
                        } catch (Exception ignore) {
                        }
                        KsScene scene = new KsScene.Builder(id).build();
                        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new RewardLoadListener());
                    }
                });

            }
        });

    }

    @Override
    public int getAdType() {
        return 10;
    }

    @Override
    public void reportBiddingWin(Map<String, Object> data) {
        FullScreenSdkHelper.sendWin(rewardVideoAd, data);
    }

    @Override
    public void displayAd(Activity rawActivity) {
        // videoCache is created once, on the first display, and kept for later ones.
        if (videoCache == null) {
            videoCache = new AdCallbackHolder(new AdCallbackHolder.Callback2() {
            });
        }
        // A timeoutSec of 2 turns showLandscape on. Sound is enabled only when adInfo.enabled is
        // false.
        boolean verticalScreen = adInfo.timeoutSec == 2;
        KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder()
                .videoSoundEnable(!adInfo.enabled)//音量
                .showLandscape(verticalScreen)
                .build();
        // rewardVideoAd is used without a check, so displayAd must follow a successful load.
        rewardVideoAd.showRewardVideoAd(rawActivity, playConfig);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public int getInteractionType() {
        return FullScreenSdkHelper.getInteractionType(rewardVideoAd);
    }

    @Override
    public boolean isValid() {
        if (rewardVideoAd != null) {
            return rewardVideoAd.isAdEnable();
        } else {
            return super.isValid();
        }
    }

    @Override
    public Map<String, Object> getBidExtras() {
        // The unsynchronized read returns an already built map directly. The synchronized block
        // builds it at most once, and only after an ad has loaded. Before that, or if building
        // throws, null is returned and a later call tries again.
        try {
            if (mediaExtra != null)
                return mediaExtra;
            synchronized (this) {
                if (mediaExtra == null && rewardVideoAd != null) {
                    mediaExtra = new AdInfoBuilder(rewardVideoAd, 2).build();
                }
            }
        } catch (Throwable ignore) {
        }
        return mediaExtra;
    }

    @Override
    public void reportBiddingLoss(Map<String, Object> data) {
        FullScreenSdkHelper.sendLoss(rewardVideoAd, data);
    }

    public class RewardLoadListener implements KsLoadManager.RewardVideoAdListener {

        @Override
        public void onError(int i, String s) {
            if (callback != null)
                ((InterstitialAdListener2) callback).onError(getAdType(), i, s);
        }

        @Override
        public void onRequestResult(int adNumber) {

        }

        @Override
        public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> adList) {

        }

        @Override
        public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> adList) {
            // A null or empty list produces no callback at all, and any ads after the first are
            // ignored.
            if (adList != null && adList.size() > 0) {
                rewardVideoAd = adList.get(0);
                rewardVideoAd.setRewardAdInteractionListener(new RewardAdListener());
                // The callback is told the ad loaded first and cached second, both at once on
                // load.
                if (callback != null) {
                    ((InterstitialAdListener2) callback).onAdLoaded(RewardVideoAdAdapter.this);
                    ((InterstitialAdListener2) callback).onRewardVideoCached();
                }
            }


        }
    }

    /**
     * Maps playback events to the callback: the start of playback counts as the ad being shown,
     * and the end of play as video complete. A page dismiss counts as closed, and the plain reward
     * verification as the reward; the step, extra and map-based reward events are ignored.
     */
    public class RewardAdListener implements KsRewardVideoAd.RewardAdInteractionListener {

        @Override
        public void onAdClicked() {
            if (callback != null)
                ((InterstitialAdListener2) callback).onAdClicked();
        }

        @Override
        public void onPageDismiss() {
            if (callback != null) {
                ((InterstitialAdListener2) callback).onAdClosed();
            }
        }

        @Override
        public void onVideoPlayError(int i, int i1) {
            // Play errors are reported through onError2 with code -1 and a null message; the SDK's
            // two error codes are not passed on.
            if (callback != null) {
                ((InterstitialAdListener2) callback).onError2(getAdType(), -1, null);
            }
        }

        @Override
        public void onVideoPlayEnd() {

            if (callback != null)
                ((InterstitialAdListener2) callback).onVideoComplete();
        }

        @Override
        public void onVideoSkipToEnd(long l) {

        }


        @Override
        public void onVideoPlayStart() {
            if (callback != null)
                ((InterstitialAdListener2) callback).onAdShow();

        }


        @Override
        public void onRewardVerify() {

            if (callback != null)
                ((InterstitialAdListener2) callback).onReward();
        }

        @Override
        public void onExtraRewardVerify(int i) {

        }

        @Override
        public void onRewardStepVerify(int i, int i1) {

        }

        @Override
        public void onRewardVerify(Map<String, Object> map) {

        }
    }
}
