/*
 * Renders an ad's video or image into a FrameLayout and reports the outcome through listener
 * callbacks. renderAd runs at most once per instance. Its preload path only fetches the video file
 * or image, while its direct path builds a CoverVideoView or a SplashImageRenderer inside
 * container. Trackers are sorted into primary and secondary lists by whether they are ready. The
 * expected order is of, setAdData and the listeners, then container with renderAd, and finally
 * release, which stops playback and drops every reference.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DetailPage {
    /**
     * The application context is kept for the video view, while the image wrapper uses the
     * container's own context.
     */
    public final Context appContext;
    public FrameLayout container;
    public AdData2 adData;
    public CoverVideoView videoView;
    public VideoPlayerCallback videoListener;
    /**
     * finishListener is called only through notifyFinished, and loadListener only through the
     * static notifyLoaded.
     */
    public ViewLoadListener finishListener, loadListener;
    /**
     * rendered guards renderAd. loop is passed to the video view as showBottomBar.
     */
    public boolean rendered = false, autoPlay = false, started = false, loop = true;
    public List<AdRenderer3> primaryTrackers;
    public List<AdRenderer3> secondaryTrackers;
    public int defaultWidth, defaultHeight;
    /**
     * Used only when both targetWidth and targetHeight are above zero, and then they override the
     * media's own size.
     */
    public int targetWidth;
    public int targetHeight;

    public DetailPage(Context context) {
        this.appContext = context.getApplicationContext();
    }


    public static DetailPage of(Context c) {
        return new DetailPage(c);
    }

    public DetailPage setAutoPlay(boolean play) {
        this.autoPlay = play;
        return this;
    }

    public DetailPage setAdData(AdData2 d) {
        adData = d;
        return this;
    }

    /**
     * Releases in order: mark the controller released, stop it, drop pending progress messages,
     * tell its callback the video stopped, then release the controller and the view. rendered is
     * not reset here.
     */
    public void release() {
        if (videoView != null) {
            CoverVideoView vv = videoView;
            VideoPlayerController controller = vv.playerController;
            if (controller != null) {
                controller.released = true;
                controller.stop();
                Handler handler = controller.progressHandler;
                if (handler != null) {
                    // A null token removes every pending callback and message on the progress
                    // handler.
                    handler.removeCallbacksAndMessages(null);
                }
                // The view hears the player is let go of (it tears itself down) before the references are cleared.
                VideoPlayerCallback listener = controller.callback;
                if (listener != null) {
                    listener.onVideoStopped(controller.mediaPlayer);
                }
                controller.callback = null;
                controller.release();
            }
            // The controller reference is cleared before vv.release, which runs with no controller
            // attached.
            vv.playerController = null;
            vv.release();
            vv.removeAllViews();
            ViewGroup parent = (ViewGroup) vv.getParent();
            if (parent != null) {
                parent.removeView(vv);
            }
        }
        // Cleared even when there was no video view, so the listeners and trackers are let go in
        // every case.
        videoView = null;
        finishListener = null;
        loadListener = null;
        videoListener = null;
        primaryTrackers = null;
        secondaryTrackers = null;
        container = null;
    }

    public void setContainer(FrameLayout c) {
        container = c;
        // Setting the container starts a direct render at once, which happens only if no render
        // has run before.
        renderAd(false);
    }

    public final void renderAd(boolean preload) {
        // rendered is set before any check, so an attempt that returns early, such as a missing
        // video URL, is never retried.
        if (rendered) {
            return;
        }
        rendered = true;
        if (AdUtils.isVideo(adData)) {
            if (preload) {
                // The preload path hands the video URL to the shared FileCache with a
                // VideoPreloadCallback and creates no view.
                FileCache.InstanceHolder.instance.loadFile(1, adData.video.url, new VideoPreloadCallback(this));
            } else if (videoView == null) {
                VideoItem vi = adData.video;
                // A missing video URL returns without calling finishListener.
                if (vi == null || TextUtils.isEmpty(vi.url)) {
                    return;
                }
                videoView = new CoverVideoView(appContext);
                container.addView(videoView);
                videoView.setVideoUrl(vi.url);
                videoView.setCoverImage(vi.imageUrl);
                videoView.setTotalFileSize(vi.size);
                // A target size wins. Otherwise the video's own size is used when both dimensions
                // are positive.
                if (targetWidth > 0 && targetHeight > 0) {
                    videoView.viewWidth = targetWidth;
                    videoView.viewHeight = targetHeight;
                } else if (vi.width > 0 && vi.height > 0) {
                    videoView.useVideoSize = true;
                    videoView.videoWidth = vi.width;
                    videoView.videoHeight = vi.height;
                }
                videoView.autoSize = autoPlay;
                // With autoPlay, the full screen size is applied after the branch above, so it
                // replaces either size.
                if (autoPlay) {
                    videoView.viewWidth = DeviceInfo2.getScreenWidth(videoView.context);
                    videoView.viewHeight = DeviceInfo2.getScreenHeight(videoView.context);
                }
                videoView.setRenderListener(new VideoRenderCallback(this));
                AdUtils.setVisibleListener(container, new VisibilityCallback(DetailPage.this, true));
                videoView.setMediaPlayerListener(new ForwardingListener());
                videoView.showBottomBar = loop;
                videoView.initViews();
                // Completion is reported once the video view is set up, before any playback event.
                notifyFinished(true);
            }
        } else {
            if (preload) {
                // Image preload with no URL reports failure at once. Otherwise the load runs with
                // a size callback and a failure callback.
                String adText = AdUtils.getImageUrl(adData);
                if (TextUtils.isEmpty(adText)) {
                    notifyFinished(false);
                } else {
                    ImageLoader loader = new ImageLoader();
                    loader.url = adText;
                    loader.loadListener = new BitmapSizeCallback(this);
                    loader.callback = new ImageFailureCallback(this);
                    ImageLoader.startLoad(loader);
                }
            } else {
                String adText = AdUtils.getImageUrl(adData);
                // With no image URL or no container, failure is reported and nothing is added.
                if (TextUtils.isEmpty(adText) || container == null) {
                    notifyFinished(false);
                    return;
                }
                if (!TextUtils.isEmpty(adText)) {
                    SplashImageRenderer renderer = new SplashImageRenderer(appContext, autoPlay);

                    if (targetWidth > 0 && targetHeight > 0) {
                        renderer.targetWidth = targetWidth;
                        renderer.targetHeight = targetHeight;
                    }
                    renderer.clickCallback = new ImageClickCallback(DetailPage.this);
                    renderer.renderCallback = new ResultCallback(DetailPage.this, renderer);
                    Context ctx = container.getContext();
                    FrameLayout imageWrapper = new FrameLayout(ctx);
                    // The image sits in a wrapper with a half-transparent gray background (alpha
                    // 128 of 255).
                    imageWrapper.setBackgroundColor(Color.argb(128, 128, 128, 128));
                    container.addView(imageWrapper);

                    renderer.render(false, imageWrapper, adText);
                    AdUtils.setVisibleListener(container, new VisibilityCallback(DetailPage.this, true));
                } else {
                    notifyFinished(false);
                }
            }

        }

    }

    /**
     * A null tracker is ignored. isReady picks the primary or secondary list, each list is created
     * on first use, duplicates are skipped, and this is returned for chaining.
     */
    public DetailPage addTracker(AdRenderer3 tracker) {
        if (tracker != null) {

            final List<AdRenderer3> list;
            if (tracker.isReady()) {
                list = primaryTrackers != null ? primaryTrackers : (primaryTrackers = new ArrayList<AdRenderer3>());
            } else {
                list = secondaryTrackers != null ? secondaryTrackers : (secondaryTrackers = new ArrayList<AdRenderer3>());
            }
            if (!list.contains(tracker)) {
                list.add(tracker);
            }
        }

        return this;
    }

    public static void notifyLoaded(DetailPage another, boolean result) {
        if (another.loadListener != null) {
            another.loadListener.onLoadResult(result);
        }
    }

    public final void notifyFinished(boolean result) {
        if (finishListener != null) {
            finishListener.onLoadResult(result);
        }
    }

    /**
     * Stores the flag and returns the same value.
     */
    public static boolean setStarted(DetailPage a, boolean started) {
        a.started = started;
        return started;
    }

    /**
     * Passes each player event on to videoListener. The field is read at event time, so a listener
     * set after rendering still receives events, and none arrive once release has nulled it.
     */
    public class ForwardingListener implements VideoPlayerCallback {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture arg0, int w, int h) {
            if (videoListener != null) {
                videoListener.onSurfaceTextureAvailable(arg0, w, h);
            }
        }

        @Override
        public void onBufferUpdate(long arg0, long arg1) {
            if (videoListener != null) {
                videoListener.onBufferUpdate(arg0, arg1);
            }
            if (videoListener != null) {
                videoListener.onBufferUpdate(arg0, arg1);
            }
        }

        @Override
        public void onVideoResumed(MediaPlayer arg0) {
            if (videoListener != null) {
                videoListener.onVideoResumed(arg0);
            }

        }

        @Override
        public void onVideoStopped(MediaPlayer arg0) {
            if (videoListener != null) {
                videoListener.onVideoStopped(arg0);
            }


        }

        @Override
        public void onVideoComplete() {
            if (videoListener != null) {
                videoListener.onVideoComplete();
            }

        }

        @Override
        public void onVideoError(int arg0, int arg1) {
            if (videoListener != null) {
                videoListener.onVideoError(arg0, arg1);
            }

        }

        @Override
        public void onVideoPrepared(MediaPlayer arg0) {
            if (videoListener != null) {
                videoListener.onVideoPrepared(arg0);
            }

        }

        @Override
        public void onProgressUpdate(long current, long total) {
            if (videoListener != null) {
                videoListener.onProgressUpdate(current, total);
            }

        }

        @Override
        public void onVideoPaused(MediaPlayer arg0) {
            if (videoListener != null) {
                videoListener.onVideoPaused(arg0);
            }

        }

        @Override
        public void onVideoStart() {
            if (videoListener != null) {
                videoListener.onVideoStart();
            }

        }

    }

}
