package com.peldedex.adcode;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import java.util.List;

/**
 * Splash ad view that drives a countdown timer and pauses or resumes it with window attachment and
 * the host's open and close state.
 */
public class SplashAdView extends AdViewBase2 implements CountdownTimer.CountdownListener {
    public static final int DEFAULT_STATE = 0;
    public FloatingAdRenderer splashHolder;
    public final AdRenderer viewController;
    public CountdownTimer countdownTimer;
    public AdRenderer2 lifecycleHandler;

    @Override
    public void reportExposure(List<View> views) {
        Rect margins = new Rect();
        int margin = ViewUtils.dpToPx(this.context, 12.0F);
        margins.left = margin;
        margins.top = 0;
        margins.right = margin;
        margins.bottom = margin;
        AdFlags.addAdFlag(this, this.adInfo, ViewUtils.dpToPx(this.context, 39.0F), margins);
        if (this.splashHolder != null) {
            View adView = this.splashHolder.adView;
            AdInfo info = this.adInfo;
            if (info != null) {
                AdSlotConfig config = info.playConfig;
                // The ad view is only added to the exposure list when the skip delay is under 100
                // and both the view and the list exist.
                if (config != null && config.skipDelay < 100) {
                    if (adView != null && views != null) {
                        adView.setTag("x6phoEr3WwH8Ut4D4rxmbUuDUbbdzP");
                        views.add(adView);
                    }
                }
            }
        }

        // The base class runs after the tagged view is added, so it sees the full list.
        super.reportExposure(views);
    }

    @Override
    public void release() {
        super.release();
        // This throws if setViewLoadListener never ran, because the timer is only created there.
        this.countdownTimer.stop();
        if (this.lifecycleHandler != null) {
            this.lifecycleHandler.destroy();
        }

        // Cleared even when it was already null, so later lifecycle callbacks skip it.
        this.lifecycleHandler = null;
    }

    @Override
    public void onPause() {
        this.cancelCountdown();
        if (this.lifecycleHandler != null) {
            this.lifecycleHandler.pause();
        }

    }

    @Override
    public void onStop() {
        // Only acts when the host has not marked the view as registered, which BaseNativeAd sets
        // on close and clears on open.
        if (!this.registered) {
            // restart the countdown from the beginning
            this.countdownTimer.handler.removeCallbacksAndMessages(null);
            this.countdownTimer.handler.sendEmptyMessage(0);
            if (this.lifecycleHandler != null) {
                this.lifecycleHandler.resume();
            }
        }

    }

    @Override
    public void onDestroy() {
        this.cancelCountdown();
        if (this.lifecycleHandler != null) {
            this.lifecycleHandler.stop();
        }

    }

    /**
     * Removes every pending message on the timer's handler, not just the next tick.
     */
    public final void cancelCountdown() {
        this.countdownTimer.handler.removeCallbacksAndMessages(null);
    }

    public SplashInteractionListener getSplashViewInteractionListener() {
        ViewInteractionListener listener = this.getViewInteractionListener();
        // Returns null when the listener is missing or is a plain ViewInteractionListener.
        return listener != null && listener instanceof SplashInteractionListener ? (SplashInteractionListener)listener : null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching restarts the countdown, and clearing first keeps a single tick chain.
        this.countdownTimer.handler.removeCallbacksAndMessages(null);
        this.countdownTimer.handler.sendEmptyMessage(0);
        if (this.lifecycleHandler != null) {
            this.lifecycleHandler.onAttach();
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.cancelCountdown();
        if (this.lifecycleHandler != null) {
            this.lifecycleHandler.onDetach();
        }

    }

    public void setViewInteractionListener(SplashInteractionListener listener) {
        super.setViewInteractionListener(listener);
    }

    @Override
    public void setViewLoadListener(ViewLoadListener listener) {
        super.setViewLoadListener(listener);
        AdSlotConfig config;
        long interval;
        // A countdown interval of zero or less, or a missing config, falls back to 1000 ms per
        // tick.
        if (this.adInfo != null && (config = this.adInfo.playConfig) != null && config.countdownMillis > 0) {
            interval = (long)config.countdownMillis;
        } else {
            interval = 1000L;
        }

        // The timer counts 5 steps, so at the default interval the splash runs about 5 seconds.
        this.countdownTimer = new CountdownTimer(5, interval, this);
        if (this.adInfo == null) {
            // Without ad data no renderers are added and the load is reported as failed.
            this.notifyLoadResult(false);
        } else {
            SplashContentRenderer contentRenderer = new SplashContentRenderer(this, this.adInfo, 5);
            this.splashHolder = contentRenderer;
            // Renderers are added in order: content, then text overlay, then the lifecycle
            // handler. Rendering starts only after all are added.
            this.viewController.addRenderer(contentRenderer);
            TextOverlayRenderer overlayRenderer = new TextOverlayRenderer(this.adInfo);
            this.viewController.addRenderer(overlayRenderer);
            this.lifecycleHandler.callback = new ListenerHolder(this);
            this.viewController.addRenderer(this.lifecycleHandler);
            this.viewController.renderListener = new SplashRenderListener(this);
            this.viewController.container = this;
            this.viewController.renderAd(false);
        }

    }

    public SplashAdView(Context context, AdViewOptions options, ConfigurableLoader loader) {
        super(context, loader, options, false);
        this.lifecycleHandler = AdFlags.createLifecycleHandler(this.adInfo);
        this.viewController = AdRenderer.of(this.context);
        this.viewController.setAdData(this.adInfo);
        // Orientation value 2 turns autoplay off, and every other value turns it on.
        if (DeviceInfo2.getOrientation(context) == 2) {
            this.viewController.setAutoPlay(false);
        } else {
            this.viewController.setAutoPlay(true);
        }

    }
    public interface SplashInteractionListener extends ViewInteractionListener {
        void onCountdown(int count, long millis);
    }
}
