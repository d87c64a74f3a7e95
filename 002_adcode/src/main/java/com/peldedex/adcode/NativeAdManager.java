/*
 * Loads own ads through AdLoader and hands each one to the app as a NativeAdData2, which then
 * carries that ad through its time on screen. requestAd sets the placement and starts the loader;
 * onSuccess wraps results, and onError forwards the code, both to the NativeAdListener. Each
 * NativeAdData2 shares this manager's config, mute flag and application context. It builds its
 * click, tracking and provider helpers at construction, binds views through
 * registerViewForInteraction and bindClickView, and tracks download status, video playback and
 * events until destroy nulls them. RotationResetListener restarts the shake animation when a run
 * ends.
 */
package com.peldedex.adcode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.liulishuo.okdownload.DownloadTask;

/**
 * Bridges an AdLoader result to the caller's NativeAdListener: each loaded own ad (AdData2) is wrapped in a
 * NativeAdData2 bound to this manager's config and mute setting.
 */
public class NativeAdManager implements ResultListener {
    
    public AdLoader adLoader;
    public NativeAdListener adListener;
    public final AdInfo adConfig;
    /**
     * The initial true is always overwritten by adConfig.isEnabled() in the constructor. Each ad
     * copies it into its AdData2, and onVideoPrepared reads it to set volume 0 or 1.
     */
    public boolean muted = true; 
    /**
     * Application context derived from the one passed in; package checks and the video views use
     * it.
     */
    public Context appContext;

    public NativeAdManager(Context context, AdInfo adConfig, NativeAdListener listener) {
        this.appContext = context.getApplicationContext();
        this.adConfig = adConfig;
        this.adListener = listener;
        this.muted = adConfig.isEnabled();
        // The loader receives the caller's context itself, not the application context.
        this.adLoader = new AdLoader(context, adConfig);
    }

    /**
     * The placement is set on the loader before load, so the load started here asks for it;
     * results come back through onSuccess or onError on this object.
     */
    public void requestAd(String tid) {
        adLoader.pendingKey = tid;
        adLoader.start(this);
    }

    /**
     * With no listener the error is dropped.
     */
    @Override
    public void onError(int code, String msg) {
        if (adListener != null) {
            adListener.onError(code, msg);
        }
    }

    /**
     * Each model becomes exactly one NativeAdData2, in order. An empty list still calls
     * onNativeAdLoad, with an empty list.
     */
    @Override
    public void onSuccess(List<AdData2> models) {
        List<NativeAdContainer2> ads = new ArrayList<>();
        for (AdData2 data : models) {
            ads.add(new NativeAdData2(data));
        }
        if (adListener != null) {
            adListener.onNativeAdLoad(ads);
        }
    }

    /**
     * One loaded own ad as the app sees it. downloadStatus, progress and buttonText come from
     * AdDataBase. Download callbacks, isAppInstalled and AdBindTask write the status, and
     * updateButtonText turns it into text.
     */
    public class NativeAdData2 extends AdDataBase implements NativeAdContainer2, NativeAdDataCallbacks {
        public final AdData2 adData;
        public ViewGroup container;
        public List<View> clickViews;
        public AdState clickArea = new AdState();
        /**
         * Set on the first click that is not an opened-browser, unsampled result; setClicked can
         * also write it.
         */
        public boolean clicked = false;
        public AdClickHandler2 clickCallback;
        /**
         * Both flags are fixed at construction from AdFlags using the config's sort index and this
         * ad.
         */
        public final boolean appInstallChecked;
        public final boolean appInstalled;
        /**
         * Its adapter (an OverlayController) may be null, so every use checks it first.
         */
        public final AdProviderSelector clickHandler;
        public CacheEntryTask impressionTracker;
        public EventReporter eventTracker;
        /**
         * Guards impressionTracker so it runs once, on the first AdBindTask.
         */
        public boolean reported = false;
        /**
         * Weak so the ad keeps no strong hold on the views. Each animation method returns quietly
         * when the reference is null or cleared.
         */
        public WeakReference<ImageView> logoViewRef;
        public WeakReference<ShakeView> shakeViewRef;
        /**
         * When true, playShakeAnimation starts no new round, which also ends the restart loop.
         */
        public boolean animationBlocked = false;
        /**
         * True only when the ad has a video with a non-empty URL.
         */
        public final boolean videoAd;
        /**
         * Created lazily by getVideoView, released by destroy, and cleared by onVideoStopped.
         */
        public MediaRenderer videoPlayer;
        public NativeAdData3.VideoStateListener videoListener;
        public ClickTouchListener touchListener;
        public WeakReference<ViewGroup> containerRef;
        /** The size of the ad's app as its download reports it. */
        public long appPackageSize;

