/*
 * Runs a rewarded ad on top of the interstitial flow. init builds an InterstitialAdEngine that
 * gets this object for its callbacks, and each callback is forwarded to the app's
 * rewardAdListener, some after updating the inherited status. Load results and show errors are
 * posted through CallbackDispatcher, while show, play, click, skip, close and reward callbacks are
 * forwarded at once on the calling thread. loadAd either reports an ad that is already ready or
 * starts engine.load. showAd checks SDK init, readiness and an activity before posting
 * engine.show, and onRewardAdClosed ends the cycle by calling destroyAd.
 */
package com.milavex.sdk.api;

import android.app.Activity;

import com.milavex.sdk.ActivityTracker;
import com.milavex.sdk.MilaVexSdk;
import com.milavex.sdk.AdLog;
import com.milavex.sdk.AdStatus;
import com.milavex.sdk.CallbackDispatcher;
import com.milavex.sdk.InterstitialAdEngine;

public class RewardAd extends InterstitialAd implements RewardAdListener {
    public RewardAdListener rewardAdListener;

    /**
     * A null l leaves any existing rewardAdListener in place, unlike setRewardAdListener, which
     * can clear it. The new engine replaces whatever the engine and session fields held, so
     * calling init again starts over with a fresh engine.
     */
    public void init(AdRequest request, RewardAdListener l) {
        AdLog.info(String.format("RewardAd init: %s l: %s", request, l));
        if (l != null) {
            rewardAdListener = l;
        }
        engine = new InterstitialAdEngine(request, null, this, 5);
        session = engine;
    }

    public void setRewardAdListener(RewardAdListener l) {
        AdLog.info(String.format("RewardAd setRewardAdListener: %s", l));
        rewardAdListener = l;
    }

    public RewardAd(AdRequest request, RewardAdListener l) {
        super(request);
        init(request, l);
    }

    @Override
    public void showAd() {
        AdLog.info("RewardAd showAd");
        // Null makes the overload fall back to the activity from ActivityTracker.getTopActivity().
        showAd(null);
    }

    @Override
    public void showAd(final Activity activity) {
        AdLog.info(String.format("RewardAd showAd: %s", activity));
        // Every failure path reports through onRewardAdShowError, which also sets status to none.
        // So a show attempt made while a load is still running moves status from loading to none.
        if (!MilaVexSdk.getInstance().isInit()) {
            onRewardAdShowError(AdError.ERROR_AD_NOT_INIT);
            return;
        }
        if (!isReady()) {
            onRewardAdShowError(AdError.ERROR_AD_NOT_READY);
            return;
        }
        final Activity showActivity;
        // The passed activity is used only when ActivityTracker accepts it; otherwise
        // ActivityTracker.getTopActivity() is tried and must pass the same check.
        if (ActivityTracker.isAvailable(activity)) {
            showActivity = activity;
        } else {
            showActivity = ActivityTracker.getTopActivity();
        }
        if (!ActivityTracker.isAvailable(showActivity)) {
            onRewardAdShowError(AdError.ERROR_AD_ACTIVITY_IS_NULL);
            return;
        }
        // The show is dispatched, so showAd returns before engine.show runs; status becomes
        // AdStatusPlaying only after that call.
        CallbackDispatcher.postDelayed(new CallbackDispatcher.SimpleCallback() {
            @Override
            public void callback(Exception e) {
                engine.show(showActivity);
                status = AdStatus.AdStatusPlaying;
            }
        }, 0L);
    }

    /**
     * An ad that is already ready is reported as a new load success, with no new request, and true
     * is returned. Only a filter rejection returns false.
     */
    @Override
    public boolean loadAd() {
        AdLog.info("RewardAd loadAd");
        AdError error = loadAdFilter();
        if (error != null) {
            onRewardAdLoadError(error);
            return false;
        }
        if (isReady()) {
            onRewardAdLoadSuccess();
            return true;
        }
        ActivityTracker.getInstance().addListener(this);
        // Status is set to loading before engine.load() so that callbacks fired during the request
        // overwrite it, not the reverse.
        status = AdStatus.AdStatusLoading;
        engine.load();
        return true;
    }

    @Override
    public void onDestroy(Activity activity) {
        // The listener is dropped after the parent handling, so later callbacks, including posted
        // ones still pending, reach no one until setRewardAdListener is called again.
        super.onDestroy(activity);
        AdLog.info("RewardAd onDestroy");
        if (rewardAdListener != null) {
            rewardAdListener = null;
        }
    }

