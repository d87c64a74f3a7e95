/* Stand-in for the Sigmob ad SDK (com.sigmob.windad): only the members the project calls. */
package com.sigmob.windad.natives;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.sigmob.sdk.base.models.SigImage;
import com.sigmob.windad.WindAdError;

import java.util.Collections;
import java.util.List;

/** One loaded image ad (no video, no app): binding it counts as its exposure, a click on a bound view as a click. */
public class WindNativeAdData {
    private final String placementId;
    private final String ecpm;
    private NativeADEventListener listener;

    public interface NativeADMediaListener {
        void onVideoLoad();

        void onVideoError(WindAdError error);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();
    }

    WindNativeAdData(String placementId, String ecpm) {
        this.placementId = placementId;
        this.ecpm = ecpm;
    }

    public String getTitle() {
        return "Sigmob " + placementId;
    }

    public String getDesc() {
        return "Sigmob ad " + placementId;
    }

    public String getCTAText() {
        return "Open";
    }

    public String getIconUrl() {
        return null;
    }

    public List<SigImage> getImageList() {
        return Collections.emptyList();
    }

    public int getAdPatternType() {
        return 2;
    }

    public int getInteractionType() {
        return 2;
    }

    public String getEcpm() {
        return ecpm;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public AdAppInfo getAdAppInfo() {
        return null;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public void bindViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, View closeView, NativeADEventListener listener) {
        this.listener = listener;
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClicked());
            }
        }
        listener.onAdExposed();
    }

    public void bindMediaView(ViewGroup mediaLayout, NativeADMediaListener listener) {
    }

    public void startVideo() {
    }

    public void pauseVideo() {
    }

    public void destroy() {
        listener = null;
    }
}
