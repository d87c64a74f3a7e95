/*
 * Loaded interstitial ad shown in a given Activity, with validity, cleanup, and show, click and
 * close callbacks.
 */
package com.peldedex.adsdk.starmsgapi;

import android.app.Activity;

import com.peldedex.adsdk.BaseAd;

import java.util.Map;

public interface PeldedexInterstitial extends BaseAd, IAdBidding {
    int getInteractionType();

    @Override
    Map<String, Object> getExtraInfo();

    void showAd(Activity activity);

    void setAdInteractionListener(AdInteractionListener listener);

    /**
     * 广告有效
     */
    boolean isValid();

    /**
     * 销毁广告资源
     */
    void destroy();

    interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdClose();
    }
}
