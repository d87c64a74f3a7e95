package com.peldedex.adcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.FrameLayout;

import java.io.File;
import java.util.HashMap;

/**
 * For a reward video without a cover image (RewardVideoController): once the video's frame is laid out, the
 * video's first frame, from the cached file or its url, is its cover and sizes the video as a cover image would.
 */
public class LocalPreviewRunnable implements Runnable {
    public final RewardVideoController controller;
    public final Activity activity;
    public final FrameLayout videoSurface;

    public LocalPreviewRunnable(RewardVideoController controller, Activity activity, FrameLayout videoSurface) {
        this.controller = controller;
        this.activity = activity;
        this.videoSurface = videoSurface;
    }

    @Override
    public void run() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            File cached = FileCache.InstanceHolder.instance.getFile(1, controller.slotId);
            if (cached != null) {
                retriever.setDataSource(cached.getAbsolutePath());
            } else {
                retriever.setDataSource(controller.slotId, new HashMap<String, String>());
            }
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame != null) {
                if (controller.coverImage != null) {
                    controller.coverImage.setImageBitmap(frame);
                }
                new SplashBitmapHandler(controller, activity).onBitmapLoaded(frame);
            }
        } catch (Exception ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
