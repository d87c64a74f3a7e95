package com.ap.android.trunk.sdk.ad.listener;

import com.ap.android.trunk.sdk.ad.nativ.APAdNative;
import com.ap.android.trunk.sdk.ad.utils.APAdError;

/**
 * What the app hears of a native ad: load, present, click, landing page and leaving the app.
 */
public interface APAdNativeListener {
    void onApAdNativeDidLoadSuccess(APAdNative ad);

    void onApAdNativeDidLoadFail(APAdNative ad, APAdError error);

    void onAPAdNativePresentSuccess(APAdNative ad);

    void onApAdNativeDidClick(APAdNative ad);

    void onApAdNativeDidPresentLanding(APAdNative ad);

    void onApAdNativeDidDismissLanding(APAdNative ad);

    void onApAdNativeApplicationWillEnterBackground(APAdNative ad);
}
