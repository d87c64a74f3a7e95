/*
 * Plays a native video ad inside a layout with a TextureView, cover and background images, a mute
 * toggle, a play button and an end card. Attaching to the window hides the end card and runs a
 * reset task on the thread pool. Its callback, posted to the view's handler, builds a fresh
 * MediaPlayer, wires its prepared, completion and error listeners, applies the mute state, and
 * then either starts a PlayTask or shows the play button. Draw and focus callbacks resume a
 * prepared player; invisibility, focus loss, pause and stop pause it; detaching hands it to a
 * ReleaseTask. Events reach a weakly held VideoPlayListener.
 */
package com.galtedor.adsdk.nativevideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.R;
import com.galtedor.adsdk.nativevideo.VideoInfo;
import com.galtedor.adsdk.comm.image.ImageShape;
import com.galtedor.adsdk.comm.image.ImageLoadTask;
import com.galtedor.adsdk.comm.image.PlainImageLoadTask;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.comm.ViewUtils;
import com.galtedor.adsdk.comm.SdkLog;
import com.galtedor.adsdk.comm.NetworkUtils;
import com.galtedor.adsdk.comm.thread.ThreadPoolManager;
import com.galtedor.adsdk.player.PlayTask;
import com.galtedor.adsdk.player.ReleaseTask;
import com.galtedor.adsdk.player.RestTask;
import com.galtedor.adsdk.view.CustomNativeVideoView;
import com.galtedor.adsdk.view.WindowFocusListener;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

public class NativeVideoLayout extends CustomNativeVideoView {

    private static final String LOG_TAG = GaltedorSDK.TAG + "MhSdkVideoLayout";
    private Context context;

    private MediaPlayer mediaPlayer;
    /**
     * Player stage: 0 when a new player is built, and 2 once onPrepared runs, which startPlayback
     * and completion handling require. It becomes 5 after a completion seen in stage 2.
     */
    private int playState;
    private ViewGroup videoGroup;//视频容器
    private TextureView textureView;//视频view
    private ImageView frameImage;
    private ImageView bgImage;
    private ImageView muteButton;//静音开关
    private ImageView coverImage;//封面图
    private RelativeLayout endCardLayout;//结束页

    /**
     * Toggled by the mute button and applied to every player built in the reset callback.
     */
    private boolean muted; //是否静音

    /**
     * When true, the reset callback starts playback without checking for Wi-Fi.
     */
    private boolean autoPlay;
    private String videoUrl;
    private View playButton;
    /**
     * Makes start events fire once per attach: notifyPlayStart sets it and detaching clears it.
     */
    private volatile boolean videoStarted = false;
    private MediaPlayer.OnCompletionListener completionListener;
    private View layoutView;
    /**
     * Starts true so draw-driven resume works before any focus change is reported.
     */
    private boolean hasFocus = true;
    /**
     * Part of every visibility check, so onPrepared, focus and draw callbacks start nothing while
     * the view is detached.
     */
    private boolean attachedToWindow = false;
    /**
     * Weak so this view does not keep the listener alive; each use checks for a cleared reference.
     */
    private WeakReference<VideoPlayListener> listenerRef;

