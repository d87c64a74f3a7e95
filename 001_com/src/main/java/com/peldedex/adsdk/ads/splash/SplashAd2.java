package com.peldedex.adsdk.ads.splash;

import android.view.ViewGroup;

import com.peldedex.adsdk.BaseAd;
import com.peldedex.adsdk.ads.download.DownloadAdConfirmListener;
import com.peldedex.adsdk.ads.nativ.NativeAd;

import java.util.Map;

/**
 * Splash handle from onSplashAdLoad; check isValid, then show it in a container of the app's.
 */
public interface SplashAd2 extends BaseAd {

    boolean isValid();

    int getInteractionType();

    int getEcpm();

    NativeAd.UnionType getUnionType();

    void showAd(ViewGroup container);

    void setDownloadConfirmListener(DownloadAdConfirmListener listener);

    void destroy();

    @Override
    Map<String, Object> getExtraInfo();
}
