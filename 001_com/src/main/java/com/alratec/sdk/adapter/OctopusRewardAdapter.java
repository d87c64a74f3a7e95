/*
 * Connects the Octopus rewarded video to the AnyThink custom reward video adapter, for both plain
 * loads and client-side (C2S) bidding. loadCustomNetworkAd checks serverExtra for slot_id and
 * initializes the shared OctopusSdkInitializer. Once that succeeds, requestAd builds and loads the
 * RewardVideoAd. The load result is reported to biddingListener when startBiddingRequest has set
 * isC2SBidding, and to mLoadListener otherwise. Playback events are mapped to mImpressionListener:
 * shown to play start, complete to play end, and rewarded to onReward. isAdReady and show work
 * only after requestAd has created rewardVideoAd.
 */
package com.alratec.sdk.adapter;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.alratec.ad.RewardItem;
import com.alratec.ad.RewardVideoAd;
import com.alratec.ad.RewardVideoAdListener;
import com.tapsdk.tapad.core.a_2;

import initializer.OctopusSdkInitializer;

import java.util.Map;
import java.util.UUID;

public final class OctopusRewardAdapter extends CustomRewardVideoAdapter {
    private static final String TAG = "OctopusRewardAdapter";

    /**
     * Slot id saved for getNetworkPlacementId; it is set only after the slot_id check passes.
     */
    private String placementId;
    /**
     * Built by requestAd after SDK init; while it is null, isAdReady is false and show and destory
     * do nothing to it.
     */
    private RewardVideoAd rewardVideoAd;
    private ATBiddingListener biddingListener;
    /**
     * Set only by startBiddingRequest, so a plain loadCustomNetworkAd call reports through
     * mLoadListener.
     */
    private boolean isC2SBidding;

    private void requestAd(Context context, String slotID) {
        rewardVideoAd = new RewardVideoAd(context, slotID, new RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded() {
                if (isC2SBidding) {
                    if (biddingListener != null) {
                        // getPrice is divided by 100 and scaled by a_2.b().c(); for example, 250
                        // yields 2.5 times that factor. The result is bid in RMB with a new UUID
                        // and no ad object.
                        double price = (double) rewardVideoAd.getPrice() / 100;
                        String bidId = UUID.randomUUID().toString();
                        ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.RMB;
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price * a_2.b().c(), bidId, null, currency), null);
                    }
                } else {
                    if (mLoadListener != null) {
                        // Outside bidding, only the cached signal is sent, and the ad waits in
                        // rewardVideoAd for show.
                        mLoadListener.onAdCacheLoaded();
                    }
                }
            }

            @Override
            public void onRewardVideoAdFailedToLoad(int errCode) {
                // The code is also written into the message, so it survives in bidding mode, where
                // loadFailed sends only the message. For example, code 3 gives "Octopus reward
                // video load failed, code 3".
                loadFailed(String.valueOf(errCode), "reward video load failed, code " + errCode);
            }

            @Override
            public void onRewardVideoCached(boolean cache) {
            }

            @Override
            public void onRewardVideoAdShown() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onRewardVideoAdClicked() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayClicked();
                }
            }

            // Completion maps to play end, which is separate from the reward callback below.
            @Override
            public void onRewardVideoAdComplete() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayEnd();
                }
            }

            @Override
            public void onRewardVideoAdClosed() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                if (mImpressionListener != null) {
                    mImpressionListener.onReward();
                }
            }
        });
        rewardVideoAd.loadAd();
    }

    @Override
    public String getNetworkName() {
        return "octopus";
    }

    @Override
    public String getNetworkSDKVersion() {
        return "1.0.0";
    }

    @Override
    public boolean isAdReady() {
        // Requires both that requestAd has run and that the Octopus ad still reports itself valid.
        return rewardVideoAd != null && rewardVideoAd.isValid();
    }

    @Override
    public void show(Activity activity) {
        if (rewardVideoAd != null) {
            rewardVideoAd.show(activity);
        }
    }

    @Override
    public void destory() {
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
        }
        // a_2.b().a() runs whether or not an ad was created.
        a_2.b().a();
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    /**
     * Routes a failure to biddingListener (message only) or mLoadListener (code and message),
     * depending on the mode, with an "Octopus " prefix.
     */
    private void loadFailed(String code, String msg) {
        String errorMsg = "Octopus " + msg;
        if (isC2SBidding) {
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(errorMsg), null);
            }
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(code, errorMsg);
            }
        }
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // Only slot_id is checked; app_id may be absent and then reaches the initializer as null.
        if (serverExtra.isEmpty() || !serverExtra.containsKey("slot_id")) {
            loadFailed("", "app_id or placement_id is empty!");
            return;
        }
        String slotId = (String) serverExtra.get("slot_id");
        String appId = (String) serverExtra.get("app_id");
        placementId = slotId;
        // requestAd runs only from the initializer's onSuccess callback.
        OctopusSdkInitializer.getInstance().init(context, appId, new OctopusSdkInitializer.InitCallback() {
            @Override
            public void onSuccess() {
                requestAd(context, slotId);
            }
        });
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        // The flag and listener are stored before loading so the callbacks report to the bidding
        // side, and true is returned at once.
        isC2SBidding = true;
        this.biddingListener = biddingListener;
        loadCustomNetworkAd(context, serverExtra, localExtra);
        return true;
    }
}