        /**
         * Maps download callbacks to the status codes listed in updateButtonText: 1 installed, 4
         * downloading, 8 completed, 32 paused. An install callback re-checks the package, because
         * the event alone is not taken as proof that the app is present.
         */
        public DownloadStatusListener adEventListener = new DownloadStatusListener() {
            @Override
            public void onInstalled(DownloadTask info) {
                boolean installed = AdSdkUtils.isPackageInstalled(getManager().appContext, adData.packageName);
                setDownloadStatus(installed ? 1 : 8);
            }

            @Override
            public void onDownloadStarted(DownloadTask info) {
                setDownloadStatus(32);
            }

            @Override
            public void onDownloadUpdated(DownloadTask info, long size, int progress) {
                // A non-positive size leaves the earlier package size in place, so a later zero
                // report cannot erase a known size. Negative progress keeps the last value but
                // still sets the downloading status.
                if (size > 0) {
                    appPackageSize = size;
                }
                if (progress >= 0) {
                    NativeAdData2.this.progress = progress;
                }
                setDownloadStatus(4);
            }
        };

        /**
         * Order matters: the mute flag is written into the ad first, and clickArea is already set
         * by its field initializer when it is shared with EventReporter and ClickTouchListener.
         * Both then see the same bounds object that AdBindTask later fills in.
         */
        public NativeAdData2(AdData2 data) {
            data.setEnabled(isMuted(NativeAdManager.this));
            this.adData = data;
            this.appInstallChecked = AdFlags.isShakeSensor(getConfig(NativeAdManager.this).getSortIndex(), data);
            this.appInstalled = AdFlags.isGyroscope(getConfig(NativeAdManager.this).getSortIndex(), data);
            this.clickHandler = new AdProviderSelector(data, getConfig(NativeAdManager.this));
            this.videoAd = data.video != null && !TextUtils.isEmpty(data.video.url);
            this.eventTracker = new EventReporter(data, clickArea);

            this.clickCallback = new AdClickHandler2(data, getConfig(NativeAdManager.this));
            // Clicks route to clickCallback, which destroy nulls, so clicks on views still bound
            // after destroy do nothing.
            this.touchListener = new ClickTouchListener(clickArea) {
                @Override
                public void onClick(View view) {
                    if (clickCallback != null) {
                        clickCallback.handleAdClick(view, adConfig);
                    }
                }
            };
            clickCallback.setTracker(eventTracker);
            clickCallback.setClickListener(new AdClickHandler2.ClickListener() {
                @Override
                public void onClick(View view, ClickResult result) {
                    // Only the case exposed=true, sampled=false just clears the skip flag. Any
                    // other pair, for example exposed=true with sampled=true, also marks the first
                    // click and calls the app's onAdClicked. A null result does nothing.
                    if (result != null) {
                        boolean openedBrowser = result.exposed;
                        boolean failed = result.sampled;

                        if (openedBrowser && !failed) {
                            AdSdkUtils.removeSkipFlag(adConfig);
                        } else {
                            if (!clicked) {
                                clicked = true;
                                String codeId = adConfig.codeId;
                            }
                            AdSdkUtils.removeSkipFlag(adConfig);
                            NativeAdListener listener = getManager().adListener;
                            if (listener != null) {
                                listener.onAdClicked(NativeAdData2.this, view);
                            }
                        }
                    }
                }
            });
            // Built from the config's title and codeId; AdBindTask executes it once per ad.
            impressionTracker = new CacheEntryTask(getConfig(NativeAdManager.this).title, getConfig(NativeAdManager.this).codeId);
            // Runs last because it reads videoAd, which is assigned above.
            preloadVideo(data);
        }

