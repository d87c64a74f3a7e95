/*
 * Ad video view that stacks six children in one FrameLayout: a background image, a TextureView for
 * the video, a cover image, a circular buffering indicator, an optional bottom progress bar and an
 * error icon. Callers set the url, cover, sizes and listeners, then call initViews. initViews
 * builds the children, binds an AttachWatcher to the texture and creates a VideoPlayerController
 * if none exists. Sizes come from a video thumbnail or the prepared player and flow through
 * layoutViews and AdUtils.computeVideoSize. VideoPlayerCallbacks updates child visibility on
 * player events and forwards them to mediaPlayerListener. release marks the view destroyed, after
 * which initViews, layoutViews and most callbacks return early.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CoverVideoView extends FrameLayout implements AttachWatcher.VideoCallbacks {
    /**
     * Fallback denominator for the buffer percentage when the player reports a total of zero or
     * less; set through setTotalFileSize.
     */
    public long totalFileSize;
    /**
     * Starts at 16 by 9 so an aspect ratio exists before any thumbnail or player size is known.
     * Later replaced by the thumbnail, prepared-player or computed sizes.
     */
    public int videoWidth = 16;
    public int videoHeight = 9;
    /**
     * Video width over height; -1 means not yet known. In that case initViews lets the texture
     * span the width with wrapped height.
     */
    public float aspectRatio = -1;
    /**
     * Set only by release; initViews, layoutViews and most player callbacks return early once it
     * is true.
     */
    public boolean destroyed = false;
    public boolean autoSize;
    /**
     * Whole-view size. initViews and getBgImageView use it only when both sides are positive,
     * layoutViews overwrites it from computeVideoSize, and onVideoPrepared measures it when it is
     * negative.
     */
    public int viewWidth;
    /**
     * Edge length in pixels shared by the circular progress view and the error icon.
     */
    public int buttonSize = 120;
    public int viewHeight;
    /**
     * Height in pixels of the bottom progress bar.
     */
    public int progressHeight = 5;
    /**
     * Required by isPlayable, so without it a prepared video is not resumed automatically.
     */
    public boolean autoPlay = false;
    /**
     * When true, onVideoPrepared keeps the current videoWidth and videoHeight instead of the
     * player's reported size.
     */
    public boolean useVideoSize = false;
    /**
     * The bottom progress bar is built and added only when this is false. With the default true,
     * bottomProgressBar stays null, and every use of it checks for null.
     */
    public boolean showBottomBar = true;
    public final Context context;
    public ImageView bgImageView;
    public TextureView textureView;
    public ImageView coverView;
    public CircleProgressView progressView;
    public BottomProgressBar bottomProgressBar;
    public String coverImage;
    public String videoUrl;
    public static final int INVALID_STATE = 0;
    /**
     * Receives player events after this view has updated itself; cleared by release.
     */
    public VideoPlayerCallback mediaPlayerListener;
    /**
     * Must be a VoiceOptions whenever it is set, because setVideoOptions and onVideoPrepared cast
     * it.
     */
    public AdMarker videoOptions;
    /**
     * Told true at the end of initViews once the children and player are set up.
     */
    public ViewLoadListener renderListener;
    public ImageView errorView;


    public CoverVideoView(Context context) {
        super(context);
        this.context = context;
    }

    // True when the view is shown, autoplay is enabled and the player is not paused
    public static boolean isPlayable(CoverVideoView videoView) {
        if (videoView.isShown() && videoView.autoPlay && videoView.playerController != null && !videoView.playerController.isPaused()) {
            return true;
        }
        return false;
    }

    /**
     * Thumbnail from AdFlags.getVideoThumbnail. It is used as the cover when no cover url is set
     * and, after toBlur, as the background; its size also seeds videoWidth and videoHeight.
     */
    public Bitmap blurredCover = null;
    /**
     * Builds all children and starts loading. Call it after the url, cover, size and listener
     * setters, since all of them are read here. For example, a 1280x720 thumbnail gives an
     * aspectRatio of about 1.78; with viewHeight 600 the texture becomes 1066 by 600.
     */
    public void initViews() {
        if (destroyed) return;
        loadCoverBitmap();
        int width = viewWidth;
        int height = viewHeight;
        ImageView backgroundImageView = getBgImageView();
        int textureWidth;
        int textureHeight;
        if (aspectRatio > 0 && width > 0 && height > 0) {
            textureWidth = (int) (height * aspectRatio);
            textureHeight = height;
            videoWidth = textureWidth;
            videoHeight = textureHeight;
        } else {
            // Without a known ratio or view size, the texture spans the width and wraps its
            // height; layoutViews later sets exact sizes.
            textureWidth = FrameLayout.LayoutParams.MATCH_PARENT;
            textureHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        TextureView textureView = new TextureView(context);
        FrameLayout.LayoutParams textureParams = new FrameLayout.LayoutParams(textureWidth, textureHeight);
        textureParams.gravity = Gravity.CENTER;
        textureView.setLayoutParams(textureParams);
        this.textureView = textureView;


        // The background shows when the video will not cover the whole view, as decided by
        // needsCoverScale.
        if (needsCoverScale()) {
            backgroundImageView.setVisibility(View.VISIBLE);
        }
        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(
                textureWidth, textureHeight);
        coverParams.gravity = Gravity.CENTER;
        ImageView coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverView.setLayoutParams(coverParams);
        coverView.setBackgroundColor(Color.parseColor("#CCCCCC"));
        this.coverView = coverView;
        // The cover starts hidden; onVideoComplete and onVideoError reveal it.
        this.coverView.setVisibility(View.GONE);
        this.coverView.setBackgroundColor(Color.BLACK);

        // A cover url takes priority and loads asynchronously through ImageLoader, with this view
        // as callback. Only without a url is the thumbnail used: shown sharp as the cover, and
        // passed through ImageUtils.toBlur with 10 for the background.
        if (!TextUtils.isEmpty(coverImage)) {
            ImageLoader imageLoader = new ImageLoader();
            imageLoader.url = coverImage;
            imageLoader.loadListener = new ImageLoadCallback(this);
            imageLoader.display(this.coverView);
        } else if (blurredCover != null) {
            this.coverView.setImageBitmap(blurredCover);
            this.coverView.setBackground(null);
            Bitmap blurredCover = com.galtedor.adsdk.comm.ImageUtils.toBlur(this.blurredCover, 10);
            backgroundImageView.setImageBitmap(blurredCover);
        }
        int iconSize = buttonSize;
        // Circular indicator centered over the video. onBufferUpdate sets its percentage, and it
        // hides when playback starts, ends or fails.
        CircleProgressView progressView = new CircleProgressView(this.context);
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        progressParams.gravity = Gravity.CENTER;
        progressView.setLayoutParams(progressParams);
        this.progressView = progressView;

        if(!this.showBottomBar) {
            int progressBarHeight = progressHeight;
            BottomProgressBar bottomBar = new BottomProgressBar(context,  null);
            FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(-1, progressBarHeight);
            barParams.gravity = Gravity.BOTTOM;
            bottomBar.setLayoutParams(barParams);
            bottomBar.setVisibility(View.INVISIBLE);
            this.bottomProgressBar=bottomBar;
        }
        int errorIconSize = this.buttonSize;
        ViewGroup.LayoutParams errorParams = new ViewGroup.LayoutParams(errorIconSize, errorIconSize);
        ImageView errorView = new ImageView(this.context);
        errorView.setScaleType( ImageView.ScaleType.CENTER_CROP);
        errorView.setLayoutParams(errorParams);
        errorView.setVisibility( View.GONE);
        this.errorView = errorView;

        // Created once and reused across initViews calls. Its callbacks point back to this view,
        // which implements AttachWatcher.VideoCallbacks.
        if(attachWatcher==null) {
            attachWatcher = new AttachWatcher();
        }
        // Bind the watcher to the texture view once and follow its attach state
        AttachWatcher watcher = attachWatcher;
        View watchedView = this.textureView;
        // The bound flag keeps a second initViews from registering the listener twice.
        if (watchedView != null && !watcher.bound) {
            watcher.bound = true;
            watcher.view = watchedView;
            watcher.windowFocused = watchedView.hasWindowFocus();
            watcher.view.addOnAttachStateChangeListener(watcher);
        }
        attachWatcher.callbacks = this;
        attachWatcher.checkState();

        // Add order sets the stacking: later children draw above earlier ones, so the error icon
        // is on top and the background at the bottom.
        addView(this.bgImageView);
        addView(this.textureView);
        addView(this.coverView);
        addView(this.progressView);
        if(!showBottomBar)
        addView(this.bottomProgressBar);
        addView(this.errorView);
        setBackgroundColor( Color.BLACK);
        // Sizes are applied before the player is created, so the texture already has its final
        // layout params when loading begins.
        layoutViews();
        // The player is created only once per view, and the url is passed to it here. A
        // setVideoUrl after this point does not reach the existing player.
        if (this.playerController == null) {
            playerController = new VideoPlayerController();
            playerController.load( this.textureView, videoUrl);
            playerController.callback = new VideoPlayerCallbacks();
        }
        if (renderListener != null) {
            renderListener.onLoadResult(true);
        }
    }

    /**
     * Lazily creates the background, hidden until needsCoverScale calls for it. Once the view size
     * is known, it refreshes the layout: full parent on large screens, otherwise exactly viewWidth
     * by viewHeight.
     */
    private ImageView getBgImageView() {
        if(bgImageView == null) {
            bgImageView = new ImageView(context);
            bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bgImageView.setVisibility(GONE);
        }
        if (viewWidth > 0 && viewHeight > 0) {
            if (DeviceInfo2.isLargeScreen(context)) {
                bgImageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            } else {
                bgImageView.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight));
            }
        }
        return this.bgImageView;
    }
    /**
     * Fetches the thumbnail and takes its pixel size as the video size. The ratio is recomputed
     * whenever both sides are positive, so without a thumbnail the default 16 by 9 gives about
     * 1.78.
     */
    public final void loadCoverBitmap() {
        blurredCover = AdFlags.getVideoThumbnail(videoUrl);
        if (this.blurredCover != null) {
            this.videoWidth = this.blurredCover.getWidth();
            this.videoHeight = this.blurredCover.getHeight();
        }
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            this.aspectRatio = (float) this.videoWidth / (float) this.videoHeight;
        }
    }
    /**
     * True unless all four sizes are known and the video is at least as large as the view on both
     * axes. For example, 1920x1080 in a 1080x600 view returns false, while 640x360 in the same
     * view, or any unknown size, returns true.
     */
    public final boolean needsCoverScale() {
        if (viewWidth > 0 && viewHeight > 0 && videoWidth > 0 && videoHeight > 0) {
            if (videoWidth >= viewWidth && videoHeight >= viewHeight) {
                return false;
            }
        }
        return true;
    }
    public void pauseVideo() {
        // Does nothing after release, since release clears playerController.
        if (playerController != null && !playerController.isPaused()) {
            playerController.pause();
        }
    }

    /** Plays the video again from its start (RewardGuideView once its tip is gone); a paused one goes on. */
    public void restart() {
        // Seeking is only issued once the player is prepared; before that, the call just resumes a
        // paused player.
        if (playerController != null && playerController.mediaPlayer != null && playerController.prepared) {
            playerController.mediaPlayer.seekTo(0);
        }
        resumeVideo();
    }

    /**
     * Resumes a player that was paused.
     */
    public void resumeVideo() {
        if (playerController != null && playerController.isPaused()) {
            playerController.resume();
        }
    }
    /**
     * Gets the view size (first two entries) and the video size (last two) from
     * AdUtils.computeVideoSize, then applies the video size to the texture and cover. It loads the
     * thumbnail first if none has been loaded yet.
     */
    public final void layoutViews() {
        if (destroyed) return;
        if(this.blurredCover == null) loadCoverBitmap();
        int[] dimensions = AdUtils.computeVideoSize( this.autoSize, this, 0, 0, this.videoWidth, this.videoHeight);
        this.viewWidth = dimensions[0];
        this.viewHeight = dimensions[1];
        this.videoWidth = dimensions[2];
        this.videoHeight = dimensions[3];


        // Children are resized only when the computed view size is positive on both sides.
        if (this.viewWidth > 0 && this.viewHeight > 0) {
            ViewGroup.LayoutParams params = this.textureView.getLayoutParams();
            params.width = this.videoWidth;
            params.height = this.videoHeight;
            this.textureView.setLayoutParams(params);
            ViewGroup.LayoutParams coverParams = this.coverView.getLayoutParams();
            coverParams.width = this.videoWidth;
            coverParams.height = this.videoHeight;
            this.coverView.setLayoutParams(coverParams);
            this.coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The background is resized and shown only when the video leaves part of the view
            // uncovered; it is never hidden here.
            if (needsCoverScale()) {
                ViewGroup.LayoutParams bgParams = this.bgImageView.getLayoutParams();
                if (DeviceInfo2.isLargeScreen(context)) {
                    bgParams.width = -1;
                    bgParams.height = -1;
                } else {
                    bgParams.width = this.viewWidth;
                    bgParams.height = this.viewHeight;
                }
                this.bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.bgImageView.setLayoutParams(bgParams);
                this.bgImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;

    }

    public AttachWatcher attachWatcher;
    public VideoPlayerController playerController;
    public void setMediaPlayerListener(VideoPlayerCallback listener) {
        mediaPlayerListener = listener;
    }

    public void setRenderListener(ViewLoadListener listener) {
        this.renderListener = listener;
    }

    public void setTotalFileSize(long size) {
        totalFileSize = size;

    }


    /**
     * Before initViews there is no player, so the sound setting is applied later in
     * onVideoPrepared.
     */
    public void setVideoOptions(AdMarker options) {
        videoOptions = options;
        if(playerController!=null&&options!=null){

            playerController.setMuted(!((VoiceOptions) options).voiceOn);
        }
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Wraps the flag in VoiceOptions, so the cast in setVideoOptions holds.
     */
    public void setVoiceOn(boolean on) {
        videoOptions = new VoiceOptions(on);
        setVideoOptions( videoOptions );
    }

    // Video options carrying only the sound switch
    static class VoiceOptions implements AdMarker {
        final boolean voiceOn;

        VoiceOptions(boolean voiceOn) {
            this.voiceOn = voiceOn;
        }
    }

    /**
     * Records on the controller whether playback should start on attach; turning it on pauses the
     * player right away. It has no effect before initViews creates the controller.
     */
    @Override
    public void setPlayOnAttach(boolean play) {
        if (playerController != null) {
            playerController.playOnAttach = play;
            if (play) playerController.pause();
        }
    }

    /**
     * After this call, the listener, player reference and texture are gone, and destroyed stops
     * initViews, layoutViews and the callbacks that check it. It is also reached from
     * onVideoStopped.
     */
    public final void release() {
        if (mediaPlayerListener != null) {
            // Notifies onVideoStopped before the listener is cleared.
            mediaPlayerListener.onVideoStopped(null);
        }
        mediaPlayerListener = null;
        playerController = null;
        destroyed = true;
        textureView = null;
    }
    /**
     * Image data decoded by ViewUtils.decodeBitmap in onVideoError and shown in errorView. If
     * decoding yields null, the error state is not shown.
     */
    public String placeholderPngBase64="iVBORw0KGgoAAAANSUhEUgAAAEgAAABICAYAAABV7bNHAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAALEgAACxIB0t1+/AAAABx0RVh0U29mdHdhcmUAQWRvYmUgRmlyZXdvcmtzIENTNXG14zYAAAAVdEVYdENyZWF0aW9uIFRpbWUAMS8zMS8xMS4YNZwAAAMiSURBVHic7ZzhedowEIZPXYBsAJ2AZgLYINkg2SBsgLMB3YARMkIyQbtByQZkgq8/LBJsLJ8s3Ukq1fs8/CFYOr/PWccpSgwAqrj5ljuA0qmCGKoghiqIoQpiqII4AHRemWK4AfCCL14A3GSKpeujEEHncj4lZYqlLEEA1gNyTqwzxFOcoMOIoEOGeMoRBKAZkXOiSRxTGYLQLsxHD0FHJFyw+z5ylvkdEc08Pjezn81DjgzC+MLsYp0otvyPGIDXAEGviWLLKwjAY4CcE48J4ssnCO3CPFbWOQ5QXrD7PlIv0hsimkdcP7djJMP0s8YYozIRgAUR/REa7rsx5iA0Voe+j5QZJFmq05X9FGsQwso6x1op1s4rySOGtqeKWXuGeDfGLITHTP+IAYhdmF3M7diqqGaQLckH8mspQvggooUx5ig1YOoMaoiX82xGIKLnkWtndg411AQB+EFET1rjn/Fk51JBM4NSduBqc6kIAnBPRCuNsR2s7JziiAuyC3OO/ZudRp+mkUFaZZ1DpU8TFWT7raTNZI+NjUEM6QxqSO87jw/iZV9MkO2NHqTGi+BBsk+TzKB8G+uXiMUiIgjtVuhSYiwhlhDano0WlLGsc4iUfYkM2lDehdnFjAQqapQgW1K3sUEoso0t+7EZtI+8PgX7mIuDBdlSmrLfCmUVU/ZjMmgfcW1q9qEXBglCeyQlR78VyhyBx2gmb7km2EbVwmt7VmLL1ffYSmkEHaOZlEF2a/PX1EkK49YY89v1w9gMKvEb81Qm3YO3INvb/AtlnWM1qU/r/6rV8ZnYYytjNEx8Pgc9p+I8RoPA4y+5tlG18N6eZQWh/H4rlC08+jSfDLqGhdkFe2+jgtD2MHdS0RTIHZg+jcuga86eE6P36BSE9mhJSduoWiwxcoxmUJAtgY1WRAXSuMr+YKsBYEdpTmaUxE9jzObCR/8NIrqGfiuUWyLq9GlDj1iTJJQyafpvDGXQ//6/KjrbGfWvnhmGBL0nj6IcLu59SNA9Eb3px1Icb9Tee4ehNahyRl2DGKoghiqIoQpiqIIYqiCGKoihCmL4C/UCvLV1Rb/EAAAAAElFTkSuQmCC";

    /**
     * Installed as playerController.callback in initViews. Most handlers update this view's
     * children first, then forward the event to mediaPlayerListener when one is set.
     */
    public class VideoPlayerCallbacks implements VideoPlayerCallback {
        /**
         * Turns bytes buffered into a whole percent for the circle. For example, 2,500,000 of
         * 10,000,000 gives 25; with a total of 0 and totalFileSize 8,000,000, 2,000,000 also gives
         * 25. A negative buffered value or no usable total skips both the update and the forward.
         */
        @Override
        public void onBufferUpdate(long buffered, long total) {
            if (CoverVideoView.this.destroyed) return;
            long totalDuration = total;
            if (totalDuration <= 0 && CoverVideoView.this.totalFileSize > 0) {
                totalDuration = CoverVideoView.this.totalFileSize;
            }
            if (buffered < 0 || totalDuration <= 0) return;
            // Multiplying by 100 before dividing keeps integer precision, and the long product
            // leaves room for large byte counts.
            int progress = (int)((buffered * 100) / totalDuration);
            CoverVideoView.this.progressView.setProgress(progress);
            if (mediaPlayerListener != null) mediaPlayerListener.onBufferUpdate(buffered, totalDuration);
        }

        /**
         * Same percent math for the playback position on the bottom bar; for example, 15,000 of
         * 60,000 gives 25. A total of zero or less returns without forwarding.
         */
        @Override
        public void onProgressUpdate(long currentPos, long totalDuration) {
            if (CoverVideoView.this.destroyed || totalDuration <= 0) return;
            int progress = (int)((currentPos * 100) / totalDuration);
            if(bottomProgressBar!=null) bottomProgressBar.setProgress(progress);
            if (mediaPlayerListener != null) mediaPlayerListener.onProgressUpdate(currentPos, totalDuration);
        }

        /**
         * Swaps the video for the cover only when a cover url or thumbnail exists, and always
         * hides the texture, error and progress views. The listener is told even when there is no
         * cover.
         */
        @Override
        public void onVideoComplete() {
            if (CoverVideoView.this.destroyed) return;
            if (!CoverVideoView.this.destroyed) {
                if (!TextUtils.isEmpty(coverImage) || blurredCover != null) {
                    CoverVideoView.this.coverView.setVisibility(View.VISIBLE);
                    if (CoverVideoView.this.needsCoverScale()) {
                        CoverVideoView.this.bgImageView.setVisibility(View.VISIBLE);
                    }
                }
                CoverVideoView.this.textureView.setVisibility(View.GONE);
                CoverVideoView.this.errorView.setVisibility(View.GONE);
                CoverVideoView.this.progressView.setVisibility(View.GONE);
                if(bottomProgressBar!=null) bottomProgressBar.setVisibility(View.GONE);
            }
            if (mediaPlayerListener != null) mediaPlayerListener.onVideoComplete();
        }

        @Override
        public void onVideoPaused(MediaPlayer mp) {
            if (mediaPlayerListener != null) mediaPlayerListener.onVideoPaused(mp);
        }

        /**
         * The controller learns the surface is ready before the listener is told.
         */
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (CoverVideoView.this.destroyed) return;
            if (playerController != null) {
                playerController.onSurfaceAvailable();
            }
            if (mediaPlayerListener != null) mediaPlayerListener.onSurfaceTextureAvailable(surface, width, height);
        }

        @Override
        public void onVideoResumed(MediaPlayer mp) {
            if (mediaPlayerListener != null) mediaPlayerListener.onVideoResumed(mp);
        }

        @Override
        public void onVideoStopped(MediaPlayer mp) {
            // The player let go of the video: the view is torn down through release().
            CoverVideoView.this.release();
        }

        /**
         * Takes the player's size unless useVideoSize is set, recomputes the ratio and fills a
         * negative view size from the measured size. It then relays out, applies the sound option,
         * and resumes only when isPlayable holds. For example, a 640x360 stream gives an
         * aspectRatio of about 1.78 before layoutViews.
         */
        @Override
        public void onVideoPrepared(MediaPlayer mp) {
            if (CoverVideoView.this.destroyed) return;
            if (!CoverVideoView.this.useVideoSize) {
                CoverVideoView.this.videoWidth = mp.getVideoWidth();
                CoverVideoView.this.videoHeight = mp.getVideoHeight();
            }
            CoverVideoView.this.aspectRatio = (float) CoverVideoView.this.videoWidth / (float) CoverVideoView.this.videoHeight;
            if (CoverVideoView.this.viewWidth < 0) {
                CoverVideoView.this.viewWidth = CoverVideoView.this.getMeasuredWidth();
                CoverVideoView.this.viewHeight = CoverVideoView.this.getMeasuredHeight();
            }
            CoverVideoView.this.layoutViews();
            if (playerController != null && videoOptions != null) {
                playerController.setMuted(!((VoiceOptions) videoOptions).voiceOn);
            }
            if (CoverVideoView.isPlayable(CoverVideoView.this)) {
                CoverVideoView.this.playerController.resume();
            }
            if (mediaPlayerListener != null) mediaPlayerListener.onVideoPrepared(mp);
        }

        /**
         * Shows the cover and error icon, and hides progress, only if the placeholder decodes. The
         * listener receives what and extra either way, unless the view is destroyed.
         */
        @Override
        public void onVideoError(int what, int extra) {
            if (CoverVideoView.this.destroyed) return;
            if (!CoverVideoView.this.destroyed) {
                Bitmap bitmap = ViewUtils.decodeBitmap( placeholderPngBase64);
                if (bitmap != null) {
                    CoverVideoView.this.errorView.setImageBitmap(bitmap);
                    CoverVideoView.this.progressView.setVisibility(View.GONE);
                    if(bottomProgressBar!=null)bottomProgressBar.setVisibility(View.GONE);
                    CoverVideoView.this.coverView.setVisibility(View.VISIBLE);
                    CoverVideoView.this.errorView.setVisibility(View.VISIBLE);
                }
            }
            if (mediaPlayerListener != null) mediaPlayerListener.onVideoError(what, extra);
        }

        /**
         * Reveals the video by hiding the error, cover and spinner. The bottom bar, when built,
         * becomes visible here after starting invisible.
         */
        @Override
        public void onVideoStart() {
            if (CoverVideoView.this.destroyed) return;
            if (!CoverVideoView.this.destroyed) {
                CoverVideoView.this.errorView.setVisibility(View.GONE);
                CoverVideoView.this.coverView.setVisibility(View.GONE);
                CoverVideoView.this.progressView.setVisibility(View.GONE);
                if(bottomProgressBar!=null)bottomProgressBar.setVisibility(View.VISIBLE);
            }
            if (mediaPlayerListener != null) mediaPlayerListener.onVideoStart();
        }

    }

}
