/*
 * A public interstitial ad object that wraps an InterstitialAdEngine and sits between it and the
 * app's InterstitialAdListener. It passes itself to the engine as the listener, so engine events
 * arrive here, update the status field inherited from BaseAd and are then forwarded to the app
 * listener if one is set. The expected sequence is loadAd, then waiting for
 * onInterstitialAdLoadSuccess or onInterstitialAdLoadCached, then showAd; closing the ad destroys
 * it. Once loadAd has started a load, the object is registered with ActivityTracker so that
 * activity pause and resume reach the engine.
 */
package com.milavex.sdk.api;

import android.app.Activity;

import com.milavex.sdk.MilaVexSdk;
import com.milavex.sdk.ActivityTracker;
import com.milavex.sdk.AdLog;
import com.milavex.sdk.AdStatus;
import com.milavex.sdk.BaseAd;
import com.milavex.sdk.CallbackDispatcher;
import com.milavex.sdk.InterstitialAdEngine;

import java.util.Map;

public class InterstitialAd extends BaseAd implements ActivityTracker.ActivityListener, InterstitialAdListener {

    public InterstitialAdEngine engine;
    public InterstitialAdListener listener;


    public InterstitialAd(AdRequest adRequest) {
        super(adRequest);
        init(adRequest, null);
    }

    public InterstitialAd(AdRequest adRequest, InterstitialAdListener l) {
        super(adRequest);
        init(adRequest, l);
    }

    /**
     * Creates a fresh engine on every call and also stores it in BaseAd's session field, so
     * base-class logic works on the same engine. A null listener leaves any listener already set
     * unchanged.
     */
    public void init(AdRequest adRequest, InterstitialAdListener l) {
        AdLog.log(String.format("InterstitialAd init: %s l: %s", adRequest, l));
        if (l != null) {
            this.listener = l;
        }
        engine = new InterstitialAdEngine(adRequest, this, null, 2);
        session = engine;
    }