        // Collects all FrameLayouts below the group and returns the first one in comparator order.
        public static ViewGroup findLargestFrameLayout(NativeAdData2 adData, ViewGroup group) {
            // The group itself is a candidate when it is a FrameLayout. Null is returned when none
            // is found or when any step throws.
            try {
                Rect rect = new Rect();
                ArrayList list = new ArrayList<>();
                adData.collectFrameLayouts(group, list, rect);
                if (!list.isEmpty()) {
                    Collections.sort(list, new ViewAreaComparator(adData));
                    return (ViewGroup) list.get(0);
                }
            } catch (Throwable ignored) {
            }
            return null;
        }

        /**
         * Returns the value it wrote, so a caller can use the call as an expression;
         * setAnimationBlocked below works the same way.
         */
        public static boolean setClicked(NativeAdData2 adData, boolean clicked) {
            adData.clicked = clicked;
            return clicked;
        }

        public static boolean setAnimationBlocked(NativeAdData2 adData, boolean blocked) {
            adData.animationBlocked = blocked;
            return blocked;
        }

        @Override
        public String getTitle() {
            // setTitle(null) brings back the app name as the title.
            return title != null ? title : adData.appName;
        }

        /** A title the app sets stands in place of the ad's own (its app's name). */
        public String title;

        @Override
        public void setTitle(String text) {
            title = text;
        }

        @Override
        public int getVideoHeight() {
            // Priority: a positive video height, else a positive image height, else the slot
            // height. For example, image height 0 with no video and slot 300 gives 300; image 720
            // with video height 1280 gives 1280.
            int height = adData.imageHeight;
            VideoItem video = adData.video;
            if (video != null && video.height > 0) {
                height = video.height;
            }
            return height <= 0 ? adConfig.slotHeight : height;
        }

        @Override
        public int getVideoWidth() {
            // Same priority as getVideoHeight, applied to widths.
            int width = adData.imageWidth;
            VideoItem video = adData.video;
            if (video != null && video.width > 0) {
                width = video.width;
            }
            return width <= 0 ? adConfig.slotWidth : width;
        }

        @Override
        public int getUnionType() {
            return AdSdkUtils.toAdTypeCode(adConfig);
        }

 

        /**
         * Plays six 700 ms steps in turn, 4.2 s in all. First comes a rotationY swing 0→35→-35→0,
         * with horizontal false, then the same swing on rotation with horizontal true.
         * RotationResetListener starts a new round when the set ends. Any error stops the
         * animation silently.
         */
        public void playShakeAnimation() {
            try {
                WeakReference<ShakeView> ref = shakeViewRef;
                if (ref != null) {
                    ShakeView view = ref.get();
                    if (view != null && !animationBlocked) {
                        List<Animator> animations = new ArrayList<Animator>();
                        animations.add(createRotationAnimator(view, "rotationY", 0, 35, 700, false));
                        animations.add(createRotationAnimator(view, "rotationY", 35, -35, 700, false));
                        animations.add(createRotationAnimator(view, "rotationY", -35, 0, 700, false));

                        animations.add(createRotationAnimator(view, "rotation", 0, 35, 700, true));
                        animations.add(createRotationAnimator(view, "rotation", 35, -35, 700, true));
                        animations.add(createRotationAnimator(view, "rotation", -35, 0, 700, true));

                        AnimatorSet set = new AnimatorSet();
                        set.playSequentially(animations);
                        set.addListener(new RotationResetListener(shakeViewRef));
                        set.start();
                    }
                }
            } catch (Throwable ignored) {
            }

        }

        /**
         * Has a side effect: when the package is found it sets downloadStatus to 1. It never
         * lowers the status when the package is missing.
         */
        public final boolean isAppInstalled() {
            boolean installed = false;
            if (AdSdkUtils.isPackageInstalled(appContext, adData.packageName)) {
                downloadStatus = 1;
                installed = true;
            }
            return installed;
        }

