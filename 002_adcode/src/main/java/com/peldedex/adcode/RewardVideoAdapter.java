/*
 * Loads and shows a TTRewardVideoAd as ad type 3. requestAd builds an AdSlot from AdInfo and loads
 * through TTAdNative. RewardVideoLoadListener stores the loaded ad, attaches the interaction and
 * download listeners, and reports the load plus at most one cache event. RewardInteractionListener
 * forwards playback events and folds the several reward callbacks into a single reward or a single
 * error. AppDownloadListener passes only finished and installed downloads to the
 * AdDownloadListener set through setAdEventListener.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class RewardVideoAdapter extends RewardVideoAd2
{

    /**
     * Null until onRewardVideoAdLoad delivers a non-null ad, and replaced by any later load.
     */
    public TTRewardVideoAd rewardVideoAd;

    public RewardVideoAdapter(Context context, AdInfo adData, InterstitialAdListener2 listener) {
        super(context, adData, listener);
    }

    @Override
    public void requestAd() {
        ViewUtils.initAdn(3, this.appContext, adInfo.title, adInfo.subTitle);
        // Uses the activity when one is available and falls back to getContext for creating the
        // TTAdNative.
        Context context = this.getActivity();
        if (context == null) {
            context = this.getContext();
        }
        TTAdNative createAdNative = TTAdSdk.getAdManager().createAdNative(context);
        // A timeoutSec of 2 selects orientation 2, any other value 1; the express size is fixed at 500 by 500.
        AdSlot.Builder builder = new AdSlot.Builder().setCodeId(this.adInfo.codeId).setSupportDeepLink(true).setImageAcceptedSize(adInfo.slotWidth, adInfo.slotHeight).setExpressViewAcceptedSize(500.0f, 500.0f).setOrientation(this.adInfo.timeoutSec == 2 ? 2 : 1);
        if (!TextUtils.isEmpty(this.adInfo.placementId)) {
            // A non-empty placementId is sent as the slot's user ID.
            builder.setUserID(this.adInfo.placementId);
        }
        loadRewardVideo(createAdNative, builder);
    }

    public void loadRewardVideo(TTAdNative adNative, AdSlot.Builder builder) {
        // slotKey is added as media extra only when non-empty. The slot is built in this method,
        // so any further builder settings must be made before calling it.
        if (!TextUtils.isEmpty(adInfo.slotKey)) {
            builder.setMediaExtra(adInfo.slotKey);
        }
        // Each load gets a new RewardVideoLoadListener, so its cached flag starts false for every
        // request.
        adNative.loadRewardVideoAd(builder.build(), new RewardVideoLoadListener());
    }

    @Override
    public Object getAdData() {
        return rewardVideoAd;
    }

    @Override
    public void displayAd(Activity activity) {
        if (videoCache == null) {
            // videoCache is created on the first display and reused afterwards.
            this.videoCache = new AdCallbackHolder(new AdCallbackHolder.Callback2() {});
        }
        // Displaying before an ad has loaded does nothing and reports nothing.
        if (rewardVideoAd != null) {
            rewardVideoAd.showRewardVideoAd(activity);
        }
    }


    @Override
    public int getAdType() {
        return 3;
    }

    @Override
    public void destroy() {
        super.destroy();

    }

    @Override
    public int getInteractionType() {
        return AdSdkInitializer3.resolveAdType(rewardVideoAd);
    }

    @Override
    public boolean isValid() {
        // Valid while the expiration timestamp is still ahead of now. For example, expiring at now
        // plus 1000 gives true, and at now or earlier gives false. Before a load it defers to the
        // base class.
        return rewardVideoAd != null ? rewardVideoAd.getExpirationTimestamp() - System.currentTimeMillis() > 0 : super.isValid();
    }


    @Override
    public void setAdEventListener(AdDownloadListener listener) {
        // The download listener is read again at each event, so setting it after load still takes
        // effect.
        this.adListener = listener;
    }

    public class AppDownloadListener implements TTAppDownloadListener {
        @Override
        public void onIdle() {

        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            // Only finished and installed downloads are forwarded; idle, active, paused and failed
            // states go nowhere.
            AdDownloadListener downloadListener = RewardVideoAdapter.this.adListener;
            if (downloadListener != null) {
                downloadListener.onDownloadFinished(totalBytes, fileName, appName);
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            AdDownloadListener downloadListener = RewardVideoAdapter.this.adListener;
            if (downloadListener != null) {
                downloadListener.onInstalled(fileName, appName);
            }
        }
    }

    public class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {
        public boolean cached = false;
        @Override
        public void onError(int code, String message) {

            AdCallback listener = RewardVideoAdapter.this.callback;
            boolean hasListener = listener != null;
            // The load error is forwarded with ad type 3 and the SDK's code and message.
            if (hasListener) {
                ((InterstitialAdListener2) listener).onError(RewardVideoAdapter.this.getAdType(), code, message);
            }
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            // A null ad is ignored: neither a load nor an error is reported for it.
            if (ad != null) {
                RewardVideoAdapter.this.rewardVideoAd = ad;
                // Both listeners are attached before onAdLoaded, so they are in place before the
                // caller can display the ad.
                RewardVideoAdapter.this.rewardVideoAd.setRewardAdInteractionListener(new RewardInteractionListener());
                RewardVideoAdapter.this.rewardVideoAd.setDownloadListener(new AppDownloadListener());
                AdCallback listener = RewardVideoAdapter.this.callback;
                boolean hasListener = listener != null;
                if (hasListener) {
                    ((InterstitialAdListener2) listener).onAdLoaded(RewardVideoAdapter.this);
                }
            }
        }

        @Override
        public void onRewardVideoCached() {
            AdCallback listener = RewardVideoAdapter.this.callback;
            // Both cache overloads share the cached flag, so only the first of them per load
            // reaches the listener.
            if (listener != null && !cached) {
                cached = true;
                ((InterstitialAdListener2) listener).onRewardVideoCached();
            }
        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            AdCallback listener = RewardVideoAdapter.this.callback;
            if (listener != null && !cached) {
                cached = true;
                ((InterstitialAdListener2) listener).onRewardVideoCached();
            }
        }
    }

    public class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
        public boolean rewardGranted = false;
        @Override
        public void onAdShow() {
            AdCallback listener = RewardVideoAdapter.this.callback;
            if (listener != null) {
                ((InterstitialAdListener2) listener).onAdShow();
            }
        }

        @Override
        public void onAdVideoBarClick() {
            AdCallback listener = RewardVideoAdapter.this.callback;
            if (listener != null) {
                ((InterstitialAdListener2) listener).onAdClicked();
            }
        }

        @Override
        public void onAdClose() {
            AdCallback listener = RewardVideoAdapter.this.callback;
            if (listener != null) {
                ((InterstitialAdListener2) listener).onAdClosed();
            }
        }

        @Override
        public void onVideoComplete() {
            AdCallback listener = RewardVideoAdapter.this.callback;
            if (listener != null) {
                ((InterstitialAdListener2) listener).onVideoComplete();
            }
        }

        @Override
        public void onVideoError() {
            AdCallback listener = RewardVideoAdapter.this.callback;
            RewardVideoAdapter rewardVideoAd = RewardVideoAdapter.this;
            // A playback error is reported through onError2 with code -1 and a null message,
            // outside the reward path.
            if (listener != null) {
                ((InterstitialAdListener2) listener).onError2(rewardVideoAd.getAdType(), -1, null);
            }
        }

        @Override
        public void onRewardArrived(boolean callback, int rewardType, Bundle extra) {
            try {
                // Code and message are read from the Bundle; a missing message becomes the string
                // "null". If reading throws, for example on a null Bundle, rewardType is used as
                // the code instead.
                int error = extra.getInt("reward_extra_key_error_code");
                String message = String.valueOf(extra.getString("reward_extra_key_error_msg"));
                deliverReward(callback, error, message);
            } catch (Throwable e) {
                deliverReward(callback, rewardType, "reward arrived error");
            }
        }

        @Override
        public void onRewardVerify(boolean callback, int rewardType, String rewardName, int error, String errorMsg) {
            // The error code is passed on, not rewardType. Whether the reward is granted depends
            // only on the boolean.
            deliverReward(callback, error, errorMsg);

        }

        @Override
        public void onSkippedVideo() {

        }

        @Override
        public void onRewardVerify(boolean callback, int amount, String error) {
            // amount is passed as the status code, and a null error becomes the string "null".
            deliverReward(callback, amount, String.valueOf(error));
        }

        // Only the first reward result is forwarded
        public final synchronized void deliverReward(boolean callback, int statusCode, String message) {
            // Synchronized, so two reward callbacks racing cannot both pass this check. A true
            // flag gives onReward; false gives onError2 with the given code and message. The
            // single chance is used up even when no listener is set.
            if (!rewardGranted) {
                rewardGranted = true;
                AdCallback listener = RewardVideoAdapter.this.callback;
                if (listener != null && callback) {
                    ((InterstitialAdListener2) listener).onReward();
                } else if (listener != null) {
                    ((InterstitialAdListener2) listener).onError2(RewardVideoAdapter.this.getAdType(), statusCode, message);
                }
            }
        }
    }
}
