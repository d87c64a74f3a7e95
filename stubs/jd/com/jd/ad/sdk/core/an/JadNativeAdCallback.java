/* Stand-in for the JD ad SDK's newer generation (com.jd.ad.sdk.core.an.JadNativeAdCallback): only the members the project calls. */
package com.jd.ad.sdk.core.an;

import com.jd.ad.sdk.model.error.JadError;

public interface JadNativeAdCallback {
    void nativeAdDidLoad(JadNativeAd nativeAd);

    void nativeAdDidFail(JadNativeAd nativeAd, JadError error);
}