        @Override
        public void pauseVideo() {
        }

        @Override
        public void resumeVideo() {
        }

        @Override
        public int getInteractionType() {
            return AdUtils.getInteractionType(adData);
        }

        /**
         * Removes at most one AdContainerView, the first one found, which matches the single view
         * registerViewForInteraction adds. Its teardown is posted to the main thread. Handlers and
         * trackers are nulled afterwards, so later callbacks see null and skip their work.
         */
        @Override
        public void destroy() {
            // The container is nulled whether or not an AdContainerView was found in it.
            if (container != null) {
                for (int i = 0; i < container.getChildCount(); i++) {
                    View child = container.getChildAt(i);
                    if (child instanceof AdContainerView) {
                        AdContainerView lifeCycleView = (AdContainerView) child;
                        AdUtils.runOnMainThread(new ViewDestroyTask(lifeCycleView));
                        container.removeView(lifeCycleView);

                        break;
                    }
                }
                container = null;
            }

            // Released before being nulled, so a player still in use is stopped rather than just
            // dropped.
            if (videoPlayer != null) {
                videoPlayer.release();
            }
            videoPlayer = null;
            videoListener = null;
            eventTracker = null;
            touchListener = null;
            clickCallback = null;
            super.destroy();
        }

        @Override
        public Bitmap getAdLogo() {
            return AdLogoUtils.getLogo(adConfig);
        }

        @Override
        public String getAppName() {
            return this.adData.appName;
        }

        @Override
        public long getAppPackageSize() {
            return appPackageSize;
        }

        @Override
        public String getAppVersion() {
            return this.adData.appVersion;
        }

        @Override
        public String getButtonText() {
            return super.getButtonText();
        }

        @Override
        public int getCreativeType() {
            return this.adData.adStyle;
        }

        @Override
        public String getDesc() {
            return this.adData.description;
        }

        @Override
        public String getDeveloperName() {
            return adData.appDeveloper;
        }

        @Override
        public int getHeight() {
            return adData.imageHeight;
        }

        @Override
        public int getWidth() {
            return adData.imageWidth;
        }

        /** The ad stands in no network's feed ad; DrawAdImpl's item that wraps it answers its own. */
        @Override
        public AbstractFeedAd getSettings() {
            return null;
        }

        /** An own ad is no HTML snippet and names no ICP number. */
        @Override
        public String getHtmlSnippet() {
            return null;
        }

        @Override
        public String getIconUrl() {
            return adData.iconUrl;
        }

        @Override
        public String getIcpNumber() {
            return null;
        }

        @Override
        public String getImageUrl() {
            List<String> assets = adData.imageUrls;
            if (assets != null && !assets.isEmpty()) {
                return assets.get(0);
            }
            return null;
        }

        @Override
        public List<String> getImageUrls() {
            return adData.imageUrls;
        }

        @Override
        public AdData2 getMediaInfo() {
            return adData;
        }

        @Override
        public int getSilentMode() {
            // Fixed value; it does not follow the muted flag.
            return 1;
        }

        @Override
        public int getPlaybackMode() {
            return 0;
        }

        @Override
        public void pauseAppDownload() {
            // Does nothing when the app is installed (which also sets status 1) or after destroy
            // cleared the click handler. It also does nothing when the ad lacks a package name or
            // URL. Download info is created from app name and package on the first pause or
            // resume, and both methods then act on that same info.
            if (!isAppInstalled()) {
                AdClickHandler2 clickHandler = clickCallback;
                if (clickHandler != null) {
                    AdData2 ad = clickHandler.request;
                    if (ad != null && !TextUtils.isEmpty(ad.packageName) && !TextUtils.isEmpty(clickHandler.request.downloadUrl)) {
                        if (clickHandler.downloadInfo == null) {
                            AdData2 request = clickHandler.request;
                            clickHandler.setDownloadInfo(request.appName, request.packageName);
                        }
                        DownloadManager.InstanceHolder.instance.pauseDownload(clickHandler.downloadInfo);
                    }
                }
            }
        }

