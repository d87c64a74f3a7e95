package com.ap.android.trunk.sdk.ad.api;

import android.graphics.Bitmap;

/**
 * Told how an API ad loads (the ad, then its image or video), when it is shown and clicked, and
 * when its landing page opens and closes.
 */
public interface APIAdLoadListener {
    void onAdReceived(APIBaseAD ad);

    void onLoadFailed(APIBaseAD ad);

    void onImageLoaded(APIBaseAD ad, Bitmap bitmap);

    void onImageLoadFailed(APIBaseAD ad);

    void onVideoLoaded(APIBaseAD ad, Bitmap bitmap);

    void onVideoLoadFailed(APIBaseAD ad);

    void onAdExposed(APIBaseAD ad);

    void onClick(APIBaseAD ad);

    void onAdClosed(APIBaseAD ad);

    void onApplicationWillEnterBackground();

    void onLandingPresented();

    void onLandingDismissed();

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoComplete();

    void onVideoSkip();

    void onVideoMute();

    void onVideoUnmute();
}
