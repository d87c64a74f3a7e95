/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): only the members the project calls. */
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A self-rendered ad: its registered container on screen reports the show, a tap on a click view the click. */
public class KsNativeAd {
    private final long posId;
    private final int ecpm;
    private KsAppDownloadListener downloadListener;

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public interface VideoPlayListener {
        void onVideoPlayReady();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayComplete();

        void onVideoPlayError(int what, int extra);
    }

    public KsNativeAd(long posId, int ecpm) {
        this.posId = posId;
        this.ecpm = ecpm;
    }

    public int getECPM() {
        return ecpm;
    }

    public String getProductName() {
        return "Kuaishou " + posId;
    }

    public String getAppName() {
        return null;
    }

    public String getAdDescription() {
        return "Stand-in ad " + posId;
    }

    public String getActionDescription() {
        return "Open";
    }

    public String getAppIconUrl() {
        return null;
    }

    /** 2: a single picture; 1 would be a video. */
    public int getMaterialType() {
        return 2;
    }

    public List<KsImage> getImageList() {
        return Collections.singletonList(new KsImage("https://ks.invalid/" + posId + ".jpg", 640, 360));
    }

    public KsImage getVideoCoverImage() {
        return null;
    }

    /** 2: a landing page (1 would be an app download). */
    public int getInteractionType() {
        return 2;
    }

    public String getCorporationName() {
        return null;
    }

    public String getAppVersion() {
        return null;
    }

    public long getAppPackageSize() {
        return 0;
    }

    public String getAppPrivacyUrl() {
        return null;
    }

    public String getPermissionInfoUrl() {
        return null;
    }

    public String getPermissionInfo() {
        return null;
    }

    public String getIntroductionInfoUrl() {
        return null;
    }

    public int getVideoDuration() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    /** The ad's video player: a plain view that keeps (as its tag) the play config it was made with. */
    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        View view = new View(context);
        view.setTag(config);
        return view;
    }

    public void setVideoPlayListener(VideoPlayListener listener) {
    }

    public void setDownloadListener(KsAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void registerViewForInteraction(Activity activity, ViewGroup container, Map<View, Integer> clickViews, AdInteractionListener listener) {
        registerViewForInteraction(container, new ArrayList<>(clickViews.keySet()), listener);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClicked(v, this));
            }
        }
        if (container.isAttachedToWindow()) {
            listener.onAdShow(this);
            return;
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onAdShow(KsNativeAd.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