        /**
         * Returns early when the host Activity is already destroyed, so nothing is bound. A
         * AdContainerView already in the container is reused, so calling this twice on one container
         * does not stack lifecycle views.
         */
        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickableViews, List<View> extraClickViews, FrameLayout.LayoutParams layoutParams) {
            // Everything below relies on the container already sitting in an Activity that is
            // still alive.
            Activity activity = ViewUtils.getActivity(container);
			
            if (ActivityTracker.isActivityDestroyed(activity)) {
                return;
            }
            AdContainerView lifeCycleView = null;
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = container.getChildAt(i);
                if (child instanceof AdContainerView) {
                    lifeCycleView = (AdContainerView) child;
                    break;
                }
            }
            if (lifeCycleView == null) {
                lifeCycleView = new AdContainerView(container.getContext());
                container.addView(lifeCycleView);
            }

            // The container is stored here, and destroy later looks in it for the lifecycle view.
            lifeCycleView.setViewLifeCycleListener(this);
            this.container = container;
            this.clickViews = clickableViews;

            AdClickHandler2 clickCallback = this.clickCallback;
            // An empty callback replaces any earlier one on each registration.
            clickCallback.exposureCallback = new AdClickHandler2.ExposureCallback() {
            };
            clickCallback.setActivity(activity);

            // With a non-zero clickAction, style 1040 and exactly one clickable view, the
            // container takes touches (touchMode 2) and only that view takes clicks. Otherwise
            // each clickable view takes both. With clickAction 0 the container also takes both, so
            // a tap anywhere in it counts as a click.
            if (clickableViews != null && !clickableViews.isEmpty()) {
                if (adData.clickAction != 0) {
                    boolean multiClick = adData.adStyle == 1040;
                    if (multiClick && this.clickViews.size() == 1) {
                        touchListener.touchMode = 2;
                        if (container != null) {
                            container.setOnTouchListener(touchListener);
                        }
                        clickableViews.get(0).setOnClickListener(touchListener);
                    } else {
                        for (View view : clickableViews) {
                            view.setOnTouchListener(touchListener);
                            view.setOnClickListener(touchListener);
                        }
                    }
                } else {
                    for (View view : clickableViews) {
                        view.setOnTouchListener(touchListener);
                        view.setOnClickListener(touchListener);
                    }
                    if (container != null) {
                        container.setOnTouchListener(touchListener);
                        container.setOnClickListener(touchListener);
                    }
                }
            }

            // Extra views get click handling only, each through its own ButtonClickListener, and
            // no touch listener.
            if (extraClickViews != null && !extraClickViews.isEmpty()) {
                for (View view : extraClickViews) {
                    view.setOnClickListener(new ButtonClickListener(NativeAdData2.this));
                }
            }
			
            // The first clickable view is preferred, then the first extra view. It stays null when
            // both lists are empty.
            View primaryView = null;
            if (clickableViews != null && !clickableViews.isEmpty()) {
                primaryView = clickableViews.get(0);
            }
            if (primaryView == null && extraClickViews != null && !extraClickViews.isEmpty()) {
                primaryView = extraClickViews.get(0);
            }