    /**
     * Only builds views and wiring; no MediaPlayer exists until the view is attached and the reset
     * callback runs. videoInfo is dereferenced directly, so it must not be null.
     */
    public NativeVideoLayout(final Context context, VideoInfo videoInfo, VideoPlayListener listener) {
        super(context);
        this.playState = 0;
        this.context = context;
        if (listener != null) {
            listenerRef = new WeakReference<>(listener);
        }

        this.autoPlay = videoInfo.autoPlay;
        SdkLog.debug(LOG_TAG,"new MhSdkVideoLayout");
        // Inflated without a parent, then added with match-parent params to fill this view; the
        // attach listener below is registered on this child.
        layoutView = LayoutInflater.from(this.context).inflate(R.layout.mh_sdk_native_video_layout, null);
        addView(layoutView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layoutView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
                SdkLog.debug(LOG_TAG,"OnAttachStateChangeListener onViewAttachedToWindow");
                try{
                    attachedToWindow = true;
                    SdkLog.debug(LOG_TAG, "onAttachedToWindow startPlayVideo");
                    // Every attach goes through a reset, so re-attaching after a detach builds a
                    // new player.
                    beginPlay();
                    // The draw listener calls resumeIfDrawn on each draw pass of the tree.
                    layoutView.getViewTreeObserver().addOnDrawListener(drawListener);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                SdkLog.debug(LOG_TAG,"OnAttachStateChangeListener onViewDetachedFromWindow");
                try{
                    attachedToWindow = false;
                    layoutView.getViewTreeObserver().removeOnDrawListener(drawListener);
                    // videoStarted is cleared so the next attach sends start events again.
                    release();
                    videoStarted = false;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // 设置窗口焦点监听器
        setOnWindowFocusChangeListener(new WindowFocusListener() {

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                try{
                    handleWindowFocus(hasFocus);
                }catch (Exception e){}
            }

            @Override
            public void onPause() {
                // Pause and stop both pause; resume does nothing, which leaves restarts to the
                // focus and draw callbacks.
                pausePlayback();
            }

            @Override
            public void onResume() {}

            @Override
            public void onStop() {
                pausePlayback();
            }

            @Override
            public void onAttachedToWindow() { }

            @Override
            public void onDetachedFromWindow() {  }

        });

        completionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                SdkLog.debug(LOG_TAG,"MediaPlayer onCompletion id=" + hashCode());
                try{
                    // Completion is handled only in stage 2; moving to 5 keeps a repeated callback
                    // from sending the events twice.
                    if (NativeVideoLayout.this.playState == 2){ // 已准备
                        notifyPlayComplete();
                        if (NativeVideoLayout.this.endCardLayout != null){
                            SdkLog.warn(LOG_TAG,"onCompletion end page show");
                            NativeVideoLayout.this.endCardLayout.setVisibility(VISIBLE); // 播放完后展示结束页
                        }
                        NativeVideoLayout.this.playState = 5; // 播放完成
                    }else{
                        SdkLog.warn(LOG_TAG,"onCompletion no VIDEO_PREPARED");
                    }
                }catch (Exception e){

                }
            }
        };

        this.videoUrl = videoInfo.videoUrl;
        muted = videoInfo.muted;

        playButton = layoutView.findViewById(R.id.mh_sdk_video_play);
        muteButton = (ImageView) layoutView.findViewById(R.id.mh_sdk_native_mute);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                try{
                    // Selected is set from the value before the flip, so afterwards selected
                    // equals !muted. This matches the initial state set below: selected means
                    // sound on.
                    if (muted) { // 现在是静音状态
                        muteButton.setSelected(true);
                    } else {
                        muteButton.setSelected(false);
                    }
                    muted = !muted;
                    if (listenerRef != null) {
                        VideoPlayListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onMuteChanged(muted);
                        }
                    }
                    // Volume is 0 when muted and full otherwise. With no player yet only the flag
                    // changes, and the reset callback applies it later.
                    if (muted) {
                        setVolume(0f, 0f);
                    } else {
                        setVolume(1f, 1f);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        muteButton.setSelected(!muted);
        if (videoInfo.showMute) {
            muteButton.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the button's layout space, unlike GONE.
            muteButton.setVisibility(INVISIBLE);
        }
        videoGroup = (ViewGroup) layoutView.findViewById(R.id.mh_video_group);
        bgImage = (ImageView) layoutView.findViewById(R.id.sdk_native_bg_iv);
        textureView = new TextureView(context);
        if (videoGroup.getChildCount() > 0) videoGroup.removeAllViews();
        frameImage = new ImageView(context);
        frameImage.setScaleType(ImageView.ScaleType.FIT_XY);

        // Both views get the same sizing. The TextureView is added second, so it is drawn over the
        // frame image that shows the cover.
        videoGroup.addView(frameImage, createVideoLayoutParams(videoInfo.width, videoInfo.height));
        videoGroup.addView(textureView, createVideoLayoutParams(videoInfo.width, videoInfo.height));
        // The cover URL also feeds the background and, when non-empty, the cover image.
        new PlainImageLoadTask(frameImage).load(videoInfo.coverUrl); // 先加载封面到素材上
        new ImageLoadTask(bgImage).load(videoInfo.coverUrl); // 先加载封面到底图

        String previewUrl = videoInfo.coverUrl;
        coverImage = (ImageView) layoutView.findViewById(R.id.sdk_native_cover_iv);
        if(!TextUtils.isEmpty(previewUrl)) {
            new PlainImageLoadTask(coverImage).load(previewUrl);
        }

        endCardLayout = (RelativeLayout) layoutView.findViewById(R.id.sdk_video_endcard_rl);
        ImageView iconImageView = (ImageView) layoutView.findViewById(R.id.sdk_video_endcard_icon_iv);
        String iconUrl = videoInfo.iconUrl;
        // A null or empty icon URL leaves the end-card icon as the layout defines it.
        if (iconUrl != null && iconUrl.length() > 0){
            new PlainImageLoadTask(iconImageView).load(iconUrl, ImageShape.Circle);
        }

        TextView title = (TextView)layoutView.findViewById(R.id.sdk_video_endcard_title_tv);
        if (!TextUtils.isEmpty(videoInfo.title)) {
            title.setText(videoInfo.title);
        }

        TextView action = (TextView)layoutView.findViewById(R.id.sdk_video_endcard_action_tv);
        if (!TextUtils.isEmpty(videoInfo.actionText)) {
            action.setText(videoInfo.actionText);
        }

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Hides the button and plays the stored URL on whatever player the reset callback
                // built.
                v.setVisibility(GONE);
                startPlay(videoUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The surface listener stores the Surface so a player built later can attach to it.
        textureView.setSurfaceTextureListener(surfaceListener);
    }

    /**
     * If either dimension is 0 the size counts as unknown and the video fills the parent.
     * Otherwise the longer side is MATCH_PARENT (-1) and the other is 0, sized by the ratio:
     * 1280x720 gives width -1, height 0 and ratio "1280:720", while 720x1280 gives width 0 and
     * height -1. Equal sides take the landscape branch. Constraint id 0 is ConstraintLayout's
     * PARENT_ID, so all four edges attach to the parent.
     */
    private ConstraintLayout.LayoutParams createVideoLayoutParams(int width, int height) {
        ConstraintLayout.LayoutParams videoParams;
        if (width == 0 || height == 0) {
            videoParams = new ConstraintLayout.LayoutParams(-1, -1);
            videoParams.topToTop = 0;
            videoParams.bottomToBottom = 0;
            videoParams.leftToLeft = 0;
            videoParams.rightToRight = 0;
        } else {
            if (width >= height) { // 横屏视频
                videoParams = new ConstraintLayout.LayoutParams(-1, 0);
            } else {
                videoParams = new ConstraintLayout.LayoutParams(0, -1); // 竖屏视频
            }
            videoParams.topToTop = 0;
            videoParams.bottomToBottom = 0;
            videoParams.leftToLeft = 0;
            videoParams.rightToRight = 0;
            videoParams.dimensionRatio = width + ":" + height;
        }
        return videoParams;
    }

    /**
     * True only when ViewUtils reports the texture visible, isShown finds it and every ancestor
     * VISIBLE in a window, and the attach listener has seen an attach.
     */
    private boolean isVideoVisible() {
        boolean validVisibility = ViewUtils.isViewVisible(textureView);

        boolean visible = textureView.isShown();

        return validVisibility && visible && attachedToWindow;
    }

    /**
     * Sends completion and then end-card show; the caller shows the end card itself.
     */
    private void notifyPlayComplete() {
        try{
            SdkLog.debug(LOG_TAG, "onVideoPlayComplete");
            if (listenerRef != null) {
                VideoPlayListener listener = listenerRef.get();
                if (listener != null) {
                    SdkLog.debug(LOG_TAG, "onVideoPlayComplete");
                    listener.onVideoComplete();
                    listener.onEndCardShow();
                } else {
                    SdkLog.debug(LOG_TAG, "native onVideoPlayStart mListener is null");
                }
            }
        }catch (Exception e){}
    }

    /**
     * Sends onVideoStart and onVideoPlaying together on the first call after videoStarted is
     * cleared; a resume after a pause sends nothing.
     */
    private void notifyPlayStart() {

        SdkLog.debug(LOG_TAG, "onVideoPlayStart");
        SdkLog.debug(LOG_TAG, "nad  onVideoPlayStart");
        try {

            if (!videoStarted) {
                videoStarted = true;
                SdkLog.debug(LOG_TAG, "onDraw onVideoPlayStart");
                if (listenerRef != null) {
                    VideoPlayListener listener = listenerRef.get();
                    if (listener != null) {
                        SdkLog.debug(LOG_TAG, "native onVideoPlayStart mListener");
                        listener.onVideoStart();
                        listener.onVideoPlaying();
                    } else {
                        SdkLog.debug(LOG_TAG, "native onVideoPlayStart mListener is null");
                    }
                }
            }

        }catch (Exception e){

        }
    }

    // 暂停播放
    private void pausePlayback() {
        try{
            // isPlaying can throw in an illegal player state, and the outer catch drops that; a
            // failing pause reports 104.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.pause();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    reportError(104);
                }
            }
        }catch (Exception e){}
    }

