/*
 * Manages reward video ads (type 1). createLoader builds a RewardVideoRequest whose
 * RewardVideoListener turns SDK events into calls on the AdInteractionListener3 and sends load
 * results and errors back through handleAdLoaded and handleAdError. dispatchAd preloads the video
 * when startType is 2 before handing the ad to the listener. onReward records each reward once per
 * AdInfo, counts it for the day and submits a follow-up AdInfoRequest.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.lang.ref.SoftReference;

public class RewardVideoLoader extends BaseAdManager {
    public RewardVideoLoader(Context context, AdInteractionListener3 listener) {
        super(context, listener);
    }
    @Override
    public int getAdType() {
        return 1;
    }
    @Override
    public AdSequenceLoader createLoader(Context context, int bidType) {
        return new RewardVideoRequest(context, new RewardVideoListener(bidType), bidType);
    }
    @Override
    public void dispatchAd(Object ad) {
        InteractionAd interactionAd = (InteractionAd) ad;
        // Video preloading runs only for start type 2 and only when a preloader is registered.
        if (interactionAd != null && startType == 2) {
            VideoPreloader preloader = AdFactoryRegistry.AdManagerBuilder.instance.videoPreloader;
            if (preloader != null) {
                preloader.downloadVideoIfNeed(interactionAd);
            }
        }
        // The ad, which may be null, reaches the listener through onAdError.
        if (listener != null) {
            ((AdInteractionListener3) listener).onAdError(interactionAd);
        }
    }
    public class RewardVideoListener extends AdItemBase implements InterstitialAdListener2 {
        public RewardVideoListener(int type) {
            super(type);
        }
        @Override
        public void onAdExposure() {
            AdInteractionListener3 configByType = (AdInteractionListener3) listener;
            int fullSdkCount = SdkStatus.fullSdkCount;
        }

        @Override
        public void onAdShow() {
            if (listener != null) {
                ((AdInteractionListener3) listener).onAdShow();
            }
        }

        @Override
        public void onAdClicked() {
            if (listener != null) {
                ((AdInteractionListener3) listener).onAdClicked();
            }
        }

        @Override
        public void onReward() {
            Context appContext = AdSdkState.appContext;
            // The reported flag makes reward handling run at most once per AdInfo.
            AdInfo reportStarted = videoInfo;
            AdInteractionListener3 listener = (AdInteractionListener3) RewardVideoLoader.this.listener;
            if (reportStarted == null) {
                return;
            }
            if (reportStarted.reported) {
                return;
            }
            reportStarted.reported = true;

            // sourceAlias is passed to ListenerTask as the slot id for the follow-up request.
            String slotId = reportStarted.sourceAlias;
            SlotLimitManager slotLimitInstance = SlotLimitManager.Holder.INSTANCE;
            String sourceId = reportStarted.sourceId;
            // The counter key joins the prefix and sourceId: sourceId "123" gives "fs_c_rew123",
            // which is incremented under today's date.
            String key = "fs_c_rew" + sourceId;

            AdFrequencyLimiter adCache = slotLimitInstance.slotStore;
            adCache.incrementCounter(adCache.getTodayDate(), key);

            // A soft reference lets the listener be reclaimed under memory pressure while the
            // request is pending.
            SoftReference weakListener = new SoftReference(listener);
            AdUtils.submitRequest(new ListenerTask(weakListener, slotId), new AdInfoRequest(appContext, 10000, reportStarted, null));
        }

        @Override
        public void onAdClosed() {
            if (listener != null) {
                ((AdInteractionListener3) listener).onAdClosed();
            }
        }

        @Override
        public void onVideoComplete() {
            if (listener != null) {
                ((AdInteractionListener3) listener).onVideoComplete();
            }
        }

        @Override
        public void onRewardTriggered() {
            // Triggered rewards go through the same once-only path as onReward.
            onReward();
        }

        @Override
        public void onError(int sourceId, int errorCode, String message) {
            RewardVideoLoader.this.handleAdError(adType, sourceId, errorCode, message);
        }

        @Override
        public void onAdLoaded(InteractionAd ad) {
            bindData(ad);
            RewardVideoLoader.this.handleAdLoaded(adType, ad);
        }

        @Override
        public void onRewardVideoCached() {
            AdInteractionListener3 configByType = (AdInteractionListener3) listener;
            int fullSdkCount = SdkStatus.fullSdkCount;
        }

        @Override
        public void onError2(int sourceId, int errorCode, String message) {
            // Nothing is reported when no listener is set.
            if (listener != null) {
                // The SDK code and message are passed through only when the code is neither 0 nor
                // -1 and the message is non-empty. Otherwise the generic reward-load error is
                // mapped and sent.
                if (errorCode != 0 && errorCode != -1 && !TextUtils.isEmpty(message)) {
                    ((AdInteractionListener3) listener).onError(sourceId, errorCode, message);
                } else {
                    AdErrorCode errorCodeEnum = AdErrorCode.REWARD_VIDEO_LOAD_FAIL;
                    // For example, code -1, or code 0 with a message, still takes this branch. The
                    // mapper gets the reward-load error's own code and message, and the pair it
                    // returns supplies what is sent.
                    Pair<Integer, String> info = ErrorMapper.mapError(sourceId, errorCodeEnum.errorCode, errorCodeEnum.message);
                    ((AdInteractionListener3) listener).onError(sourceId, info.first, info.second);
                }
            }
        }
    }
}
