/* Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk): only the members the project calls. */
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

/** A loaded splash: showSplashView puts a clickable view in the container and tells the listener. */
public class CSJSplashAd {
    private SplashAdListener listener;
    private View splashView;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public View getSplashView() {
        return splashView;
    }

    public void showSplashView(ViewGroup container) {
        splashView = new View(container.getContext());
        splashView.setOnClickListener(v -> {
            if (listener != null) listener.onSplashAdClick(this);
        });
        container.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onSplashAdShow(this);
    }

    /** No mediation layer stands behind this stand-in: callers fall back to their own values. */
    public com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager getMediationManager() {
        return null;
    }
}
