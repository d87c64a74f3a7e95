package com.peldedex.adcode;

import android.view.View;

import java.util.Map;

/**
 * What an own native ad (NativeAdManager.NativeAdData2) answers beyond its data: the app's events, a click, the
 * view to bind, its play modes. Bound to an AdContainerView, the ad binds its view once the view is attached.
 */
public interface NativeAdDataCallbacks extends LifeCycleListener {
    int getSilentMode();

    int getPlaybackMode();

    void sendEvent(Map<String, Object> map);

    void trackEvent(Map<String, Object> map);

    void onAdEvent(String event);

    void onAdClicked(View view);

    void bindClickView(View view);

    @Override
    default void onAttached(AdContainerView view) {
        bindClickView(view);
    }

    @Override
    default void onDetached(AdContainerView view) {
    }
}