    private void startPlayback() {
        SdkLog.debug(LOG_TAG, "MediaPlayer start");
        // Needs stage 2 and a player, otherwise it does nothing, so callers may invoke it before
        // prepare finishes.
        if (playState == 2 && mediaPlayer != null) { // 已准备
            mediaPlayer.start();
            notifyPlayStart();
        }
    }

    private void beginPlay() {
        SdkLog.debug(LOG_TAG, "startPlayVideo");
        try{
            if (endCardLayout != null && endCardLayout.getVisibility() == VISIBLE){
                endCardLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){}
        // The task gets the player field as it is now: null before the first reset or after a
        // release completes. The new player is built in resetListener.
        ThreadPoolManager.getExecutor().execute(new RestTask(mediaPlayer,resetListener));
    }

    public void setVolume(float leftVolume, float rightVolume) {
        try{
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(leftVolume, rightVolume);
            }
        }catch (Exception e){ }
    }

    /**
     * The PlayTask gets the player field as read at this moment. Its errors return through
     * playListener, and a failure to submit the task reports 101.
     */
    public void startPlay(final String videoUrl) {
        try {
            if (attachedToWindow){
                AdLog.debug(LOG_TAG, "startPlay update listener");
            }
            ThreadPoolManager.getExecutor().execute(new PlayTask(mediaPlayer,videoUrl,playListener));

        } catch (Exception ex) {
            ex.printStackTrace();
            reportError(101);
        }
    }

