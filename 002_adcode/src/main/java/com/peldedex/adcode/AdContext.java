package com.peldedex.adcode;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * The presenter of an own reward video drawn by one of the SDK's own ad views (BaseAdView2) on the reward video's
 * screen (RewardVideoDelegate): its detail page (DetailPage) plays the ad's video in the screen's container, the
 * view lays its overlays over it and hears the player's events (VideoPlaybackListener); clicks go to the ad's
 * click handling (AdCallbackImpl), show, reward, end and errors to the ad's listener and its tracking. The ad
 * server's template of the ad (adStyle) names the view: 101 RewardOverlayView, 102 RewardGuideView, 103
 * SpeedUpRewardView; any other template plays on RewardVideoController.
 */
public class AdContext implements AdMarker {
    public static final int STYLE_OVERLAY = 101;
    public static final int STYLE_GUIDE = 102;
    public static final int STYLE_SPEED_UP = 103;

    public final Activity activity;
    public final String adKey;
    public final AdData2 adData;
    public final InterstitialAdListener2 adListener;
    public final AdCallbackImpl callbacks;
    public EventReporter reporter;
    public RelativeLayout adContainer;
    public DetailPage detailPage;
    public BaseAdView2 adView;
    /** An own feed ad drawn by the view (none on the reward video's screen): its tracking hears the sound, it gets the click views. */
    public NativeAdManager.NativeAdData2 feedAd;
    /** What the view follows while it shows: the ad's download state and its shake overlay (ViewAttachListener). */
    public AdViewListener eventListener;
    public boolean isShown;
    public boolean rewarded;
    public boolean failed;

    public AdContext(Activity activity, String adKey) {
        this.activity = activity;
        this.adKey = adKey;
        this.adData = AdUtils.getAdResponse(adKey);
        this.adListener = AdUtils.getListener(adKey);
        this.callbacks = new AdCallbackImpl(activity, adKey, new AdState(), new ClickForwarder(), null);
        this.reporter = callbacks.eventReporter;
    }

    /** Whether the ad's template is drawn by one of the own views. */
    public static boolean hasView(AdData2 ad) {
        return ad != null && ad.video != null && (ad.adStyle == STYLE_OVERLAY || ad.adStyle == STYLE_GUIDE || ad.adStyle == STYLE_SPEED_UP);
    }

    public final BaseAdView2 createView() {
        if (adData.adStyle == STYLE_GUIDE) {
            return new RewardGuideView(activity, adData, this);
        }
        if (adData.adStyle == STYLE_SPEED_UP) {
            return new SpeedUpRewardView(activity, adData, this);
        }
        return new RewardOverlayView(activity, adData, this);
    }

    /** Sets the screen's content; the video and the view's overlays go in once it is laid out. */
    public void show() {
        adContainer = new RelativeLayout(activity);
        adContainer.setBackgroundColor(Color.BLACK);
        adView = createView();
        eventListener = new AdViewListenerImpl(adData, callbacks.adInfo, adView);
        final ViewAttachListener attachListener = new ViewAttachListener(this);
        adContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                attachListener.onViewShown(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                attachListener.onViewHidden(v);
            }
        });
        activity.setContentView(adContainer);
        adView.onClick2();
        adContainer.post(new RunnableCallback(this));
    }

    /** The laid-out screen takes the detail page's video and, once it is set up, the view's overlays. */
    public void performTask() {
        if (adContainer == null) {
            return;
        }
        FrameLayout media = new FrameLayout(activity);
        adContainer.addView(media, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        detailPage = DetailPage.of(activity).setAdData(adData).setAutoPlay(true);
        detailPage.videoListener = new VideoPlaybackListener(adView, this);
        detailPage.finishListener = new ViewLoadListener() {
            @Override
            public void onLoadResult(boolean success) {
                if (!success) {
                    reportError(1, AdErrorCode.REWARD_VIDEO_DATA_ERROR.errorCode, AdErrorCode.REWARD_VIDEO_DATA_ERROR.message);
                    return;
                }
                adView.onVideoStateChanged(true, adContainer);
                adView.onRenderSuccess();
            }
        };
        detailPage.setContainer(media);
    }

    /** The video is playing (VideoPlaybackListener): the ad is shown once, with its impression. */
    public void finish() {
        if (isShown) {
            return;
        }
        isShown = true;
        if (adListener != null) {
            adListener.onAdShow();
        }
        reporter.reportImpression();
        if (callbacks.clickCallback != null) {
            callbacks.clickCallback.trackSampledExposure();
        }
        // A shake or tilt (the ad's play config) opens the ad as a click on the screen does.
        AdProviderSelector selector = ((AdViewListenerImpl) eventListener).providerSelector;
        if (selector != null) {
            selector.showAdWithCallback(activity, new ViewClickListener() {
                @Override
                public void onViewClick(View view, int sourceType, int width, int height, int clickAreaType, long time) {
                    if (adContainer != null) {
                        handleClick(AdContext.this, adContainer);
                    }
                }
            });
        }
        adView.onLoad();
    }

    /** The ad was watched as long as its view asks (its skip countdown ran out): the reward is paid once. */
    public void notifyShown(boolean close) {
        if (!rewarded) {
            rewarded = true;
            if (adListener != null) {
                adListener.onReward();
            }
            if (reporter != null) {
                reporter.reportVideoCallback();
            }
        }
        if (close) {
            destroy();
        }
    }

    public void reportError(int what, int extra, String message) {
        if (failed) {
            return;
        }
        failed = true;
        if (adListener != null) {
            adListener.onError(1, extra, message);
        }
        if (reporter != null) {
            reporter.reportVideoPlayError();
        }
        // The view's close shows, as at the end of the video.
        adView.onClose();
    }

    /** The tip's leave button (AdClickHandler): the tip goes and so does the ad. */
    public void onRewardTipCancel(RewardTipView tip) {
        if (tip != null) {
            tip.setVisibility(View.GONE);
        }
        destroy();
    }

    /** A back press the view keeps (its tip shows instead: RewardGuideView.isReady) does not close the screen. */
    public boolean onBackPressed() {
        return adView != null && adView.isReady();
    }

    public void onPause() {
        if (detailPage != null && detailPage.videoView != null) {
            detailPage.videoView.pauseVideo();
        }
        if (adView != null) {
            adView.onPause();
        }
    }

    public void onResume() {
        if (detailPage != null && detailPage.videoView != null) {
            detailPage.videoView.resumeVideo();
        }
        if (adView != null) {
            adView.onResume();
        }
    }

    /** The view closes the ad (skip, close): the video stops and the screen goes, which tells the listener. */
    public void destroy() {
        release();
        activity.finish();
    }

    public void release() {
        if (detailPage != null) {
            detailPage.release();
            detailPage = null;
        }
        adContainer = null;
    }

    /** A click on one of the view's click views goes to the ad's click handling. */
    public static void handleClick(AdContext context, View view) {
        context.callbacks.onAdClick(view, context.adData);
    }

    /** The ad's click handling heard a click that counts: the listener hears it. */
    public class ClickForwarder implements AdClickHandler2.ClickListener {
        @Override
        public void onClick(View view, ClickResult result) {
            if (result != null && !(result.exposed && !result.sampled)) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
                adView.onAdClicked();
            }
            // The guide pays its reward for a look at the ad ("点广告,可获得奖励").
            if (adView instanceof RewardGuideView) {
                notifyShown(false);
            }
        }
    }
}
