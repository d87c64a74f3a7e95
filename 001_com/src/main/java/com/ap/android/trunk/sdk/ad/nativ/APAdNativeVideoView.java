package com.ap.android.trunk.sdk.ad.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ap.android.trunk.sdk.ad.listener.APAdNativeVideoViewListener;

/**
 * The video of a native ad as the app places it: holds the network's video view and plays,
 * pauses and mutes it through the ad's video controller, telling the listener of each state.
 */
public class APAdNativeVideoView extends FrameLayout {
    private final APNativeVideoController controller;
    private APAdNativeVideoViewListener listener;

    public APAdNativeVideoView(Context context, APNativeVideoController controller) {
        super(context);
        this.controller = controller;
        View videoView = controller.getVideoView();
        if (videoView != null) {
            if (videoView.getParent() instanceof ViewGroup) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
            addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setApAdNativeVideoViewListener(APAdNativeVideoViewListener listener) {
        this.listener = listener;
    }

    public void play() {
        controller.play();
        notifyState(APAdNativeVideoState.PLAYING);
    }

    public void pause() {
        controller.pause();
        notifyState(APAdNativeVideoState.PAUSED);
    }

    public void setMute(boolean mute) {
        controller.mute(mute);
    }

    /** The ad's video has played to its end. */
    public void onPlayFinished() {
        notifyState(APAdNativeVideoState.COMPLETED);
        if (listener != null) {
            listener.onAPAdNativeVideoViewDidPlayFinish(this);
        }
    }

    /** The ad's video could not play. */
    public void onPlayFailed() {
        notifyState(APAdNativeVideoState.FAILED);
    }

    private void notifyState(APAdNativeVideoState state) {
        if (listener != null) {
            listener.onAPAdNativeVideoViewDidChangeState(this, state);
        }
    }
}
