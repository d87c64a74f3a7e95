/* Stand-in for the JD ad SDK's newer generation (com.jd.ad.sdk.core.an.JadNativeAdInteractionListener): only the members the project calls. */
package com.jd.ad.sdk.core.an;

import android.view.View;

public interface JadNativeAdInteractionListener {
    void nativeAdBecomeVisible(JadNativeAd nativeAd);

    void nativeAdDidClick(JadNativeAd nativeAd, View view);

    void nativeAdDidClose(JadNativeAd nativeAd, View view);
}
