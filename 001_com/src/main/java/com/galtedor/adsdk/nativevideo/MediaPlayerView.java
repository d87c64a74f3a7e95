/*
 * Plays one video URL in a TextureView and reports its progress to an attached BaseVideoControl
 * through numeric play states. setVideoSize builds the layered views first. setVideoContent then
 * attaches the control and calls startVideo, which registers this view with VideoAudioManager,
 * requests audio focus and attaches the texture view. The first available surface texture opens
 * the MediaPlayer with prepareAsync. MediaPlayer callbacks, window focus changes and the control's
 * play button all move the shared playState field and push it to the control with
 * onPlayStatusChanged, while restarts go through VideoResetTask and errors reach the
 * MediaPlayListener through reportError.
 */
package com.galtedor.adsdk.nativevideo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.R;
import com.galtedor.adsdk.comm.AdConstants;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.comm.AudioFocusHelper;
import com.galtedor.adsdk.comm.NetworkUtils;
import com.galtedor.adsdk.comm.SdkLog;
import com.galtedor.adsdk.video2.AspectTextureView;
import com.galtedor.adsdk.video2.BaseVideoControl;

/**
 * Acts as the listener for its own texture view and for each MediaPlayer callback it registers, so
 * every callback runs on this object and reads and writes the same fields.
 */
