/*
 * Splash ad that reports whether it is still valid and can be shown.
 */
package com.peldedex.adcode;

import android.view.ViewGroup;

public interface SplashAdData extends MediationAd {

    boolean isValid();

    /**
     * 将广告显示到container中
     */
    void showAd(ViewGroup container);

}
