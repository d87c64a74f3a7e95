/*
 * Loads, shows and prices one full-screen video ad through the msdk GMFullVideoAd API. load needs
 * an activity; it builds the slot from adInfo, attaches FullVideoInteractionListener and starts
 * loading with FullVideoLoadCallback. Both listeners forward SDK events to the
 * FullScreenAdListener callback. showAd has effect only after load has created the ad, and
 * getPrice reads the SDK's show eCPM only in bidding mode 1.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

import java.util.HashMap;

public class FullVideoAdapter extends FullScreenAdBase {
    public GMFullVideoAd fullVideoAd;
    public FullVideoAdapter(Context context, AdInfo adData, FullScreenAdListener listener) {
        super(context, adData, listener);
    }
    @Override
    public Object getAdData() {
        return fullVideoAd;
    }
    @Override
    public void load() {
        ViewUtils.initAdn(18, appContext, adInfo.title, adInfo.subTitle);
        // Without an activity no ad is created; scheduleActivityRetry is asked to try again, and
        // this call returns.
        Activity activity = findActivity();
        if (activity == null) {
            scheduleActivityRetry();
            return;
        }
        fullVideoAd = new GMFullVideoAd(activity, adInfo.codeId);
        // timeoutSec 2 selects orientation 2; any other value, including 0, selects 1.
        int orientation = adInfo.timeoutSec == 2 ? 2 : 1;
        HashMap<String, String> customData = new HashMap<>();
        String placement = adInfo.slotKey;
        // The same placement string is sent under both the pangle and gdt keys, and no custom data
        // is sent when it is empty.
        if (!TextUtils.isEmpty(placement)) {
            customData.put("pangle", placement);
            customData.put("gdt", placement);
        }
        String userId = adInfo.placementId;
        // A null or empty placementId is sent as an empty user id.
        if (TextUtils.isEmpty(userId)) {
            userId = "";
        }
        GMAdSlotFullVideo slot = new GMAdSlotFullVideo.Builder().setMuted(adInfo.enabled).setCustomData(customData).setUserID(userId).setOrientation(orientation).build();
        fullVideoAd.setFullVideoAdListener(new FullVideoInteractionListener());
        fullVideoAd.loadAd(slot, new FullVideoLoadCallback());
    }
    @Override
    public void destroy() {
        super.destroy();
        if (helper != null) {
            helper.getClass();
        }
        if (fullVideoAd != null) {
            fullVideoAd.destroy();
        }
    }
    @Override
    public boolean isValid() {
        // Once an ad object exists, its SDK readiness decides; before load, the base class
        // answers.
        return fullVideoAd != null ? fullVideoAd.isReady() : super.isValid();
    }
    @Override
    public void showAd(Activity activity) {
        // The helper is created on the first show and reused afterwards.
        if (helper == null) {
            helper = new AdCallbackHolder(new AdCallbackHolder.Callback2() {
            });
        }
        if (fullVideoAd != null) {
            fullVideoAd.showFullAd(activity);
        }
    }

    @Override
    public double getPrice() {
        // Any bidding mode other than 1 uses the configured priceCpm.
        if (biddingMode != 1) {
            return adInfo.priceCpm;
        }
        GMAdEcpmInfo ecpmInfo = fullVideoAd.getShowEcpm();
        if (ecpmInfo == null) {
            return adInfo.priceCpm;
        }
        // A preEcpm of " 12.5 " is trimmed and parsed to 12.5. A null or blank value falls back to
        // priceCpm, and a non-numeric one throws NumberFormatException to the caller.
        String preEcpm = ecpmInfo.getPreEcpm();
        return preEcpm != null && !TextUtils.isEmpty(preEcpm.trim())
                ? Double.parseDouble(preEcpm.trim())
                : adInfo.priceCpm;
    }

    /**
     * Forwards playback events to the callback. Show failures become onError with the SDK code and
     * message, a skipped video is reported as onAdReady, and video errors and reward verification
     * are ignored.
     */
    public class FullVideoInteractionListener implements GMFullVideoAdListener {
        @Override
        public void onFullVideoAdShowFail(@NonNull AdError adError) {
            if (callback != null) {
                ((FullScreenAdListener) callback).onError(getAdType(), adError.code, adError.message);
            }
        }
        @Override
        public void onFullVideoAdShow() {
            if (callback != null) {
                ((FullScreenAdListener) callback).onAdShow();
            }
        }
        @Override
        public void onFullVideoAdClick() {
            if (callback != null) {
                ((FullScreenAdListener) callback).onAdClicked();
            }
        }
        @Override
        public void onFullVideoAdClosed() {
            if (helper != null) {
                helper.getClass();
            }
            if (callback != null) {
                ((FullScreenAdListener) callback).onAdClosed();
            }
        }
        @Override
        public void onVideoError() {
        }

        @Override
        public void onVideoComplete() {
            if (callback != null) {
                ((FullScreenAdListener) callback).onVideoComplete();
            }
        }
        @Override
        public void onSkippedVideo() {
            if (callback != null) {
                ((FullScreenAdListener) callback).onAdReady();
            }
        }
        @Override
        public void onRewardVerify(@NonNull RewardItem rewardItem) {
        }
    }
    /**
     * A load failure goes to onError, a load to onAdLoaded with this adapter, and caching of the
     * video to onFullScreenVideoCached.
     */
    public class FullVideoLoadCallback implements GMFullVideoAdLoadCallback {
        @Override
        public void onFullVideoLoadFail(@NonNull AdError adError) {
            if (callback != null) {
                ((FullScreenAdListener) callback).onError(getAdType(), adError.code, adError.message);
            }
        }
        @Override
        public void onFullVideoAdLoad() {
            if (callback != null) {
                ((FullScreenAdListener) callback).onAdLoaded(FullVideoAdapter.this);
            }
        }
        @Override
        public void onFullVideoCached() {
            if (callback != null) {
                ((FullScreenAdListener) callback).onFullScreenVideoCached();
            }
        }
    }
    @Override
    public int getAdType() {
        // Matches the network id 18 passed to initAdn in load.
        return 18;
    }
}
