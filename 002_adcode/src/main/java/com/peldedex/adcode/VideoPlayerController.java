package com.peldedex.adcode;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import java.io.File;

/**
 * Plays an own ad's video on a TextureView (RewardVideoController, CoverVideoView): once the view's surface is
 * there, the video is prepared from the media cache when it holds the file, else from its url while the cache
 * fetches it, and started unless paused. The callback hears every step and, while playing, the progress every
 * 500 ms.
 */
public class VideoPlayerController implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
    public MediaPlayer mediaPlayer;
    public VideoPlayerCallback callback;
    public TextureView textureView;
    public Surface surface;
    public String videoUrl;
    public boolean prepared;
    public boolean paused;
    public boolean muted;
    public boolean released;
    /** Whether playback goes on when the view comes back (CoverVideoView). */
    public boolean playOnAttach;

    public final Handler progressHandler = new Handler(Looper.getMainLooper());
    public final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared && !paused && !released) {
                if (callback != null) {
                    callback.onProgressUpdate(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
                progressHandler.postDelayed(this, 500);
            }
        }
    };

    public void load(TextureView view, String url) {
        this.textureView = view;
        this.videoUrl = url;
        view.setSurfaceTextureListener(this);
        if (view.isAvailable()) {
            onSurfaceTextureAvailable(view.getSurfaceTexture(), view.getWidth(), view.getHeight());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (released) {
            return;
        }
        surface = new Surface(texture);
        if (callback != null) {
            callback.onSurfaceTextureAvailable(texture, width, height);
        }
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            File cached = FileCache.InstanceHolder.instance.getFile(1, videoUrl);
            if (cached != null && cached.length() > 0) {
                mediaPlayer.setDataSource(cached.getAbsolutePath());
            } else {
                mediaPlayer.setDataSource(videoUrl);
                FileCache.InstanceHolder.instance.loadFile(1, videoUrl, null);
            }
            mediaPlayer.setSurface(surface);
            setMuted(muted);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            onError(mediaPlayer, 1, -1004);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        pause();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        prepared = true;
        if (callback != null) {
            callback.onVideoPrepared(player);
        }
        if (!paused) {
            player.start();
            if (callback != null) {
                callback.onVideoStart();
            }
            progressHandler.post(progressTask);
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        progressHandler.removeCallbacks(progressTask);
        if (callback != null) {
            callback.onVideoComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        progressHandler.removeCallbacks(progressTask);
        if (callback != null) {
            callback.onVideoError(what, extra);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        if (callback != null) {
            callback.onBufferUpdate(percent, 100);
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        if (!paused && mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (callback != null) {
                callback.onVideoPaused(mediaPlayer);
            }
        }
        paused = true;
        progressHandler.removeCallbacks(progressTask);
    }

    /** Goes on after a pause; a video not prepared yet starts once it is. */
    public void resume() {
        boolean wasPaused = paused;
        paused = false;
        if (wasPaused && mediaPlayer != null && prepared && !released) {
            mediaPlayer.start();
            if (callback != null) {
                callback.onVideoResumed(mediaPlayer);
            }
            progressHandler.post(progressTask);
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (mediaPlayer != null) {
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /** Stops playback and its progress updates (DetailPage's release stops before it releases). */
    public void stop() {
        progressHandler.removeCallbacks(progressTask);
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
        }
    }

    public void release() {
        released = true;
        progressHandler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            if (callback != null) {
                callback.onVideoStopped(mediaPlayer);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /** The texture is back (CoverVideoView): playback paused on detach goes on. */
    public void onSurfaceAvailable() {
        if (playOnAttach) {
            playOnAttach = false;
            resume();
        }
    }
}
