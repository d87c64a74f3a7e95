/*
 * Shows an own ad as a splash screen with a countdown and a skip button. The constructor takes the
 * creative from the container and creates the lifecycle handler and a DetailPage controller.
 * setViewLoadListener then builds the CountdownTimer, registers the click, text overlay and
 * lifecycle trackers with the controller, and renders. Window and activity events clear, restart
 * or cancel the countdown's pending messages and pass on to the lifecycle handler. countdownTimer
 * is assigned only in setViewLoadListener, so that call must come before attach, onPause, onStop,
 * onDestroy or release, which all use it without a null check.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SplashAdView extends BaseAdView<ConfigurableLoader, NativeAdContainer2> implements CountdownTimer.CountdownListener {
    public static final int DEFAULT_STATE = 0;
    /** The own ad's creative (its slot's AdInfo is the loader's). */
    public final AdData2 adInfo;
    /** The skip button (with its seconds left) the skip renderer puts on the splash. */
    public SplashSkipView skipView;
    /**
     * Set to the SplashClickListener in setViewLoadListener; reportExposure reads its adView.
     */
    public FloatingAdRenderer splashHolder;
    public final DetailPage viewController;
    public CountdownTimer countdownTimer;
    public AdRenderer2 lifecycleHandler;

    @Override
    public void reportExposure(List<View> views) {
        // The ad flag is 39 dp in size, with 12 dp margins on the left, right and bottom and none
        // on top.
        Rect margins = new Rect();
        int margin = ViewUtils.dpToPx(this.context, 12.0F);
        margins.left = margin;
        margins.top = 0;
        margins.right = margin;
        margins.bottom = margin;
        AdFlags.addAdFlag(this, this.adInfo, ViewUtils.dpToPx(this.context, 39.0F), margins);
        if (this.splashHolder != null) {
            View adView = this.splashHolder.adView;
            AdData2 info = this.adInfo;
            if (info != null) {
                AdSlotConfig config = info.playConfig;
                // The click renderer's view is tagged and added to the exposure views only when
                // the play config's skipDelay is below 100; otherwise the list passes on
                // unchanged.
                if (config != null && config.skipDelay < 100) {
                    if (adView != null && views != null) {
                        adView.setTag("x6phoEr3WwH8Ut4D4rxmbUuDUbbdzP");
                        views.add(adView);
                    }
                }
            }
        }

        super.reportExposure(views);
    }

    @Override
    public void release() {
        super.release();
        // Cancels the timer after the base release, then destroys and drops the lifecycle handler
        // so later lifecycle calls skip it.
        this.countdownTimer.cancel();
        if (this.lifecycleHandler != null) {
            this.lifecycleHandler.destroy();
        }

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
        // Acts only while registered is false; BaseNativeAd's state callback clears registered
        // just before calling onStop.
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
     * Removing every pending handler message stops further ticks; the timer object stays usable
     * for a later restart.
     */
    public final void cancelCountdown() {
        this.countdownTimer.handler.removeCallbacksAndMessages(null);
    }

    public SplashInteractionListener getSplashViewInteractionListener() {
        ViewInteractionListener listener = this.getViewInteractionListener();
        return listener != null && listener instanceof SplashInteractionListener ? (SplashInteractionListener)listener : null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pending messages are cleared before the new tick so a repeated attach does not run two
        // tick chains at once.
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
        // The tick interval comes from countdownMillis when it is positive; a missing creative or
        // play config, or a value of 0 or less, gives 1000 ms.
        if (this.adInfo != null && (config = this.adInfo.playConfig) != null && config.countdownMillis > 0) {
            interval = (long)config.countdownMillis;
        } else {
            interval = 1000L;
        }

        this.countdownTimer = new CountdownTimer(5, interval, this);
        // The timer is still created when there is no creative, so later handler calls do not
        // fail; the loader is told of the failure and nothing is rendered.
        if (this.adInfo == null) {
            this.notifyLoadResult(false);
        } else {
            // Trackers are added in order: click renderer, text overlay, then lifecycle handler,
            // with this view as the render container, before renderAd runs.
            SplashClickListener contentRenderer = new SplashClickListener(this, this.adInfo, 5);
            this.splashHolder = contentRenderer;
            this.viewController.addTracker(contentRenderer);
            TextOverlayRenderer overlayRenderer = new TextOverlayRenderer(this.adInfo);
            this.viewController.addTracker(overlayRenderer);
            this.lifecycleHandler.callback = new ListenerHolder(this);
            this.viewController.addTracker(this.lifecycleHandler);
            this.viewController.finishListener = new SplashRenderListener(this);
            this.viewController.container = this;
            this.viewController.renderAd(false);
        }

    }

    public SplashAdView(Context context, NativeAdContainer2 options, ConfigurableLoader loader) {
        super(context, loader, options, false);
        this.adInfo = options.getMediaInfo();
        this.lifecycleHandler = AdFlags.createLifecycleHandler(this.adInfo);
        this.viewController = DetailPage.of(this.context);
        this.viewController.setAdData(this.adInfo);
        // Autoplay is turned off only when the orientation value is 2.
        if (DeviceInfo2.getOrientation(context) == 2) {
            this.viewController.setAutoPlay(false);
        } else {
            this.viewController.setAutoPlay(true);
        }

    }
    /** The countdown ended (CountdownTimer): the splash leaves the screen. */
    public void finishSplash() {
        // Does nothing when the view is not attached to a parent.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /** A click on the splash's own views (SplashClickListener) opens the ad as its click handler does. */
    public void handleClick() {
        // Clicks go through only when the ad data is a NativeAdData2 with a click callback;
        // otherwise they are ignored.
        if (this.adnData instanceof NativeAdManager.NativeAdData2) {
            AdClickHandler2 handler = ((NativeAdManager.NativeAdData2) this.adnData).clickCallback;
            if (handler != null) {
                handler.onViewClick(this);
            }
        }
    }

    /** The skip button pressed (SplashSkipView): the listener hears it as the close button, and the splash ends. */
    public void skip() {
        // The countdown is cancelled first, so no tick can arrive after the listener hears the
        // close and the view is removed.
        this.cancelCountdown();
        ViewInteractionListener listener = this.getViewInteractionListener();
        if (listener != null) {
            listener.onCloseClicked();
        }
        this.finishSplash();
    }

    /**
     * The extended listener that getSplashViewInteractionListener returns; any other listener type
     * yields null there.
     */
    public interface SplashInteractionListener extends ViewInteractionListener {
        void onCountdown(int count, long millis);

        void onCountdownFinish();

        void onAdClicked();
    }
}