    /**
     * Setup is posted to the view's handler so it runs on the UI thread. getHandler is null when
     * the view is not attached, and then no player is built.
     */
    private final RestTask.RestListener resetListener  = new RestTask.RestListener() {
        @Override
        public void onFinished() {
            SdkLog.debug(LOG_TAG,"MhResetMediaPlayerTask taskFinish");
            try{
                Handler handler = getHandler();
                if (handler != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // Each reset replaces the field with a new player and returns
                                // playState to 0 until onPrepared.
                                mediaPlayer = new MediaPlayer();
                                playState = 0;
                                if (mediaPlayer != null) {
                                    try {
                                        // Attaches the Surface if the texture was already
                                        // available; otherwise onSurfaceTextureAvailable attaches
                                        // it later.
                                        if(surface != null) {
                                            mediaPlayer.setSurface(surface);
                                        }
                                    } catch (Exception e){

                                    }
                                    try {
                                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                            @Override
                                            public void onPrepared(MediaPlayer mp) {
                                                SdkLog.debug(LOG_TAG, "onPrepared isAttachToWindow=" + attachedToWindow);
                                                // Stage 2 is set before the visibility check, so a
                                                // player prepared while hidden is started later by
                                                // the focus or draw callbacks.
                                                playState = 2; // 已准备
                                                try {
                                                    // The field may already hold a newer player; the
                                                    // mismatch is only logged, and mp is still started
                                                    // below.
                                                    if (mediaPlayer != mp){
                                                        SdkLog.warn(LOG_TAG, "######onPrepared Exception######## mediaPlayer=" + mediaPlayer + "  mp=" + mp);
                                                    }

                                                    if (isVideoVisible() && !mediaPlayer.isPlaying()) {
                                                        mp.start();
                                                        notifyPlayStart();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try{
                                        mediaPlayer.setOnCompletionListener(completionListener);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    try {
                                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                            @Override
                                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                                // Code -38 is not reported. Returning true marks the
                                                // error handled, so MediaPlayer does not follow it
                                                // with the completion callback.
                                                if (what != -38){
                                                    SdkLog.debug(LOG_TAG, "MediaPlayer    onError=" + what);
                                                    reportError(what);
                                                }
                                                return true;
                                            }
                                        });
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    try {
                                        // Applies the current mute state to the new player; a
                                        // failure reports 100.
                                        if (muted) {
                                            mediaPlayer.setVolume(0f, 0f);
                                        } else {
                                            mediaPlayer.setVolume(1f, 1f);
                                        }
                                    } catch (Exception e) {
                                        reportError(100);
                                    }
                                }
                                // autoPlay true starts playback at once. Otherwise Wi-Fi starts
                                // it, and any other network shows the play button for a tap.
                                if (canAutoPlay(autoPlay)) {
                                    playButton.setVisibility(GONE);
                                    startPlay(videoUrl);
                                } else {
                                    playButton.setVisibility(VISIBLE);
                                }
                            }catch (Exception e){}
                        }
                    });
                }else{
                    SdkLog.warn(LOG_TAG,"handler is null");
                }
            }catch (Exception e){}
        }
    };

    /**
     * force true returns true; otherwise the result is whether NetworkUtils reports Wi-Fi for the
     * context.
     */
    public boolean canAutoPlay(boolean force) {
        if (force) {
            return true;
        }
        if (NetworkUtils.isWifi(context)) {
            return true;
        }
        return false;
    }

    /**
     * Wraps the current SurfaceTexture; each new player reuses it, and release clears it.
     */
    private Surface surface;
    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            try{
                // A player that already exists gets the Surface at once; a failure reports 120.
                NativeVideoLayout.this.surface = new Surface(surface);
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.setSurface(NativeVideoLayout.this.surface);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reportError(120);
                    }
                }
            }catch (Exception e){ }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) { }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        // 此方法会因绘制内容数据变化而多次调用
        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            try{
                // Runs on every new frame, so playback pauses soon after the video leaves view or
                // the view is detached.
                if (!isVideoVisible())  pausePlayback();
            }catch (Exception e){}
        }
    };

    /**
     * Events from this layout: start and playing arrive together once per attach, and complete and
     * end-card show arrive together at completion. Errors carry MediaPlayer codes or the fixed
     * codes reported in this class.
     */
    public interface VideoPlayListener {

        void onVideoStart();

        void onVideoPlaying();

        void onVideoError(int error);

        void onEndCardShow();

        void onVideoComplete();

        void onMuteChanged(boolean muted);
    }

    /**
     * Logs, then forwards the code; nothing happens if no listener was given or it has been
     * collected.
     */
    protected void reportError(final int errorCode) {
        SdkLog.debug(LOG_TAG,"onVideoPlayError   error="+errorCode);
        SdkLog.debug(LOG_TAG,"nad  onVideoPlayError"+errorCode);
        try{
            if (listenerRef != null) {
                VideoPlayListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onVideoError(errorCode);
                }
            }
        }catch (Exception e){}
    }

    private final PlayTask.PlayListener playListener = new PlayTask.PlayListener() {
        @Override
        public void onError(int errorCode) {
            reportError(errorCode);
        }
    };

    private final ReleaseTask.ReleaseListener releaseListener = new ReleaseTask.ReleaseListener() {
        @Override
        public void onReleased() {
            // Cleared once the task reports the player released.
            mediaPlayer = null;
        }

        @Override
        public void onError(int errorCode) {
            reportError(errorCode);
        }
    };

    /**
     * Stores the flag. With a player present, gaining focus restarts it if it is visible and not
     * playing (a failure reports 105), and losing focus pauses a playing one (a failure reports
     * 106).
     */
    public void handleWindowFocus(boolean hasFocus) {
        SdkLog.debug(LOG_TAG, "onWindowFocusChanged hasFocus=" + hasFocus);
        NativeVideoLayout.this.hasFocus = hasFocus;
        if (mediaPlayer != null) {

            if (NativeVideoLayout.this.hasFocus) {
                if (isVideoVisible()) {
                    try {
                        if (!mediaPlayer.isPlaying()) {
                            startPlayback();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reportError(105);
                    }
                }
            } else {
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                } catch (Exception ex) {
                    reportError(106);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Called from the draw listener; restarts playback when attached, focused, visible and not
     * playing, and startPlayback still needs stage 2.
     */
    public void resumeIfDrawn() {
        try {
            if (attachedToWindow) {
                boolean visible = isVideoVisible();

                if (mediaPlayer != null && hasFocus && (visible) && !mediaPlayer.isPlaying()) {

                    startPlayback();
                }
            }
        }catch (Exception e){}
    }

    /**
     * Removes the draw listener, drops the Surface and hands the player to a ReleaseTask;
     * mediaPlayer stays set until releaseListener clears it.
     */
    public void release() {
        try{
            if (layoutView != null){
                layoutView.getViewTreeObserver().removeOnDrawListener(drawListener);
            }
        }catch (Exception e){}
        SdkLog.debug(LOG_TAG,"release Native Video ="+NativeVideoLayout.this.hashCode());
        surface = null;
        if (mediaPlayer != null) {
            ThreadPoolManager.getExecutor().execute(new ReleaseTask(mediaPlayer,releaseListener));
        }
    }

    private ViewTreeObserver.OnDrawListener drawListener = new ViewTreeObserver.OnDrawListener() {

        @Override
        public void onDraw() {
            try{
                resumeIfDrawn();
            }catch (Exception e){}
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public View getLayout() {
        return layoutView;
    }

    /**
     * Shows or hides the mute button while keeping its layout space.
     */
    public void setMuteVisible(boolean visible) {
        try {
            if (muteButton != null){
                muteButton.setVisibility(visible ? VISIBLE : INVISIBLE);
            }
        } catch (Exception e){}
    }
}
