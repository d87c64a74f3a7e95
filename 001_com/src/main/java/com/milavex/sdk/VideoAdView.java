package com.milavex.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.milavex.sdk.base.models.MilavexAdUnit;

/**
 * The content of an ad: its video, or its image for an image ad.
 */
public class VideoAdView extends FrameLayout {
    private VideoView videoView;
    private MediaPlayer player;
    private boolean mute;
    private boolean paused;

    private VideoAdView(Context context) {
        super(context);
    }

    /**
     * A content view for the ad, or null when it has neither video nor image.
     */
    public static VideoAdView create(Context context, MilavexAdUnit adUnit) {
        if (adUnit == null || (!adUnit.isVideoAd() && !adUnit.isImageAd())) {
            return null;
        }
        return new VideoAdView(context);
    }

    public void bindAdUnit(MilavexAdUnit adUnit) {
        removeAllViews();
        if (adUnit.isVideoAd()) {
            videoView = new VideoView(getContext());
            videoView.setOnPreparedListener(mp -> {
                player = mp;
                applyMute();
                if (!paused) {
                    mp.start();
                }
            });
            videoView.setVideoURI(Uri.parse(adUnit.getVideoUrl()));
            addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (!TextUtils.isEmpty(adUnit.getImage_url())) {
            final ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader.with(getContext()).loadBitmap(adUnit.getImage_url(), new ImageLoader.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    image.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapLoadFailed() {
                    AdLog.w("splash image load failed");
                }
            });
        }
    }

    public void setVideoMute(boolean mute) {
        this.mute = mute;
        applyMute();
    }

    private void applyMute() {
        if (player != null) {
            float volume = mute ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    public void pause() {
        paused = true;
        if (videoView != null) {
            videoView.pause();
        }
    }

    public void resume() {
        paused = false;
        if (videoView != null) {
            videoView.start();
        }
    }

    /** The ad came on screen: its video plays. */
    public void onVisible() {
        resume();
    }

    /** Milliseconds; 0 before the video is known. */
    public long getDuration() {
        return videoView != null ? Math.max(0, videoView.getDuration()) : 0;
    }
}
