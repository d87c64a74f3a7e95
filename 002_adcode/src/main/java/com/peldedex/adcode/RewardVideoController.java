/*
 * Drives a full-screen rewarded video ad inside a host Activity. initAd looks up the ad data for a
 * key, validates it, builds the view tree (cover image, texture view for playback, end image,
 * spinner, renderer controls) and starts playback through VideoPlayerController. The main-thread
 * progressHandler polls playback to update controls and grant the reward, while the static
 * handleVideoStart, handleVideoComplete and handleLoadError report lifecycle events to the
 * listener registered under adKey and to the EventReporter. rewardSent, impressionSent and
 * loadFailed limit the reward, impression tracking and error teardown to once each, and released
 * stops further progress ticks.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class RewardVideoController {

     /**
      * Shared AdState handed to AdCallbackImpl in initAd.
      */
     public final AdState eventBus = new AdState();

     /**
      * Runs on the main looper so its work can touch views: message 1 updates progress and reposts
      * itself every 300 ms until removed; message 2 ends playback handling.
      */
     public final Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateProgress();
                    progressHandler.sendEmptyMessageDelayed(1, 300);
                    break;
                case 2:
                    // Clearing all messages first stops the 300 ms loop, so no progress update
                    // runs after completion.
                    progressHandler.removeCallbacksAndMessages(null);
                    hideAdViews();
                    handleVideoComplete(RewardVideoController.this);

                    break;
            }

        }
    };

    public TextureView textureView;
    public View rootView;
    public VideoPlayerController videoController;
     public BaseAdRenderer adRenderer;
    public CacheEntryTask impressionTracker;
    /** The last touch on the video (TouchPositionTracker). */
    public ClickInfo clickInfo = new ClickInfo();

    public String adKey;
    public AdInfo adConfig;
    public AdData2 adResponse;
    public AdCallback adCallback;
    public ImageView coverImage;
    public View overlayView;
    public ProgressBar loadingBar;
    public View videoContainer;

    public String videoUrl;
    public String slotId;

    public int width;
    public int height;

    public MediaPlayer mediaPlayer;

    /**
     * Set once the reward threshold is crossed, so onReward fires at most once.
     */
    public boolean rewardSent = false;
    public boolean loadFailed = false;
    /**
     * Set by hideAdViews; tickProgress does nothing once it is true.
     */
    public boolean released = false;
    public boolean isReady;
    /**
     * Chooses between loading the end image remotely and posting the local preview runnable, and
     * decides whether hideAdViews swaps the texture view for overlayView.
     */
    public boolean remoteVideo = false;
    public boolean adShown = false;
    public boolean impressionSent;
    /**
     * Starts muted; initAd overrides it from adConfig.enabled when a config exists.
     */
    public boolean muted = true;

     public void initAd(Activity activity, String adId, Bundle savedState) {
        adKey = adId;
        adRenderer = new RewardVideoRenderer(this, activity);
        // Set here with the default and again after adConfig may have changed muted.
        adRenderer.soundEnabled = !muted;
        videoController = new VideoPlayerController();

        adResponse = AdUtils.getAdResponse(adKey);
        adConfig = AdUtils.getAdConfig(adKey);
        // A null response or video part leaves slotId null, so isPlayerAvailable below rejects it.
        slotId = adResponse != null && adResponse.video != null ? adResponse.video.url : null;
        if (adConfig != null) {
            // adConfig.enabled true means playback starts muted.
            muted = adConfig.enabled;
            impressionTracker = new CacheEntryTask(adConfig.title, adConfig.codeId);
        }
        adRenderer.soundEnabled = !muted;
        adCallback = new AdCallbackImpl(activity, adKey, eventBus, new DispatchClickListener(), null);

        // On invalid data the listener gets REWARD_VIDEO_DATA_ERROR and the Activity is finished
        // before any view is built.
        if (!isPlayerAvailable(adKey, slotId, adResponse) || !isCallbackAvailable(adCallback)) {
            if (AdUtils.getListener(adKey) != null) {
                AdUtils.getListener(adKey).onError(1, AdErrorCode.REWARD_VIDEO_DATA_ERROR.errorCode, AdErrorCode.REWARD_VIDEO_DATA_ERROR.message);
            }
            activity.finish();
            return;
        }
        // Holds video.imageUrl, not the video url; null when it is missing or empty. The http/HTTP
        // prefix test on it sets remoteVideo.
        videoUrl = adResponse.video != null && !TextUtils.isEmpty(adResponse.video.imageUrl) ? adResponse.video.imageUrl : null;
        remoteVideo = !TextUtils.isEmpty(videoUrl) && (videoUrl.startsWith("http") || videoUrl.startsWith("HTTP"));
        // Views are built only while rootView is null, so a second initAd on the same controller
        // reuses them.
        if (rootView == null) {
            TouchInterceptLayout videoSurface = new TouchInterceptLayout(activity);
            FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(-1, -1);
            // 17 is Gravity.CENTER; -1 is MATCH_PARENT.
            videoParams.gravity = 17;
            videoSurface.setLayoutParams(videoParams);

            videoSurface.setDispatchListener(new TouchPositionTracker(this));
            if (adRenderer == null) {
                adRenderer = new RewardVideoRenderer(this, activity);
                adRenderer.soundEnabled = !muted;
            }

            ImageView preview = new ImageView(activity);
            preview.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            preview.setScaleType(ImageView.ScaleType.FIT_XY);
            preview.setVisibility(View.VISIBLE);
            coverImage = preview;

            ImageView rewardCard = new ImageView(activity);
            rewardCard.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            rewardCard.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The end image starts invisible; hideAdViews reveals it for remote content.
            rewardCard.setVisibility(View.INVISIBLE);
            overlayView = rewardCard;

            RelativeLayout.LayoutParams loaderParams = new RelativeLayout.LayoutParams(-2, -2);
            loaderParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ProgressBar spinner = new ProgressBar(activity);
            spinner.setLayoutParams(loaderParams);

            if (Build.VERSION.SDK_INT > 21) {
                spinner.setIndeterminateTintMode(PorterDuff.Mode.SRC_ATOP);
                spinner.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor("#008577")));
            }
            loadingBar = spinner;

            TextureView playerView = new TextureView(activity);
            playerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            textureView = playerView;

            // Local content gets a preview posted to run after the surface is laid out; remote
            // content adds overlayView to the surface and loads the image into it, with
            // SplashBitmapHandler receiving the result.
            if (!remoteVideo) {
                videoSurface.post(new LocalPreviewRunnable(this, activity, videoSurface));
            } else {
                videoSurface.addView(overlayView);
                ImageLoader imageLoader = new ImageLoader();
                imageLoader.url = videoUrl;
                imageLoader.loadListener = new SplashBitmapHandler(this, activity);
                imageLoader.display((ImageView) overlayView);
            }
            // Added after overlayView, so the texture view is drawn above it until hideAdViews
            // hides it.
            videoSurface.addView(textureView);
            RelativeLayout rootContainer = new RelativeLayout(activity);
            rootContainer.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            // Child order sets drawing order: cover at the bottom, then the video surface, the
            // renderer's controls and the spinner on top.
            rootContainer.addView(coverImage);
            rootContainer.addView(videoSurface);
            if (adRenderer != null) {
                adRenderer.render(rootContainer);
            }

            rootContainer.addView(loadingBar);
            loadingBar.setVisibility(0);
            if (adResponse.playConfig != null) {
                // applyDimension with unit 1 (dip) converts 40 dp to pixels, e.g. 120 px at
                // density 3.
                AdFlags.attach(rootContainer, adResponse, (int) TypedValue.applyDimension(1, 40.0f, activity.getResources().getDisplayMetrics()), null);
            }
            videoContainer = videoSurface;
            rootView = rootContainer;
        }
        String backgroundHex = "#000000";
        rootView.setBackgroundColor(Color.parseColor(backgroundHex));

        activity.setContentView(rootView);

        rootView.post(new LayoutReadyRunnable(this));
        // A saved state with "Final" true skips playback: only the click listener is attached and
        // the controls are hidden. With no saved state, or the flag false, playback starts.
        if (savedState != null ? !savedState.getBoolean("Final", false) : true) {
            if (videoController == null) {
                videoController = new VideoPlayerController();
            }
            videoController.callback = new PlayerEventListener(this);
            // Loads from slotId, which holds adResponse.video.url.
            videoController.load(textureView, slotId);

            // Volume is zeroed only if the player already exists at this point.
            if (muted) {
                if (videoController.mediaPlayer != null) {
                    videoController.mediaPlayer.setVolume(0.0f, 0.0f);
                }
            }
            videoContainer.setOnClickListener(new PanelClickListener(this));
        } else {
            videoContainer.setOnClickListener(new PanelClickListener(this));
            hideAdViews();
        }
    }

    /**
     * Both branches clear the skip flag; onAdClicked reaches the listener unless the result is
     * exposed but not sampled.
     */
    public class DispatchClickListener implements AdClickHandler2.ClickListener {

        @Override
        public void onClick(View clickedView, ClickResult action) {
            if (action != null) {
                if (action.exposed && !action.sampled) {
                    AdSdkUtils.removeSkipFlag(adConfig);
                } else {
                    AdSdkUtils.removeSkipFlag(adConfig);
                    InterstitialAdListener2 listener = AdUtils.getListener(adKey);
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
            }
        }
    }

    /**
     * Requires an AdCallbackImpl; true only when all five of its fields are set, false for null.
     */
    static boolean isCallbackAvailable(AdCallback data) {
        if (data != null) {
            AdCallbackImpl impl = (AdCallbackImpl) data;
            if (impl.activity != null
                    && impl.adState != null
                    && impl.adKey != null
                    && impl.eventReporter != null
                    && impl.clickCallback != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when adId and slot are non-empty and adData is non-null.
     */
    static boolean isPlayerAvailable(String adId, String slot,  AdData2 adData) {
        if (!TextUtils.isEmpty(adId)
                && !TextUtils.isEmpty(slot)) {
            if (adData != null
                    && !TextUtils.isEmpty(slot)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the controller released, which stops tickProgress, then hides skip, sound and
     * countdown controls (4 is INVISIBLE) and removes the spinner (8 is GONE). For remote content
     * it swaps the texture view for the end image. Any exception is swallowed, so callers never
     * see a failure.
     */
    public final void hideAdViews() {
        try {
            released = true;
            if (adRenderer != null) {
                adRenderer.setSkipVisibility(4);
                if (adRenderer.soundButton != null) {
                    adRenderer.soundButton.setVisibility(4);
                }
                adRenderer.setCountdownVisibility(4);
                if (loadingBar != null) {
                    loadingBar.setVisibility(8);
                }
                if (remoteVideo) {
                    textureView.setVisibility(4);
                    overlayView.setVisibility(0);
                }
            }
            if (coverImage != null) {
                coverImage.setVisibility(4);
            }

        } catch (Exception e) {

        }
    }

    public final void updateProgress() {
        if (mediaPlayer != null) {
            int previous = mediaPlayer.getCurrentPosition();
            int secondsProgress = mediaPlayer.getDuration();
            // previous is the position and secondsProgress the duration, both in ms;
            // secondsDuration is the remaining whole seconds.
            int secondsDuration = (secondsProgress - previous) / 1000;
            VideoAdController adController = adRenderer;
            if (adController != null) {
                adController.onProgress(previous, secondsProgress);
            }
            // Reward fires when remaining seconds fall below a quarter of the whole-second
            // duration, only for videos longer than 1 s, once, and only with a listener
            // registered: duration 30000 and position 23000 give 7 < 7.5, so the reward is
            // granted.
            if (secondsDuration < (double)(secondsProgress / 1000) * 0.25 && secondsProgress > 1000 && !rewardSent && AdUtils.getListener(adKey) != null) {
                rewardSent = true;
                InterstitialAdListener2 listener = AdUtils.getListener(adKey);
                if (listener != null) {
                    listener.onReward();
                }
                AdCallback callback = adCallback;
                if (callback != null) {
                    EventReporter tracker = ((AdCallbackImpl) callback).eventReporter;
                    if (tracker != null) {
                        tracker.reportVideoCallback();
                    }
                }
            }
        }
    }

     /**
      * Does nothing after release or before a player exists. Otherwise it refreshes progress,
      * resumes playback and restarts polling after 100 ms, first removing any pending message 1 so
      * only one loop runs.
      */
     public void tickProgress() {
        try {
            if (!released) {
                if (videoController != null && mediaPlayer != null) {
                    updateProgress();
                    videoController.resume();
                    if (progressHandler != null) {
                        progressHandler.removeMessages(1);
                        progressHandler.sendEmptyMessageDelayed(1, 100);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Notifies the listener and reports video end; nothing guards repeats, so each call reports
     * again.
     */
    public static void handleVideoComplete(RewardVideoController controller) {
        InterstitialAdListener2 listener = AdUtils.getListener(controller.adKey);
        if (listener != null) {
            listener.onVideoComplete();
        }
        AdCallback callback = controller.adCallback;
        if (callback != null) {
            EventReporter tracker = ((AdCallbackImpl) callback).eventReporter;
            if (tracker != null) {
                tracker.reportVideoEnd();
            }
        }
    }

    /**
     * onAdShow and reportImpression run on every call; impressionTracker executes only on the
     * first. The player's duration is stored on the reporter before the impression is reported.
     */
    public static void handleVideoStart(RewardVideoController controller, MediaPlayer mediaPlayer) {
        controller.adShown = true;
        InterstitialAdListener2 listener = AdUtils.getListener(controller.adKey);
        if (listener != null) {
            listener.onAdShow();
        }
        if (!controller.impressionSent) {
            controller.impressionSent = true;
            // adConfig can be null (see initAd), in which case title is null; title is not
            // used.
            String title= controller.adConfig != null ? controller.adConfig.codeId : null;
            if (controller.impressionTracker != null) {
                controller.impressionTracker.execute();
            }
        }
        AdCallback callback = controller.adCallback;
        if (callback != null) {
            AdCallbackImpl impl = (AdCallbackImpl) callback;
            EventReporter tracker = impl.eventReporter;
            if (tracker != null) {
                if (mediaPlayer != null) {
                    tracker.durationMs = mediaPlayer.getDuration();
                }
                impl.eventReporter.reportImpression();
            }
            AdClickHandler2 clickCallback = impl.clickCallback;
            if (clickCallback != null) {
                clickCallback.trackSampledExposure();
            }
        }
    }

    public static void handleLoadError(RewardVideoController controller, int errorCode, int skipTime) {
        // Synchronized on the controller and guarded by loadFailed, so only the first error tears
        // down: views hidden, polling stopped, player released. The listener then gets a message
        // prefixed with skipTime, e.g. 3 gives "3:" followed by the step-load error text.
        synchronized ( controller) {
            if (!controller.loadFailed) {
                controller.hideAdViews();
                android.os.Handler handler = controller.progressHandler;
                if (handler != null) {
                    handler.removeMessages(1);
                }
                VideoPlayerController videoPlayerController = controller.videoController;
                if (videoPlayerController != null) {
                    videoPlayerController.release();
                }
                controller.loadFailed = true;
                InterstitialAdListener2 listener = AdUtils.getListener(controller.adKey);
                if (listener != null) {

                    listener.onError(1, errorCode, skipTime + ":" + AdErrorCode.REWARD_VIDEO_STEP_LOAD_ERROR.message);
                }
                AdCallback callback = controller.adCallback;
                if (callback != null) {

                    EventReporter tracker = ((AdCallbackImpl) callback).eventReporter;

                    if (tracker != null) {

                        tracker.reportVideoPlayError();
                    }
                }
            }
        }
    }

}
