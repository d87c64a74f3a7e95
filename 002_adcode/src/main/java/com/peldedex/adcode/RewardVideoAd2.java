/*
 * Base class for reward video ads. load calls the subclass's requestAd, and show records the
 * activity, logs the first show and calls displayAd. A throw from either is reported to the
 * callback with a reward video error code. Listeners are wrapped in RewardListenerWrapper, which
 * forwards every event and adds three extras: a delayed onReward after the show when rewardDelayMs
 * is positive, one show-tracking log, and a fallback onRewardTriggered after a reward, click or
 * video completion. The shown, rewardScheduled, showTracked and rewardTriggered flags make each
 * extra happen at most once per instance.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.peldedex.adsdk.PeldedexSDK;

import java.lang.ref.WeakReference;

public abstract class RewardVideoAd2 extends BaseBiddingAd<InterstitialAdListener2> implements InteractionAd {
    public AdCallbackHolder videoCache;
    /**
     * Taken from the AdInfo's bid time. Example: 3000 delivers onReward about 3 s after onAdShow,
     * while 0 or less schedules nothing.
     */
    public long rewardDelayMs = 0L;
    public boolean shown = false;
    public boolean rewardScheduled = false;
    public boolean rewardTriggered = false;
    public boolean showTracked = false;
    public WeakHolder<Activity> activityRef;
    @Override
    public int getUnionType() {
        AdInfo data = this.adInfo;
        this.getAdType();
        return AdSdkUtils.toAdTypeCode(data);
    }

    @Override
    public AdCallback resolveListener(AdCallback callback) {
        return new RewardListenerWrapper((InterstitialAdListener2) callback);
    }

    @Override
    public AdCallback createListener() {
        return new NoOpAdListener();
    }

    public RewardVideoAd2(Context context, AdInfo data, InterstitialAdListener2 listener) {
        super(context, data, listener);
        this.rewardDelayMs = adInfo.getBidTime();
    }

    /**
     * Posts to the main looper and keeps only weak references, so a pending reward does not keep
     * the activity or listener alive. If either has been collected, or the activity is invalid
     * when the message arrives, no reward is sent.
     */
    public static class RewardDelayHandler extends Handler {
        public final WeakReference<Activity> activityRef;
        public final WeakReference<InterstitialAdListener2> listenerRef;

        public RewardDelayHandler(Activity activity, InterstitialAdListener2 listener) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference(activity);
            this.listenerRef = new WeakReference(listener);
        }

        @Override
        public void handleMessage(Message message) {
            try {
                if (this.activityRef.get() != null && !ActivityTracker.isActivityInvalid((Activity)this.activityRef.get())) {
                    if (this.listenerRef.get() != null) {
                        ((InterstitialAdListener2)this.listenerRef.get()).onReward();
                    }

                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Calls onRewardTriggered at most once per ad, and only when the SDK version is 266 or higher;
     * a version lookup that throws counts as too low. Example: version 265 does nothing, while 266
     * fires once and ignores all later calls. The flag is set before the callback, so a re-entrant
     * call cannot fire it again.
     */
    public static void triggerFallbackReward(RewardVideoAd2 ad) {
        try {

            boolean supported;
            try {
                if (PeldedexSDK.getSdkVersion() >= 266) {
                    supported = true;
                } else {
                    supported = false;
                }
            } catch (Exception e) {
                supported = false;
            }

            if (supported && !ad.rewardTriggered) {
                ad.rewardTriggered = true;
                if (ad.callback != null) {
                    ad.callback.onRewardTriggered();
                }
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    public void show(Activity activity) {
        try {
            this.activityRef = new WeakHolder<>(activity);

            try {
                // Logged only on the first show; a failing logger does not stop displayAd.
                if (!this.shown) {
                    this.shown = true;
                    AdLogger logger = AdapterRegistry.getInstance().getProvider();
                    if (logger != null) {
                        logger.logError(this.activityRef.get(), this.adInfo);
                    }
                }
            } catch (Throwable ignored) {
            }

            this.displayAd(activity);
        } catch (Throwable e) {
            // Any throw while showing, including from displayAd, reaches the callback as this
            // error code with the throwable's message.
            int code = AdErrorCode.REWARD_VIDEO_SHOW_ERRROR.errorCode;

            try {
                if (this.callback != null) {
                    this.callback.onError(this.getAdType(), code, e.getMessage());
                }
            } catch (Exception ignored) {
            }

        }
    }

    @Override
    public void load() {
        try {
            // Failures in the subclass request are reported with the init error code instead of
            // being thrown to the caller.
            this.requestAd();
        } catch (Throwable e) {
            int code = AdErrorCode.REWARD_VIDEO_INIT_ERROR.errorCode;

            try {
                if (this.callback != null) {
                    this.callback.onError(this.getAdType(), code, e.getMessage());
                }
            } catch (Exception ignored) {
            }
        }

    }

    @Override
    public void loadImpl() {
        if (this.callback != null) {
            if (this.isSuccess()) {
                this.callback.onAdLoaded(this);
            } else if (this.isError()) {
                this.callback.onError(this.getAdType(), -1, "rewardAd cached error");
            }
        }

    }
    public abstract void requestAd();
    public abstract void displayAd(Activity activity);
    public class RewardListenerWrapper implements InterstitialAdListener2 {
        public final InterstitialAdListener2 delegate;

        public RewardListenerWrapper(InterstitialAdListener2 delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onReward() {
            if (this.delegate != null) {
                this.delegate.onReward();
            }
            // Runs after the delegate so the caller hears onReward before the fallback trigger.
            RewardVideoAd2.triggerFallbackReward(RewardVideoAd2.this);

        }

        @Override
        public void onRewardVideoCached() {
            if (this.delegate != null) {
                this.delegate.onRewardVideoCached();
            }
        }

        @Override
        public void onError2(int type, int code, String message) {
            if (this.delegate != null) {
                this.delegate.onError2(type, code, message);
            }

        }

        @Override
        public void onError(int type, int code, String message) {
            if (this.delegate != null) {
                this.delegate.onError(type, code, message);
            }

        }

        @Override
        public void onRewardTriggered() {
            if (this.delegate != null) {
                this.delegate.onRewardTriggered();
            }
        }

        @Override
        public void finalize() throws Throwable {
            super.finalize();
        }

        @Override
        public void onAdShow() {
            try {
                // schedule a delayed reward once the ad is shown
                if (!RewardVideoAd2.this.rewardScheduled && RewardVideoAd2.this.rewardDelayMs > 0L) {
                    RewardVideoAd2.this.rewardScheduled = true;
                    // rewardScheduled is set before the handler is built, so a failure here, such
                    // as activityRef still being null when show never ran, is swallowed and not
                    // retried on a later show.
                    Handler handler = new RewardDelayHandler(RewardVideoAd2.this.activityRef.get(), RewardVideoAd2.this.callback);
                    handler.sendEmptyMessageDelayed(0, RewardVideoAd2.this.rewardDelayMs);
                }
            } catch (Exception ignored) {
            }


            Object extra = RewardVideoAd2.this.getAdData();
            // Tracking needs the ad data and an activity from show and runs once; the delegate
            // hears onAdShow whether or not it is logged.
            if (RewardVideoAd2.this.adInfo != null && extra != null && !RewardVideoAd2.this.showTracked && RewardVideoAd2.this.activityRef != null) {
                RewardVideoAd2.this.showTracked = true;
                AdLogger logger = AdapterRegistry.getInstance().getProvider();
                if (logger != null) {
                    logger.logEvent(RewardVideoAd2.this.activityRef.get(), RewardVideoAd2.this.adInfo, extra);
                }
            }

            if (this.delegate != null) {
                this.delegate.onAdShow();
            }

        }

        @Override
        public void onAdClicked() {
            if (this.delegate != null) {
                this.delegate.onAdClicked();
            }
            RewardVideoAd2.triggerFallbackReward(RewardVideoAd2.this);

        }

        @Override
        public void onAdClosed() {
            if (this.delegate != null) {
                this.delegate.onAdClosed();
            }
        }

        @Override
        public void onVideoComplete() {
            if (this.delegate != null) {
                this.delegate.onVideoComplete();
            }
            RewardVideoAd2.triggerFallbackReward(RewardVideoAd2.this);

        }

        @Override
        public void onAdLoaded(InteractionAd rewardAd) {
            if (this.delegate != null) {
                this.delegate.onAdLoaded(rewardAd);
            }

        }

        @Override
        public void onAdExposure() {
            if (this.delegate != null) {
                this.delegate.onAdExposure();
            }
        }
    }

}
