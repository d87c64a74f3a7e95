package com.milavex.sdk.base.natives;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.milavex.sdk.NativeAdHandler;
import com.milavex.sdk.VideoAdController;
import com.milavex.sdk.VideoAdView;
import com.milavex.sdk.base.models.MilavexAdUnit;

/**
 * The media of a native ad: its video (with a controller) or its image.
 */
public class MilavexNativeAdMediaView extends FrameLayout {
    private MilavexAdUnit adUnit;
    private VideoAdView contentView;
    private VideoAdController videoAdController;

    public MilavexNativeAdMediaView(Context context) {
        super(context);
    }

    public void init(NativeAdHandler handler) {
        destroy();
        adUnit = handler.getAdUnit();
        contentView = VideoAdView.create(getContext(), adUnit);
        if (contentView == null) {
            return;
        }
        contentView.bindAdUnit(adUnit);
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (adUnit.isVideoAd()) {
            videoAdController = new VideoAdController(contentView);
        }
    }

    public MilavexAdUnit getAdUnit() {
        return adUnit;
    }

    /** Null for an image ad. */
    public VideoAdController getVideoAdController() {
        return videoAdController;
    }

    /** The touch falls on the lower quarter of the media, where the video shows the ad's action. */
    public boolean isCtaClick(MotionEvent event) {
        Rect rect = new Rect();
        if (event == null || !getGlobalVisibleRect(rect)) {
            return false;
        }
        return rect.contains((int) event.getRawX(), (int) event.getRawY())
                && event.getRawY() >= rect.bottom - rect.height() / 4f;
    }

    public void destroy() {
        if (videoAdController != null) {
            videoAdController.release();
            videoAdController = null;
        }
        removeAllViews();
        contentView = null;
        adUnit = null;
    }
}
