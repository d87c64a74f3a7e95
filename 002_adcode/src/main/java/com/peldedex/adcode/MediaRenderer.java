package com.peldedex.adcode;

import android.content.Context;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The video view of an own native ad (NativeAdManager.getVideoView): the ad's video plays in a TextureView inside
 * the root view the ad hands the app, through a VideoPlayerController whose steps the player callback hears.
 */
public class MediaRenderer {
    public final Context context;
    public AdData2 adInfo;
    public ViewLoadListener exposureListener;
    public VideoPlayerCallback playerCallback;
    public FrameLayout rootView;
    public VideoPlayerController controller;

    public MediaRenderer(Context context) {
        this.context = context;
    }

    /** Puts the video's view in the root view and loads the video; paused, it waits for a resume to play. */
    public void prepare(boolean paused) {
        TextureView texture = new TextureView(context);
        rootView.addView(texture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        controller = new VideoPlayerController();
        controller.callback = playerCallback;
        controller.paused = paused;
        controller.load(texture, adInfo.video.url);
        if (exposureListener != null) {
            exposureListener.onLoadResult(true);
        }
    }

    public void release() {
        if (controller != null) {
            controller.release();
        }
    }
}
