/*
 * Renders a native ad into a host container and reports its lifecycle and clicks. setAdData must
 * come first; bindAdView then attaches an AdVisibilityView to the container, and that view calls
 * back here on show, impression, pause, removal and exposure. bindMediaView places a media view
 * whose video controller reports playback milestones to the session manager. Touches on CTA and
 * creative views go through onTouch into dispatchAction, which hands the click to NativeAdConfig;
 * the click callback set in bindAdView then reports it to the session manager and the host
 * listener. End cards of all renders share the static sStack, so a repeated impression resumes
 * this render's end card only while it is on top.
 */
package com.milavex.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.milavex.sdk.api.AdError;
import com.milavex.sdk.api.NativeAdData;
import com.milavex.sdk.api.NativeAdEventListener;
import com.milavex.sdk.base.models.MilavexAdUnit;
import com.milavex.sdk.base.natives.MilavexNativeAdMediaView;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class NativeAdRender implements AdVisibilityView.AdVisibilityStatusChangeListener, View.OnTouchListener, NativeAdHandler, AdUnitBinder.Callback, View.OnClickListener {
    public MilavexAdUnit adUnit;
    public NativeAdData adData;
    public MilavexNativeAdMediaView mediaView;
    /**
     * Host-supplied CTA views; bindAdView replaces this list and clearViews empties it, and
     * onTouch checks these before the creative views.
     */
    public List<View> ctaViews = new ArrayList();
    /**
     * Views that count as creative clicks. It is a set, so re-adding the media view and end card
     * on each show adds no duplicates.
     */
    public final HashSet<View> clickableViews = new HashSet();
    /**
     * Set by the first onAdViewImpression after a show or pause, and cleared by onAdViewShow,
     * onAdViewPause and onAdViewRemoved, so those first-impression steps run once per visible
     * period.
     */
    public boolean isImpressionStarted;
    /**
     * Time of the last non-UP touch, used by onTouch to ignore a DOWN that comes within 500 ms of
     * it.
     */
    public long lastTouchTime;
    public NativeAdEventListener eventListener;
    public AdVisibilityView adContainerView;
    public EndCardView endCardView;
    /**
     * Static and shared by every render: end cards are pushed when their impression starts and
     * removed on pause, removal or destroy, so the top is the most recently started card still
     * running.
     */
    public static final Stack<EndCardView> sStack = new Stack();
    public NativeAdConfig adConfig;
    /**
     * Set by stopVideo and cleared by the start, resume, completion and error callbacks; while
     * true, an impression does not resume playback.
     */
    public boolean isVideoPaused;
    public boolean isViewShown;
    public AdUnitBinder adBinder;
    /**
     * Latches the first true exposure so onExposure acts only once; a false exposure leaves it
     * unset.
     */
    public boolean exposureFlag;
    /**
     * Snapshots taken in recordExposure and compared in the click callback to decide whether
     * onAdClicked reaches the host.
     */
    public int ccmSnapshot;
    public int ccrSnapshot;
    /**
     * Passed to registerInteraction in onAdViewShow: resume and pause start or stop the video, and
     * a trigger dispatches action 3, which performs a click with type "2".
     */
    public InteractionTracker.Listener renderCallback = new InteractionTracker.Listener() {
        @Override
        public void onResume() {
            if (NativeAdRender.getMediaView(NativeAdRender.this) != null && NativeAdRender.this.getVideoController() != null) {
                NativeAdRender.this.getVideoController().resume();
            }
        }

        @Override
        public void onTrigger(String value) {
            NativeAdRender.handleAction(NativeAdRender.this, 3, null);
        }

        @Override
        public void onPause() {
            if (NativeAdRender.getMediaView(NativeAdRender.this) != null && NativeAdRender.this.getVideoController() != null) {
                NativeAdRender.this.getVideoController().stop();
            }
        }
    };

    /**
     * Must run before bindMediaView, which dereferences adUnit, and before bindAdView, whose
     * config lookup needs the unit; each call creates and binds a new AdUnitBinder.
     */
    public void setAdData(MilavexAdUnit adUnit, NativeAdData adData) {
        this.adUnit = adUnit;
        this.adData = adData;
        this.adBinder = new AdUnitBinder(this);
        this.adBinder.bind(adUnit);
    }

    /**
     * Returns null only when no unit is set. Otherwise it returns the unit's own manager, or a
     * CountdownView created and started for the unit during this call.
     */
    public SessionManager getSessionManager() {
        if (this.adUnit == null) {
            return null;
        } else {
            SessionManager sessionManager = this.adUnit.getSessionManager();
            if (sessionManager == null) {
                sessionManager = new CountdownView();
                sessionManager.start(this.adUnit);
            }

            return sessionManager;
        }
    }

    public View getVideoMediaView() {
        return this.mediaView;
    }

    /**
     * Null whenever no media view has been bound, so every video helper below does nothing in that
     * case.
     */
    public VideoAdController getVideoController() {
        return this.getVideoMediaView() != null ? this.mediaView.getVideoAdController() : null;
    }

    public void pauseVideo() {
        VideoAdController videoController = this.getVideoController();
        if (videoController != null) {
            videoController.pause();
        }

    }

    public void resumeVideo() {
        VideoAdController videoController = this.getVideoController();
        if (videoController != null) {
            videoController.resume();
        }

    }

    public void stopVideo() {
        VideoAdController videoController = this.getVideoController();
        if (videoController != null) {
            // Marking the video paused keeps the next onAdViewImpression from resuming it.
            this.isVideoPaused = true;
            videoController.stop();
        }

    }

    public void releaseVideo() {
        VideoAdController videoController = this.getVideoController();
        if (videoController != null) {
            videoController.release();
        }

    }

    public double getVideoDuration() {
        VideoAdController videoController = this.getVideoController();
        // Reports 0 when there is no controller, widened to double.
        return videoController != null ? videoController.getVideoDuration() : 0L;
    }

    @Override
    public MilavexAdUnit getAdUnit() {
        return this.adUnit;
    }

    @Override
    public NativeAdData getNativeAdData() {
        return this.adData;
    }

    /**
     * Detaches touch listeners before clearing the collections. setTouchListeners still sets this
     * object as the click listener, and dropping eventListener stops further host callbacks.
     */
    public void clearViews() {
        this.setTouchListeners(this.clickableViews, (View.OnTouchListener)null);
        this.setTouchListeners(this.ctaViews, (View.OnTouchListener)null);
        this.clickableViews.clear();
        if (this.ctaViews != null) {
            this.ctaViews.clear();
        }

        this.eventListener = null;
    }

    /**
     * Built once, then cached. It returns null without caching when end-card mode is 1 or prepare
     * fails, so a later call tries again; width and height are taken in dp and converted to px.
     */
    public View getEndCardView(int width, int height) {
        if (this.endCardView == null && this.adUnit != null && this.adUnit.getAdConfig() != null) {
            NativeAdConfig adConfig = (NativeAdConfig)this.adUnit.getAdConfig();
            if (adConfig.getEndCardMode() == 1) {
                return null;
            }

            EndCardView cardView = new EndCardView(this.getSdkContext(), this.adUnit);
            if (!cardView.prepare(100, adConfig.getEndCardConfig())) {
                return null;
            }

            cardView.setMotionActionListener(this::onMotionActionTriggered);
            width = DensityUtil.dp2px(width);
            height = DensityUtil.dp2px(height);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            // 17 is Gravity.CENTER, which centres the card inside a FrameLayout parent.
            layoutParams.gravity = 17;
            cardView.setLayoutParams(layoutParams);
            this.endCardView = cardView;
        }

        return this.endCardView;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bindAdView(View adContainer, List<View> ctaViews, NativeAdEventListener eventListener) {
        // A null or non-ViewGroup container is reported to the listener through onAdRenderFail,
        // and nothing is attached.
        if (adContainer == null) {
            AdError error = AdError.ERROR_AD_CONTAINER_IS_NULL;
            AdLog.error("NativeAdRender invoke onAdRenderFail " + eventListener + " error = " + error);
            if (eventListener != null) {
                eventListener.onAdRenderFail(error);
            }

        } else if (!(adContainer instanceof ViewGroup)) {
            AdError error = AdError.ERROR_AD_CONTAINER_NOT_VIEW_GROUP;
            AdLog.error("NativeAdRender invoke onAdRenderFail " + eventListener + " error = " + error);
            if (eventListener != null) {
                eventListener.onAdRenderFail(error);
            }

        } else {
            ViewGroup container = (ViewGroup)adContainer;
            container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself on the first layout pass, so the body runs once per bind.
                    container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (NativeAdRender.this.adUnit != null) {
                        int[] location = new int[2];
                        container.getLocationOnScreen(location);
                    }
                }
            });
            // Removes an end card that another render left in this container, but keeps this
            // render's own card.
            EndCardView rateSpecialView = ContextUtil.findChild(container, EndCardView.class);
            if (rateSpecialView != null && rateSpecialView != this.endCardView) {
                ContextUtil.removeFromParent(rateSpecialView);
            }

            // When the click performs an action, a "click" event is tracked with the click type
            // stored on the unit first. If the ccm snapshot is not -1 and exceeds ccr (for example
            // ccm 5 and ccr 3), ccr becomes 102 on the unit and the host gets no onAdClicked; with
            // both still 0 before exposure, the host is notified.
            this.getAdConfig().setClickCallback(new AdConfig.ClickCallback() {
                @Override
                public void onAdClick(boolean isPerformAction, String uClickType) {
                    AdLog.debug("NativeAdRender invoke onAdClick " + NativeAdRender.getEventListener(NativeAdRender.this));
                    if (isPerformAction) {
                        SessionManager sessionManager = NativeAdRender.this.getSessionManager();
                        if (sessionManager != null) {
                            NativeAdRender.this.adUnit.uClickType = uClickType;
                            sessionManager.trackEventWithParams(NativeAdRender.this.adUnit, "click", ReportUtil.buildParams(NativeAdRender.this.adUnit, null));
                        }
                    }

                    if (NativeAdRender.getCcm(NativeAdRender.this) != -1 && NativeAdRender.getCcm(NativeAdRender.this) > NativeAdRender.getCcr(NativeAdRender.this)) {
                        AdLog.warn("NativeAdRender onAdClicked ---------  mCCM > mCCR  " + NativeAdRender.getCcm(NativeAdRender.this) + "  " + NativeAdRender.getCcr(NativeAdRender.this));
                        NativeAdRender.this.ccrSnapshot = 102;
                        NativeAdRender.this.adUnit.ccr = NativeAdRender.this.ccrSnapshot;
                    } else {
                        if (NativeAdRender.getEventListener(NativeAdRender.this) != null) {
                            NativeAdRender.getEventListener(NativeAdRender.this).onAdClicked();
                        }

                    }
                }
            });
            // When CTA views are given, clickableViews is refilled with just those CTAs, and the
            // media view and end card are added back on the next show; a null list keeps the
            // previous views.
            if (ctaViews != null) {
                this.clickableViews.clear();
                this.ctaViews = ctaViews;
                this.clickableViews.addAll(ctaViews);
            }

            this.eventListener = eventListener;
            // A visibility view from an earlier bind moves into the new container. Otherwise one
            // already in the container is reused, or a new one is created; the 0x0 layout params
            // give it no space in the layout.
            if (this.adContainerView != null) {
                ContextUtil.removeFromParent(this.adContainerView);
                container.addView(this.adContainerView, new ViewGroup.LayoutParams(0, 0));
            } else {
                this.adContainerView = this.findAdContainer(container);
                if (this.adContainerView == null) {
                    this.adContainerView = new AdVisibilityView(this.getSdkContext());
                    container.addView(this.adContainerView, new ViewGroup.LayoutParams(0, 0));
                }
            }

            this.adContainerView.setAdVisibilityStatusChangeListener(this);
            // Starts visibility tracking with the config's exposure ratio and time; the callbacks
            // arrive in the onAdView* and onExposure methods.
            this.adContainerView.startTracking(this.getAdConfig().getExposureRatio(), this.getAdConfig().getExposureTime());
        }
    }

    /**
     * Checks only direct children and returns the first AdVisibilityView found.
     */
    public final AdVisibilityView findAdContainer(ViewGroup container) {
        for(int i = 0; i < container.getChildCount(); ++i) {
            View view = container.getChildAt(i);
            if (view instanceof AdVisibilityView) {
                return (AdVisibilityView)view;
            }
        }

        return null;
    }

    public void bindMediaView(final ViewGroup adContainer, final int imgW, final int imgH, NativeAdData.NativeAdMediaListener nativeAdMediaListener) {
        if (adContainer == null) {
        } else {
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs after layout, when measured width is known. The height is
                        // width*imgH/imgW in integer arithmetic, and 16:9 is used when either size
                        // is 0: a 1080 px width with a 1200x628 image gives 565, and the default
                        // gives 607.
                        int defaultHeight = adContainer.getMeasuredWidth() * 9 / 16;
                        int nativeImgHeight = defaultHeight;
                        if (imgH != 0 && imgW != 0) {
                            nativeImgHeight = adContainer.getMeasuredWidth() * imgH / imgW;
                        }

                        adContainer.getLayoutParams().height = nativeImgHeight;
                    } catch (Exception e) {
                        AdLog.debug("-------bindMediaView:Exception  " + e.getMessage());
                    }

                }
            });
            // Reuses a media view already in the container; otherwise the old one is detached from
            // wherever it was and a fresh one is created.
            MilavexNativeAdMediaView mediaView = ContextUtil.findChild(adContainer, MilavexNativeAdMediaView.class);
            if (mediaView != null) {
                this.mediaView = mediaView;
            } else {
                ContextUtil.removeFromParent(this.mediaView);
                this.mediaView = new MilavexNativeAdMediaView(adContainer.getContext());
            }

            if (mediaView == null) {
                ContextUtil.removeFromParent(this.mediaView);
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                adContainer.addView(this.mediaView, new ViewGroup.LayoutParams(-1, -2));
            }

            this.clickableViews.add(this.mediaView);
            // Re-initialises only when the media view belongs to a different unit, so rebinding
            // the same unit keeps its state.
            if (!this.adUnit.equals(this.mediaView.getAdUnit())) {
                this.mediaView.init(this);
            }

            VideoAdController videoPlayController = this.mediaView.getVideoAdController();
            if (videoPlayController != null) {
                videoPlayController.setVideoListener(new VideoPlayListener() {
                    // Per-listener quartile flags that onVideoStart resets, so each playback from
                    // the start reports each milestone once.
                    public boolean quarter75Reported;
                    public boolean quarter50Reported;
                    public boolean quarter25Reported;

                    {
                        this.quarter75Reported = false;
                        this.quarter50Reported = false;
                        this.quarter25Reported = false;
                    }

                    @Override
                    public void onProgressUpdate(long progress, long total) {
                        // The else-if chain reports at most one milestone per update, highest
                        // first. A jump from 10% to 80% reports three-quarters, then two-quarters
                        // and one-quarter on the next two updates. With total 0 and progress above
                        // 0, the ratio is infinite and counts as past 75%.
                        float percent = (float)progress / (float)total;
                        if ((double)percent >= 0.75D && !this.quarter75Reported) {
                            if (NativeAdRender.this.getSessionManager() == null) {
                                // The flag is set only after a manager is found, so a milestone
                                // missed for lack of one is retried on the next update.
                                return;
                            }

                            this.quarter75Reported = true;
                            NativeAdRender.this.getSessionManager().trackEvent(NativeAdRender.this.adUnit, "play_three_quarters");
                        } else if ((double)percent >= 0.5D && !this.quarter50Reported) {
                            if (NativeAdRender.this.getSessionManager() == null) {
                                return;
                            }

                            this.quarter50Reported = true;
                            NativeAdRender.this.getSessionManager().trackEvent(NativeAdRender.this.adUnit, "play_two_quarters");
                        } else if ((double)percent >= 0.25D && !this.quarter25Reported) {
                            if (NativeAdRender.this.getSessionManager() == null) {
                                return;
                            }

                            this.quarter25Reported = true;
                            // Crossing 25% sends both player_valid and play_one_quarters.
                            NativeAdRender.this.getSessionManager().trackEvent(NativeAdRender.this.adUnit, "player_valid");
                            NativeAdRender.this.getSessionManager().trackEvent(NativeAdRender.this.adUnit, "play_one_quarters");
                        }

                    }

                    @Override
                    public void onVideoCompleted() {
                        AdLog.debug("NativeAdRender invoke onVideoCompleted: " + nativeAdMediaListener);
                        if (nativeAdMediaListener != null) {
                            nativeAdMediaListener.onVideoCompleted();
                        }

                        if (NativeAdRender.this.getSessionManager() != null) {
                            NativeAdRender.this.getSessionManager().trackEvent(NativeAdRender.this.adUnit, "video_play_end");
                        }

                        NativeAdRender.this.isVideoPaused = false;
                    }

                    @Override
                    public void onVideoError(AdError error) {
                        NativeAdRender.this.isVideoPaused = false;
                        AdLog.debug("NativeAdRender invoke onVideoError: " + nativeAdMediaListener + " error = " + error);
                        if (nativeAdMediaListener != null) {
                            nativeAdMediaListener.onVideoError(error);
                        }

                    }

                    @Override
                    public void onVideoLoad() {
                        AdLog.debug("NativeAdRender invoke onVideoLoad: " + nativeAdMediaListener);
                        if (nativeAdMediaListener != null) {
                            nativeAdMediaListener.onVideoLoad();
                        }

                    }

                    @Override
                    public void onVideoPause() {
                        AdLog.debug("NativeAdRender invoke onVideoPause: " + nativeAdMediaListener);
                        if (nativeAdMediaListener != null) {
                            nativeAdMediaListener.onVideoPause();
                        }

                    }

                    @Override
                    public void onVideoRestart() {
                    }

                    @Override
                    public void onVideoResume() {
                        AdLog.debug("NativeAdRender invoke onVideoResume: " + nativeAdMediaListener);
                        if (nativeAdMediaListener != null) {
                            nativeAdMediaListener.onVideoResume();
                        }

                        NativeAdRender.this.isVideoPaused = false;
                    }

                    @Override
                    public void onVideoStart() {
                        this.quarter75Reported = false;
                        this.quarter50Reported = false;
                        this.quarter25Reported = false;
                        View parentView = NativeAdRender.this.getParentView();
                        if (parentView != null) {
                            // Records the host container's current size on the unit each time
                            // playback starts.
                            NativeAdRender.this.adUnit.setAdSize(parentView.getWidth(), parentView.getHeight());
                        }

                        AdLog.debug("NativeAdRender invoke onVideoStart: " + nativeAdMediaListener);
                        if (nativeAdMediaListener != null) {
                            nativeAdMediaListener.onVideoStart();
                        }

                        NativeAdRender.this.isVideoPaused = false;
                        if (NativeAdRender.this.getSessionManager() != null) {
                            NativeAdRender.this.getSessionManager().trackEvent(NativeAdRender.this.adUnit, "video_play_start");
                        }

                    }
                });
            }

        }
    }

    public void setVideoSound(boolean openSound) {
        VideoAdController videoController = this.getVideoController();
        if (videoController != null) {
            videoController.setSoundEnabled(openSound);
        }

    }

    @Override
    public void onAdViewShow() {
        // This is guarded by isViewShown, so the listeners and interaction registration are
        // attached once per show, and again after onAdViewRemoved.
        if (!this.isViewShown) {
            this.isViewShown = true;
            AdLog.debug("----------onAdViewShow------------" + this.hashCode());
            this.isVideoPaused = false;
            this.isImpressionStarted = false;
            View parentView = this.getParentView();
            if (parentView != null) {
                // The context is resolved from the host container. Setting this object as its
                // touch listener sends touches anywhere in the container through onTouch.
                this.getAdConfig().registerInteraction(ContextUtil.findContext(parentView), this.adUnit, this.renderCallback);
                parentView.setOnTouchListener(this);
            }

            if (this.mediaView != null) {
                this.clickableViews.add(this.mediaView);
            }

            if (this.endCardView != null) {
                this.clickableViews.add(this.endCardView);
            }

            // CTA views get listeners from ctaViews even after onAdViewRemoved has cleared them
            // out of clickableViews.
            this.setTouchListeners(this.ctaViews, this);
            this.setTouchListeners(this.clickableViews, this);
        }
    }

    @Override
    public void onAdViewImpression() {
        // On a repeated impression, the end card resumes only if it is the top of the shared
        // stack.
        if (this.endCardView != null && !sStack.isEmpty()) {
            EndCardView rateSpecialView = sStack.lastElement();
            if (rateSpecialView != null && rateSpecialView == this.endCardView) {
                this.endCardView.resume();
            }
        }

        if (!this.isImpressionStarted) {
            this.isImpressionStarted = true;
            // The first impression of a visible period pushes the end card, unless it is already
            // on the stack, and resumes it.
            if (this.endCardView != null && !sStack.contains(this.endCardView)) {
                sStack.push(this.endCardView);
                this.endCardView.resume();
            }

            // Video resumes only when the media view is attached to a parent and stopVideo has not
            // marked it paused.
            if (this.mediaView != null && this.mediaView.getParent() != null) {
                NativeAdConfig config = this.getAdConfig();
                if (!this.isVideoPaused && config != null) {
                    // Nothing is resumed when the attached media view has no video controller.
                    this.resumeVideo();
                }

                AdLog.debug("-----------Native-------onAdViewStartImpression-----start- " + this.isVideoPaused + " " + (config != null));
            }
        }

    }

    @Override
    public void onLandingPageShow() {
        AdLog.info("--MilavexNativeAdRender---onLandPageShow---");
        EventReporter.report("landing_page_show", "", this.adUnit);
    }

    @Override
    public void onLandingPageClose() {
        EventReporter.report("landing_page_close", "", this.adUnit);
    }

    private void onMotionActionTriggered() {
        // An end-card motion action becomes action 4, which performs a click with type "1".
        this.dispatchAction(4, (MotionEvent)null);
    }

    @Override
    public void onAdViewPause() {
        // Does nothing before an impression. Removing the end card from the stack lets another
        // render's card become top, and the video is stopped rather than paused.
        if (this.isImpressionStarted) {
            if (this.endCardView != null) {
                this.endCardView.pause();
                sStack.remove(this.endCardView);
            }

            VideoAdController videoAdController = this.getVideoController();
            if (videoAdController != null) {
                videoAdController.stop();
            }

            AdLog.debug("-----------onAdViewPauseImpression---------");
            this.isImpressionStarted = false;
        }

    }

    @Override
    public void onAdViewRemoved() {
        // Does nothing when the SDK has no context or the view was not shown. Otherwise it clears
        // clickableViews, pauses and unstacks the end card and stops the video, so the next
        // onAdViewShow starts over.
        if (this.getSdkContext() != null) {
            if (this.isViewShown) {
                this.isViewShown = false;
                this.clickableViews.clear();
                if (this.endCardView != null) {
                    this.endCardView.pause();
                    sStack.remove(this.endCardView);
                }

                AdLog.debug("------------onAdViewRemoved----------" + this.hashCode());
                VideoAdController videoController = this.getVideoController();
                if (videoController != null) {
                    videoController.stop();
                }

                this.isImpressionStarted = false;
                if (this.adContainerView != null) {
                    this.adContainerView.hasWindowFocus();
                }
            }

        }
    }

    @Override
    public void onAdBecomeVisible() {
    }

    @Override
    public void onAdDetached() {
    }

    @Override
    public void onAdRenderStart() {
    }

    /**
     * Every action is first recorded with AdActionTracker. Type 1 opens the four-elements view,
     * types 2 and 3 perform a click with "2", and type 4 performs one with "1"; other types are
     * only recorded.
     */
    public final void dispatchAction(int type, MotionEvent motionEvent) {
        AdActionTracker.onAction(this.adUnit);
        switch(type) {
        case 1:
            this.openFourElements();
            break;
        case 2:
            this.getAdConfig().performClick(this.adUnit, "2");
            break;
        case 3:
            this.getAdConfig().performClick(this.adUnit, "2");
            break;
        case 4:
            this.getAdConfig().performClick(this.adUnit, "1");
        }

    }

    /**
     * The host container that holds the visibility view, or null before bindAdView or after
     * destroy.
     */
    public final View getParentView() {
        if (this.adContainerView != null) {
            ViewParent parent = this.adContainerView.getParent();
            if (parent instanceof View) {
                return (View)parent;
            }
        }

        return null;
    }

    public final Context getSdkContext() {
        return MilaVexSdk.getInstance().getContext();
    }

    public final void openFourElements() {
        try {
            // Failures are logged and swallowed, so a touch that triggers this still reports as
            // consumed.
            this.getAdConfig().openFourElements();
        } catch (Throwable throwable) {
            AdLog.exception("openFourElements fail:", throwable);
        }

    }

    /**
     * Returns the first view whose bounds contain the touch, or null.
     */
    public final View findTouchedViewInList(List<View> views, MotionEvent motionEvent) {
        if (views == null) {
            return null;
        } else {
            Iterator iterator = views.iterator();

            View view;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                view = (View)iterator.next();
            } while(!ContextUtil.isTouchInside(view, motionEvent));

            return view;
        }
    }

    /**
     * Same search over a HashSet, whose iteration order is not defined, so with overlapping views
     * which one is returned is not fixed.
     */
    public final View findTouchedView(HashSet<View> views, MotionEvent motionEvent) {
        if (views == null) {
            return null;
        } else {
            Iterator iterator = views.iterator();

            View view;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                view = (View)iterator.next();
            } while(!ContextUtil.isTouchInside(view, motionEvent));

            return view;
        }
    }

    /**
     * Null entries are skipped. The click listener is set to this object even when the touch
     * listener is being cleared.
     */
    public void setTouchListeners(Collection<View> views, View.OnTouchListener touchListener) {
        if (views != null) {
            Iterator iterator = views.iterator();

            while(iterator.hasNext()) {
                View view = (View)iterator.next();
                if (view != null) {
                    view.setOnClickListener(this);
                    view.setOnTouchListener(touchListener);
                }
            }
        }

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP. A DOWN within 500 ms of the last recorded
        // touch is declined: DOWN at 1000 ms and another at 1400 ms gives 400, so the second is
        // ignored. MOVE events also refresh the time.
        if (motionEvent == null) {
            return false;
        } else if (motionEvent.getAction() == 0 && this.lastTouchTime > 0L && System.currentTimeMillis() - this.lastTouchTime < 500L) {
            return false;
        } else if (this.adUnit == null) {
            return false;
        } else {
            try {
                // Every non-UP event is recorded and consumed, so the gesture keeps coming here
                // until its UP.
                if (motionEvent.getAction() != 1) {
                    this.lastTouchTime = System.currentTimeMillis();
                    this.adUnit.getMacroCommon().recordTouch(motionEvent);
                    return true;
                }

                AdLog.debug("----click mAppInfoView v " + view.getTag() + " " + view.getId());
                this.adUnit.getMacroCommon().recordClick(motionEvent);
                AdLog.debug("----click " + view);
                if (this.ctaViews != null) {
                    // CTAs win over creative views: either the touched view itself, or a CTA
                    // containing the touch point. Only the CTA with id 102060003 opens
                    // four-elements; the others perform a type-"2" click.
                    View ctaClickView = this.ctaViews.contains(view) ? view : this.findTouchedViewInList(this.ctaViews, motionEvent);
                    if (ctaClickView != null) {
                        AdLog.debug("----click ctaClickView id " + ctaClickView.getId());
                        if (ctaClickView.getId() == 102060003) {
                            this.dispatchAction(1, motionEvent);
                        } else {
                            this.dispatchAction(3, motionEvent);
                        }

                        return true;
                    }
                }

                if (!this.clickableViews.contains(view)) {
                    view = this.findTouchedView(this.clickableViews, motionEvent);
                }

                if (view != null) {
                    AdLog.debug("----click mCreativeViews id " + view.getId());
                    // The creative click becomes action 3 when the media view reports the touch on
                    // its CTA area, and action 2 otherwise; both perform a type-"2" click.
                    int type = this.mediaView != null && this.mediaView.isCtaClick(motionEvent) ? 3 : 2;
                    this.dispatchAction(type, motionEvent);
                    return true;
                }
            } catch (Throwable throwable) {
                AdLog.exception("onTouch error", throwable);
            }

            // Reached when no registered view contains the touch or handling threw, and the event
            // is left to the view.
            return false;
        }
    }

    /**
     * Must be the last call. The parent touch listener is cleared before the visibility view is
     * removed, because getParentView finds the parent through that view; the unit is destroyed
     * last, after the session ends and the binder unbinds.
     */
    public void destroy() {
        AdLog.info(String.format("native ad data %s is Destroy", new Object[]{this.adUnit != null ? this.adUnit.getLogId() : "null"}));
        this.clearViews();
        if (this.mediaView != null) {
            ContextUtil.removeFromParent(this.mediaView);
            this.mediaView.destroy();
            this.mediaView = null;
        }

        if (this.getSessionManager() != null) {
            this.getSessionManager().end(this.adUnit);
        }

        if (this.endCardView != null) {
            this.endCardView.release();
            sStack.remove(this.endCardView);
            ContextUtil.removeFromParent(this.endCardView);
            this.endCardView = null;
        }

        AdActionTracker.remove(this.adUnit);
        this.renderCallback = null;
        if (this.adContainerView != null) {
            View parentView = this.getParentView();
            if (parentView != null) {
                parentView.setOnTouchListener(null);
            }

            this.adContainerView.setAdVisibilityStatusChangeListener(null);
            ContextUtil.removeFromParent(this.adContainerView);
            this.adContainerView = null;
        }

        if (this.adBinder != null) {
            this.adBinder.unbind(this.adUnit);
        }

        if (this.adUnit != null) {
            this.adUnit.destroy();
        }

    }

    @Override
    public void onExposure(final boolean exposure) {
        // Works on the first true exposure only. When a host container exists, the check is posted
        // so measured sizes are ready.
        if (!this.exposureFlag) {
            this.exposureFlag = exposure;
            if (this.getParentView() != null) {
                this.getParentView().post(new Runnable() {
                    @Override
                    public void run() {
                        // Exposure is recorded only if the container is wider than half the
                        // screen; on a 1080 px screen, 600 passes and 500 fails. A failing
                        // container is removed from its parent and the host gets ERROR_AD_PLAY,
                        // even when exposure is false.
                        if (NativeAdRender.getContainerParent(NativeAdRender.this) != null && NativeAdRender.getContainerParent(NativeAdRender.this).getMeasuredWidth() > DensityUtil.getScreenWidth() / 2) {
                            NativeAdRender.this.recordExposure(exposure);
                        } else {
                            if (NativeAdRender.getContainerParent(NativeAdRender.this) != null && NativeAdRender.getContainerParent(NativeAdRender.this).getParent() != null) {
                                ((ViewGroup)NativeAdRender.getContainerParent(NativeAdRender.this).getParent()).removeView(NativeAdRender.getContainerParent(NativeAdRender.this));
                            }

                            if (NativeAdRender.getEventListener(NativeAdRender.this) != null) {
                                NativeAdRender.getEventListener(NativeAdRender.this).onAdRenderFail(AdError.ERROR_AD_PLAY);
                            }

                        }
                    }
                });
            } else {
                this.recordExposure(exposure);
            }

        }
    }

    public final void recordExposure(boolean exposure) {
        // Snapshots ccr and ccm onto the unit before notifying the host and tracking "show". The
        // show extra is read from the adConfig field, which is filled through getAdConfig.
        if (exposure) {
            AdLog.debug("NativeAdRender invoke onAdExposed " + this.eventListener);
            this.ccrSnapshot = ReportUtil.getCcr();
            this.ccmSnapshot = ReportUtil.getCcm(this.adUnit);
            this.adUnit.ccm = this.ccmSnapshot;
            this.adUnit.ccr = this.ccrSnapshot;
            if (this.eventListener != null) {
                this.eventListener.onAdExposed();
            }

            if (this.getSessionManager() != null) {
                this.getSessionManager().trackEventWithParams(this.adUnit, "show", ReportUtil.buildParams(this.adUnit, this.adConfig.getShowExtra()));
            }
        }

    }

    @Override
    public NativeAdConfig getAdConfig() {
        // Lazily cached from the unit, and stays null until a unit is set.
        if (this.adConfig == null && this.adUnit != null) {
            this.adConfig = (NativeAdConfig)this.adUnit.getAdConfig();
        }

        return this.adConfig;
    }

    /**
     * Static accessors used by the inner callbacks; the setters return the value they store.
     */
    public static View getContainerParent(NativeAdRender render) {
        return render.getParentView();
    }

    public static void handleAction(NativeAdRender render, int type, MotionEvent motionEvent) {
        render.dispatchAction(type, motionEvent);
    }

    public static boolean setVideoPaused(NativeAdRender render, boolean isVideoPaused) {
        render.isVideoPaused = isVideoPaused;
        return isVideoPaused;
    }

    public static NativeAdEventListener getEventListener(NativeAdRender render) {
        return render.eventListener;
    }

    public static void recordExposureFor(NativeAdRender render, boolean exposure) {
        render.recordExposure(exposure);
    }

    public static int getCcm(NativeAdRender render) {
        return render.ccmSnapshot;
    }

    public static int getCcr(NativeAdRender render) {
        return render.ccrSnapshot;
    }

    public static MilavexNativeAdMediaView getMediaView(NativeAdRender render) {
        return render.mediaView;
    }

    public static int setCcr(NativeAdRender render, int ccr) {
        render.ccrSnapshot = ccr;
        return ccr;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Forwards to the analytics auto-tracker. Android calls this only for gestures that
        // onTouch does not consume.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
