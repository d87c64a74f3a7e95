/*
 * Implements every AdEventListener callback as a no-op, so this listener ignores show, load,
 * close, click and error events alike.
 */
package com.peldedex.adcode;

import android.view.View;

public class EmptyAdListener implements AdEventListener {
    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdLoaded(BaseBannerAd ad) {
    }

    @Override
    public void onAdClose() {
    }

    @Override
    public void onAdClicked(View view) {
    }

    @Override
    public void onError(int platformCode, int errorCode, String errorMsg) {
    }
}