    /**
     * Removes the lifecycle registration made in loadAd and drops the app listener, so no later
     * callback reaches the app. The engine reference is kept.
     */
    public void destroyAd() {
        AdLog.log("InterstitialAd  destroyAd");
        if (engine != null) {
            engine.destroy();
        }
        ActivityTracker.getInstance().removeListener(this);
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * Returns 0 when no engine exists; otherwise the price comes straight from the engine.
     */
    public int getBidPrice() {
        AdLog.log(String.format("InterstitialAd getBidPrice: %s", engine));
        if (engine != null) {
            return engine.getBidPrice();
        }
        return 0;
    }

    /**
     * Both checks are needed: status reflects what this wrapper has reported to the app, while
     * isEngineReady asks the engine itself, so a status of Ready alone does not make the ad
     * showable.
     */
    public boolean isReady() {
        AdLog.log(String.format("InterstitialAd isReady: %s  %s", adId, status, engine));
        return status == AdStatus.AdStatusReady && engine != null && engine.isEngineReady();
    }


    @Override
    public void onInterstitialAdClick() {
        status = AdStatus.AdStatusClick;
        AdLog.log(String.format("InterstitialAd invoke onInterstitialAdClick l: %s  ", listener));
        if (listener != null) {
            listener.onInterstitialAdClick();
        }
    }

    /**
     * The listener is called before destroyAd, because destroyAd nulls the listener and the close
     * would otherwise never reach the app. After this, status stays Close, so isReady returns
     * false.
     */
    @Override
    public void onInterstitialAdClosed() {
        status = AdStatus.AdStatusClose;
        AdLog.log(String.format("InterstitialAd invoke onInterstitialAdClosed l: %s  ", listener));
        if (listener != null) {
            listener.onInterstitialAdClosed();
        }
        destroyAd();
    }

    /**
     * Load and error callbacks go through CallbackDispatcher.postDelayed with zero delay instead
     * of running inline. Status is set inside the posted callback, so it changes only when that
     * callback runs, not when the engine reports.
     */
    @Override
    public void onInterstitialAdLoadCached() {
        CallbackDispatcher.postDelayed(new CallbackDispatcher.SimpleCallback() {
            @Override
            public void callback(Exception e) {
                status = AdStatus.AdStatusReady;
                AdLog.log(String.format("InterstitialAd invoke onInterstitialAdLoadCached l: %s  ", listener));
                if (listener != null) {
                    listener.onInterstitialAdLoadCached();
                }
            }
        }, 0L);
    }

    @Override
    public void onInterstitialAdLoadError(final AdError error) {
        CallbackDispatcher.postDelayed(new CallbackDispatcher.SimpleCallback() {
            @Override
            public void callback(Exception e) {
                status = AdStatus.AdStatusNone;
                AdLog.log(String.format("InterstitialAd invoke onInterstitialAdLoadError l: %s  error = %s", listener, error));
                if (listener != null) {
                    listener.onInterstitialAdLoadError(error);
                }
            }
        }, 0L);
    }

    @Override
    public void onInterstitialAdLoadSuccess() {
        CallbackDispatcher.postDelayed(new CallbackDispatcher.SimpleCallback() {
            @Override
            public void callback(Exception e) {
                status = AdStatus.AdStatusReady;
                AdLog.log(String.format("InterstitialAd invoke onInterstitialAdLoadSuccess l: %s  ", listener));
                if (listener != null) {
                    listener.onInterstitialAdLoadSuccess();
                }
            }
        }, 0L);
    }

    /**
     * Unlike the load callbacks, the play-end, show and click callbacks run inline, and play-end
     * and show leave status unchanged.
     */
    @Override
    public void onInterstitialAdPlayEnd() {
        AdLog.log(String.format("InterstitialAd invoke onInterstitialAdPLayEnd l: %s  ", listener));
        if (listener != null) {
            listener.onInterstitialAdPlayEnd();
        }
    }

    @Override
    public void onInterstitialAdShow() {
        AdLog.log(String.format("InterstitialAd invoke onInterstitialAdShow l: %s  ", listener));
        if (listener != null) {
            listener.onInterstitialAdShow();
        }
    }

    /**
     * Status falls back to None, so isReady stays false until a new load succeeds.
     */
    @Override
    public void onInterstitialAdShowError(final AdError error) {
        CallbackDispatcher.postDelayed(new CallbackDispatcher.SimpleCallback() {
            @Override
            public void callback(Exception e) {
                status = AdStatus.AdStatusNone;
                AdLog.log(String.format("InterstitialAd invoke onInterstitialAdShowError l: %s  error = %s", listener, error));
                if (listener != null) {
                    listener.onInterstitialAdShowError(error);
                }
            }
        }, 0L);
    }


    /**
     * Returns false only when loadAdFilter reports an error. If the ad is already ready, success
     * is reported again without reloading and true is returned. Otherwise the object registers for
     * lifecycle events, marks itself Loading and starts the engine load, returning true before any
     * result is known.
     */
    public boolean loadAd() {
        AdLog.log("InterstitialAd loadAd");
        AdError error = loadAdFilter();
        if (error != null) {
            onInterstitialAdLoadError(error);
            return false;
        }
        if (isReady()) {
            onInterstitialAdLoadSuccess();
            return true;
        }
        // This registration lets onPause and onResume reach the engine; destroyAd removes it
        // again.
        ActivityTracker.getInstance().addListener(this);
        status = AdStatus.AdStatusLoading;
        engine.load();
        return true;
    }

    @Override
    public void onCreate(Activity activity) {
        AdLog.log(String.format("InterstitialAd onCreate: %s", activity));
    }

    /**
     * Pause and resume are handed to the engine together with the affected activity, and are
     * skipped if no engine exists.
     */
    @Override
    public void onPause(Activity activity) {
        AdLog.log(String.format("InterstitialAd onPause: %s ", activity, engine));
        if (engine != null) {
            engine.pause(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        AdLog.log(String.format("InterstitialAd onResume: %s ", activity, engine));
        if (engine != null) {
            engine.resume(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        AdLog.log(String.format("InterstitialAd onStart: %s", activity));
    }

    @Override
    public void onStop(Activity activity) {
        AdLog.log(String.format("InterstitialAd onStop: %s ", activity, engine));
    }

    /**
     * Tears the ad down through destroyAd when the tracker reports a destroyed activity.
     */
    public void onDestroy(Activity activity) {
        AdLog.log(String.format("InterstitialAd onDestroy: %s", activity));
        destroyAd();
    }

    /**
     * Win and loss notifications are passed to the engine with the caller's map, and are skipped
     * without notice when no engine exists.
     */
    @Override
    public void sendLossNotification(Map<String, Object> extInfo) {
        AdLog.log(String.format("InterstitialAd sendLossNotification %s map = %s", engine, extInfo));
        if (engine != null) {
            engine.sendLossNotification(extInfo);
        }
    }

    @Override
    public void sendWinNotification(Map<String, Object> extInfo) {
        AdLog.log(String.format("InterstitialAd sendWinNotification %s map = %s", engine, extInfo));
        if (engine != null) {
            engine.sendWinNotification(extInfo);
        }
    }

    public void showAd() {
        AdLog.log("InterstitialAd showAd");
        showAd(null);
    }

    /**
     * The checks run in order: SDK initialised, ad ready, usable activity. The first failure is
     * reported through onInterstitialAdShowError and nothing is shown. A null or unavailable
     * activity is replaced by the tracker's top activity, and the activity error is raised only if
     * that one is unavailable too.
     */
    public void showAd(Activity activity) {
        AdLog.log(String.format("InterstitialAd showAd: %s", activity));
        if (!MilaVexSdk.getInstance().isInit()) {
            onInterstitialAdShowError(AdError.ERROR_AD_NOT_INIT);
            return;
        }
        if (!isReady()) {
            onInterstitialAdShowError(AdError.ERROR_AD_NOT_READY);
            return;
        }
        if (!ActivityTracker.isAvailable(activity)) {
            activity = ActivityTracker.getTopActivity();
        }
        if (!ActivityTracker.isAvailable(activity)) {
            onInterstitialAdShowError(AdError.ERROR_AD_ACTIVITY_IS_NULL);
            return;
        }
        final Activity target = activity;
        // The show itself is posted through CallbackDispatcher, and status becomes Playing only
        // after engine.show returns.
        CallbackDispatcher.post(new CallbackDispatcher.SimpleCallback() {
            @Override
            public void callback(Exception e) {
                engine.show(target);
                status = AdStatus.AdStatusPlaying;
            }
        });
    }

    /**
     * Replaces the listener even with null, unlike init, which ignores a null listener.
     */
    public void setInterstitialAdListener(InterstitialAdListener l) {
        AdLog.log(String.format("InterstitialAd setInterstitialAdListener: %s", l));
        this.listener = l;
    }
}
