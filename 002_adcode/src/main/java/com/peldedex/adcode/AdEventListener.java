/*
 * Banner ad callbacks that add show, load, close and click events to AdCallback errors.
 */
package com.peldedex.adcode;

import android.view.View;

public interface AdEventListener extends AdCallback {

    void onAdShow();

    void onAdLoaded(BaseBannerAd ad);

    void onAdClose();

    void onAdClicked(View view);

}
