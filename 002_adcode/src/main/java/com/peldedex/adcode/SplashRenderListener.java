package com.peldedex.adcode;

/**
 * Hears the own splash's creative drawn (its DetailPage done) and tells the splash view's load listener.
 */
public class SplashRenderListener implements ViewLoadListener {
    public final SplashAdView splashView;

    public SplashRenderListener(SplashAdView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void onLoadResult(boolean success) {
        splashView.notifyLoadResult(success);
    }
}
