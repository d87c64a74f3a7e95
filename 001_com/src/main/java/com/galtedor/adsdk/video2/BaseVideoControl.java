package com.galtedor.adsdk.video2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.galtedor.adsdk.nativevideo.MediaPlayListener;
import com.galtedor.adsdk.nativevideo.MediaPlayerView;
import com.galtedor.adsdk.nativevideo.PlayButtonListener;
import com.galtedor.adsdk.nativevideo.VideoInfo;

/**
 * The controls over a video player (play button, progress, time, mute): builds its views on creation (initViews)
 * and follows the player's state (onPlayStatusChanged).
 */
public abstract class BaseVideoControl extends FrameLayout {

    public BaseVideoControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public abstract void initViews(Context context);

    public abstract void onPlayStatusChanged(int status);

    public abstract boolean isMuted();

    public abstract void setMute(boolean mute);

    public abstract void reset();

    public abstract void skipToEnd();

    public abstract VideoInfo getInfo();

    public abstract MediaPlayerView getVideoPlayer();

    public abstract void setVideoPlayer(MediaPlayerView player);

    public abstract void setMediaPlayListener(MediaPlayListener listener);

    public abstract void setPlayButtonListener(PlayButtonListener listener);

    public abstract void setAutoPauseVisible(boolean visible);

    public abstract void setMuteTimeVisible(int visibility);

    public abstract void setReadPlay(int visibility);

    public abstract void setSoundVisible(int visibility);
}
