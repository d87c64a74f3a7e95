package com.peldedex.adsdk.ads.splash;

import com.peldedex.adsdk.BaseAd;
import com.peldedex.adsdk.ads.download.DownloadAdConfirmListener;
import com.peldedex.adsdk.ads.nativ.NativeAd;

import java.util.Map;

/**
 * Splash handle from onSplashAdLoad; it is shown in the container given with the load.
 */
public interface SplashAd extends BaseAd {

    int getEcpm();

    NativeAd.UnionType getUnionType();

    int getInteractionType();

    void setDownloadConfirmListener(DownloadAdConfirmListener listener);

    void destroy();

    @Override
    Map<String, Object> getExtraInfo();
}
