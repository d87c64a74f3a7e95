/*
 * Takes native ad data and load results and does nothing with either.
 */
package com.peldedex.adcode;

public class NoopExposureListener implements ViewLoadListener {

    public NoopExposureListener(NativeAdManager.NativeAdData2 data) {
    }

    @Override
    public void onLoadResult(boolean success) {
    }
}
