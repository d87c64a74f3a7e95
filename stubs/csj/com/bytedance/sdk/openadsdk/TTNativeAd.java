/* Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk.TTNativeAd): only the members the project calls. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A self-rendered ad: registering the app's views shows it; the click views report clicks and
 * the creative views creative clicks.
 */
public class TTNativeAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    protected TTAppDownloadListener downloadListener;

    public void registerViewForInteraction(ViewGroup container, List<View> imageViews, List<View> clickViews,
                                           List<View> directDownloadViews, List<View> creativeViews,
                                           View dislikeView, final AdInteractionListener listener) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClicked(v, this));
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
            }
        }
        listener.onAdShow(this);
    }

    public void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickViews,
                                           List<View> directDownloadViews, List<View> creativeViews,
                                           AdInteractionListener listener, MediationViewBinder binder) {
        registerViewForInteraction(container, null, clickViews, directDownloadViews, creativeViews, null, listener);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        registerViewForInteraction(container, null, clickViews, null, creativeViews, null, listener);
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void setActivityForDownloadApp(Activity activity) {
    }

    public DownloadStatusController getDownloadStatusController() {
        return new DownloadStatusController();
    }

    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    public String getButtonText() {
        return "查看详情";
    }

    public Bitmap getAdLogo() {
        return Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
    }

    /** The stand-in's ads are images: no video view. */
    public View getAdView() {
        return null;
    }

    public TTImage getVideoCoverImage() {
        return null;
    }

    public double getVideoDuration() {
        return 0;
    }

    public int getAdViewWidth() {
        return 0;
    }

    public int getAdViewHeight() {
        return 0;
    }

    public MediationBaseManager getMediationManager() {
        return null;
    }

    public void destroy() {
        downloadListener = null;
    }
}