            OverlayController overlayController = clickHandler.adapter;
            if (overlayController != null) {
                overlayController.container = container;
                overlayController.overlayView = primaryView;
            }
        }

        @Override
        public void resume() {
        }

        @Override
        public void resumeAppDownload() {
            // Mirrors pauseAppDownload, but starts the download on the same lazily created info.
            if (!isAppInstalled()) {
                AdClickHandler2 clickHandler = clickCallback;
                if (clickHandler != null) {
                    AdData2 ad = clickHandler.request;
                    if (ad != null && !TextUtils.isEmpty(ad.packageName) && !TextUtils.isEmpty(clickHandler.request.downloadUrl)) {
                        if (clickHandler.downloadInfo == null) {
                            AdData2 request = clickHandler.request;
                            clickHandler.setDownloadInfo(request.appName, request.packageName);
                        }
                        DownloadManager.InstanceHolder.instance.startDownload(clickHandler.downloadInfo);
                    }
                }
            }
        }

        @Override
        public double getPrice() {
            return adData.bidPrice;
        }

        @Override
        public View getVideoView() {
            FrameLayout root;
            // Built once per ad: the first call on a video ad creates the renderer with a new
            // FrameLayout root and prepares it. Later calls return that root until destroy or
            // onVideoStopped clears the player, and then a new one is built. Non-video ads always
            // get null.
            if (videoAd) {
                if (videoPlayer == null) {
                    FrameLayout layout = new FrameLayout(appContext);
                    MediaRenderer renderer = new MediaRenderer(appContext);
                    videoPlayer = renderer;
                    renderer.adInfo = adData;
                    renderer.exposureListener = new NoopExposureListener(NativeAdData2.this);
                    renderer.playerCallback = new VideoCallback();
                    renderer.rootView = layout;
                    renderer.prepare(false);
                }
                root = videoPlayer.rootView;
            } else {
                root = null;
            }
            return root;
        }

        @Override
        public void setVideoListener(NativeAdData3.VideoStateListener listener) {
            videoListener = listener;
        }

        public final void preloadVideo(AdData2 info) {
            AdInfo config = adConfig;
            // Only ad type 2 preloads. videoAd promises a non-null video only for this ad's own
            // data, which is what the constructor passes.
            if (config != null && config.adType == 2 && videoAd) {
                String url = info.video.url;
                FileCache.InstanceHolder.instance.loadFile(1, url, null);
            }
        }

        @Override
        public void setAdListener(StateCheck callback) {
            AdClickHandler2 clickHandler = clickCallback;
            if (clickHandler != null) {
                clickHandler.setAdListener(callback);
            }
        }

        @Override
        public void sendEvent(Map<String, Object> map) {
            if (eventTracker != null) {
                eventTracker.sendEvent(map);
            }
        }

        /**
         * Same path as sendEvent; both are skipped after destroy.
         */
        @Override
        public void trackEvent(Map<String, Object> map) {
            if (eventTracker != null) {
                eventTracker.sendEvent(map);
            }
        }

        @Override
        public void onAdEvent(String event) {
            // Only "close" and "skip" are handled, and other names are ignored. A skip sends its
            // tracking URLs with common params and then marks "skip" as reported.
            if (eventTracker != null) {
                if ("close".equals(event)) {
                    eventTracker.reportClose();
                } else if ("skip".equals(event)) {
                    EventReporter tracker = eventTracker;
                    AdUtils.report(tracker.getTrackingUrls("skip"), tracker.addCommonParams(null));
                    tracker.markReported(new String[]{"skip"});
                }
            }
        }

        @Override
        public void onAdClicked(View view) {
            // A null view is ignored. Otherwise the overlay is disabled and the download listener
            // is registered, so status updates follow from this click.
            if (view != null) {
                OverlayController overlayController = clickHandler.adapter;
                if (overlayController != null) {
                    overlayController.setEnabled(false);
                }
                DownloadManager.InstanceHolder.instance.addTaskListener(adData, adEventListener);
            }
        }

        @Override
        public String getVideoUrl() {
            return adData.video != null ? adData.video.url : null;
        }

        @Override
        public void bindClickView(View view) {
            // Each call posts a new ViewAttachTask, so the bind runs later from the view's queue
            // rather than inside this call. Repeated binds re-run AdBindTask, but its impression
            // task still fires only once.
            if (view != null) {
                ViewAttachTask stateUpdater = new ViewAttachTask(this, view);
                view.post(stateUpdater);
            }
        }

        public final ObjectAnimator createRotationAnimator(final ShakeView view, final String property, float from, float to, long duration, final boolean horizontal) {
            ObjectAnimator animator = null;
            try {
                animator = ObjectAnimator.ofFloat(view, property, new float[]{from, to});
                animator.setDuration(duration);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // Maps the angle to a tilt percent: angle/35, clamped to [-1, 1], times
                        // 100. For example -17.5 degrees gives -50, and 35 gives 100. The method
                        // returns null if building the animator throws.
                        float value = ((Float) valueAnimator.getAnimatedValue()).floatValue() / 35f;
                        if (value > 1f) {
                            value = 1f;
                        }
                        if (value < -1f) {
                            value = -1f;
                        }
                        view.tiltPercent = 100.0f * value;
                        view.horizontal = horizontal;
                        view.invalidate();
                    }
                });
            } catch (Throwable ignored) {
                animator = null;
            }
            return animator;
        }

        @Override
        public void updateButtonText() {
            // Ads whose interaction type is not 2 always get the default text. For downloads the
            // status picks the text; status 4 with progress 42 gives the progress prefix followed
            // by "42%". The fallback texts are stored into ButtonTexts' static fields when empty,
            // so they persist for every later ad.
            int adType = AdUtils.getInteractionType(adData);
            if (adType != 2) {
                buttonText = ButtonTexts.getDefaultText();
            } else {
                int downloadState = downloadStatus;
                int progress = this.progress;
                // 1 installed, 4 downloading, 8 completed, 16 failed, 32 paused
                switch (downloadState) {
                    case 4:
                        buttonText = ButtonTexts.getProgressText() + progress + "%";
                        break;
                    case 8:
                        buttonText = ButtonTexts.getInstallText();
                        break;
                    case 32:
                        buttonText = ButtonTexts.getPausedText();
                        break;
                    case 16:
                        if (ButtonTexts.redownloadText.isEmpty()) {
                            ButtonTexts.redownloadText = "\u91cd\u65b0\u4e0b\u8f7d";
                        }
                        buttonText = ButtonTexts.redownloadText;
                        break;
                    case 1:
                        if (ButtonTexts.openText.isEmpty()) {
                            ButtonTexts.openText = "\u7acb\u5373\u6253\u5f00";
                        }
                        buttonText = ButtonTexts.openText;
                        break;
                    default:
                        // An unknown status such as 0 keeps any existing text. When there is none,
                        // the download text is used if the ad has an app name, else the default
                        // text.
                        if (TextUtils.isEmpty(buttonText)) {
                            if (adType == 2 && !TextUtils.isEmpty(adData.appName)) {
                                if (ButtonTexts.downloadText.isEmpty()) {
                                    ButtonTexts.downloadText = "\u7acb\u5373\u4e0b\u8f7d";
                                }
                                buttonText = ButtonTexts.downloadText;
                            } else {
                                buttonText = ButtonTexts.getDefaultText();
                            }
                        }
                        break;
                }

            }
        }

        public void startLogoRotation() {
            ImageView logoView = null;
            try {
                WeakReference<ImageView> ref = logoViewRef;
                // The view's tag marks that an animator already runs, so repeated calls start
                // nothing new. The pivot sits at 71% of width and 58% of height. The rotation
                // swings between 5 and 15 degrees over 1600 ms, reverses and repeats forever,
                // shaped by CycleInterpolator(2).
                if (ref != null && (logoView = ref.get()) != null && logoView.getTag() == null) {
                    logoView.setPivotX((float) logoView.getWidth() * 0.71f);
                    logoView.setPivotY((float) logoView.getHeight() * 0.58f);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(logoView, "rotation", new float[]{5, 15});
                    animator.setDuration(1600);
                    animator.setRepeatCount(ValueAnimator.INFINITE);
                    animator.setRepeatMode(ValueAnimator.REVERSE);
                    animator.setInterpolator(new CycleInterpolator(2.0f));
                    animator.start();
                    logoView.setTag(animator);
                }
            } catch (Throwable ignored) {
            }
        }

        @Override
        public String getPrivacyUrl() {
            return adData.privacyUrl;
        }

        /**
         * Forwards player events first to eventTracker and then to the app's videoListener. Each
         * is checked for null, since destroy and onVideoStopped clear them.
         */
        public class VideoCallback implements VideoPlayerCallback {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int surfaceHeight, int height) {
            }



            @Override
            public void onProgressUpdate(long totalDuration, long elapsedTime) {
                if (eventTracker != null) {
                    eventTracker.reportVideoProgress(totalDuration, elapsedTime);
                }
            }



            @Override
            public void onVideoPrepared(MediaPlayer mediaPlayer) {
                // The mute flag is read when the video is prepared, so a later change to muted
                // affects only players prepared after it.
                boolean mute = isMuted(NativeAdManager.this);
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
                }

                if (eventTracker != null) {
                    AdUtils.report(eventTracker.getTrackingUrls("video_loaded"), eventTracker.addCommonParams(null));
                    eventTracker.markReported(new String[]{"video_loaded"});
                }
                if (videoListener != null) {
                    videoListener.onVideoLoad();
                }
            }

            @Override
            public void onVideoStart() {
                if (eventTracker != null) {
                    eventTracker.reportVideoStart();
                }
                if (videoListener != null) {
                    videoListener.onVideoStart();
                }
            }

            @Override
            public void onVideoError(int i, int i2) {
                if (eventTracker != null) {
                    eventTracker.reportVideoPlayError();
                }
                if (videoListener != null) {
                    // The listener receives 1 as the type, the player's first code, and the second
                    // code as a string.
                    videoListener.onVideoError(1, i, String.valueOf(i2));
                }
            }

            @Override
            public void onVideoPaused(MediaPlayer mediaPlayer) {
                if (eventTracker != null) {
                    eventTracker.reportVideoPause();
                }
                if (videoListener != null) {
                    videoListener.onVideoPause();
                }
            }

            @Override
            public void onVideoComplete() {
                if (eventTracker != null) {
                    eventTracker.reportVideoEnd();
                }
                if (videoListener != null) {
                    videoListener.onVideoComplete();
                }
            }

            @Override
            public void onBufferUpdate(long pos, long length) {
            }

            @Override
            public void onVideoResumed(MediaPlayer mediaPlayer) {
                if (eventTracker != null) {
                    eventTracker.reportVideoResume();
                }
                if (videoListener != null) {
                    videoListener.onVideoResume();
                }
            }

            @Override
            public void onVideoStopped(MediaPlayer mediaPlayer) {
                // Both are dropped, so the next getVideoView call builds a new renderer.
                videoListener = null;
                videoPlayer = null;
            }
        }

        public final void collectFrameLayouts(ViewGroup parent, List<FrameLayout> result, Rect bounds) {
            // Depth-first, parent before children; the starting group is included when it is
            // itself a FrameLayout.
            if (parent instanceof FrameLayout) {
                result.add((FrameLayout) parent);
            }

            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child instanceof ViewGroup) {
                    collectFrameLayouts((ViewGroup) child, result, bounds);
                }
            }
        }

        final NativeAdManager getManager() {
            return NativeAdManager.this;
        }

    }

    /**
     * Restarts the shake only while the view is alive, its tag is a NativeAdData2, and that ad's
     * shakeViewRef still points to this same view. Re-tagging the view, pointing the ad at another
     * view, or blocking animation ends the loop.
     */
    public static class RotationResetListener extends AnimatorListenerAdapter {
        public final WeakReference<ShakeView> viewRef;

        public RotationResetListener(WeakReference<ShakeView> ref) {
            viewRef = ref;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            ShakeView view = viewRef.get();
            if (view != null) {
                Object tag = view.getTag();
                if (tag instanceof NativeAdData2) {
                    NativeAdData2 adData = (NativeAdData2) tag;
                    WeakReference<ShakeView> shakeRef = adData.shakeViewRef;
                    if (shakeRef != null && shakeRef.get() == view) {
                        adData.playShakeAnimation();
                    }
                }
            }
        }
    }

    /**
     * Static accessors let the inner class read the manager's mute flag and config through an
     * explicit outer instance.
     */
    public static boolean isMuted(NativeAdManager outer) {
        return outer.muted;
    }

    public static AdInfo getConfig(NativeAdManager outer) {
        return outer.adConfig;
    }

}