public class MediaPlayerView extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

    private static final String logTag = GaltedorSDK.TAG + "MhVideo";
    private Context context;
    /**
     * Set to 8 at construction and again in releasePlayer, and only read back through
     * getCurrModeStatus; no other shown code assigns it.
     */
    private int playMode;
    /**
     * States as set by this class: 0 before startVideo or after release, 1 after prepareAsync, 2
     * in onPrepared, 3 on rendering start or resume, 4 after pause, 5 on buffering start, 6 on
     * buffering while paused, 7 on completion, 10 and 11 after a reset and reopen, and -1 in
     * onError.
     */
    private int playState;

    private AspectTextureView textureView;
    private FrameLayout textureContainer;
    /**
     * Wraps surfaceTexture for the MediaPlayer; a new one is made each time openMediaPlayer runs.
     */
    private Surface surface;
    /**
     * Kept from the first onSurfaceTextureAvailable so a re-attached textureView can reuse it, and
     * released and cleared in releasePlayer.
     */
    private SurfaceTexture surfaceTexture;

    /**
     * Created by setVideoSize and holds textureContainer and the control, both sized by
     * getMyLayoutParams.
     */
    private ConstraintLayout container;
    private ImageView backgroundImage;
    private BaseVideoControl videoControl;

    private AudioManager audioManager;
    private AudioFocusHelper audioFocusHelper;
    private MediaPlayer mediaPlayer;
    private MediaPlayListener mediaPlayerListener;
    /**
     * Last percentage (0 to 100) from onBufferingUpdate; it is not cleared on release.
     */
    private int bufferPercentage;
    /**
     * These dimensions come only from setVideoSize and drive the layout ratio; the player's own
     * reported size does not update them.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Read when focus is requested in initAudioManager and when it is abandoned, so it must be set
     * before startVideo to affect the first request.
     */
    private boolean audioFocusEnabled = true;
    /**
     * 是否对竖向视频做适配, 默认不处理竖向视频
     */
    private boolean portraitVideoFit = false;

    public MediaPlayerView(Context context) {
        this(context, null, 0);
    }

    /**
     * Starting in state 0 is what allows the first startVideo call to set up the player.
     */
    public MediaPlayerView(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        playState = 0;
        playMode = 8;
        context = mContext;
    }

    /**
     * Called only from releasePlayer with fully set; the AudioManager call runs even when
     * audioFocusEnabled is false or the helper is missing.
     */
    private void abandonAudioFocus() {
        try {
            if (audioFocusEnabled && audioFocusHelper != null) {
                SdkLog.info(logTag, "abandonAudioFocus");
                audioFocusHelper.abandon();
            }
            audioManager.abandonAudioFocus(null);
        } catch (Exception e) {
            reportError("abandonAudioFocus Exception", e);
        }
    }

    /**
     * Used only by the focus handler; failures are printed instead of passed to reportError, so
     * focus changes never raise onVideoError from here.
     */
    private void setPlayerVolume(float leftVolume, float rightVolume) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(leftVolume, rightVolume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Responds to focus changes by changing volume only; the player is never paused or started
     * here, and the control's mute flag decides the target volume.
     */
    private void handleAudioFocusChange(int focusChange) {
        try {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    SdkLog.info(logTag, "焦点丢失");
                    // Without a control there is no mute flag to consult, so the volume is left as
                    // it is.
                    if (videoControl == null) {
                        return;
                    }
                    // Both branches set the volume to 0, so losing focus silences the player
                    // whether or not the control is muted.
                    if (!videoControl.isMuted()) {
                        SdkLog.info(logTag, "loss focus setVolume close ,mute=" + videoControl.isMuted());
                        setPlayerVolume(0.0f, 0.0f);
                    } else {
                        SdkLog.warn(logTag, "loss focus setVolume close ,mute=" + videoControl.isMuted() + " not need volume");
                        setPlayerVolume(0.0f, 0.0f);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    SdkLog.info(logTag, "获得焦点");
                    if (videoControl == null) {
                        return;
                    }
                    // Full volume returns only when the control is unmuted; a muted control keeps
                    // the player at 0 even after focus comes back.
                    if (!videoControl.isMuted()) {
                        SdkLog.info(logTag, "get focus setVolume open");
                        setPlayerVolume(1.0f, 1.0f);
                    } else {
                        SdkLog.warn(logTag, "get focus setVolume close ,mute=" + videoControl.isMuted() + " not need volume");
                        setPlayerVolume(0.0f, 0.0f);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    SdkLog.info(logTag, "此时需降低音量");
                    // Ducking lowers an unmuted player to 10 percent and leaves a muted one
                    // untouched.
                    if (videoControl != null && !videoControl.isMuted()) {
                        setPlayerVolume(0.1f, 0.1f);
                    }
                    break;
            }
        } catch (Exception e) {
            reportError("handleAudioFocusChange Exception focusChange=" + focusChange, e);
        }
    }

    /**
     * Requires the player to be in its idle state, which holds for a new MediaPlayer and after
     * VideoResetTask has called reset. The URL comes from the control, so setVideoContent must
     * have run first.
     */
    private void openMediaPlayer(final SurfaceTexture surfaceTexture) {
        try {
            mediaPlayer.setDataSource(videoControl.getInfo().getUrl());
            surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
            //异步
            mediaPlayer.prepareAsync();
            // Re-applies the control's current mute flag so the newly opened player matches it.
            videoControl.setMute(videoControl.isMuted());
            // Reset callbacks overwrite this state right after the call with 10 or 11 and notify
            // the control a second time.
            playState = 1;
            videoControl.onPlayStatusChanged(playState);
        } catch (Exception e) {
            reportError("openMediaPlayer prepareAsync Exception", e);
        }
    }

    /**
     * Logs the failure and passes it to the listener when one is set; several other failures in
     * this class are only printed or swallowed and never reach this method.
     */
    private void reportError(String msg, Exception exception) {
        SdkLog.error(logTag, "msg=" + msg, exception);
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onVideoError(msg, exception);
        }
    }

    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {

        }
    };

    private void attachVideoControl() {
        // Layout params are computed at call time from videoWidth and videoHeight, so the sizes
        // given to setVideoSize apply to the control as well.
        container.addView(videoControl, getMyLayoutParams());
    }

    private void attachTextureContainer() {
        container.addView(textureContainer, getMyLayoutParams());
    }

    /**
     * Removing the view before adding it lets startVideo run again without adding the same child
     * twice, which addView would reject. The view fills textureContainer, centred.
     */
    private void attachTextureView() {
        try {
            textureContainer.removeView(textureView);
            LayoutParams layoutParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            textureContainer.addView(textureView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs its body only while audioManager is null; releasePlayer(true) clears it, so the next
     * startVideo builds a new helper and requests focus again. Focus callbacks are routed to
     * handleAudioFocusChange.
     */
    private void initAudioManager() {
        if (audioManager == null) {
            try {
                audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                audioFocusHelper = new AudioFocusHelper(new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        handleAudioFocusChange(focusChange);
                    }
                }, audioManager);
                requestAudioFocus();
            } catch (Exception e) {
                reportError("initAudioManager Exception", e);
            }
        }

    }

    /**
     * A player is created once and kept until releasePlayer clears it. STREAM_MUSIC matches the
     * stream that getVolume and getMaxVolume read.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            try {
                mediaPlayer = new MediaPlayer();
                //声音类型，外放还是听筒
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // 设置屏幕显示或常亮
                mediaPlayer.setScreenOnWhilePlaying(true);
                //播放器事件准听器
                mediaPlayer.setOnPreparedListener(this);
                //视频大小改变监听器
                mediaPlayer.setOnVideoSizeChangedListener(this);
                //播放完毕监听器
                mediaPlayer.setOnCompletionListener(this);
                //错误监听器
                mediaPlayer.setOnErrorListener(this);
                //信息监听器
                mediaPlayer.setOnInfoListener(this);
                //缓冲区监听器
                mediaPlayer.setOnBufferingUpdateListener(this);
                //拖动完成监听器
                mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            } catch (Exception e) {
                reportError("initMediaPlayer Exception",e);
            }
        }

    }

    /**
     * Landscape 1280x720 gives full width, height 0 and ratio "1280:720", so the height follows
     * the width. Portrait 720x1280 with portraitVideoFit gives full height and width from
     * "720:1280". Any other case, including 0x0, fills the parent.
     */
    private ConstraintLayout.LayoutParams getMyLayoutParams() {
        if (videoWidth != 0 && videoHeight != 0 && videoWidth > videoHeight) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
            layoutParams.topToTop = ConstraintSet.PARENT_ID;
            layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
            layoutParams.leftToLeft = ConstraintSet.PARENT_ID;
            layoutParams.rightToRight = ConstraintSet.PARENT_ID;
            layoutParams.dimensionRatio = videoWidth + ":" + videoHeight;
            return layoutParams;
        }
        if (videoHeight > videoWidth && portraitVideoFit){//特殊化处理竖向视频
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams.topToTop = ConstraintSet.PARENT_ID;
            layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
            layoutParams.leftToLeft = ConstraintSet.PARENT_ID;
            layoutParams.rightToRight = ConstraintSet.PARENT_ID;
            layoutParams.dimensionRatio = videoWidth + ":" + videoHeight;
            return layoutParams;
        }
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.topToTop = ConstraintSet.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
        layoutParams.leftToLeft = ConstraintSet.PARENT_ID;
        layoutParams.rightToRight = ConstraintSet.PARENT_ID;
        return layoutParams;
    }

    /**
     * The texture view and its listener are made once and survive releasePlayer; startVideo only
     * re-attaches the same view.
     */
    private void initTextureView() {
        if (textureView == null) {
            textureView = new AspectTextureView(context);
            textureView.setSurfaceTextureListener(this);
        }
    }

    /**
     * Does nothing when focus handling is disabled, and only logs a warning when the helper was
     * never built.
     */
    private void requestAudioFocus() {
        try {
            if (audioFocusEnabled) {
                if (audioFocusHelper != null) {
                    SdkLog.info(logTag, "requestAudioFocus");
                    audioFocusHelper.request();
                } else {
                    SdkLog.warn(logTag, "mhAudioFocusHelper = null");
                }
            }
        } catch (Exception e) {
            reportError("requestAudioFocus Exception", e);
        }
    }

    /**
     * Re-sends the current state to the control without touching the player; any exception is
     * ignored.
     */
    private void resumeControl() {
        try {
            if (videoControl != null) {
                videoControl.onPlayStatusChanged(playState);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Must run before setVideoContent, since it creates container and textureContainer, which
     * later calls use without null checks. The background image is added first, so it is drawn
     * beneath the container. textureContainer is attached here with the ratio params, and the
     * control is added above it later.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        container = new ConstraintLayout(context);
        backgroundImage = new ImageView(context);
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams backgroundParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        addView(backgroundImage, backgroundParams);
        LayoutParams containerParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        addView(container, containerParams);
        textureContainer = new FrameLayout(context);
        attachTextureContainer();
    }

    /**
     * Depends on container from setVideoSize; failures are ignored. For example 720x1280 gives
     * black, while 1280x720 or 0x0 gives the drawable.
     */
    public void setCoverBackground(String url, int videoWidth, int videoHeight) {
        try {
            if (videoWidth != 0 && videoHeight != 0 && videoHeight > videoWidth) {//竖屏就显示黑色背景
                container.setBackgroundColor(0xFF000000);
            } else {
                container.setBackgroundResource(R.drawable.mh_blur_img_bg);
            }
        } catch (Exception e) {
        }
    }

    public void setAudioFocusEnabled(boolean enabled) {
        audioFocusEnabled = enabled;
    }

    /**
     * Sets volume to 0 or 1 directly on the player; before initMediaPlayer or after release
     * nothing happens.
     */
    public void setPlayerMute(boolean mute, boolean unchanged) {
        try {
            if (mediaPlayer != null) {
                if (mute) {
                    mediaPlayer.setVolume(0, 0);
                } else {
                    mediaPlayer.setVolume(1, 1);
                }
            }
        } catch (Exception e) {
            reportError("MediaPlayer setVolume Exception", e);
        }
    }

    /**
     * Position is in milliseconds as MediaPlayer expects; completion goes to seekCompleteListener.
     */
    public void seekTo(int seek) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(seek);
            }
        } catch (Exception e) {
            reportError("MediaPlayer seekTo Exception", e);
        }
    }

    /**
     * With fully set, audio focus is abandoned and audioManager cleared so the next start rebuilds
     * it; otherwise focus is kept. The player is released before its surface and texture, and the
     * state returns to 0 so startVideo can set everything up again.
     */
    public void releasePlayer(boolean fully) {
        if (fully && audioManager != null) {
            abandonAudioFocus();
            audioManager = null;
        }
        if (mediaPlayer != null) {
            try {
                SdkLog.info(logTag, "MediaPlayer release");
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
        try {
            // textureView has no parent after this, so startVideo can add it again through
            // attachTextureView.
            textureContainer.removeView(textureView);
        } catch (Exception e) {
        }
        if (surface != null) {
            try {
                surface.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            surface = null;
        }
        // Because onSurfaceTextureDestroyed returns false, the texture is not released by the
        // view, and this is where it is freed.
        if (surfaceTexture != null) {
            try {
                surfaceTexture.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            surfaceTexture = null;
        }
        // Back to 0 so startVideo and onWindowFocusChanged treat the view as not started.
        playState = 0;
        playMode = 8;
        try {
            if (videoControl != null) {
                // The control is reset but not sent a state change here.
                videoControl.reset();
            }
        } catch (Exception e) {
            reportError("releasePlayer Exception", e);
        }
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    public int getCurrModeStatus() {
        return this.playMode;
    }

    public int getCurrStatus() {
        return this.playState;
    }

    /**
     * Returns 0 when there is no player or the call throws.
     */
    public int getCurrentPosition() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            reportError("MediaPlayer getCurrentPosition Exception", e);
        }
        return 0;
    }

    /**
     * Returns 0 when there is no player or the call throws.
     */
    public int getDuration() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getDuration();
            }
        } catch (Exception e) {
            reportError("MediaPlayer getDuration Exception", e);
        }
        return 0;
    }

    /**
     * Returns 0 before initAudioManager or after a full release.
     */
    public int getMaxVolume() {
        if (audioManager != null) {
            return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }

    public BaseVideoControl getVideoControl() {
        return videoControl;
    }

    /**
     * Returns 0 when audioManager is missing; exceptions are ignored here.
     */
    public int getVolume() {
        try {
            if (audioManager != null) {
                return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * States 2, 3 and 7 move to 4, and buffering state 5 moves to 6 so that the end of buffering
     * later lands on paused. Other states are left alone. Even if pause throws, the state still
     * changes and the control is told.
     */
    public void pausePlayback() {
        if (playState == 3 || playState == 2
                || playState == 7) {
            try {
                mediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playState = 4;
            try {
                videoControl.onPlayStatusChanged(playState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (playState == 5) {
            try {
                mediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playState = 6;
            try {
                videoControl.onPlayStatusChanged(playState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the player without changing playState; state 3 arrives later through onInfo when
     * rendering starts.
     */
    public void startPlayback() {
        try {
            mediaPlayer.start();
        } catch (Exception e) {
            reportError("preparedPLay Exception",e);
        }
    }

    public void releaseFully() {
        releasePlayer(true);
    }

    /**
     * States 2 and 4 start the player and become 3, while 6 starts it but stays buffering as 5.
     * Error (-1) and completion (7) reset and reopen as 10, and any other state resets and reopens
     * as 11. Nothing happens without a player.
     */
    public void resumePlayback() {
        if (mediaPlayer != null) {
            try {
                // State 2 is included because a video prepared without window focus was never
                // started.
                if (!(playState == 4 || playState == 2)) {
                    if (playState == 6) {
                        mediaPlayer.start();
                        playState = 5;
                        videoControl.onPlayStatusChanged(playState);
                    } else {
                        // After an error the player is reset on a background thread before the
                        // data source is set again, because setDataSource needs an idle player.
                        if (playState == -1) {
                            try {
                                new VideoResetTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            openMediaPlayer(surfaceTexture);
                                            playState = 10;
                                            videoControl.onPlayStatusChanged(playState);
                                        } catch (Exception e) {
                                            reportError("VideoResetAsync STATE_ERROR execute Exception", e);
                                        }
                                    }
                                }).execute(mediaPlayer);
                            } catch (Exception e) {
                                reportError("VideoResetAsync else  Exception", e);
                            }
                        } else if (playState == 7) {
                            // Replay after completion; state 10 makes onPrepared start playback
                            // even on a metered network.
                            try {//重复播放 视频就用复用播放这个
                                new VideoResetTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (surfaceTexture != null){
                                                openMediaPlayer(surfaceTexture);
                                            }
                                            playState = 10;
                                            videoControl.onPlayStatusChanged(playState);
                                        } catch (Exception e) {
                                            reportError("VideoResetAsync STATE_COMPLETED execute Exception", e);
                                        }
                                    }
                                }).execute(mediaPlayer);
                            } catch (Exception e) {
                            }
                        } else {
                            // State 11 makes onError ignore failures during this reopen, so the
                            // state is not moved to -1.
                            new VideoResetTask(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        openMediaPlayer(surfaceTexture);
                                        playState = 11;
                                        videoControl.onPlayStatusChanged(playState);
                                    } catch (Exception e) {
                                        reportError("VideoResetAsync else execute Exception", e);
                                    }
                                }
                            }).execute(mediaPlayer);
                        }
                    }
                } else {
                    mediaPlayer.start();
                    playState = 3;
                    videoControl.onPlayStatusChanged(playState);
                }
            } catch (Exception e) {
                reportError("restart Exception", e);
            }
        }
    }

    /**
     * Does anything only in state 0, so repeated calls while playing are ignored. Only one view
     * plays at a time: the view registered before is paused and fully released, then this one
     * registers, requests focus, builds its player and attaches the texture view, whose surface
     * callback opens the video.
     */
    public void startVideo() {
        try {
            if (playState == 0) {
                if (VideoAudioManager.getInstance().getPlayer() != null) {
                    VideoAudioManager.getInstance().getPlayer().pausePlayback();
                    VideoAudioManager.getInstance().getPlayer().releaseFully();
                }
                VideoAudioManager.getInstance().setPlayer(this);
                initAudioManager();
                initMediaPlayer();
                initTextureView();
                attachTextureView();
            }
        } catch (Exception e) {
            reportError("start Exception", e);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        bufferPercentage = percent;

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        AdLog.debug("MHRV","mhvideo onCompletion");
        playState = 7;
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onVideoEnd();
            AdLog.debug("MHRV","mhvideo onVideoEnd");
        }
        videoControl.onPlayStatusChanged(playState);
        container.setKeepScreenOn(false);
    }

    @Override
    public boolean onError(final MediaPlayer mediaPlayer, int what, int extra) {
        if (playState != 11) {
            playState = -1;
            videoControl.onPlayStatusChanged(playState);
        }
        return true;
    }


    @Override
    public boolean onInfo(final MediaPlayer mediaPlayer, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {// 在这里加载情况下拿到准备开始playing才让它 playing
            playState = 3;
            videoControl.onPlayStatusChanged(3);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if ((playState == 4) || (playState == 6)) {
                playState = 6;
            } else {
                playState = 5;
            }
            videoControl.onPlayStatusChanged(playState);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (playState == 5) {
                playState = 3;
                videoControl.onPlayStatusChanged(3);
            }
            if (playState == 6) {
                playState = 4;
                videoControl.onPlayStatusChanged(playState);
            }
        }
        return true;
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        SdkLog.info(logTag, "onPrepared =" + hasWindowFocus());
        if (mediaPlayer != null) {
            try {
                int lastState = playState;
                playState = 2;
                if (mediaPlayerListener != null) {
                    mediaPlayerListener.onVideoPrepared();
                }
                // Without focus the state stays 2 and the control is not told; a later focus gain
                // calls resumePlayback, which starts from state 2.
                if (hasWindowFocus()) {
                    if (videoControl != null) {
                        videoControl.onPlayStatusChanged(playState);
                        if (NetworkUtils.isWifi(context)) {//wifi下自动播放视频
                            mediaPlayer.start();
                            if (mediaPlayerListener != null) {
                                mediaPlayerListener.onVideoStart();
                                SdkLog.info(logTag, "mhvideo onVideoStart");
                            }
                        } else {//流量下，可以自定控制 如果没有重置播放的情况下，就有播放控制做判断
                            // Example: a replay sets state 10, then openMediaPlayer and onPrepared
                            // follow, and playback starts even on mobile data with autoplay off.
                            if (videoControl.getInfo().isAutoPlay() || lastState == 10) {//流量下只有正常播放自动播放和重播才播放视频
                                if(NetworkUtils.isNetworkAvailable(getContext())){
                                    mediaPlayer.start();
                                    if (mediaPlayerListener != null) {
                                        mediaPlayerListener.onVideoStart();
                                        SdkLog.info(logTag, "mhvideo onVideoStart");
                                    }
                                }else {
                                    videoControl.setReadPlay(0);
                                }
                            } else {
                                SdkLog.info(logTag, "mhvideo No Wifi Auto Play=" + lastState);
                                videoControl.setReadPlay(0);
                            }
                        }
                    }
                } else {
                    SdkLog.warn(logTag, "hasWindowFocus false ho not need play");
                }
            } catch (Exception e) {
                reportError("onPrepared media play error", e);
            }

        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (this.surfaceTexture == null) {
            this.surfaceTexture = surfaceTexture;
            openMediaPlayer(surfaceTexture);
        } else {
            textureView.setSurfaceTexture(this.surfaceTexture);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * The ratio uses the player's reported size, not the width and height passed in. Zero sizes, which are reported
     * before dimensions are known, are skipped. For example, 1080x1920 gives 1.78 and is cropped
     * only when that exceeds the threshold.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        try {
            int videoWidth = mediaPlayer.getVideoWidth();
            int videoHeight = mediaPlayer.getVideoHeight();
            float threshold = AdConstants.portraitRatioThreshold;//高宽比基准值
            // Any failure, such as a missing textureView, is swallowed, so size changes never
            // reach reportError.
            if (videoWidth != 0 && videoHeight != 0) {
                if ((float) videoHeight / videoWidth > threshold) {//需要居中裁剪
                    // The crop uses the width and height given to this callback.
                    textureView.applyCenterCrop(width, height);
                }
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onVisibilityChanged(@NonNull View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
    }

    /**
     * Nothing happens before startVideo (state 0). Gaining focus resumes playback unless the video
     * completed, is buffering or is still preparing, in which case only the control resumes.
     * Losing focus pauses only in state 3.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (playState != 0) {
            if (hasWindowFocus) {
                // States 2, 4, 6 and -1 go to resumePlayback; for example an error state on focus
                // gain triggers a reset and reopen.
                if (playState != 7 && playState != 5 && playState != 1
                        && playState != 10 && playState != 11) {
                    resumePlayback();
                } else {
                    resumeControl();
                }
            } else if (playState == 3) {
                pausePlayback();
            }
        }
    }

    /**
     * The listener is forwarded only to the control present at this moment; a control set later
     * through setVideoContent does not receive it here.
     */
    public void setOnMediaPlayerListener(MediaPlayListener mediaPlayerListener) {
        this.mediaPlayerListener = mediaPlayerListener;
        if (videoControl != null) {
            videoControl.setMediaPlayListener(mediaPlayerListener);
        }
    }

    public void setPortraitVideoFit(boolean portraitVideoFit) {
        this.portraitVideoFit = portraitVideoFit;
    }

    /**
     * Installs a play button that resets and reopens the video as state 10, then swaps the
     * control, resets it, links it back to this view and attaches it with the current layout
     * params. startVideo runs even when these steps throw.
     */
    public void setVideoContent(BaseVideoControl videoControl) {
        try {
            if (videoControl != null) {
                videoControl.setPlayButtonListener(new PlayButtonListener() {
                    @Override
                    public void onPlayClick() {
                        try {
                            AdLog.debug(logTag, "--restart");
                            // The reset runs off the main thread; the reopen runs afterward on the
                            // main thread through onPostExecute.
                            new VideoResetTask(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Without a texture the player is not reopened, yet the
                                        // state still becomes 10.
                                        if (surfaceTexture != null){
                                            openMediaPlayer(surfaceTexture);
                                        }
                                        playState = 10;
                                        MediaPlayerView.this.videoControl.onPlayStatusChanged(playState);
                                    } catch (Exception e) {
                                        AdLog.error(logTag, "VideoResetAsyncTask", e);
                                    }
                                }
                            }).execute(mediaPlayer);
                        } catch (Exception e) {
                           AdLog.error(logTag, "mMediaPlayer VideoResetAsyncTask", e);
                        }
                    }
                });
            }
            // The old control, if any, is taken out of the container before the new one is
            // attached.
            container.removeView(this.videoControl);
            this.videoControl = videoControl;
            this.videoControl.reset();
            this.videoControl.setVideoPlayer(this);
            attachVideoControl();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startVideo();
    }

    /**
     * Resets the given player in doInBackground, leaving it idle so setDataSource is legal again,
     * then runs the callback once on the main thread and drops it. A null player skips the reset,
     * but the callback still runs.
     */
    static class VideoResetTask extends AsyncTask<MediaPlayer, Void, Void> {
        public Runnable callback;

        public VideoResetTask(Runnable callback) {
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(MediaPlayer... mediaPlayers) {
            try {
                MediaPlayer mediaPlayer = mediaPlayers[0];
                if (mediaPlayer != null) {
                    // Errors from reset are swallowed, so the callback runs even after a failed
                    // reset.
                    mediaPlayer.reset();
                    SdkLog.info(logTag, "Task MediaPlayer reset success");
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (callback != null) {
                    callback.run();
                    callback = null;
                }
            } catch (Exception e) {

            }
        }
    }
}