    @Override
    public void onRewardAdLoadCached() {
        // Cached and success both set AdStatusReady before the app is told, so isReady called
        // inside those callbacks sees the ready status.
        CallbackDispatcher.postDelayed(new CallbackDispatcher.SimpleCallback() {
            @Override
            public void callback(Exception e) {
                status = AdStatus.AdStatusReady;

                AdLog.info(String.format("RewardAd invoke onRewardAdLoadCached l: %s ", rewardAdListener));
                if (rewardAdListener != null) {
                    rewardAdListener.onRewardAdLoadCached();
                }
            }
        }, 0L);
    }

    @Override
    public void onRewardAdLoadSuccess() {
        CallbackDispatcher.postDelayed(new CallbackDispatcher.SimpleCallback() {
            @Override
            public void callback(Exception e) {
                status = AdStatus.AdStatusReady;

                AdLog.info(String.format("RewardAd invoke onRewardAdLoadSuccess l: %s ", rewardAdListener));
                if (rewardAdListener != null) {
                    rewardAdListener.onRewardAdLoadSuccess();
                }
            }
        }, 0L);
    }

    @Override
    public void onRewardAdLoadError(final AdError error) {
        CallbackDispatcher.postDelayed(new CallbackDispatcher.SimpleCallback() {
            @Override
            public void callback(Exception e) {
                status = AdStatus.AdStatusNone;

                AdLog.info(String.format("RewardAd invoke onRewardAdLoadError l: %s error = %s", rewardAdListener, error));
                if (rewardAdListener != null) {
                    rewardAdListener.onRewardAdLoadError(error);
                }
            }
        }, 0L);
    }

    /**
     * Unlike load results and show errors, this callback and the play, click, skip, close and
     * reward ones run directly on the thread the engine calls from, with no dispatcher step.
     */
    @Override
    public void onRewardAdShow() {
        AdLog.info(String.format("RewardAd invoke onRewardAdShow l: %s ", rewardAdListener));
        if (rewardAdListener != null) {
            rewardAdListener.onRewardAdShow();
        }
    }

    @Override
    public void onRewardAdShowError(final AdError error) {
        CallbackDispatcher.postDelayed(new CallbackDispatcher.SimpleCallback() {
            @Override
            public void callback(Exception e) {
                status = AdStatus.AdStatusNone;

                AdLog.info(String.format("RewardAd invoke onRewardAdShowError l: %s error = %s", rewardAdListener, error));
                if (rewardAdListener != null) {
                    rewardAdListener.onRewardAdShowError(error);
                }
            }
        }, 0L);
    }

    @Override
    public void onRewardAdPlayStart() {
        AdLog.info(String.format("RewardAd invoke onRewardAdPlayStart l: %s ", rewardAdListener));
        if (rewardAdListener != null) {
            rewardAdListener.onRewardAdPlayStart();
        }
    }

    @Override
    public void onRewardAdPlayEnd() {
        AdLog.info(String.format("RewardAd invoke onRewardAdPLayEnd l: %s ", rewardAdListener));
        if (rewardAdListener != null) {
            rewardAdListener.onRewardAdPlayEnd();
        }
    }

    @Override
    public void onRewardAdClick() {
        // Click and close record their status before notifying the app; the show, play and reward
        // callbacks leave status unchanged.
        status = AdStatus.AdStatusClick;

        AdLog.info(String.format("RewardAd invoke onRewardAdClick l: %s ", rewardAdListener));
        if (rewardAdListener != null) {
            rewardAdListener.onRewardAdClick();
        }
    }

    /**
     * Skip only forwards the event: it neither logs nor changes status.
     */
    @Override
    public void onAdSkip() {
        if (rewardAdListener != null) {
            rewardAdListener.onAdSkip();
        }
    }

    @Override
    public void onRewardAdClosed() {
        status = AdStatus.AdStatusClose;

        AdLog.info(String.format("RewardAd invoke onRewardAdClosed l: %s ", rewardAdListener));
        if (rewardAdListener != null) {
            rewardAdListener.onRewardAdClosed();
        }

        // Teardown comes only after the app's onRewardAdClosed has returned.
        destroyAd();
    }

    /**
     * Forwarded as soon as the engine reports it; status is not touched.
     */
    @Override
    public void onRewardVerify() {
        AdLog.info(String.format("RewardAd invoke onReward l: %s ", rewardAdListener));
        if (rewardAdListener != null) {
            rewardAdListener.onRewardVerify();
        }
    }
}
