/* Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk): only the members the project calls. */
package com.bytedance.sdk.openadsdk;

import java.util.Collections;
import java.util.List;

/** A feed ad: a large image (image mode 3) opening a landing page (interaction type 3). */
public class TTFeedAd extends TTNativeAd {
    private final int index;

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    public void setVideoAdListener(VideoAdListener listener) {
    }

    TTFeedAd(int index) {
        this.index = index;
    }

    public String getTitle() { return "Stand-in ad " + index; }
    public String getDescription() { return "Stand-in description " + index; }
    public List<TTImage> getImageList() { return Collections.singletonList(new TTImage(1280, 720, "about:blank")); }
    public TTImage getIcon() { return new TTImage(0, 0, null); }
    public int getImageMode() { return 3; }
    public int getInteractionType() { return 3; }
    public long getAppSize() { return 0; }
    public ComplianceInfo getComplianceInfo() { return new ComplianceInfo(); }

    private android.content.Context context;
    private com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener expressRenderListener;
    private android.view.View expressView;

    TTFeedAd inContext(android.content.Context context) {
        this.context = context;
        return this;
    }

    public void setExpressRenderListener(com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener listener) {
        expressRenderListener = listener;
    }

    public void setDislikeCallback(android.app.Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    /** Mediation express: render() makes a clickable view, shown once it is on a window. */
    public void render() {
        if (expressView == null) {
            expressView = new android.widget.FrameLayout(context);
            expressView.setOnClickListener(v -> {
                if (expressRenderListener != null) expressRenderListener.onAdClick();
            });
            expressView.addOnAttachStateChangeListener(new android.view.View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(android.view.View v) {
                    if (expressRenderListener != null) expressRenderListener.onAdShow();
                }

                @Override
                public void onViewDetachedFromWindow(android.view.View v) {
                }
            });
        }
        if (expressRenderListener != null) expressRenderListener.onRenderSuccess(expressView, 0, 0, true);
    }

    /** The express view once rendered; before, as the plain feed ad, none. */
    @Override
    public android.view.View getAdView() {
        return expressView;
    }
}
